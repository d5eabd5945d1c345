package ohd.hseb.rfc.ivp.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.border.BevelBorder;

import ohd.hseb.rfc.bbuilder.commandpanels.CommandPanel;
import ohd.hseb.rfc.bbuilder.commandpanels.SpinnerQuantityUnitSubCommandPanel;
import ohd.hseb.rfc.bbuilder.commandpanels.SubCommandPanel;
import ohd.hseb.rfc.ivp.batch.GroupBatchProcessor;
import ohd.hseb.rfc.util.batch.InputToken;
import ohd.hseb.rfc.util.graphics.HSwingFactory;

/** 
 * <p>This class extends the CommandPanel class to include a command panel for 
 * capturing the three IVP grouping issuance time settings. These settings compose multiple
 * hour-of-day thresholds and define a time step interval so that groupbatchprocessor can
 * establish the collection of hour-of-day thresholds to use when doing issuance time 
 * stratification. This component captures three quantities and four units of time:
 * Start (hr,hour,hours,NONE), End(hr,hour,hours,NONE), Step (hr,hour,hours,NONE).
 *
 * <p>This component is a CommandPanel that will be used by other components.
 */
public class IssuanceTimeCommandPanel 
  extends CommandPanel
{ 
  private static final long serialVersionUID = 1L;
  
  /**Names this class. This is the filename without the file extension (e.g., .java)*/
  static final String CLASSNAME = "IssuanceTimeCommandPanel";
  /**Default choices for units of quantity*/
  public static final String[] UNIT_CHOICES={"NONE","hours","hour","hr"};
  /**Index of the NONE choice in UNIT_CHOICES*/
  public static final int SPECIAL_INDEX=0;
  /** Index of the default unit choice in UNIT_CHOICES */
  public static final int DEFAULT_INDEX=1;

  /** Spinner subcommandpanel where op can specify the start quantity
   * and units from a pre-defined list */
  private SpinnerQuantityUnitSubCommandPanel _startIssuanceTime;
  /** Spinner subcommandpanel where op can specify the end quantity
   * and units from a pre-defined list */
  private SpinnerQuantityUnitSubCommandPanel _endIssuanceTime;
  /** Spinner subcommandpanel where op can specify the step quantity
   * and units from a pre-defined list */
  private SpinnerQuantityUnitSubCommandPanel _stepIssuanceTime;

  /**
   * Construct IssuanceTimeCommandPanel and invoke method to create display.
   */
  public IssuanceTimeCommandPanel()
  {
    createDisplay();
  }
  
  /** Creates the start, end and step spinners in order for users to select
   * quantities and units for the issuance time-of-day settings
   */
  public void createDisplay()
  {
     Insets theinsets=new Insets(2,1,2,1);
     setBorder(new BevelBorder(javax.swing.border.BevelBorder.RAISED));


    // quantity spinners from 0 to 24 with units from a pre-defined list
    _startIssuanceTime=new SpinnerQuantityUnitSubCommandPanel(UNIT_CHOICES,
                                                             GroupBatchProcessor.COMMAND_TOKENS[10],
                                                             0,0,24,false);
    _endIssuanceTime=new SpinnerQuantityUnitSubCommandPanel(UNIT_CHOICES,
                                                              GroupBatchProcessor.COMMAND_TOKENS[9],
                                                              0,0,24,false);
    _stepIssuanceTime=new SpinnerQuantityUnitSubCommandPanel(UNIT_CHOICES,
                                                           GroupBatchProcessor.COMMAND_TOKENS[11],
                                                           0,1,24,false);
    _startIssuanceTime.setLabelText("Start:");
    _endIssuanceTime.setLabelText("End:");
    _stepIssuanceTime.setLabelText("Step:");

    _startIssuanceTime.setLabelToolTip
      ("Start time for the overall issuance time-of-day interval (0-24 hours)");
    _endIssuanceTime.setLabelToolTip
      ("End time for the overall issuance time-of-day interval (0-24 hours)");
    _stepIssuanceTime.setLabelToolTip
      ("Width of time step that divides overall issuance\n"+
       "time-of-day period into equal sized subintervals");
    _startIssuanceTime.setDefaultChoiceIndex(DEFAULT_INDEX); // hours by default
    _endIssuanceTime.setDefaultChoiceIndex(DEFAULT_INDEX); // hours by default
    _stepIssuanceTime.setDefaultChoiceIndex(DEFAULT_INDEX); // hours by default
    // The border is cleared before layout. After layout a line border in the panel's own
    // background colour is added, which gives a one-pixel gap that cannot be seen.
    _startIssuanceTime.setBorder(null); // select border Borderfactory later
    _endIssuanceTime.setBorder(null); // select border Borderfactory later
    _stepIssuanceTime.setBorder(null); // select border Borderfactory later
    setLayout(new GridBagLayout());
    // start time at grid position 0,0, followed by end and step
    GridBagConstraints constraints = HSwingFactory.returnGridBagConstraints
      (0,0,1,1,1.0,1.0,GridBagConstraints.WEST,
       GridBagConstraints.BOTH,theinsets,0,0); 
    add(_startIssuanceTime,constraints);
    constraints = HSwingFactory.returnGridBagConstraints
      (1,0,1,1,1.0,1.0,GridBagConstraints.WEST,
       GridBagConstraints.BOTH,theinsets,0,0);
    add(_endIssuanceTime,constraints);
    constraints = HSwingFactory.returnGridBagConstraints
      (2,0,1,1,1.0,1.0,GridBagConstraints.WEST,
       GridBagConstraints.BOTH,theinsets,0,0);
    add(_stepIssuanceTime,constraints);
   
    
    // The line colour is the component's background, so the border adds spacing without a visible
    // line.
    _startIssuanceTime.setBorder(BorderFactory.createLineBorder
                                  (_startIssuanceTime.getBackground()));
    _endIssuanceTime.setBorder(BorderFactory.createLineBorder
                                  (_endIssuanceTime.getBackground()));
    _stepIssuanceTime.setBorder(BorderFactory.createLineBorder
                                 (_stepIssuanceTime.getBackground()));
  }

  /** Derived classes must implement this in order for this command panel
  to be used to compute a list of tokenSettings.
  @return if successful, returns a vector of InputToken.  If not successful,
  then returns null.
  */
  @Override
  public Vector computeCommands()
  {
    Vector intoks=new Vector();
    InputToken intok1;
    InputToken intok2;
    InputToken intok3;
    intok1=_startIssuanceTime.computeSubCommand();
    intok2=_endIssuanceTime.computeSubCommand();
    intok3=_stepIssuanceTime.computeSubCommand();
    // If any one of the three subpanels gives null, the whole command is null and no partial list
    // is returned.
    if ((intok1!=null)&&(intok2!=null)&&(intok3!=null))
    {  // 0 defaults, so convert blank to NONE
      // A blank value becomes "NONE", so the batch output always holds an explicit setting.
      if (intok1.getValue().trim().length()==0)
        intok1.setValue("NONE"); 
      if (intok2.getValue().trim().length()==0)
        intok2.setValue("NONE"); 
      if (intok3.getValue().trim().length()==0)
        intok3.setValue("NONE"); 
      // The vector order is always start, end, step.
      intoks.addElement(intok1);
      intoks.addElement(intok2);
      intoks.addElement(intok3);
      return intoks;
    }
    else return null;
  } 

  /**
   * Checks for errors in this command panel. If none, then "", if any
   * then some kind of description of the error.
   * @param tokensetting a token/setting to check
   * @return null, if error for wrong token,"" if no error, or description of error
   */
  @Override
  public String checkForErrors(InputToken tokensetting)
  {
    String token=tokensetting.getToken();
    String setting=tokensetting.getValue();
    // "NONE" (in any case) is accepted before the token is checked. This means even an
    // unrecognized token returns "" rather than null when its setting is NONE.
    if (setting.equalsIgnoreCase("NONE")==true)
      return ""; // no errors, NONE is allowed.
    if (token.equalsIgnoreCase(GroupBatchProcessor.COMMAND_TOKENS[10])==true)
      return _startIssuanceTime.checkValueForErrors(setting);
    if (token.equalsIgnoreCase(GroupBatchProcessor.COMMAND_TOKENS[9])==true)
      return _endIssuanceTime.checkValueForErrors(setting);
    if (token.equalsIgnoreCase(GroupBatchProcessor.COMMAND_TOKENS[11])==true)
      return _stepIssuanceTime.checkValueForErrors(setting);
    // null means the token belongs to none of the three subpanels.
    return null;
  }
  
  /* Intercepts tokens and sets corresponding subpanel value. false is returned
  if the token is not recognized.*/
  @Override
  public boolean setValue(InputToken tokenSetting)
  { 
    String token=tokenSetting.getToken();
    String setting=tokenSetting.getValue();
    // "<default>" is matched without regard to case.
    boolean defaultValue=false;
    if (tokenSetting.getValue().
        equalsIgnoreCase("<default>")==true)
      defaultValue=true;
    if (token.equalsIgnoreCase
        (GroupBatchProcessor.COMMAND_TOKENS[10])==true)
    {  // if processor original default setting specified, use it
      // For start and end, "<default>" is replaced by the processor's own default at the same
      // token index.
      if (defaultValue==true)
        return _startIssuanceTime.setValue(GroupBatchProcessor.COMMAND_DEFAULTS[10]);
      return _startIssuanceTime.setValue(setting);
    }
    if (token.equalsIgnoreCase(
                  GroupBatchProcessor.COMMAND_TOKENS[9])==true)
    {  // if processor original default setting specified, use it
      if (defaultValue==true)
        return _endIssuanceTime.setValue(GroupBatchProcessor.COMMAND_DEFAULTS[9]);
      return _endIssuanceTime.setValue(setting);
    }
    if (token.equalsIgnoreCase(
              GroupBatchProcessor.COMMAND_TOKENS[11])==true)
    {  // default and NONE both map to a step of 1 with unit NONE
      // For step, both "<default>" and "NONE" become "1NONE": quantity 1 followed directly by the
      // unit NONE, with no space between them.
      if (defaultValue==true)
        setting="1"+"NONE";
      if (setting.equalsIgnoreCase("NONE"))
        setting="1"+"NONE";
      return _stepIssuanceTime.setValue(setting);
    }
    // Any other token is not handled here, and false tells the caller so.
    return false;
  }
  

  
  /**
   * Returns reference to the SubCommandPanel for
   * the start time
   * @return subcommandpanel reference
   */
  public SubCommandPanel getStartIssuanceTimePanel()
  {
    return _startIssuanceTime;
  }
  /**
   * Returns reference to the SubCommandPanel for
   * "end" hour-of-day
   * @return subcommandpanel reference
   */
  public SubCommandPanel getEndIssuanceTimePanel()
  {
    return _endIssuanceTime;
  }
  /**
   * Returns reference to the SubCommandPanel for
   * "step" time-of-day 
   * @return subcommandpanel reference
   */
  public SubCommandPanel getStepIssuanceTimePanel()
  {
    return _stepIssuanceTime;
  }
}
