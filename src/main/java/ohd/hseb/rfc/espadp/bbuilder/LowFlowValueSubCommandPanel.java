/*
 * Shows a single-line field beside a checkbox or label and turns its text into the value of a
 * command token. computeSubCommand accepts the trimmed text only if it parses as a Float, showing
 * an error dialog and returning null otherwise. setValue loads a stored value through
 * HString.removeBeginAndEndQuotes and pads it with blanks, which the trim later discards. The
 * value is not quoted in the token, and neither setValue nor checkValueForErrors checks that it is
 * a number, so a bad value surfaces only when the token is computed.
 */
package ohd.hseb.rfc.espadp.bbuilder;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

import ohd.hseb.rfc.bbuilder.commandpanels.SubCommandPanel;
import ohd.hseb.rfc.util.batch.DefaultSystemSettings;
import ohd.hseb.rfc.util.batch.InputToken;
import ohd.hseb.rfc.util.graphics.HSwingFactory;
import ohd.hseb.rfc.util.misc.HString;

public class LowFlowValueSubCommandPanel extends SubCommandPanel
{

 private static final long serialVersionUID = 1L;

 static final String CLASSNAME = "LowFlowValueSubCommandPanel";

 /**
  * setValue pads shorter values with blanks up to this length; computeSubCommand trims them off
  * before parsing.
  */
 static final int MINIMUM_TEXT_LENGTH = 60;

 static final int SUBPANEL_HEIGHT = 80;
 static final int SUBPANEL_WIDTH = 400;

 JTextField _txt;
 JScrollPane _scrollpanewrapper;

  public LowFlowValueSubCommandPanel( String checkboxlabel, String command )
  {
   // Checkbox mode is always on for this constructor.
   _isCheckboxIncluded = true;
   _command = new String( command );
   loadSettings();
    _checkboxLabel = new String( checkboxlabel );
    _command = new String( command );
    createDisplay();
    setPreferredSize( new Dimension( _commandPanelWidth, SUBPANEL_HEIGHT ) );
  }

  public LowFlowValueSubCommandPanel( String checkboxlabel, String command, boolean mode )
  {
    _isCheckboxIncluded = mode;
    loadSettings();
    _checkboxLabel = new String( checkboxlabel );
    _command = new String( command );
    createDisplay();
    setPreferredSize( new Dimension( _commandPanelWidth, SUBPANEL_HEIGHT ) );
  }

  public LowFlowValueSubCommandPanel( String checkboxlabel, String command, boolean mode, String initvalue )
  {
    _isCheckboxIncluded = mode;
    loadSettings();
    _checkboxLabel = new String( checkboxlabel );
    _command = new String( command );
    createDisplay();
    setPreferredSize( new Dimension( _commandPanelWidth, SUBPANEL_HEIGHT ) );
    // setValue does no numeric check, so a bad initvalue is only caught when computeSubCommand
    // runs.
    setValue( initvalue );
  }

  /**
   * Puts the checkbox or label in column 0 and the field in column 1 of the same row; the
   * horizontal weight of 8 against 1 gives the field most of the extra width, and it stretches
   * only horizontally.
   */
  void createDisplay()
  {
    Insets theinsets = new Insets( 5, 5, 5, 5 );

    _doSubcommandCheckbox = HSwingFactory.createJCheckBox( _checkboxLabel,
                                                _labelFont, false );
    
    
    _subcommandLabel     = HSwingFactory.createJLabel( _checkboxLabel, _labelFont,
                                                DefaultSystemSettings.DEFAULT_FOREGROUND,
                                                JLabel.LEFT );

    _scrollpanewrapper = HSwingFactory.createScrollPanedJTextField( _listFont, "",
                                                    true );
    // The cast assumes the scroll pane's view is a JTextField; any other component would throw
    // ClassCastException here.
    _txt = ( JTextField )_scrollpanewrapper.getViewport().getView();

    setLayout( new GridBagLayout() );
    setBorder( new BevelBorder( BevelBorder.LOWERED ) );

    GridBagConstraints constraints;

    constraints = HSwingFactory.returnGridBagConstraints( 0, 0, 1, 1,
    1.0, 1.0,
    		GridBagConstraints.WEST,
    		GridBagConstraints.BOTH,
    		theinsets, 0, 0 );
    if( _isCheckboxIncluded )
    {
      add( _doSubcommandCheckbox, constraints );
    }
    else
    {
    	add( _subcommandLabel, constraints );
    }
    constraints = HSwingFactory.returnGridBagConstraints( 1, 0, 1, 1,
    		8.0, 1.0,
    		GridBagConstraints.EAST,
    		GridBagConstraints.HORIZONTAL,
    		theinsets, 0, 0 );
    add( _scrollpanewrapper, constraints );
  }

  @Override
  public InputToken computeSubCommand()
  {

    // Returns null both for a shown, unchecked checkbox and for text that is not a number, so
    // callers get the same result in either case.
    if( !_doSubcommandCheckbox.isSelected() && _isCheckboxIncluded )
    {
      return null;
    }
    else
    {
    	InputToken intok = null;
    	intok = new InputToken();
    	intok.setToken( _command );

    	String txtTemp = _txt.getText().trim();

    	try {
    		// The value is stored before the check, but the token is only returned when the check
    		// passes.
    		intok.setValue( txtTemp );
    		// check the value to make sure it's a valid number.
    		new Float( txtTemp );
    		return intok;
    	}
    	catch( NumberFormatException e) {
    		// A null parent means the dialog is not positioned relative to this panel.
    		JOptionPane.showMessageDialog(
                                      null, "Input value for LowFlowValue is invalid.",
                                      "LowFlowValueSubCommandPanel: ERROR",
                                      JOptionPane.ERROR_MESSAGE );
			return null;
    		
    	}
    }

  }//--> END Of "computeSubCommand" METHOD

 public Dimension computePreferredSize()
 {
   return( new Dimension( 450, SUBPANEL_HEIGHT ) );
 }

 /**
  * Always returns an empty string; no stored value is rejected here.
  */
 public String checkValueForErrors( String value )
 {

  return "";
 }

 public boolean setValue( String value )
 {
  //--> If the input value is less than "MINIMUM_TEXT_LENGTH", then
    //     pad with blanks to a minimum length of "MINIMUM_TEXT_LENGTH".
    String working = HString.removeBeginAndEndQuotes( value );
    // For a value of 3.5, 57 blanks are added; computeSubCommand trims them away again before the
    // Float check.
    while( working.length() < MINIMUM_TEXT_LENGTH )
    {
    	working = working + " ";
    }

    _txt.setText( working );
    return true;
 }

 public void setTextFieldEditable( boolean b )
 {
   _txt.setEditable( b );
 }

 /**
  * Trimmed text with no numeric check.
  */
 public String getRawTextValue()
 {
   return _txt.getText().trim();
 }

 public String getCommand()
 {
	 return _command;
 }

}
