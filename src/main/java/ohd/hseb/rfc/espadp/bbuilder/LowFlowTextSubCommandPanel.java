/*
 * Provides a free-text field, headed by either a checkbox or a plain label, whose content becomes
 * the value of a command token wrapped in double quotes. The command name and label text come from
 * the constructor. setValue passes a stored value through HString.removeBeginAndEndQuotes and pads
 * it with blanks, and computeSubCommand trims the field and adds quotes again, so the padding
 * never reaches the token. No input is rejected: checkValueForErrors returns an empty string and
 * setValue always returns true.
 */
package ohd.hseb.rfc.espadp.bbuilder;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

import ohd.hseb.rfc.bbuilder.commandpanels.SubCommandPanel;
import ohd.hseb.rfc.util.batch.DefaultSystemSettings;
import ohd.hseb.rfc.util.batch.InputToken;
import ohd.hseb.rfc.util.graphics.HSwingFactory;
import ohd.hseb.rfc.util.misc.HString;

public class LowFlowTextSubCommandPanel extends SubCommandPanel
{

 private static final long serialVersionUID = 1L;

 static final String CLASSNAME = "LowFlowTextSubCommandPanel";

 /**
  * Shortest string setValue puts in the field; shorter values are padded with blanks up to this
  * length.
  */
 static final int MINIMUM_TEXT_LENGTH = 60;

 static final int SUBPANEL_HEIGHT = 80;
 static final int SUBPANEL_WIDTH = 400;

 JTextField _txt;
 JScrollPane _scrollpanewrapper;

  /**
   * Checkbox mode is always on for this constructor.
   */
  public LowFlowTextSubCommandPanel( String checkboxlabel, String command )
  {
   _isCheckboxIncluded = true;
   _command = new String( command );
   loadSettings();
    _checkboxLabel = new String( checkboxlabel );
    _command = new String( command );
    createDisplay();
    setPreferredSize( new Dimension( _commandPanelWidth, SUBPANEL_HEIGHT ) );
  }

  public LowFlowTextSubCommandPanel( String checkboxlabel, String command, boolean mode )
  {
    _isCheckboxIncluded = mode;
    loadSettings();
    _checkboxLabel = new String( checkboxlabel );
    _command = new String( command );
    createDisplay();
    setPreferredSize( new Dimension( _commandPanelWidth, SUBPANEL_HEIGHT ) );
  }

  public LowFlowTextSubCommandPanel( String checkboxlabel, String command, boolean mode, String initvalue )
  {
    _isCheckboxIncluded = mode;
    loadSettings();
    _checkboxLabel = new String( checkboxlabel );
    _command = new String( command );
    createDisplay();
    setPreferredSize( new Dimension( _commandPanelWidth, SUBPANEL_HEIGHT ) );
    // setValue runs last here, after the text field exists and the size is set.
    setValue( initvalue );
  }

  /**
   * Places the checkbox or label in row 0 and the scrolled text field in row 2, with a vertical
   * weight of 4 against 1 so the text area takes most of any extra height.
   */
  public void createDisplay()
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

    GridBagConstraints constraints = HSwingFactory.returnGridBagConstraints( 0, 0, 1, 1,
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

    constraints = HSwingFactory.returnGridBagConstraints( 0, 2, 1, 1,
                                                          1.0, 4.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.BOTH,
                                        theinsets, 0, 0 );


    add( _scrollpanewrapper, constraints );
  }

  @Override
  public InputToken computeSubCommand()
  {

    // Returns null only when the checkbox is shown and unchecked; otherwise a token is always
    // built, even for an empty field.
    if( !_doSubcommandCheckbox.isSelected() && _isCheckboxIncluded )
    {
      return null;
    }
    else
    {
      InputToken intok = null;

      intok = new InputToken();
      intok.setToken( _command );

      // Trimming removes the padding added by setValue, e.g. a field holding low flow followed by
      // blanks yields "low flow" with the quotes included.
      intok.setValue( "\"" + _txt.getText().trim() + "\"" );
      return intok;
    }

  }//--> END Of "computeSubCommand" METHOD

 public Dimension computePreferredSize()
 {
   return( new Dimension( 450, SUBPANEL_HEIGHT ) );
 }

 /**
  * Always returns an empty string, so no value is ever reported as an error.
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
    // A 12-character value gets 48 blanks; values of 60 characters or more are left unchanged.
    while( working.length() < MINIMUM_TEXT_LENGTH )
    {
    	working = working + " ";
    }

    _txt.setText( working );
    return true;
 }

 /**
  * Lets a caller make the field read-only while keeping it visible.
  */
 public void setTextFieldEditable( boolean b )
 {
   _txt.setEditable( b );
 }

 /**
  * Returns the trimmed field text without the quotes computeSubCommand adds.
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
