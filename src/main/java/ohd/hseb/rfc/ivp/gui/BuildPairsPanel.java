/*
 * Builds the Build Pairs page: three sub-command panels for the pairing start, end and window, and
 * a button that edits the quantile, PDF bin and ROC point settings held in a
 * VerificationParametersBatchProcessor. Run takes the group definition from the first page panel
 * of the data-source menu and hands it, with the pairing tokens and the group's locations, to the
 * current PairsDataSource. Saving writes the pairing tokens, then the statistics tokens. Loading
 * gives each token to any pairing panel with that command and to the parameter processor.
 */
package ohd.hseb.rfc.ivp.gui;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import ohd.hseb.rfc.bbuilder.CommandList;
import ohd.hseb.rfc.bbuilder.commandpanels.DateTimeSubCommandPanel;
import ohd.hseb.rfc.bbuilder.commandpanels.QuantityUnitSubCommandPanel;
import ohd.hseb.rfc.bbuilder.commandpanels.SubCommandPanel;
import ohd.hseb.rfc.ivp.batch.PairingBatchProcessor;
import ohd.hseb.rfc.ivp.batch.VerificationParametersBatchProcessor;
import ohd.hseb.rfc.ivp.core.VerificationGroup;
import ohd.hseb.rfc.util.batch.BatchFileException;
import ohd.hseb.rfc.util.batch.DefaultSystemSettings;
import ohd.hseb.rfc.util.batch.InputToken;
import ohd.hseb.rfc.util.graphics.HSwingFactory;
import ohd.hseb.rfc.util.misc.HString;
import ohd.hseb.rfc.util.pagewindow.PagePanel;
import ohd.hseb.rfc.util.pagewindow.PageRunException;

/**
 * The Build Pairs page: the pairing period and window.  Run builds the pairs of the locations of
 * the Load Pairs page into the database and loads them into the current data source.  Edit
 * Statistics Parameters sets the quantiles, PDF bins and ROC points the products use.
 */
public class BuildPairsPanel extends PagePanel implements ActionListener
{
	private static final long serialVersionUID = 1L;

	private SubCommandPanel[] _pairingPanels;
	private JButton _editParametersButton;
	/**
	 * Holds the statistics parameters that the dialog edits and computeStatisticsParametersTokens
	 * reports; each dialog is built from it.
	 */
	private VerificationParametersBatchProcessor _vfyParameters = new VerificationParametersBatchProcessor();

	public BuildPairsPanel()
	{
		try
		{
			// A BatchFileException here is ignored, so the panel is still built with whatever the
			// processor then holds.
			_vfyParameters.createDefaults();
		}
		catch ( BatchFileException bfe )
		{
		}
		// The order start, end, window fixes the label indexes below, the grid rows and the order
		// in which saving writes the tokens.
		_pairingPanels = new SubCommandPanel[] {
			new DateTimeSubCommandPanel( true, PairingBatchProcessor.COMMAND_TOKENS[PairingBatchProcessor.START_TIME_TOK], false ),
			new DateTimeSubCommandPanel( true, PairingBatchProcessor.COMMAND_TOKENS[PairingBatchProcessor.END_TIME_TOK], false ),
			new QuantityUnitSubCommandPanel( true, null, PairingBatchProcessor.COMMAND_TOKENS[PairingBatchProcessor.PAIRING_WINDOW_TOK], 1, false ) };
		// Only the start and end panels take defaults from PairingBatchProcessor; the window panel
		// keeps the value its constructor set.
		int[] tokens = { PairingBatchProcessor.START_TIME_TOK, PairingBatchProcessor.END_TIME_TOK };
		for ( int i = 0; i < tokens.length; i++ )
			_pairingPanels[i].setValue( PairingBatchProcessor.COMMAND_DEFAULTS[tokens[i]] );
		_pairingPanels[0].setLabelText( "Pair forecasts issued from:" );
		_pairingPanels[1].setLabelText( "Pair forecasts issued until:" );
		_pairingPanels[2].setLabelText( "Pairing window (hours around the valid time):" );

		_editParametersButton = HSwingFactory.createJButton( "Edit Statistics Parameters",
			DefaultSystemSettings.DEFAULT_BUTTON_FONT, this );
		JPanel buttonPanel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
		buttonPanel.add( _editParametersButton );

		setLayout( new GridBagLayout() );
		Insets insets = new Insets( 2, 2, 2, 2 );
		for ( int i = 0; i < _pairingPanels.length; i++ )
			add( _pairingPanels[i], HSwingFactory.returnGridBagConstraints( 0, i, 1, 1, 1, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets, 0, 0 ) );
		// Placed at row _pairingPanels.length, just under the last pairing panel, so adding a
		// panel moves the button down.
		add( buttonPanel, HSwingFactory.returnGridBagConstraints( 0, _pairingPanels.length, 1, 1, 1, 1,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets, 0, 0 ) );
	}

	/**
	 * Edits the statistics parameters in a dialog; OK takes them if they are valid.
	 */
	public void actionPerformed( ActionEvent e )
	{
		// The event source isn't checked; the edit button is the only component this class passes
		// itself to as listener.
		VerificationStatisticsParametersPanel panel = new VerificationStatisticsParametersPanel( _vfyParameters );
		// Cancel or closing the dialog returns with the parameters unchanged.
		if ( JOptionPane.showConfirmDialog( this, panel, "Statistics Parameters", JOptionPane.OK_CANCEL_OPTION,
			JOptionPane.PLAIN_MESSAGE ) != JOptionPane.OK_OPTION )
			return;
		try
		{
			// checkForErrors throws before processTokens runs, so invalid input changes nothing;
			// any failure is only shown, and the dialog is not reopened.
			panel.checkForErrors();
			_vfyParameters.processTokens( panel.computeCommands() );
		}
		catch ( Exception exc )
		{
			JOptionPane.showMessageDialog( this, exc.getMessage(), "Statistics Parameters Error!", JOptionPane.ERROR_MESSAGE );
		}
	}

	/**
	 * The tokens of the statistics parameters: quantiles, PDF bins and ROC points.
	 */
	public CommandList computeStatisticsParametersTokens()
	{
		CommandList tokens = new CommandList();
		// COMMAND_TOKENS 0, 1 and 2 serve as the quantile, PDF bin and ROC point commands; the
		// quantiles become one comma-joined value, and each count a decimal string, for example 10
		// bins as "10".
		tokens.add( new InputToken( VerificationParametersBatchProcessor.COMMAND_TOKENS[0],
			HString.buildStringFromListOfDoubles( _vfyParameters.getQuantiles(), "," ) ) );
		tokens.add( new InputToken( VerificationParametersBatchProcessor.COMMAND_TOKENS[1], _vfyParameters.getNumberOfPdfBins() + "" ) );
		tokens.add( new InputToken( VerificationParametersBatchProcessor.COMMAND_TOKENS[2], _vfyParameters.getNumberOfROCPoints() + "" ) );
		return tokens;
	}

	private CommandList computePairingTokens()
	{
		CommandList tokens = new CommandList();
		for ( int i = 0; i < _pairingPanels.length; i++ )
			tokens.add( _pairingPanels[i].computeSubCommand() );
		return tokens;
	}

	/**
	 * Builds the pairs of the verification group of the Load Pairs page.
	 */
	public void processRun() throws PageRunException
	{
		// Index 0 must be the VerificationGroupPanel: IVPMainWindowMgr adds the group panel first
		// to the menu's page panels, and any other order makes this cast fail.
		VerificationGroupPanel groupPanel = (VerificationGroupPanel) _dataSourceMenu.getPagePanels().get( 0 );
		CommandList groupTokens = groupPanel.buildVerificationGroupDefinition( false, true );
		VerificationGroup group = groupPanel.computeVerificationGroup( groupTokens );
		try
		{
			( (PairsDataSource) _dataSourceMenu.getCurrentDataSource() ).processBuildPairs( groupTokens, group,
				computePairingTokens(), group.getVerificationLocations() );
		}
		catch ( BatchFileException bfe )
		{
			// The error is shown, then rethrown as PageRunException so the page window learns the
			// run failed; unchecked exceptions pass through untouched.
			JOptionPane.showMessageDialog( this, bfe.getMessage(), "Build Pairs Error!", JOptionPane.ERROR_MESSAGE );
			throw new PageRunException( bfe.getMessage() );
		}
	}

	public void setupRunButton( JButton runButton )
	{
		VerificationGroupPanel.setupDataSourceRunButton( runButton, (PairsDataSource) _dataSourceMenu.getCurrentDataSource(),
			"Build Pairs", "Build the pairs of the locations of the Load Pairs page into the database and the active data source" );
	}

	public String getTabName()
	{
		return "Build Pairs";
	}

	public String getTabToolTip()
	{
		return "Build pairs into the database for the locations chosen on the Load Pairs tab";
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
		CommandList tokens = VerificationGroupPanel.readTokens( this, fileName );
		if ( tokens == null )
			return false;
		for ( int i = 0; i < tokens.size(); i++ )
		{
			for ( int j = 0; j < _pairingPanels.length; j++ )
			{
				// A token whose command matches a pairing panel's, ignoring case, sets that panel;
				// a value the panel rejects ends loading with false, and earlier tokens stay
				// applied.
				if ( tokens.getCommandToken( i ).equalsIgnoreCase( _pairingPanels[j].getCommand() )
					&& !_pairingPanels[j].setValue( tokens.getCommandValue( i ) ) )
					return false;
			}
			try
			{
				// Every token, pairing ones too, also goes to the parameter processor, so a
				// BatchFileException on any token also ends loading with false.
				_vfyParameters.processToken( tokens.get( i ) );
			}
			catch ( BatchFileException bfe )
			{
				return false;
			}
		}
		return true;
	}

	public String savePanelSettingsToBatchFile()
	{
		CommandList tokens = computePairingTokens();
		// Pairing tokens first, then statistics ones; loadSettingsFromBatchFile matches each token
		// by command, so this order isn't required for reading back.
		tokens.addAll( computeStatisticsParametersTokens() );
		return VerificationGroupPanel.saveTokens( this, tokens );
	}
}
