/*
 * Builds a command panel for restricting which locations a group run uses, with a forecast type
 * source select list, river response check boxes and an active status radio group, each tied to
 * one GroupBatchProcessor command token. The constructor fills the source list from the shared
 * VfyruninfoHandler full table model before the display is built. computeCommands gathers one
 * InputToken per sub-panel, while checkForErrors and setValue route a token to the sub-panel whose
 * token name matches, ignoring case.
 */
package ohd.hseb.rfc.ivp.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.border.BevelBorder;

import ohd.hseb.rfc.bbuilder.commandpanels.CheckBoxesSubCommandPanel;
import ohd.hseb.rfc.bbuilder.commandpanels.CommandPanel;
import ohd.hseb.rfc.bbuilder.commandpanels.RadioButtonsSubCommandPanel;
import ohd.hseb.rfc.bbuilder.commandpanels.SelectListSubCommandPanel;
import ohd.hseb.rfc.ivp.batch.GroupBatchProcessor;
import ohd.hseb.rfc.ivp.data.VfyruninfoHandler;
import ohd.hseb.rfc.ivp.data.VfyruninfoHandlerException;
import ohd.hseb.rfc.util.batch.InputToken;
import ohd.hseb.rfc.util.graphics.HSwingFactory;

public class MiscSelectionCommandPanel extends CommandPanel
{
  private static final long serialVersionUID = 1L;
  static final String CLASSNAME = "MiscSelectionCommandPanel";

  private SelectListSubCommandPanel _fcstTSPanel;
  private CheckBoxesSubCommandPanel _riverResponsePanel;
  private RadioButtonsSubCommandPanel _activePanel;

  private List _fcstTSList;

  private List _responseButtonNames;
  private boolean[] _persistenceButtonModes;

  private List _activeButtonNames;
  private boolean[] _activeButtonModes;

  public MiscSelectionCommandPanel() throws VfyruninfoHandlerException
  {
    // loadInformation runs first and can throw, so a failure to initialize the table model ends
    // construction before any display is built.
    loadInformation();
    _responseButtonNames = new ArrayList();
    _responseButtonNames.add( "SLOW" );
    _responseButtonNames.add( "MEDIUM" );
    _responseButtonNames.add( "FAST" );
    _responseButtonNames.add( "ALL" );
    // The modes are index-aligned with the names just added, so SLOW, MEDIUM and FAST start
    // unchecked and only ALL starts checked.
    boolean[] modes = { false , false , false , true } ;
    _persistenceButtonModes = modes;
    _activeButtonNames = new ArrayList();
    _activeButtonNames.add( "ACTIVE" );
    _activeButtonNames.add( "INACTIVE" );
    _activeButtonNames.add( "BOTH" );
    // All three active status buttons start unselected.
    boolean[] activeModes = { false , false , false } ;
    _activeButtonModes = activeModes;
    // createDisplay reads _fcstTSList and the button names and modes, so it has to run after all
    // of them are set.
    createDisplay();
  }

  private void loadInformation() throws VfyruninfoHandlerException
  {
    VfyruninfoHandler.initializeFullTableModel();
    _fcstTSList = VfyruninfoHandler.FULL_TABLE_MODEL.retrieveUniqueFcstTSs();
    //Makes sure the persistence type source FR is always offered.
    int persistenceIndex = _fcstTSList.indexOf( "FR" );
    // indexOf returns -1 when FR is absent, so FR is added at most once; for example a list of RZ
    // and FZ becomes FR, FZ, RZ after the sort below.
    if ( persistenceIndex < 0 || persistenceIndex >= _fcstTSList.size() )
    {
      _fcstTSList.add( "FR" );
    }
    // Sorting after the add places FR in alphabetical order with the other sources.
    Collections.sort( _fcstTSList );
  }

  private void createDisplay()
  {
    Insets theinsets = new Insets( 2 , 2 , 2 , 2 );
    
    setBorder( new BevelBorder( BevelBorder.RAISED ) );
    
    List singularFcstTSListData = new ArrayList();
    // ALL_BUT_PERSIST is offered as a separate single choice, passed to the select panel ahead of
    // the list of sources.
    singularFcstTSListData.add( "ALL_BUT_PERSIST" );
    _fcstTSPanel = new SelectListSubCommandPanel( true , GroupBatchProcessor.COMMAND_TOKENS[5] , singularFcstTSListData , _fcstTSList , true , false );
    _riverResponsePanel = new CheckBoxesSubCommandPanel( GroupBatchProcessor.COMMAND_TOKENS[14] , _responseButtonNames , _persistenceButtonModes , _responseButtonNames.size() , false , "ALL" );
    _activePanel = new RadioButtonsSubCommandPanel( GroupBatchProcessor.COMMAND_TOKENS[18] , _activeButtonNames , _activeButtonModes , _activeButtonNames.size() , false , "ACTIVE" );
    // All three button names are passed, so the whole group is subject to the mutual exclusion.
    _activePanel.enforceMutualExclusion( _activeButtonNames );

    _fcstTSPanel.setLabelText( "Fcst Type Sources:" );
    _riverResponsePanel.setLabelText( "River Response:" );
    _activePanel.setLabelText( "Active/Inactive Only:" );

    _fcstTSPanel.setLabelToolTip( "Restrict locations used based on forecast type source" );
    _riverResponsePanel.setLabelToolTip( "Restrict locations used based on river response time" );
    _activePanel.setLabelToolTip( "Restrict locations used based on active status" );

    _fcstTSPanel.setBorder( null );
    _riverResponsePanel.setBorder( null );
    _activePanel.setBorder( null );

    setLayout( new GridBagLayout() );
    GridBagConstraints constraints;
    // The weighty of 10.0 gives the source list most of any extra height; with 12 spare pixels the
    // list gets 10 and each of the other two rows gets 1.
    constraints = HSwingFactory.returnGridBagConstraints( 0 , 0 , 1 , 1 , 1.0 , 10.0 ,
          GridBagConstraints.WEST , GridBagConstraints.BOTH , theinsets , 0 , 0 );
    add( _fcstTSPanel , constraints );
    constraints = HSwingFactory.returnGridBagConstraints( 0 , 1 , 1 , 1 , 1.0 , 1.0 ,
          GridBagConstraints.WEST , GridBagConstraints.BOTH , theinsets , 0 , 0 );
    add( _riverResponsePanel , constraints );
    constraints = HSwingFactory.returnGridBagConstraints( 0 , 2 , 1 , 1 , 1.0 , 1.0 ,
          GridBagConstraints.WEST , GridBagConstraints.BOTH , theinsets , 0 , 0 );
    add( _activePanel , constraints );

    // The borders set to null earlier are replaced by line borders in each panel's own background
    // colour, which stay invisible but keep a one-pixel margin.
    _fcstTSPanel.setBorder(  BorderFactory.createLineBorder( _fcstTSPanel.getBackground() ) );
    _riverResponsePanel.setBorder( BorderFactory.createLineBorder( _riverResponsePanel.getBackground() ) );
    _activePanel.setBorder( BorderFactory.createLineBorder( _activePanel.getBackground() ) );    
  }

  /**
   * The Vector order is source, active, then river response, which differs from the display order;
   * unlike the lead time panel, empty values are not replaced by NONE, and any null sub-command
   * makes the whole result null.
   */
  public Vector computeCommands()
  {
    Vector intoks = new Vector();
    InputToken intok1 = _fcstTSPanel.computeSubCommand();
    InputToken intok2 = _activePanel.computeSubCommand();
    InputToken intok3 = _riverResponsePanel.computeSubCommand();

    if( ( intok1 == null ) || ( intok2 == null ) || ( intok3 == null ) )
    {
      return null;
    }
    else
    {
      intoks.addElement( intok1 );
      intoks.addElement( intok2 );
      intoks.addElement( intok3 );
      return intoks;
    }
  }

  public String checkForErrors( InputToken tokensetting )
  {
    String token = tokensetting.getToken();
    String setting = tokensetting.getValue();

    if( token.equalsIgnoreCase( GroupBatchProcessor.COMMAND_TOKENS[5] ) )
    {
      return _fcstTSPanel.checkValueForErrors( setting );
    }
    else if( token.equalsIgnoreCase( GroupBatchProcessor.COMMAND_TOKENS[14] ) )
    {
      return _riverResponsePanel.checkValueForErrors( setting );
    }
    else if( token.equalsIgnoreCase( GroupBatchProcessor.COMMAND_TOKENS[18] ) )
    {
      return _activePanel.checkValueForErrors( setting );
    }
    else
    {
      // A null, rather than an empty String, tells the caller that this panel owns no such token.
      return null;
    }
  }

  public boolean setValue( InputToken tokenSetting )
  {
    String token = tokenSetting.getToken();
    String setting = tokenSetting.getValue();

    boolean defaultValue = false;

    // The "<default>" check ignores case and swaps in the COMMAND_DEFAULTS entry at the same index
    // as the matched token.
    if( tokenSetting.getValue().equalsIgnoreCase( "<default>" ) )
    {
      defaultValue = true;
    }
    if( token.equalsIgnoreCase( GroupBatchProcessor.COMMAND_TOKENS[5] ) )
    {
      if( defaultValue )
      {
        return _fcstTSPanel.setValue( GroupBatchProcessor.COMMAND_DEFAULTS[5] );
      }
      return _fcstTSPanel.setValue( setting );
    }
    else if(  token.equalsIgnoreCase( GroupBatchProcessor.COMMAND_TOKENS[14] ) )
    {
      if( defaultValue )
      {
        return _riverResponsePanel.setValue( GroupBatchProcessor.COMMAND_DEFAULTS[14] );
      }
      return _riverResponsePanel.setValue( setting );
    }
    else if( token.equalsIgnoreCase( GroupBatchProcessor.COMMAND_TOKENS[18] ) )
    {
      if( defaultValue )
      {
        return _activePanel.setValue( GroupBatchProcessor.COMMAND_DEFAULTS[18] );
      }
      return _activePanel.setValue( setting );
    }
    else
    {
      // false is returned for any token name that none of the three sub-panels owns.
      return false;
    }
  }

  /**
   * The getters return the sub-panel objects held in the fields, so changes made through them
   * change what this panel computes.
   */
  public SelectListSubCommandPanel getFcstTSPanel()
  {
    return _fcstTSPanel;
  }

  public CheckBoxesSubCommandPanel getRiverResponsePanel()
  {
    return _riverResponsePanel;
  }

  public RadioButtonsSubCommandPanel getActivePanel()
  {
    return _activePanel;
  }

}
