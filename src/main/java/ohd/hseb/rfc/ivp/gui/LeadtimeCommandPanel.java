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
 * The <code>LeadtimeCommandPanel</code> is a <code>CommandPanel</code>
 * used to obtain the StartLeadTime, EndLeadTime and StepLeadTime from the user when
 * running the Intervening Verification Processor using the GUI. 
 *
 */
public class LeadtimeCommandPanel extends CommandPanel
{
  private static final long serialVersionUID = 1L;
  static final String CLASSNAME = "LeadtimeCommandPanel";

  /**
   * Constant array that represents the unit choices displayed within
   * each of the <code>SpinnerQuantityUnitSubCommandPanel</code>s of the
   * <code>LeadtimeCommandPanel</code>.      
   */
  public static final String[] UNIT_CHOICES = { "NONE" , "weeks" , "days",
      "hours" , "week" , "day" , "hour" , "wk", "dy" , "hr" };

  /**
   * The index of the "special" unit choice within <code>UNIT_CHOICES</code>.
   * This choice represents the index of the choice that represents no unit
   * or zero value.
   */
  public static final int SPECIAL_INDEX = 0;


  /**
   * The index of the default unit choice within <code>UNITS_CHOICES</code>.
   * This choice represents the index of the choice that is used as a default
   * for the <code>SpinnerQuantityUnitSubCommandPanel</code>s of the
   * <code>LeadtimeCommandPanel</code>.
   */
  public static final int DEFAULT_INDEX = 3;

  private SpinnerQuantityUnitSubCommandPanel _startLeadTime;
  private SpinnerQuantityUnitSubCommandPanel _endLeadTime;
  private SpinnerQuantityUnitSubCommandPanel _stepLeadTime;

  /**
   * Creates a <code>LeadtimeCommandPanel</code> instance and its display.
   */
  public LeadtimeCommandPanel()
  {
    createDisplay();
  }

  /**
   * Creates the GUI display for the <code>LeadtimeCommandPanel</code>.
   */
  public void createDisplay()
  {
    // The insets are shared by all three spinner panels so they sit evenly spaced in one row.
    Insets theinsets = new Insets( 2 , 1 , 2 , 1 );
    //Sets the border of the panel.
    setBorder( new BevelBorder( BevelBorder.RAISED ) );

    //Creates the spinner panel for the StartLeadTime token.
    _startLeadTime = new SpinnerQuantityUnitSubCommandPanel( 
        UNIT_CHOICES , GroupBatchProcessor.COMMAND_TOKENS[7] , 0 , 0 ,
        -999 , false );

    //Creates the spinner panel for the EndLeadTime token.
    _endLeadTime = new SpinnerQuantityUnitSubCommandPanel( 
        UNIT_CHOICES , GroupBatchProcessor.COMMAND_TOKENS[6] , 0 , 0 ,
        -999 , false );

    //Creates the spinner panel for the StepLeadTime token.
    _stepLeadTime = new SpinnerQuantityUnitSubCommandPanel( 
        UNIT_CHOICES , GroupBatchProcessor.COMMAND_TOKENS[8] , 0 , 1 ,
        -999 , false );

    //Sets the labels to Start:, End: and Step:.
    _startLeadTime.setLabelText( "Start:" );
    _endLeadTime.setLabelText( "End:" );
    _stepLeadTime.setLabelText( "Step:" );

    //Sets the label tooltips for all of the elements.
    _startLeadTime.setLabelToolTip( "Start time for the overall lead time period" );
    _endLeadTime.setLabelToolTip( "End time for the overall lead time period" );
    _stepLeadTime.setLabelToolTip( "Width of time step that divides overall lead\n"
                                   + "time period into equal sized subintervals" );                                       

    //Sets the default setting for each of the elements.
    _startLeadTime.setDefaultChoiceIndex( DEFAULT_INDEX );
    _endLeadTime.setDefaultChoiceIndex( DEFAULT_INDEX );
    _stepLeadTime.setDefaultChoiceIndex( DEFAULT_INDEX );

    //Makes the borders of the panels invisible.
    _startLeadTime.setBorder( BorderFactory.createLineBorder( _startLeadTime.getBackground() ) );
    _endLeadTime.setBorder( BorderFactory.createLineBorder( _endLeadTime.getBackground() ) );
    _stepLeadTime.setBorder( BorderFactory.createLineBorder( _stepLeadTime.getBackground() ) );

    //Declares the panel is a GridBagLayout and specifies the GridBagConstraints for the
    //three panels used by the panel. 
    setLayout( new GridBagLayout() );
    GridBagConstraints constraints;
    constraints = HSwingFactory.returnGridBagConstraints( 0 , 0 , 1 , 1 , 1.0 , 1.0 ,
          GridBagConstraints.WEST , GridBagConstraints.BOTH , theinsets , 0 , 0 );
    add( _startLeadTime , constraints );
    constraints = HSwingFactory.returnGridBagConstraints( 1 , 0 , 1 , 1 , 1.0 , 1.0 ,
          GridBagConstraints.WEST , GridBagConstraints.BOTH , theinsets , 0 , 0 );
    add( _endLeadTime , constraints );
    constraints = HSwingFactory.returnGridBagConstraints( 2 , 0 , 1 , 1 , 1.0 , 1.0 ,
          GridBagConstraints.WEST , GridBagConstraints.BOTH , theinsets , 0 , 0 );
    add( _stepLeadTime , constraints );
  }

  /**
   * Obtains the computed tokens from each of the three lead time 
   * <code>SpinnerQuantityUnitSubCommandPanel</code>s of the 
   * <code>LeadtimeCommandPanel</code>. If any of the lead time 
   * panels return null, then the computation of commands are aborted
   * and null is returned.  Otherwise empty values are replaced by NONE,
   * the three <code>InputToken</code>s are added to a new Vector
   * and that Vector is returned.
   * 
   * @return returns a Vector of commands from the panel, or null
   *         if any of the lead time panels return null. 
   */
  public Vector computeCommands()
  {
    //Creates a Vector and performs the computeSubCommand command on each
    //of the three lead time panels.
    Vector intoks = new Vector();
    // All three panels are computed before any null check, so each panel gets to report its own
    // input errors even when an earlier one has already failed.
    InputToken intok1 = _startLeadTime.computeSubCommand();
    InputToken intok2 = _endLeadTime.computeSubCommand();
    InputToken intok3 = _stepLeadTime.computeSubCommand();

    //If any of the tokens are null, null is returned indicating
    //that command errors have been made.
    if( ( intok1 == null ) || ( intok2 == null ) || ( intok3 == null ) )
    {
      // Null rather than a partial Vector tells the caller that the whole lead time group is
      // invalid; no token from this panel is kept on error.
      return null;
    }

    //Else the InputTokens are added to the Vector and the Vector is
    //returned.
    else
    {
      // A blank value is written out as NONE so the command always carries all three tokens, and
      // NONE passes checkForErrors unconditionally.
      if( intok1.getValue().trim().length() == 0 )
      {
        intok1.setValue( "NONE" );
      }
      if( intok2.getValue().trim().length() == 0 )
      {
        intok2.setValue( "NONE" );
      }
      if( intok3.getValue().trim().length() == 0 )
      {
        intok3.setValue( "NONE" );
      }
      intoks.addElement( intok1 );
      intoks.addElement( intok2 );
      intoks.addElement( intok3 );
      return intoks;
    }
  }

  /**
   * Determines if the passed in <code>InputToken</code> contains errors
   * and if so provides an error message.  A value of NONE is always
   * accepted.  If the token passed in relates to an element managed by
   * the <code>LeadtimeCommandPanel</code>, then the subcomponent's
   * checkValueForErrors method is called with the value of the
   * <code>InputToken</code>.  A <code>null</code> String is returned if the
   * token does not relate to any of the subcomponents.
   *
   * @param tokensetting the <code>InputToken</code> containing
   *                     the token being tested.
   * @return returns an empty String if the value is NONE or contains no
   *         errors, the error message if errors exist, or null if the
   *         name of the token does not match any of the subcomponents.
   */
  public String checkForErrors( InputToken tokensetting )
  {
    // The token name and value must both be non-null here; neither is checked before use.
    String token = tokensetting.getToken();
    String setting = tokensetting.getValue();

    //A value of NONE is accepted for every token.
    if( setting.equalsIgnoreCase( "NONE" ) )
    {
      // NONE is accepted before the token name is examined, so this returns an empty String even
      // for a token no subcomponent manages.
      return "";
    }

    //If the tokens name indicates it is the start lead time,
    //the start lead time component checks the value.
    if( token.equalsIgnoreCase( GroupBatchProcessor.COMMAND_TOKENS[7] ) )
    {
      // Index 7 is the start token, 6 the end token and 8 the step token; these indices must match
      // those used in createDisplay and setValue.
      return _startLeadTime.checkValueForErrors( setting );
    }

    //If the tokens name indicates it is the end lead time,
    //the end lead time component checks the value.
    else if( token.equalsIgnoreCase( GroupBatchProcessor.COMMAND_TOKENS[6] ) )
    {
      return _endLeadTime.checkValueForErrors( setting );
    }

    //If the tokens name indicates it is the step lead time,
    //the step lead time component checks the value.
    else if( token.equalsIgnoreCase( GroupBatchProcessor.COMMAND_TOKENS[8] ) ) 
    {
      return _stepLeadTime.checkValueForErrors( setting );
    }

    //Returns a null String if the token name does not relate to any of the
    //subcomponents.
    else
    {
      // Null, unlike the empty String, means the token does not belong to this panel, so callers
      // can try another panel.
      return null;
    }
  }


  /**
   * Sets the value of the passed in <code>InputToken</code> token
   * to the associated element of the <code>LeadtimeCommandPanel</code>.
   * If the tokens name matches a name of a subcomponent, then the
   * subcomponent is called with the value of the InputToken.  A value
   * of &lt;default&gt; sets the default value; for the step lead time a
   * default or NONE value is set as 1NONE.  If the tokens name does not
   * match any of the subcomponents then false is returned.
   *
   * @param tokenSetting contains the token that is to be set in the event
   *                     it matches one of the tokens for the subcomponents
   *                     that comprises the <code>LeadtimeCommandPanel</code>.
   * @return the result of the matching subcomponent's setValue call, or
   *         false if the tokens name does not match any of the subcomponent names.
   */
  public boolean setValue( InputToken tokenSetting )
  {
    String token = tokenSetting.getToken();
    String setting = tokenSetting.getValue();

    boolean defaultValue = false;

    // The <default> check ignores case, so "<DEFAULT>" is treated the same way.
    if( tokenSetting.getValue().equalsIgnoreCase( "<default>" ) )
    {
      defaultValue = true;
    }
    //If the tokens name indicates it is the start lead time,
    //Sets the value of the start lead time component.
    if( token.equalsIgnoreCase( GroupBatchProcessor.COMMAND_TOKENS[7] ) )
    {
      if( defaultValue ) 
      {
        // Start and end take their defaults from COMMAND_DEFAULTS at the same index as their token
        // name.
        return _startLeadTime.setValue( GroupBatchProcessor.COMMAND_DEFAULTS[7]);
      }
      return _startLeadTime.setValue( setting );
    }

    //If the tokens name indicates it is the end lead time,
    //Sets the value of the end lead time component.
    else if( token.equalsIgnoreCase( GroupBatchProcessor.COMMAND_TOKENS[6] ) )
    {
      if( defaultValue )
      {
        return _endLeadTime.setValue( GroupBatchProcessor.COMMAND_DEFAULTS[6] );
      }
      return _endLeadTime.setValue( setting );
    }

    //If the tokens name indicates it is the step lead time,
    //Sets the value of the step lead time component.
    else if( token.equalsIgnoreCase( GroupBatchProcessor.COMMAND_TOKENS[8] ) )
    {
      if( defaultValue )
      {
        // The step token never takes COMMAND_DEFAULTS; a default or NONE becomes "1NONE", which
        // matches the quantity of 1 its spinner is created with.
        setting = "1NONE";
      }
      if( setting.equalsIgnoreCase( "NONE" ) )
      {
        setting = "1NONE";
      }
      return _stepLeadTime.setValue( setting );
    }

    //If a name match is not found, then false is returned.
    else
    {
      // False is also what a subcomponent returns on failure, so callers cannot tell an unknown
      // token apart from a rejected value.
      return false; 
    }
  }

  /**
   * The accessors return the live subpanels, so changes made through them show up on this panel.
   */
  public SubCommandPanel getStartLeadTimePanel()
  {
    return _startLeadTime;
  }
  
  public SubCommandPanel getEndLeadTimePanel()
  {
    return _endLeadTime;
  }

  public SubCommandPanel getStepLeadTimePanel()
  {
    return _stepLeadTime;
  }
}
