package ohd.hseb.rfc.ivp.gui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import ohd.hseb.rfc.bbuilder.CommandList;
import ohd.hseb.rfc.bbuilder.commandpanels.DateTimeSubCommandPanel;
import ohd.hseb.rfc.bbuilder.commandpanels.QuantityUnitSubCommandPanel;
import ohd.hseb.rfc.bbuilder.commandpanels.RadioButtonsSubCommandPanel;
import ohd.hseb.rfc.bbuilder.commandpanels.SubCommandPanel;
import ohd.hseb.rfc.ivp.batch.GroupBatchProcessor;
import ohd.hseb.rfc.ivp.batch.IVPBatchProcessor;
import ohd.hseb.rfc.ivp.batch.LocationBatchProcessor;
import ohd.hseb.rfc.ivp.core.VerificationGroup;
import ohd.hseb.rfc.ivp.core.VerificationLocation;
import ohd.hseb.rfc.ivp.data.VerificationData;
import ohd.hseb.rfc.ivp.data.VfyruninfoHandler;
import ohd.hseb.rfc.ivp.data.VfyruninfoHandlerException;
import ohd.hseb.rfc.util.batch.BatchProcessor;
import ohd.hseb.rfc.util.batch.InputToken;
import ohd.hseb.rfc.util.graphics.HGlobalFileChooser;
import ohd.hseb.rfc.util.graphics.HSwingFactory;
import ohd.hseb.rfc.util.listpanels.JListPanel;
import ohd.hseb.rfc.util.listpanels.JListPanelCellRenderer;
import ohd.hseb.rfc.util.misc.HString;
import ohd.hseb.rfc.util.misc.MiscTools;
import ohd.hseb.rfc.util.pagewindow.PagePanel;
import ohd.hseb.rfc.util.pagewindow.PageRunException;

/**
 * The Load Pairs page: the verification group of the current data source, i.e. its locations
 * (chosen from the vfyruninfo locations that pass the location filter), period, observation type,
 * issuance and lead-time intervals and the other group settings.  Run loads the group's pairs from
 * the database into the current data source.  Locations with pairs loaded are highlighted.
 */
public class VerificationGroupPanel extends PagePanel implements LocationFilterUser
{
	private static final long serialVersionUID = 1L;

	private LocationFilterPanel _locationFilterPanel;
	private JListPanel _locationListPanel;
	private SubCommandPanel _startPanel;
	private SubCommandPanel _endPanel;
	private SubCommandPanel _intervalPanel;
	private RadioButtonsSubCommandPanel _obsTypePanel;
	private IssuanceTimeCommandPanel _issuancePanel;
	private LeadtimeCommandPanel _leadtimePanel;
	private MiscSelectionCommandPanel _miscPanel;

	/** Identifier (lid pe dur ext ts) to the vfyruninfo location. */
	private HashMap _identifierToLocationMap = new HashMap();

	/** The identifiers of the locations with pairs loaded in the current data source. */
	private List _locationsWithData = new ArrayList();

	/** The tokens last loaded; the location list is chosen from them. */
	private CommandList _loadedTokens = new CommandList();

	/**
	 * The location list is filled once here, with the filter at its defaults, so the page opens
	 * already listing the locations that pass it.
	 */
	public VerificationGroupPanel() throws VfyruninfoHandlerException
	{
		_locationFilterPanel = new LocationFilterPanel( this );
		_locationListPanel = new JListPanel( "Locations (highlighted: pairs loaded)", new ArrayList<String>(),
			null, false, false, null );
		// The renderer keeps this very list object. updateLocationsInListPanelWithData therefore
		// refills it in place rather than replacing it.
		_locationListPanel.getTheJList().setCellRenderer(
			new JListPanelCellRenderer( _locationListPanel, _locationsWithData, "ListItemBGColor", "ListItemWithDataBGColor" ) );
		_startPanel = new DateTimeSubCommandPanel( true, GroupBatchProcessor.COMMAND_TOKENS[GroupBatchProcessor.ANALYSIS_START_TOK], false );
		_endPanel = new DateTimeSubCommandPanel( true, GroupBatchProcessor.COMMAND_TOKENS[GroupBatchProcessor.ANALYSIS_END_TOK], false );
		_intervalPanel = new QuantityUnitSubCommandPanel( false, null,
			GroupBatchProcessor.COMMAND_TOKENS[GroupBatchProcessor.ANALYSIS_INTERVAL_TOK], 0, false );
		List obsTypes = MiscTools.listFromArray( new String[] { "RAW", "PROCESSED" } );
		_obsTypePanel = new RadioButtonsSubCommandPanel( LocationBatchProcessor.COMMAND_TOKENS[LocationBatchProcessor.OBS_TYPE_TOK],
			obsTypes, new boolean[] { false, false }, obsTypes.size(), false, "RAW" );
		// Only one of RAW and PROCESSED can be chosen.
		_obsTypePanel.enforceMutualExclusion( obsTypes );
		_issuancePanel = new IssuanceTimeCommandPanel();
		_leadtimePanel = new LeadtimeCommandPanel();
		_miscPanel = new MiscSelectionCommandPanel();

		_startPanel.setValue( GroupBatchProcessor.COMMAND_DEFAULTS[GroupBatchProcessor.ANALYSIS_START_TOK] );
		_endPanel.setValue( GroupBatchProcessor.COMMAND_DEFAULTS[GroupBatchProcessor.ANALYSIS_END_TOK] );
		// Relies on the lead-time and issuance tokens lying in COMMAND_TOKENS from
		// LEADTIME_END_TOK to ISSUANCE_STEP_TOK inclusive. Each default token goes to both panels.
		for ( int i = GroupBatchProcessor.LEADTIME_END_TOK; i <= GroupBatchProcessor.ISSUANCE_STEP_TOK; i++ )
		{
			InputToken defaultToken = new InputToken( GroupBatchProcessor.COMMAND_TOKENS[i], SubCommandPanel.DEFAULT_STRING );
			_issuancePanel.setValue( defaultToken );
			_leadtimePanel.setValue( defaultToken );
		}
		_issuancePanel.setBorder( BorderFactory.createTitledBorder( "Issuance time of day (hours)" ) );
		_leadtimePanel.setBorder( BorderFactory.createTitledBorder( "Lead time (end NONE: no end)" ) );
		_startPanel.setLabelText( "Start:" );
		_endPanel.setLabelText( "End:" );
		_intervalPanel.setLabelText( "Analysis interval (days; 0 whole period, -2 monthly, -3 monthly combined):" );
		_obsTypePanel.setLabelText( "Observations:" );

		setLayout( new GridBagLayout() );
		Insets insets = new Insets( 2, 2, 2, 2 );
		Component[] rows = { _locationFilterPanel, _locationListPanel, _startPanel, _endPanel, _intervalPanel,
			_obsTypePanel, _issuancePanel, _leadtimePanel, _miscPanel };
		for ( int i = 0; i < rows.length; i++ )
		{
			// The location list gets a weight of 10 against 1 for the other rows, so most extra
			// height goes to it.
			add( rows[i], HSwingFactory.returnGridBagConstraints( 0, i, 1, 1, 1, ( rows[i] == _locationListPanel ) ? 10 : 1,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, insets, 0, 0 ) );
		}

		// The filter must be at its defaults before the first listing, since
		// processLocationSelectorSelection reads the filter.
		_locationFilterPanel.intializeSelectionsToDefault();
		processLocationSelectorSelection();
	}

	/**
	 * Lists the vfyruninfo locations that pass the filter, keeping the chosen ones chosen.
	 */
	public void processLocationSelectorSelection()
	{
		// The selection is read before updateListData replaces the list. Chosen locations that
		// still pass the filter stay chosen.
		List chosen = _locationListPanel.getSelectedItems();
		List all = VfyruninfoHandler.FULL_TABLE_MODEL.retrieveAllLocations( "ALL", "ALL", "ALL", "ALL", "ALL" );
		List<String> identifiers = new ArrayList<String>();
		for ( int i = 0; i < all.size(); i++ )
		{
			VerificationLocation loc = (VerificationLocation) all.get( i );
			// Every location is mapped, not only those passing the filter, and entries are never
			// removed. A chosen identifier hidden by a later filter change still resolves.
			_identifierToLocationMap.put( VerificationData.buildIdentifyingString( loc ), loc );
			if ( _locationFilterPanel.doesLocationPassFilterCheck( loc ) )
				identifiers.add( VerificationData.buildIdentifyingString( loc ) );
		}
		_locationListPanel.updateListData( identifiers );
		selectLocations( chosen );
	}

	private void selectLocations( List identifiers )
	{
		_locationListPanel.getTheJList().clearSelection();
		for ( int i = 0; i < identifiers.size(); i++ )
		{
			// Identifiers not in the current list are skipped without notice.
			int index = _locationListPanel.getListData().indexOf( identifiers.get( i ) );
			if ( index >= 0 )
				_locationListPanel.getTheJList().addSelectionInterval( index, index );
		}
	}

	/**
	 * The tokens that define the verification group: the locations (their lids, PEs, durations
	 * and extremums), the observation type, the group settings and, if asked, the action that
	 * defines the group of the chosen lids.
	 * @param withComments  whether to start with a comment line, as in a batch file.
	 * @param withDefineGroups  whether to end with the DEFINE_GROUPS action.
	 */
	public CommandList buildVerificationGroupDefinition( boolean withComments, boolean withDefineGroups )
	{
		CommandList tokens = new CommandList();
		if ( withComments )
			tokens.add( new InputToken( InputToken.NOVALUE, "IVP verification group (Load Pairs page)" ) );

		List chosen = _locationListPanel.getSelectedItems();
		// One list each for lids, PEs, durations and extremums, matched by index to
		// locationTokens. For example, A/HG and B/HG give lids "A,B" and PE "HG".
		List[] parts = { new ArrayList(), new ArrayList(), new ArrayList(), new ArrayList() };
		for ( int i = 0; i < chosen.size(); i++ )
		{
			VerificationLocation loc = (VerificationLocation) _identifierToLocationMap.get( chosen.get( i ) );
			// An identifier with no mapped location adds nothing.
			if ( loc == null )
				continue;
			String[] values = { loc.getLid(), loc.getPE(), loc.getDur(), loc.getExtremum() };
			for ( int j = 0; j < values.length; j++ )
			{
				// Duplicates are dropped and first-seen order is kept.
				if ( !parts[j].contains( values[j] ) )
					parts[j].add( values[j] );
			}
		}
		int[] locationTokens = { LocationBatchProcessor.LOCATION_TOK, LocationBatchProcessor.PE_TOK,
			LocationBatchProcessor.DUR_TOK, LocationBatchProcessor.EXTREMUM_TOK };
		for ( int j = 0; j < parts.length; j++ )
		{
			tokens.add( new InputToken( LocationBatchProcessor.COMMAND_TOKENS[locationTokens[j]],
				( parts[j].size() == 0 ) ? "NONE" : HString.buildStringFromList( parts[j], "," ) ) );
		}

		SubCommandPanel[] panels = { _obsTypePanel, _startPanel, _endPanel, _intervalPanel };
		for ( int i = 0; i < panels.length; i++ )
			tokens.add( panels[i].computeSubCommand() );
		tokens.addAll( _issuancePanel.computeCommands() );
		tokens.addAll( _leadtimePanel.computeCommands() );
		tokens.addAll( _miscPanel.computeCommands() );

		if ( withDefineGroups )
			tokens.add( new InputToken( IVPBatchProcessor.ACTION_TOKENS[IVPBatchProcessor.DEFINE_GROUPS_TOK],
				tokens.getCommandValue( 0 + ( withComments ? 1 : 0 ) ) ) );
		return tokens;
	}

	/**
	 * Sets the page from the tokens; the location list follows at determineLocationListFromIVPBatch.
	 * @return  false if a token value does not suit its panel.
	 */
	public boolean loadSettingsFromBatchFile( CommandList tokens )
	{
		SubCommandPanel[] panels = { _obsTypePanel, _startPanel, _endPanel, _intervalPanel };
		for ( int i = 0; i < tokens.size(); i++ )
		{
			InputToken tok = tokens.get( i );
			for ( int j = 0; j < panels.length; j++ )
			{
				// Panels match tokens case-insensitively. The first value a panel rejects ends the
				// load, leaving panels already set as they are and _loadedTokens unchanged.
				if ( tok.getToken().equalsIgnoreCase( panels[j].getCommand() ) && !panels[j].setValue( tok.getValue() ) )
					return false;
			}
			// Every token is offered to these panels, whichever panel it belongs to.
			_issuancePanel.setValue( tok );
			_leadtimePanel.setValue( tok );
			_miscPanel.setValue( tok );
		}
		// Kept for determineLocationListFromIVPBatch, which runs after this.
		_loadedTokens = tokens;
		return true;
	}

	/**
	 * Chooses in the location list the locations that the last loaded tokens define.
	 */
	public void determineLocationListFromIVPBatch()
	{
		LocationBatchProcessor locationProcessor = new LocationBatchProcessor();
		List identifiers = new ArrayList();
		try
		{
			// Identifiers are gathered only after all tokens are processed. A processing error
			// shows a message and leaves the list with nothing chosen.
			locationProcessor.createDefaults();
			for ( int i = 0; i < _loadedTokens.size(); i++ )
				locationProcessor.processToken( _loadedTokens.get( i ) );
			List locations = locationProcessor.getVerificationLocations();
			for ( int i = 0; i < locations.size(); i++ )
				identifiers.add( VerificationData.buildIdentifyingString( (VerificationLocation) locations.get( i ) ) );
		}
		catch ( Exception e )
		{
			JOptionPane.showMessageDialog( this, e.getMessage(), "Location Settings Error!", JOptionPane.ERROR_MESSAGE );
		}
		selectLocations( identifiers );
	}

	/**
	 * Called when a job of the data source has ended (on the job's thread) and when the data
	 * source is switched: highlights the locations with pairs and tells the window.
	 */
	public void finishLoadOfPairsForDataSource( final PairsDataSource source )
	{
		// This may be called on the job's thread, so the Swing work is queued to the event thread.
		SwingUtilities.invokeLater( new Runnable()
		{
			public void run()
			{
				ArrayList identifiers = new ArrayList();
				// A source without a chart drawer yields an empty list, which clears all
				// highlights.
				if ( source.getChartDrawer() != null )
					identifiers.addAll( source.getChartDrawer().getHashMapper().getIdentToGoodDataMap().keySet() );
				updateLocationsInListPanelWithData( identifiers );
				// With a null old value the event always fires, even for the same source.
				firePropertyChange( "PairsLoaded", null, source );
			}
		} );
	}

	public void updateLocationsInListPanelWithData( ArrayList identifiers )
	{
		_locationsWithData.clear();
		_locationsWithData.addAll( identifiers );
		_locationListPanel.getTheJList().repaint();
	}

	/**
	 * The verification group that the page defines, with the tokens that define it.
	 */
	VerificationGroup computeVerificationGroup( CommandList tokens ) throws PageRunException
	{
		try
		{
			IVPBatchProcessor ivpBatch = new IVPBatchProcessor( null );
			ivpBatch.processTokens( tokens );
			// Only the first group defined by the tokens is used.
			return (VerificationGroup) ivpBatch.getGroupBatchProcessor().getVerificationGroups().get( 0 );
		}
		catch ( Exception e )
		{
			JOptionPane.showMessageDialog( this, "Unable to define the verification group:\n" + e.getMessage(),
				"Verification Group Error!", JOptionPane.ERROR_MESSAGE );
			// The user has already been told here; the exception only stops the run.
			throw new PageRunException( e.getMessage() );
		}
	}

	/**
	 * Loads the pairs of the verification group into the current data source.
	 */
	public void processRun() throws PageRunException
	{
		// Built without the comment line, so DEFINE_GROUPS takes the value at index 0.
		CommandList tokens = buildVerificationGroupDefinition( false, true );
		VerificationGroup group = computeVerificationGroup( tokens );
		try
		{
			( (PairsDataSource) _dataSourceMenu.getCurrentDataSource() ).processLoadPairs( tokens, group );
		}
		catch ( Exception e )
		{
			JOptionPane.showMessageDialog( this, e.getMessage(), "Load Pairs Error!", JOptionPane.ERROR_MESSAGE );
			throw new PageRunException( e.getMessage() );
		}
	}

	/**
	 * The Run button of the data source pages: enabled when there is a data source not busy with
	 * a job.
	 */
	static void setupDataSourceRunButton( JButton runButton, PairsDataSource source, String text, String toolTip )
	{
		runButton.setText( text );
		runButton.setToolTipText( toolTip );
		// Disabled when there is no data source or while it is building or loading pairs.
		runButton.setEnabled( source != null && !source.isActivelyBuildingOrLoadingPairs() );
	}

	public void setupRunButton( JButton runButton )
	{
		setupDataSourceRunButton( runButton, (PairsDataSource) _dataSourceMenu.getCurrentDataSource(), "Load Pairs",
			"Load the pairs of the chosen locations from the database into the active data source" );
	}

	public String getTabName()
	{
		return "Load Pairs";
	}

	public String getTabToolTip()
	{
		return "Define the verification group and load its pairs into the active data source";
	}

	public boolean shouldBeEnabled()
	{
		return true;
	}

	public boolean canPanelSettingsBeLoadedFromFile()
	{
		return true;
	}

	public boolean loadSettingsFromBatchFile( String fileName )
	{
		CommandList tokens = readTokens( this, fileName );
		// A null result means readTokens has already told the user.
		if ( tokens == null || !loadSettingsFromBatchFile( tokens ) )
			return false;
		// The location list is chosen only after every setting was accepted.
		determineLocationListFromIVPBatch();
		return true;
	}

	public String savePanelSettingsToBatchFile()
	{
		// Saved with the comment line and DEFINE_GROUPS, as a batch file.
		return saveTokens( this, buildVerificationGroupDefinition( true, true ) );
	}

	/**
	 * Reads the tokens of a batch file; null, after telling the user, if it cannot be read.
	 */
	static CommandList readTokens( Component parent, String fileName )
	{
		try
		{
			return BatchProcessor.readBatchFile( fileName, false );
		}
		catch ( IOException e )
		{
			JOptionPane.showMessageDialog( parent, "Unable to read " + fileName + ":\n" + e.getMessage(),
				"Batch File Error!", JOptionPane.ERROR_MESSAGE );
			return null;
		}
	}

	/**
	 * Asks for a file and writes the tokens to it.
	 * @return  the name of the file written, or null.
	 */
	static String saveTokens( Component parent, CommandList tokens )
	{
		File file = HGlobalFileChooser.getFileChooser( 0 ).saveFile( parent );
		// Null means the user cancelled the chooser.
		if ( file == null )
			return null;
		try
		{
			BufferedWriter writer = new BufferedWriter( new FileWriter( file ) );
			tokens.saveCommandList( writer );
			writer.close();
		}
		catch ( IOException e )
		{
			JOptionPane.showMessageDialog( parent, "Unable to write " + file + ":\n" + e.getMessage(),
				"Batch File Error!", JOptionPane.ERROR_MESSAGE );
			return null;
		}
		return file.getAbsolutePath();
	}
}
