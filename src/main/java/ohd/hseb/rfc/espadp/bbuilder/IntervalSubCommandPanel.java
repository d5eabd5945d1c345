/*
 * Builds a row with either a checkbox or a plain label, a count text field and a combo box of
 * interval choices, and turns it into an Interval token or fills it back from a setting string.
 * computeSubCommand reads the widgets: the first two choices stand alone as values, while the unit
 * choices are prefixed by the parsed count, so 6 with hour gives 6hour. setValue first runs
 * checkValueForErrors on the string and only then splits it at its first non-numeric character
 * into count and unit. Each constructor calls loadSettings, then createDisplay; the three-argument
 * one also applies an initial value.
 */
package ohd.hseb.rfc.espadp.bbuilder;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

import ohd.hseb.rfc.bbuilder.BatchBuilderMgr;
import ohd.hseb.rfc.bbuilder.commandpanels.SubCommandPanel;
import ohd.hseb.rfc.util.batch.DefaultSystemSettings;
import ohd.hseb.rfc.util.batch.InputToken;
import ohd.hseb.rfc.util.graphics.HSwingFactory;
import ohd.hseb.rfc.util.misc.HString;

public class IntervalSubCommandPanel extends SubCommandPanel
{

	private static final long serialVersionUID = 1L;
	static final String CLASSNAME = "IntervalSubCommandPanel";

	static final String INITIAL_NUMBER          = "xx";
	/**
	 * Positions of "TSInterval" and "Period" in INTERVAL_CHOICES; computeSubCommand tests these
	 * indices, so reordering the array means changing them too.
	 */
	static final int TSINTERVAL_INDEX = 0;
	static final int PERIOD_INDEX = 1;
	/**
	 * Items 0 and 1 are complete settings on their own; the rest are units that follow a count.
	 * setValue selects an item by its text and checkValueForErrors searches the combo box built
	 * from this list.
	 */
	static final String[] INTERVAL_CHOICES      = { "TSInterval", "Period", "hour", "day", "week", "month", "year" };
	static final String INTERVAL_COMMAND        = "Interval";
	static final String NO_HOUR                 = "xx";

	static final int SUBPANEL_HEIGHT = 110;

	static final int DEFAULT_NUMERIC_WIDTH = 4;


	/**
	 * Added to the panel only when _isCheckboxIncluded is true, but always created, because
	 * computeSubCommand calls isSelected on it in either mode.
	 */
	JCheckBox _dointerval;
	JComboBox     _intervalchoices;
	JTextField    _intervaltxt;
	JLabel _intervallabel;

  /**
   * Defaults to checkbox mode with no initial value.
   */
  public IntervalSubCommandPanel()
  {
    _isCheckboxIncluded = true;
    loadSettings();
    createDisplay();
    setPreferredSize( new Dimension( _commandPanelWidth, SUBPANEL_HEIGHT ) );
  }

  public IntervalSubCommandPanel( boolean mode )
  {
    _isCheckboxIncluded = mode;
    loadSettings();
    createDisplay();
    setPreferredSize( new Dimension( _commandPanelWidth, SUBPANEL_HEIGHT ) );
  }

  /**
   * setValue runs after createDisplay because it writes into the text field and combo box; a bad
   * initvalue shows a dialog and leaves the widgets at their defaults, yet construction still
   * completes.
   */
  public IntervalSubCommandPanel( boolean mode, String initvalue )
  {
    _isCheckboxIncluded = mode;
    loadSettings();
    createDisplay();
    setValue( initvalue );
    setPreferredSize( new Dimension( _commandPanelWidth, SUBPANEL_HEIGHT ) );
  }

  /**
   * Creates both the checkbox and the label but adds only one of them, followed by the count field
   * (initially "##") and the choice list, left-aligned in one flow row.
   */
  public void createDisplay()
  {
    Insets theinsets = new Insets( 5, 5, 5, 5 );

		_dointerval = HSwingFactory.createJCheckBox( "Set Interval To:", _labelFont,
		                                        false );
		_intervallabel = HSwingFactory.createJLabel( "Set Interval To:",
	                                             _labelFont, DefaultSystemSettings.DEFAULT_FOREGROUND,
	                                             JLabel.LEFT );
		_intervaltxt = HSwingFactory.createJTextField( "##",
	                                                _listFont,
	                                                DEFAULT_NUMERIC_WIDTH );
		_intervalchoices = HSwingFactory.createJComboBox( INTERVAL_CHOICES,
		                                       _listFont );


    setLayout( new FlowLayout( FlowLayout.LEFT ) );
    if( _isCheckboxIncluded )
    {
	  	add ( _dointerval );

    }
    else
    {
      add( _intervallabel );
    }



	  add( _intervaltxt );
	  add( _intervalchoices );

    setBorder( new BevelBorder( BevelBorder.LOWERED ) );

  }

  /**
   * Returns null when the checkbox is shown but unchecked, or when the count is not a non-negative
   * integer; in the latter case an error dialog is shown first. Otherwise the token is named
   * Interval.
   */
  public InputToken computeSubCommand()
  {
		  if( !_dointerval.isSelected() && _isCheckboxIncluded )
		  {
		    return null;
		  }
		  else
		  {
          InputToken intok = new InputToken();
          intok.setToken( INTERVAL_COMMAND );


		      //--> If "TSInterval" is set, return "TSInterval"
						//    as the setting and return.
		      if( _intervalchoices.getSelectedIndex() == TSINTERVAL_INDEX )
		      {
		          intok.setValue( "TSInterval" );
		          return intok;
		      }

		      //--> If "Period" is set, return "Period" as
						//    the setting and return.
		      if( _intervalchoices.getSelectedIndex() == PERIOD_INDEX )
		      {
		          intok.setValue( "Period" );
		          return intok;
		      }

		      //--> Make sure the interval value is a valid
						//    non-negative integer.
		      int value = 0;
		      try
          {
		          // Blanks are trimmed before parsing, so " 6 " parses as 6; the initial "##"
		          // fails and lands in the catch block.
		          value = Integer.parseInt( _intervaltxt.getText().trim() );

		          if( value < 0 )
    		      {
                JOptionPane.showMessageDialog( this, "Value of \"" +
		          	                         _intervaltxt.getText().trim() + "\" " +
		          	                         "is negative, which is not allowed.",
                                               "IntervalSubCommandPanel: ERROR",
                                               JOptionPane.ERROR_MESSAGE );
		              return null;
          		}
          }
          catch( NumberFormatException e )
          {
              JOptionPane.showMessageDialog( this, "Value of \"" +
		      	                         _intervaltxt.getText().trim() + "\" " +
		      	                         "is not an integer.",
                                           "IntervalSubCommandPanel: ERROR",
                                           JOptionPane.ERROR_MESSAGE );
              return null;
          }

          // Count and unit are joined with no separator, e.g. 0 with day gives 0day; a count of 0
          // is accepted here.
          intok.setValue( value + ( String )_intervalchoices.getSelectedItem() );

		      return intok;

		  }

  }//--> END Of "computeSubCommand" METHOD

  /**
   * Returns an empty string when value passes, otherwise one indented message per problem,
   * separated by newlines. breakpt splits value into a leading count and a trailing unit; a
   * breakpt of 0 means there is no count, so only the unit is checked, which lets "TSInterval" and
   * "Period" through.
   */
  public String checkValueForErrors( String value )
  {
    //--> See if the number component has problems.
		int breakpt = HString.findFirstNonNumericCharacter( value );
		String errors = "";
		// A breakpt of -999 is handled below as a setting with no interval type, so the count is
		// checked only when the split point lies after position 0.
		if( breakpt != 0 && breakpt != -999 )
		{
        String numeric = value.substring( 0, breakpt  );
			  try
			  {
          int temp = Integer.parseInt( numeric );
          // Any count of zero or below, such as the 0 in 0hour, adds a message.
          if( temp <= 0 )
          {
				      errors = errors + BatchBuilderMgr.errorMessageIndentation()	+
				               INTERVAL_COMMAND + " setting of " + value + " has a negative numeric component.";
          }
			  }
			  catch( NumberFormatException e )
			  {
           // Reached when parseInt rejects the leading part, such as a digit run too large for an
           // int.
           if( errors.length() != 0 )
           {
             errors = errors + "\n";
           }

			     errors = errors + BatchBuilderMgr.errorMessageIndentation()	+
				                   INTERVAL_COMMAND + " setting of " + value + " has an invalid numeric component.";
			  }
		}

		//-----------------------------------------------------------------
		//   See if a valid interval can be extracted from the data.
		//     If not, add an error message.
		//-----------------------------------------------------------------
		if( breakpt == -999 )
		{
           if( errors.length() != 0 )
           {
             errors = errors + "\n";
           }

           errors = errors + BatchBuilderMgr.errorMessageIndentation()	+
              		         INTERVAL_COMMAND + " setting of " + value + " specifies no interval type.";

		}
		else
		{
	         // Everything from breakpt onward is the unit, e.g. 6hour yields hour, which is then
	         // looked up in the combo box.
	         String intervaltype = value.substring( breakpt, value.length() );
	         if( !HSwingFactory.searchJComboBoxForString( intervaltype, _intervalchoices ) )
	         {
               if( errors.length() != 0 )
               {
                 errors = errors + "\n";
               }

               errors = errors + BatchBuilderMgr.errorMessageIndentation()	+
                 		         INTERVAL_COMMAND + " setting of " + value + " is unrecognized.";

	         }
		}

		return errors;

  }

  /**
   * Uses a fixed width of 450 rather than _commandPanelWidth, which the constructors pass to
   * setPreferredSize.
   */
  public Dimension computePreferredSize()
  {
    return( new Dimension( 450, SUBPANEL_HEIGHT ) );
  }

  /**
   * When the check fails, shows the collected messages in a dialog and returns false without
   * touching the widgets; otherwise loads count and unit into them and returns true.
   */
  public boolean setValue( String value )
  {
    //--> See if the data value can be understood.
		String errors = checkValueForErrors( value );

	  if( errors.length() != 0 )
	  {
	    JOptionPane.showMessageDialog( this, "Cannot understand the " + INTERVAL_COMMAND +
		           " command setting \"" + value + "\" for this reason:\n" +
			 	       errors, "IntervalSubCommandPanel: ERROR",
				        JOptionPane.ERROR_MESSAGE );
	    return false;
	  }

    //--> Grab the time and interval type from the data.
		int breakpt = HString.findFirstNonNumericCharacter( value );
		String numeric = new String();
		// With breakpt 0, as for "Period", numeric stays empty and the count field is filled from
		// an empty string.
		if( breakpt != 0 )
		{
		    numeric = value.substring( 0, breakpt  );
		}

	  String intervaltype = value.substring( breakpt, value.length() );

	  //--> Stuff the data into the GUI elements.
	  _intervaltxt.setText( HString.formatStringToFieldWidth( DEFAULT_NUMERIC_WIDTH,
	                                                        numeric, true ) );

	  // Selects the unit by its text; the check above has already found it in the list.
	  _intervalchoices.setSelectedItem( intervaltype );

	  return true;
  }


}
