package ohd.hseb.rfc.ivp.gui;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

import ohd.hseb.rfc.bbuilder.commandpanels.SelectListSubCommandPanel;
import ohd.hseb.rfc.ivp.batch.LocationBatchProcessor;
import ohd.hseb.rfc.ivp.core.VerificationLocation;
import ohd.hseb.rfc.ivp.data.VfyruninfoHandler;
import ohd.hseb.rfc.ivp.data.VfyruninfoHandlerException;
import ohd.hseb.rfc.util.batch.DefaultSystemSettings;
import ohd.hseb.rfc.util.batch.SystemSettings;
import ohd.hseb.rfc.util.graphics.HSwingFactory;
import ohd.hseb.rfc.util.misc.Messenger;
import ohd.hseb.rfc.util.misc.MiscTools;

/**
 * The <code>LocationFilterPanel</code> is a GUI component used to select the 
 * types of locations to which batch or GUI actions are applied.
 */

public class LocationFilterPanel extends JPanel
                                 implements PropertyChangeListener {

  private static final long serialVersionUID = 1L;
  static final String CLASSNAME = "LocationFilterPanel";

  public static String[] MISSING_LIST = { "Any", "Non-missing Values Only" };

  private Font _buttonFont;

  private List _peList;
  private List _durList;
  private List _extremumList;
  private List _fcstTSList;
  private List _missingList;

  private SelectListSubCommandPanel _pePanel;
  private SelectListSubCommandPanel _durPanel;
  private SelectListSubCommandPanel _extremumPanel;
  private SelectListSubCommandPanel _fcstTSPanel;
  private SelectListSubCommandPanel _missingPanel;

  private JButton _selectButton;

  private LocationFilterUser _owner;

  /**
   * The owner is called on every SubCommandPanelValueChanged event, so it must not be null.
   */
  public LocationFilterPanel( LocationFilterUser owner )
  {
    //Superclass JPanel's constructor is called.
    super();
    //The owner is stored so that it can be notified when a selection
    //in one of the sub command panels changes.
    _owner = owner;
    //The loadInformation and createDisplay methods are called to pull data from the 
    //FULL_TABLE_MODEL and load it into the lists of the GUI. The data must be collected
    //before the creation of the display.
    loadInformation();
    // The lists must be loaded before createDisplay because each SelectListSubCommandPanel is
    // built from them.
    createDisplay();
  }

  public void loadInformation()
  {
    //Attempts to intialize data from the VfyruninfoHandler database.
    try
    {
      // Every list comes from the shared FULL_TABLE_MODEL, which is initialised before any
      // retrieve call.
      VfyruninfoHandler.initializeFullTableModel();
      _peList = VfyruninfoHandler.FULL_TABLE_MODEL.retrieveUniquePEs();
      _durList = VfyruninfoHandler.FULL_TABLE_MODEL.retrieveUniqueDurs();
      _extremumList = VfyruninfoHandler.FULL_TABLE_MODEL.retrieveUniqueExtremums();
      _fcstTSList = VfyruninfoHandler.FULL_TABLE_MODEL.retrieveUniqueFcstTSs();
      _missingList = MiscTools.listFromArray( MISSING_LIST );
    }
    //If the data cannot be loaded, a message is written and empty lists are used.
    catch( VfyruninfoHandlerException vhe )
    {
      // On failure all five lists are emptied, including the fixed missing-value choices, so the
      // filter panels open with nothing to pick from.
      Messenger.writeMsg( 41236 ,
            "Unable to load location information to setup location selector panel lists. "
            + " Using empty lists.\n" );
      _peList = new ArrayList();
      _durList = new ArrayList();
      _extremumList = new ArrayList();
      _fcstTSList = new ArrayList();
      _missingList = new ArrayList();
    }
    //The Collections Framework is used to sort the data for displaying.
    Collections.sort( _peList );
    Collections.sort( _durList );
    Collections.sort( _extremumList );
    Collections.sort( _fcstTSList );
  }
  //Resets each of the selection lists to its first entry.
  public void intializeSelectionsToDefault()
  {
    // Index 0 is the first sorted entry, or "Any" for the missing-value panel; an empty list would
    // leave no valid index 0.
    _pePanel.setSelectedIndex( 0 );
    _durPanel.setSelectedIndex( 0 );
    _extremumPanel.setSelectedIndex( 0 );
    _fcstTSPanel.setSelectedIndex( 0 );
    _missingPanel.setSelectedIndex( 0 );
  }
  //This method creates a display for the panel.
  public void createDisplay()
  {
    //Reads in the buttonFont from system settings or defaultSettings.
    _buttonFont = SystemSettings.retrieveSystemSettingFont( "ButtonFont" , 
          DefaultSystemSettings.DEFAULT_BUTTON_FONT ); 
    Insets theinsets = new Insets( 3 , 3 , 3 , 3 );

    //instantiates the SelectListSubCommandPanels used by the application and specifies
    //which tokens will be associated with each panel.
    _pePanel = new SelectListSubCommandPanel( true , LocationBatchProcessor.COMMAND_TOKENS[6] , _peList , true , false );
    _durPanel = new SelectListSubCommandPanel( true , LocationBatchProcessor.COMMAND_TOKENS[0] , _durList , true , false );
    _extremumPanel = new SelectListSubCommandPanel( true , LocationBatchProcessor.COMMAND_TOKENS[1] , _extremumList , true , false );
    _fcstTSPanel = new SelectListSubCommandPanel( true , LocationBatchProcessor.COMMAND_TOKENS[2] , _fcstTSList , true , false );
    //An empty list is passed in along with the missing value choices.
    List emptyList = new ArrayList();
    // Unlike the other panels, this one is given its choices plus a separate empty list, and its
    // token name is the literal "Missing" rather than a LocationBatchProcessor token.
    _missingPanel = new SelectListSubCommandPanel( true , "Missing" , _missingList , emptyList , false , false );

    //The SelectListSubCommandPanels are assigned labels matching what they will display to the user
    _pePanel.setLabelText( "PE:" );
    _durPanel.setLabelText( "Dur:" );
    _extremumPanel.setLabelText( "Ext:" );
    _fcstTSPanel.setLabelText( "TS:" );
    _missingPanel.setLabelText( "Crit Vals:" );

    //The button labels are hard coded to "Select"
    _pePanel.setButtonLabel( "Select" );
    _durPanel.setButtonLabel( "Select" );
    _extremumPanel.setButtonLabel( "Select" );
    _fcstTSPanel.setButtonLabel( "Select" );
    _missingPanel.setButtonLabel( "Select" );

    //The borders are set to null for each of the panels
    _pePanel.setBorder( null );
    _durPanel.setBorder( null );
    _extremumPanel.setBorder( null );
    _fcstTSPanel.setBorder( null );
    _missingPanel.setBorder( null );

    //These next five commands connect the LocationFilterPanel to the
    //sub command panels of this class so that changes to the
    //content by the user are sent out as PropertyChangeEvents. 
    _pePanel.addPropertyChangeListener( this );
    _durPanel.addPropertyChangeListener( this );
    _extremumPanel.addPropertyChangeListener( this );
    _fcstTSPanel.addPropertyChangeListener( this );
    _missingPanel.addPropertyChangeListener( this );

    //The SelectListSubCommandPanels are placed into a GridBagLayout
    setLayout( new GridBagLayout() );
    GridBagConstraints constraints;
    constraints = HSwingFactory.returnGridBagConstraints( 0 , 0 , 1 , 1 , 1.0 , 1.0 ,
          GridBagConstraints.WEST , GridBagConstraints.BOTH , theinsets , 0 , 0 );
    add( _pePanel , constraints );
    constraints = HSwingFactory.returnGridBagConstraints( 1 , 0 , 1 , 1 , 1.0 , 1.0 ,
          GridBagConstraints.WEST , GridBagConstraints.BOTH , theinsets , 0 , 0 );
    add( _durPanel , constraints );
    constraints = HSwingFactory.returnGridBagConstraints( 2 , 0 , 1 , 1 , 1.0 , 1.0 ,
          GridBagConstraints.WEST , GridBagConstraints.BOTH , theinsets , 0 , 0 );
    add( _extremumPanel , constraints );
    constraints = HSwingFactory.returnGridBagConstraints( 3 , 0 , 1 , 1 , 1.0 , 1.0 ,
          GridBagConstraints.WEST , GridBagConstraints.BOTH , theinsets , 0 , 0 );
    add( _fcstTSPanel , constraints );
    constraints = HSwingFactory.returnGridBagConstraints( 4 , 0 , 1 , 1 , 1.0 , 1.0 ,
          GridBagConstraints.WEST , GridBagConstraints.BOTH , theinsets , 0 , 0 );
    add( _missingPanel , constraints );
  }
  //This method performs a set of checks for each selection on the panel and 
  //returns false if the location does not pass the checks.
  public boolean doesLocationPassFilterCheck( VerificationLocation loc )
  {
    // Checks run in order and the first failing criterion rejects the location.
    if( !_pePanel.isTextInSelectedList( loc.getPE() ) )
    {
      return false;
    }
    if( !_durPanel.isTextInSelectedList( loc.getDur() ) )
    {
      return false;
    }
    if( !_extremumPanel.isTextInSelectedList( loc.getExtremum() ) )
    {
      return false;
    }
    if( !_fcstTSPanel.isTextInSelectedList( loc.getFcstTS() ) )
    {
      return false;
    }
    // With "Non-missing Values Only" selected, a location is dropped if any of its five stage
    // values equals the -999.0 missing marker. With "Any" selected, the stages are not examined.
    if( _missingPanel.getSelectListText().equalsIgnoreCase( MISSING_LIST[1] ) &&
          ( loc.getActionStage() == -999.0
          || loc.getFloodStage() == -999.0
          || loc.getModerateFloodStage() == -999.0
          || loc.getMajorFloodStage() == -999.0
          || loc.getRecordStage() == -999.0 ) )
    {
      return false;
    }
    return true;
  }

  //Notifies the owner when a value in one of the sub command panels changes.
  public void propertyChange( PropertyChangeEvent arg0 )
  {
    // == compares references, so this only matches when the event carries the same interned String
    // literal; an equal but separately built name is ignored.
    if( arg0.getPropertyName() == "SubCommandPanelValueChanged" )
    {
      _owner.processLocationSelectorSelection();
    }
  }
}
