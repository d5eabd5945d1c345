/*
 * Builds one statistics chart of the active data source's loaded pairs and keeps it as a product.
 * On Run, the source's group tokens, the Build Pairs page's statistics parameter tokens and this
 * page's statistics and x-axis choice are joined into one token list. That list is run through an
 * IVPBatchProcessor to get the group, locations and plot settings. The chosen statistics are then
 * computed over the pairs already held by the source's chart drawer, and the resulting chart
 * manager is stored as a product. Products live only in a map keyed by identifier, and that map
 * backs both the product list and its renderer.
 */
package ohd.hseb.rfc.ivp.gui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import ohd.hseb.rfc.bbuilder.CommandList;
import ohd.hseb.rfc.bbuilder.GenericOwner;
import ohd.hseb.rfc.bbuilder.UpdateOwnerException;
import ohd.hseb.rfc.ivp.batch.IVPBatchProcessor;
import ohd.hseb.rfc.ivp.batch.PlotDefinitionBatchProcessor;
import ohd.hseb.rfc.ivp.chart.IVPSpecialChartDrawer;
import ohd.hseb.rfc.ivp.chart.IVPStatChartDrawer;
import ohd.hseb.rfc.ivp.chart.IVPStatChartMgr;
import ohd.hseb.rfc.ivp.core.IVPStatisticInfo;
import ohd.hseb.rfc.ivp.core.VerificationGroup;
import ohd.hseb.rfc.ivp.core.VerificationPlotInfo;
import ohd.hseb.rfc.ivp.core.VerificationProcessor;
import ohd.hseb.rfc.util.batch.DefaultSystemSettings;
import ohd.hseb.rfc.util.batch.InputToken;
import ohd.hseb.rfc.util.graphics.HSwingFactory;
import ohd.hseb.rfc.util.listpanels.JListPanel;
import ohd.hseb.rfc.util.listpanels.ListPanelOwner;
import ohd.hseb.rfc.util.pagewindow.PagePanel;
import ohd.hseb.rfc.util.pagewindow.PageRunException;

/**
 * The products page: the statistics (chosen with the statistic chooser) and the x-axis variable
 * of a chart of the pairs of the active data source.  Run computes the statistics and opens the
 * statistics display; the products made are listed, and choosing one shows its display again.
 */
public class VerificationProductsPanel extends PagePanel implements ActionListener, GenericOwner, ListPanelOwner
{
	private static final long serialVersionUID = 1L;

	/**
	 * The same object is given to the statistic chooser, so the choices made there are read here
	 * through getSelectedIdentifiersAsString and getSelectedBatchStat.
	 */
	private IVPStatisticInfo _statInfo = new IVPStatisticInfo();
	private IVPStatisticChooserMgr _statisticChooser;
	private JButton _chooseStatisticsButton;
	private JLabel _statisticsLabel;
	private JComboBox _xAxisComboBox;
	private JListPanel _productListPanel;
	/**
	 * Holds every product, keyed by identifier. The same map is passed to the list's cell
	 * renderer, so renderer and page always see the same products.
	 */
	private HashMap _chartIdentifierToProductMap = new HashMap();
	private BuildPairsPanel _buildPairsPanel;

	/**
	 * @param buildPairsPanel  the page whose statistics parameters the products use.
	 */
	public VerificationProductsPanel( BuildPairsPanel buildPairsPanel )
	{
		_buildPairsPanel = buildPairsPanel;
		// The panel is the chooser's owner, so the chooser's OK reaches updateOwner.
		_statisticChooser = new IVPStatisticChooserMgr( this, _statInfo );
		// The panel is this button's action listener. actionPerformed opens the chooser without
		// checking the event source.
		_chooseStatisticsButton = HSwingFactory.createJButton( "Choose Statistics",
			DefaultSystemSettings.DEFAULT_BUTTON_FONT, this );
		_statisticsLabel = HSwingFactory.createJLabel( "Statistics: NONE", DefaultSystemSettings.DEFAULT_LABEL_FONT, Color.BLACK );
		_xAxisComboBox = HSwingFactory.createJComboBox( VerificationPlotInfo.XAXIS_CHOICES, DefaultSystemSettings.DEFAULT_LIST_FONT );
		// Passing the panel as owner routes list selections to listItemSelected.
		_productListPanel = new JListPanel( "Products (choose one to show it)", new ArrayList<String>(), null, false, false, this );
		_productListPanel.getTheJList().setCellRenderer( new ProductListCellRenderer( _productListPanel, null,
			"ListItemBGColor", "ListItemWithDataBGColor", _chartIdentifierToProductMap ) );

		JPanel definitionPanel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
		definitionPanel.add( _chooseStatisticsButton );
		definitionPanel.add( _statisticsLabel );
		definitionPanel.add( new JLabel( "   X-axis variable:" ) );
		definitionPanel.add( _xAxisComboBox );

		setLayout( new GridBagLayout() );
		Insets insets = new Insets( 2, 2, 2, 2 );
		// A weighty of 0 keeps the definition row at its natural height, while the product list
		// below, with weighty 1, takes all extra height.
		add( definitionPanel, HSwingFactory.returnGridBagConstraints( 0, 0, 1, 1, 1, 0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0 ) );
		add( _productListPanel, HSwingFactory.returnGridBagConstraints( 0, 1, 1, 1, 1, 1,
			GridBagConstraints.WEST, GridBagConstraints.BOTH, insets, 0, 0 ) );
	}

	public void actionPerformed( ActionEvent e )
	{
		_statisticChooser.setVisible( true );
	}

	/** The statistic chooser's OK; the window is told, as Run needs statistics. */
	public void updateOwner( Object source ) throws UpdateOwnerException
	{
		_statisticsLabel.setText( "Statistics: " + _statInfo.getSelectedIdentifiersAsString() );
		// Because the old value is null, the event is sent whenever the new value is non-null,
		// even if the same statistics are chosen again. This lets the window re-enable Run.
		firePropertyChange( "StatisticsChosen", null, _statInfo.getSelectedIdentifiersAsString() );
	}

	/**
	 * The tokens that define the product: the data source's group, the statistics parameters and
	 * the plot definition.
	 */
	private CommandList computeProductTokens( PairsDataSource source )
	{
		CommandList tokens = new CommandList();
		// The group tokens come first, then the parameters, then the plot definition, and
		// processRun feeds them to the batch processor in this order.
		tokens.addAll( source.getBatchTokens() );
		tokens.addAll( _buildPairsPanel.computeStatisticsParametersTokens() );
		tokens.add( new InputToken( PlotDefinitionBatchProcessor.COMMAND_TOKENS[PlotDefinitionBatchProcessor.PRIMARY_STATS_TOK],
			_statInfo.getSelectedIdentifiersAsString() ) );
		// XAXIS_BATCH is indexed in parallel with XAXIS_CHOICES, which filled the combo box. For
		// example, the third choice shown gives XAXIS_BATCH[2].
		tokens.add( new InputToken( PlotDefinitionBatchProcessor.COMMAND_TOKENS[PlotDefinitionBatchProcessor.XAXIS_VARIABLE_TOK],
			VerificationPlotInfo.XAXIS_BATCH[_xAxisComboBox.getSelectedIndex()] ) );
		return tokens;
	}

	/**
	 * Computes the chosen statistics on the pairs of the active data source and opens their
	 * display as a new product.
	 */
	public void processRun() throws PageRunException
	{
		PairsDataSource source = (PairsDataSource) _dataSourceMenu.getCurrentDataSource();
		try
		{
			CommandList tokens = computeProductTokens( source );
			IVPBatchProcessor ivpBatch = new IVPBatchProcessor( null );
			ivpBatch.processTokens( tokens );
			// The plot uses the first group the tokens define, together with all locations they
			// define.
			VerificationPlotInfo plotInfo = new VerificationPlotInfo(
				(VerificationGroup) ivpBatch.getGroupBatchProcessor().getVerificationGroups().get( 0 ),
				ivpBatch.getLocationBatchProcessor().getVerificationLocations() );
			ivpBatch.getPlotDefinitionProcessor().loadSettingsIntoPlotInfo( plotInfo );

			VerificationProcessor vp = new VerificationProcessor( plotInfo.getVfyGroup(), _statInfo.getSelectedBatchStat() );
			vp.setVfyParameters( ivpBatch.getVfyParametersBatchProcessor() );
			// The pairs come from the data source's chart drawer in memory, not from a new
			// database read, so pairs must already be loaded.
			vp.setSourceOfPairs( source.getChartDrawer().getHashMapper().getIdentToGoodDataMap() );
			vp.doVerification( plotInfo.retrieveCategoriesToUse() );
			// The processor decides which chart class draws the outputs. Both classes also keep
			// the tokens that defined the product.
			IVPStatChartDrawer drawer = vp.isThisASpecialPlot()
				? new IVPSpecialChartDrawer( plotInfo, vp.getGroupOutputs(), tokens )
				: new IVPStatChartDrawer( plotInfo, vp.getGroupOutputs(), tokens );
			drawer.createChart();

			VerificationProduct product = new VerificationProduct( VerificationProduct.getNextIdentificationNumber(), source );
			// The identifier is built from the product's own id number, which becomes the
			// product's map key.
			product.setIdentifier( product.constructInitialChartIdString( product.getIdNumber() ) );
			product.setChartMgr( new IVPStatChartMgr( drawer ) );
			// The new product is appended to a copy, so it is last when setProducts walks the
			// collection and becomes the selected item.
			List<VerificationProduct> products = getProducts();
			products.add( product );
			setProducts( products );
			product.getChartMgr().setVisible( true );
		}
		catch ( Exception e )
		{
			// Any failure, from token processing through chart creation, is shown to the user and
			// rethrown so the page run counts as failed.
			JOptionPane.showMessageDialog( this, "Unable to create the product:\n" + e.getMessage(),
				"Product Error!", JOptionPane.ERROR_MESSAGE );
			throw new PageRunException( e.getMessage() );
		}
	}

	public List<VerificationProduct> getProducts()
	{
		// This returns a new list, so adding to it does not touch the map until setProducts is
		// called.
		return new ArrayList<VerificationProduct>( _chartIdentifierToProductMap.values() );
	}

	/**
	 * Lists the products, the last one chosen, in place of those listed.
	 */
	public void setProducts( Collection<VerificationProduct> products )
	{
		// The map is replaced, not merged. If two products share an identifier, the later one
		// wins, and an empty collection leaves identifier null.
		_chartIdentifierToProductMap.clear();
		String identifier = null;
		for ( VerificationProduct product : products )
		{
			_chartIdentifierToProductMap.put( product.getIdentifier(), product );
			identifier = product.getIdentifier();
		}
		// Selection handling is switched off around the refill and restored after it, so the
		// programmatic choice is not handled as a user pick that reopens a display.
		_productListPanel.setIgnoreSelection( true );
		// The list order follows the map's key set, not the order in which products were added.
		_productListPanel.updateListData( new ArrayList<String>( _chartIdentifierToProductMap.keySet() ) );
		_productListPanel.setSelectedItem( identifier );
		_productListPanel.setIgnoreSelection( false );
	}

	/** Shows the display of the product chosen. */
	public void listItemSelected( Object listPanel )
	{
		// A null product, from no selection or an identifier not in the map, shows nothing.
		VerificationProduct product = (VerificationProduct) _chartIdentifierToProductMap.get( ( (JListPanel) listPanel ).getSelectedItem() );
		if ( product != null )
			product.getChartMgr().setVisible( true );
	}

	public JPopupMenu getListPanelPopupMenu( Object listPanel )
	{
		return null;
	}

	public void listPanelPopupMenuItemSelected( Object listPanel, String menuItemText )
	{
	}

	public void listItemFocusedUpon( Object listPanel, String listItemText )
	{
	}

	public void setupRunButton( JButton runButton )
	{
		runButton.setText( "Create Product" );
		runButton.setToolTipText( "Compute the chosen statistics on the pairs of the active data source and chart them" );
		// Run needs at least one chosen statistic. The property change sent in updateOwner gives
		// the window its cue to call this again.
		runButton.setEnabled( _statInfo.getSelectedIdentifiers().size() > 0 );
	}

	public String getTabName()
	{
		return "Products";
	}

	public String getTabToolTip()
	{
		return "Define statistics charts of the pairs of the active data source (enabled once pairs are loaded)";
	}

	/** Enabled when the active data source has pairs. */
	public boolean shouldBeEnabled()
	{
		// A data source alone is not enough: processRun reads its pairs through the chart drawer,
		// so both must exist.
		return _dataSourceMenu.getCurrentDataSource() != null
			&& ( (PairsDataSource) _dataSourceMenu.getCurrentDataSource() ).getChartDrawer() != null;
	}

	public boolean canPanelSettingsBeLoadedFromFile()
	{
		// This page keeps no file settings. Loading is a no-op that reports success, and saving
		// returns null because no file is written.
		return false;
	}

	public boolean loadSettingsFromBatchFile( String fileName )
	{
		return true;
	}

	public String savePanelSettingsToBatchFile()
	{
		return null;
	}
}
