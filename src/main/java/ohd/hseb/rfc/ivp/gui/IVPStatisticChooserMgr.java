package ohd.hseb.rfc.ivp.gui;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import ohd.hseb.rfc.bbuilder.BatchBuilderMgr;
import ohd.hseb.rfc.bbuilder.GenericOwner;
import ohd.hseb.rfc.bbuilder.UpdateOwnerException;
import ohd.hseb.rfc.bbuilder.commandpanels.ExternalDialog;
import ohd.hseb.rfc.ivp.core.IVPStatisticInfo;
import ohd.hseb.rfc.util.batch.DefaultSystemSettings;
import ohd.hseb.rfc.util.batch.SystemSettings;
import ohd.hseb.rfc.util.graphics.HSwingFactory;

/**
 * The following provides a display that the user can use to choose verification 
 * statistics for the IVP application. Selecting statistics in one group
 * deselects the statistics in all other groups.
 */

public class IVPStatisticChooserMgr
  extends JDialog 
  implements ActionListener,
  MultiCheckboxPanelListener,
  ExternalDialog
{
  /**
   * Dialog size comes from the height and width setting tokens below, with these values as
   * fallbacks.
   */
  private static final long serialVersionUID = 1L;
  static final String CLASSNAME = "IVPStatisticChooserMgr";
  static final int DEFAULT_HEIGHT = 640;
  static final int DEFAULT_WIDTH  = 870;
  private static final String TOK_IVPSC_FRAME_HEIGHT="IVPStatChooserWindowHeight";
  private static final String TOK_IVPSC_FRAME_WIDTH="IVPStatChooserWindowWidth";
  

  private static final int NUMBER_OF_BUTTONS=2;
  private static final int NUMBER_OF_BUTTON_GROUPS=1;
  private static final String[] BUTTON_NAMES= {"OK","Cancel"};
  private static final int OKAY_BUTTON=0;
  private static final int CANCEL_BUTTON=1;

  private final int TOTAL_SLOTS=12;
  
  private Font     _buttonFont;
  private IVPStatisticInfo _info;

  private MultiCheckboxPanel _errorsPanel;
  private MultiCheckboxPanel _categoricalPanel;
  private MultiCheckboxPanel _quantilesPanel;
  private MultiCheckboxPanel _leadtimePanel;
  private MultiCheckboxPanel _sampleSizePanel;
  private MultiCheckboxPanel _momentsPanel;
  private MultiCheckboxPanel _correlationPanel;
  private MultiCheckboxPanel _specialPanel;
  private Box                _buttonPanel;
  private JButton[]          _buttons;
  private JPanel             _fullPanel;

  private GenericOwner       _owner; // owner that is updated when the selected stats change
  
  /**
   * Constructor. Creates title and invokes method to create the display
   */
  public IVPStatisticChooserMgr(GenericOwner owner,IVPStatisticInfo info)
  {
    setTitle("IVP Statistic Chooser Manager");
    _owner=owner;
    _info=info;
    
    // The panels must exist before they are synced to the groups, so this order is required.
    createDisplay();
    updateAllPanelsToMatchStatGroups();
  }
  /**
   * Creates all main display components.
   */
  private void createDisplay()
  {
    int i;
    // set up settings, fonts, objects, and lists
    _buttonFont=SystemSettings.retrieveSystemSettingFont
      ("ButtonFont",DefaultSystemSettings.DEFAULT_BUTTON_FONT);
    
    
    // Set up panel for buttons
    int[] groupsizes= {NUMBER_OF_BUTTONS};
    _buttons=HSwingFactory.createJButtons(BUTTON_NAMES,_buttonFont,this);
    _buttonPanel=HSwingFactory.createJButtonBox(_buttons,groupsizes,
                                                BoxLayout.X_AXIS);

    
    // Develop check box groups for each type of statistic followed by
    // buttons. This will be a 2D layout (x=column,y=vertical cells)
    
    int totalNumberOfVerticalGridCells=13;
    
    // The last argument of each panel equals the number of grid rows it spans below (5, 6, 2, 9,
    // 4, 7, 2, 4), so change both together.
    _errorsPanel= new MultiCheckboxPanel(this,_info.getErrorsGroup(),5);
    _momentsPanel= new MultiCheckboxPanel(this,_info.getMomentsGroup(),6);
    _leadtimePanel= new MultiCheckboxPanel(this,_info.getLeadtimeGroup(),2);
    _categoricalPanel= new MultiCheckboxPanel(this,_info.getCategoricalGroup(),9);
    _correlationPanel= new MultiCheckboxPanel(this,_info.getCorrelationGroup(),4);
    _quantilesPanel= new MultiCheckboxPanel(this,_info.getQuantilesGroup(),7);
    _sampleSizePanel= new MultiCheckboxPanel(this,_info.getSampleSizeGroup(),2);
    _specialPanel= new MultiCheckboxPanel(this,_info.getSpecialGroup(),4);
    _fullPanel= new JPanel(new GridBagLayout());
    // Rows 0-12 of column 0 each get a filler with weight 1.0, so all 13 rows share height
    // equally, whatever the checkbox panels hold. Column 4 gets the same fillers on the right.
    for (i=0;i<totalNumberOfVerticalGridCells;i++) // create filler panel
    {
      Insets theinsets=new Insets(0,0,0,0);
      // equal amount of "weight" for all cells in grid
      GridBagConstraints constraints = HSwingFactory.returnGridBagConstraints
        (0,i,1,1,1.0,1.0,GridBagConstraints.WEST,
         GridBagConstraints.BOTH,theinsets,0,0);
      _fullPanel.add(HSwingFactory.createFillerJPanel(),constraints);
    }
    Insets theinsets=new Insets(5,5,5,5);
    // Column 1 stacks errors (rows 0-4), moments (5-10) and lead time (11-12). Each column fills
    // exactly the 13 rows, so a change to one span needs matching changes to its neighbours.
    GridBagConstraints constraints = HSwingFactory.returnGridBagConstraints
      (1,0,1,5,1.0,1.0,GridBagConstraints.WEST,
       GridBagConstraints.BOTH,theinsets,0,0);
    _fullPanel.add(_errorsPanel,constraints);
    constraints = HSwingFactory.returnGridBagConstraints
      (1,5,1,6,1.0,1.0,GridBagConstraints.WEST,
       GridBagConstraints.BOTH,theinsets,0,0);
    _fullPanel.add(_momentsPanel,constraints);
    constraints = HSwingFactory.returnGridBagConstraints
      (1,11,1,2,1.0,1.0,GridBagConstraints.WEST,
       GridBagConstraints.BOTH,theinsets,0,0);
    _fullPanel.add(_leadtimePanel,constraints);

    // Column 2 holds categorical (rows 0-8) and correlation (9-12), together 13 rows.
    constraints = HSwingFactory.returnGridBagConstraints
      (2,0,1,9,1.0,1.0,GridBagConstraints.WEST,
       GridBagConstraints.BOTH,theinsets,0,0);
    _fullPanel.add(_categoricalPanel,constraints);
    constraints = HSwingFactory.returnGridBagConstraints
      (2,9,1,4,1.0,1.0,GridBagConstraints.WEST,
       GridBagConstraints.BOTH,theinsets,0,0);
    _fullPanel.add(_correlationPanel,constraints);

    // Column 3 holds quantiles (rows 0-6), sample size (7-8) and special (9-12), together 13 rows.
    constraints = HSwingFactory.returnGridBagConstraints
      (3,0,1,7,1.0,1.0,GridBagConstraints.WEST,
       GridBagConstraints.BOTH,theinsets,0,0);
    _fullPanel.add(_quantilesPanel,constraints);
    constraints = HSwingFactory.returnGridBagConstraints
      (3,7,1,2,1.0,1.0,GridBagConstraints.WEST,
       GridBagConstraints.BOTH,theinsets,0,0);
    _fullPanel.add(_sampleSizePanel,constraints);
    constraints = HSwingFactory.returnGridBagConstraints
      (3,9,1,4,1.0,1.0,GridBagConstraints.WEST,
       GridBagConstraints.BOTH,theinsets,0,0);
    _fullPanel.add(_specialPanel,constraints);
    for (i=0;i<totalNumberOfVerticalGridCells;i++) // create filler panel
    {
      theinsets=new Insets(0,0,0,0);
      // equal amount of "weight" for all cells in grid
      constraints = HSwingFactory.returnGridBagConstraints
        (4,i,1,1,1.0,1.0,GridBagConstraints.WEST,
         GridBagConstraints.BOTH,theinsets,0,0);
      _fullPanel.add(HSwingFactory.createFillerJPanel(),constraints);
    }
    theinsets=new Insets(5,5,5,5);
    // The buttons sit in row 13, below the 13 weighted rows, and span all five columns including
    // both filler columns.
    constraints = HSwingFactory.returnGridBagConstraints
      (0,13,5,1,1.0,1.0,GridBagConstraints.WEST,
       GridBagConstraints.BOTH,theinsets,0,0);
    _fullPanel.add(_buttonPanel,constraints);


    
    int height = SystemSettings.retrieveSystemSettingInt(TOK_IVPSC_FRAME_HEIGHT,
                                                          DEFAULT_HEIGHT);
    int width = SystemSettings.retrieveSystemSettingInt(TOK_IVPSC_FRAME_WIDTH,
                                                        DEFAULT_WIDTH);
    setSize(width,height);
    getContentPane().add(_fullPanel);
  }

  /** Returns the master name of the first group with any selected statistic,
   *  or "" if none is selected.
   */
  public String getSelectedMasterStatistic()
  {
    // The first group in this order with any selection wins. That ordering only matters if more
    // than one group holds selections, for example after setCommandValue.
    if (_errorsPanel.getStatGroup().isAnyStatisticSelected()==true)
      return _errorsPanel.getStatGroup().getMasterName();
    else if (_categoricalPanel.getStatGroup().isAnyStatisticSelected()==true)
      return _categoricalPanel.getStatGroup().getMasterName();
    else if (_quantilesPanel.getStatGroup().isAnyStatisticSelected()==true)
      return _quantilesPanel.getStatGroup().getMasterName();
    else if (_leadtimePanel.getStatGroup().isAnyStatisticSelected()==true)
      return _leadtimePanel.getStatGroup().getMasterName();
    else if (_sampleSizePanel.getStatGroup().isAnyStatisticSelected()==true)
      return _sampleSizePanel.getStatGroup().getMasterName();
    else if (_momentsPanel.getStatGroup().isAnyStatisticSelected()==true)
      return _momentsPanel.getStatGroup().getMasterName();
    else if (_correlationPanel.getStatGroup().isAnyStatisticSelected()==true)
      return _correlationPanel.getStatGroup().getMasterName();
    else if (_specialPanel.getStatGroup().isAnyStatisticSelected()==true)
      return _specialPanel.getStatGroup().getMasterName();
    return "";
  }
  
  
  /**
   * Redraws every panel from its group's current selections, for example after the groups were
   * changed through setCommandValue.
   */
  public void updateAllPanelsToMatchStatGroups()
  {
    _errorsPanel.updateThisToMatchStatGroup();
    _categoricalPanel.updateThisToMatchStatGroup();
    _quantilesPanel.updateThisToMatchStatGroup();
    _leadtimePanel.updateThisToMatchStatGroup();
    _sampleSizePanel.updateThisToMatchStatGroup();
    _momentsPanel.updateThisToMatchStatGroup();
    _correlationPanel.updateThisToMatchStatGroup();
    _specialPanel.updateThisToMatchStatGroup();
  }

  /** Return reference to the IVPStatisticInfo object hooked to this chooser
   */
  public IVPStatisticInfo getChooser()
  {
    return _info;
  }
  
  /** Returns a reference to the generic owner of this dialog.
   */
  public GenericOwner getGenericOwner()
  {
    return _owner;
  }

  /** Event handler for this dialog.
   */
  public void actionPerformed(ActionEvent e)
  {
    if (e.getSource()==_buttons[OKAY_BUTTON])
    {
      // The dialog is hidden before the owner is updated. If the update fails, the error box
      // appears while the dialog stays hidden.
      setVisible(false);
      try
      {
        _owner.updateOwner(this);
      } catch(UpdateOwnerException uoe)
        {
          JOptionPane.showMessageDialog(this,
                                        "Unable to update statistics in the plot definition manager:\n"+uoe.getMessage(),
                                        "Category Editor Error!",
                                        JOptionPane.ERROR_MESSAGE);
        }
      
    }
    else if (e.getSource()==_buttons[CANCEL_BUTTON])
    {
      // Cancel only hides the dialog. It does not undo selections already made in the groups.
      setVisible(false);
    }
  }
  
  /** Method that must be implemented by any MultiCheckboxPanelListener. Called when
   *  at least one checkbox has been activated in the given panel. This method deactivates
   *  all of the other multicheckbox panels.
   */
  public void atleastOneCheckboxSelected(MultiCheckboxPanel panel)
  {
    // Make sure that all of the other panels are deactivated
    if (panel != _errorsPanel)
    {
      // For each panel: clear the master check, clear the group, then redraw the panel from the
      // now-empty group. The redraw has to come last so the checkboxes show the cleared state.
      _errorsPanel.unselectMasterCheck();
      _errorsPanel.getStatGroup().unselectAll();
      _errorsPanel.updateThisToMatchStatGroup();
    }
    if (panel != _categoricalPanel)
    {
      _categoricalPanel.unselectMasterCheck();
      _categoricalPanel.getStatGroup().unselectAll();
      _categoricalPanel.updateThisToMatchStatGroup();
    }
    if (panel != _quantilesPanel)
    {
      _quantilesPanel.unselectMasterCheck();
      _quantilesPanel.getStatGroup().unselectAll();
      _quantilesPanel.updateThisToMatchStatGroup();
    }
    if (panel != _leadtimePanel )
    {
      _leadtimePanel.unselectMasterCheck();
      _leadtimePanel.getStatGroup().unselectAll();
      _leadtimePanel.updateThisToMatchStatGroup();
    }
    if (panel != _sampleSizePanel  )
    {
      _sampleSizePanel.unselectMasterCheck();
      _sampleSizePanel.getStatGroup().unselectAll();
      _sampleSizePanel.updateThisToMatchStatGroup();
    }
    if (panel != _momentsPanel )
    {
      _momentsPanel.unselectMasterCheck();
      _momentsPanel.getStatGroup().unselectAll();
      _momentsPanel.updateThisToMatchStatGroup();
    }
    if (panel != _correlationPanel )
    {
      _correlationPanel.unselectMasterCheck();
      _correlationPanel.getStatGroup().unselectAll();
      _correlationPanel.updateThisToMatchStatGroup();
    }
    if (panel != _specialPanel )
    {
      _specialPanel.unselectMasterCheck();
      _specialPanel.getStatGroup().unselectAll();
      _specialPanel.updateThisToMatchStatGroup();
    }
  }
  
  /**
   * Support for the batch Command Panel. Returns command value as text for
   * the panel linked to this manager.
   */
  public String getCommandValue()
  {
    return _info.getSelectedIdentifiersAsString();
  }
  /**
   * Support for the batch Command Panel. Sets command value as text for
   * the panel linked to this manager.
   * @returns true if successfully set.
   */
  public boolean setCommandValue(String value)
  {
    // The value is trimmed before parsing. If parsing fails, false is returned and neither the
    // panels nor the owner are touched.
    if (_info.setSelectedIdentifiers(value.trim())==true)
    {  // sets command value to that specified
      updateAllPanelsToMatchStatGroups();
      try
      {
        // The owner is told only after the panels show the new selections.
        _owner.updateOwner(this); // tells the owner to update to what we
        // changed, ie update to this
        return true;
      } catch(UpdateOwnerException uoe)
        {
          JOptionPane.showMessageDialog
            (this,"Unable to update statistics in the plot definition manager:\n"+
             uoe.getMessage(),"Category Editor Error!",JOptionPane.ERROR_MESSAGE);
          // When the owner update fails, the new selections stay applied in the groups and panels
          // even though false is returned.
          return false;
        }
    } else return false;
  }
  
  /**
   * Checks statistics selections for errors.
   * This includes validating scales.
   */
  public String checkValueForErrors(String value)
  {
    // An empty result means no error; otherwise the result is an indented message ready for the
    // batch error listing.
    String result="";
    if (_info.areStatisticsValid(value)==false)
      result=BatchBuilderMgr.errorMessageIndentation()+
        "Statistics specified are either unrecognized or have different scales.";
    return result;
  }
  
  /**
   * Sets this frames generic owner
   */
  public void setGenericOwner(GenericOwner owner)
  {
    _owner=owner;
  }
}
