/*
 * Shows a dialog for building a date/time expression relative to the present, such as a leading
 * symbol, a plus or minus sign and accumulated quantity-and-unit terms. createDisplay builds every
 * widget, and the constructor calls it. The ">>" button appends the spinner quantity and the
 * chosen unit to a shared text field. OK tells each registered HDateChooserOwner, and an owner can
 * then read the result through getDateString. setDate runs the reverse path: it splits a string
 * checked by isValid back into the symbol, the sign radio buttons and the text field.
 */
package ohd.hseb.rfc.util.graphics;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.BevelBorder;

import ohd.hseb.rfc.util.batch.DefaultSystemSettings;
import ohd.hseb.rfc.util.batch.SystemSettings;
import ohd.hseb.rfc.util.misc.HCalendar;

/**
 * Dialog for choosing a date/time relative to the present.
 */
public class HRelativeDateChooser extends JDialog  implements ActionListener
{
  private static final long serialVersionUID = 1L;

// Class-Wide Source Constants ...
  static final String CLASSNAME = "HRelativeDateChooser";
  /**
   * These sizes are used only when the system settings hold no RelDateChooserWindowHeight or
   * RelDateChooserWindowWidth value.
   */
  static final int DEFAULT_HEIGHT = 160;
  static final int DEFAULT_WIDTH = 320;
  /**
   * isValid and setDate expect the first character of a date string to be one of these symbols,
   * and getSymbolIndex searches this array.
   */
  static final String [ ]
    SYMBOL_CHOICES = { "*" };
  
  private static final int
    NUMBER_OF_BUTTONS = 2,
    NUMBER_OF_BUTTON_GROUPS = 1;
  private static final String[]
    BUTTON_NAMES = { "OK", "Cancel" };
  /**
   * These are indices into _buttons, which createDisplay fills in the order of BUTTON_NAMES, so
   * they must stay in step with that array.
   */
  private static final int
    OKAY_BUTTON = 0,
    CANCEL_BUTTON = 1;
    
  // The following are the "tokens" (i.e. names) of the system setting items
  // for the Display ...
  private static final String 
    TOK_DATECHOOSE_FRAME_HEIGHT = "RelDateChooserWindowHeight",
    TOK_DATECHOOSE_FRAME_WIDTH = "RelDateChooserWindowWidth",
    TOK_DATECHOOSE_BUTTON_FONT = "ButtonFont",
    TOK_DATECHOOSE_TEXTFIELD_FONT = "TextFieldFont",
    TOK_DATECHOOSE_LABEL_FONT = "LabelFont",
    TOK_DATECHOOSE_LIST_FONT = "CommandListFont";
  
  static final Font
    DEFAULT_BUTTON_FONT = new Font((String) "Courier", Font.PLAIN, 12),
    DEFAULT_TEXTFIELD_FONT = new Font((String) "TimesRoman", Font.PLAIN, 12),
    DEFAULT_LABEL_FONT = new Font((String) "Courier", Font.PLAIN, 12),
    DEFAULT_LIST_FONT = new Font((String) "TimesRoman", Font.PLAIN, 12);
  
// Attributes ...  
  public Font
    _buttonFont,
    _listFont,
    _labelFont,
    _textFieldFont;
  
  public JComboBox
    _symbolChoices,
    _unitChoices;
  
  public JRadioButton _plusRadioButton, _minusRadioButton;
  public ButtonGroup _buttonGroup;
  
  public JSpinner _quantitySpinner;

  public JButton _pushButton;
  public JTextField _currentValueTxt;
  public JScrollPane _txtSP;

  public JPanel _symbolPanel, _radioPanel, _additionPanel, _fullPanel;
  public Box _buttonPanel;
  public JButton[ ]
    _buttons;
    
  /**
   * Holds the HDateChooserOwner objects in the order they were added. Each one is told when OK is
   * pressed.
   */
  public Vector
    _owners;

// Constructors ...
  public HRelativeDateChooser ( )
  {
    setTitle("Choose Relative Date/Time") ;

    _owners = new Vector ( );

	createDisplay ( ) ;
  }

  // <<<< PUBLIC METHODS >>>>

  public void createDisplay ( )
  {
    // determine the font
    _labelFont = SystemSettings.retrieveSystemSettingFont("CommandPanelLabelFont", DefaultSystemSettings.DEFAULT_LABEL_FONT);
    _buttonFont = SystemSettings.retrieveSystemSettingFont(TOK_DATECHOOSE_BUTTON_FONT, DefaultSystemSettings.DEFAULT_BUTTON_FONT);
    _listFont = SystemSettings.retrieveSystemSettingFont("CommandPanelListFont", DefaultSystemSettings.DEFAULT_LIST_FONT);
    _textFieldFont = SystemSettings.retrieveSystemSettingFont(TOK_DATECHOOSE_TEXTFIELD_FONT, DefaultSystemSettings.DEFAULT_TEXTFIELD_FONT);
    
    // Create button panel
    int[ ] groupsizes = new int[ ] { NUMBER_OF_BUTTONS } ;
    // actionPerformed identifies OK and Cancel by comparing the event source against these array
    // slots.
    _buttons = HSwingFactory.createJButtons ( BUTTON_NAMES, _buttonFont, this);
	_buttonPanel = HSwingFactory.createJButtonBox(_buttons, groupsizes, 0);

    // Create menu panel
    _symbolChoices = HSwingFactory.createJComboBox ( SYMBOL_CHOICES, _listFont );
	_symbolPanel = new JPanel ( new FlowLayout(FlowLayout.CENTER) );
	_symbolPanel.add ( _symbolChoices );
	
	_plusRadioButton = new JRadioButton("+", false);
	_plusRadioButton.setFont(_buttonFont);
	// Minus starts selected, so a new expression counts back from the present unless the user
	// picks plus.
	_minusRadioButton = new JRadioButton("-", true);
	_minusRadioButton.setFont(_buttonFont);
	_buttonGroup = new ButtonGroup();
	_buttonGroup.add(_plusRadioButton);
	_buttonGroup.add(_minusRadioButton);
	
	// The grid has three rows but only two buttons, so the bottom cell stays empty.
	_radioPanel = new JPanel(new GridLayout(3, 1));
	_radioPanel.add(_plusRadioButton);
	_radioPanel.add(_minusRadioButton);
	_radioPanel.setBorder(new BevelBorder(BevelBorder.RAISED));
	
	_pushButton = HSwingFactory.createJButton (">>", _buttonFont, this);
	
	// The spinner starts at 1, cannot go below 0, has no upper limit and steps by 1.
	SpinnerNumberModel spinnerModel = new SpinnerNumberModel(1, 0, null, 1);
    _quantitySpinner = new JSpinner(spinnerModel);
    _unitChoices = HSwingFactory.createJComboBox ( HCalendar.BASIC_UNITS, _listFont );
    _txtSP = HSwingFactory.createScrollPanedJTextField ( _listFont, "" , true);
    // The scrollbar is always shown because repeated ">>" presses keep lengthening the text.
    _txtSP.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
    // The cast depends on the scroll pane's view being the text field that was created with it.
    _currentValueTxt = (JTextField )_txtSP.getViewport().getView();
    
    JPanel unitsPanel = new JPanel ( new FlowLayout ( FlowLayout.LEFT ) );
    unitsPanel.add(_unitChoices);
    unitsPanel.add(_pushButton);
    
    JPanel subPanel = new JPanel(new GridBagLayout());
    Insets theinsets = new Insets(5, 5, 5, 5);
    GridBagConstraints constraints = HSwingFactory.returnGridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.WEST,
    		GridBagConstraints.BOTH, theinsets, 0, 0);
    subPanel.add(_quantitySpinner, constraints);
    
    theinsets = new Insets (0, 0, 0, 0);
    constraints = HSwingFactory.returnGridBagConstraints(1, 0, 1, 1, 20, 1, GridBagConstraints.WEST,
    		GridBagConstraints.BOTH, theinsets, 0, 0);
    subPanel.add(unitsPanel);

    _additionPanel = new JPanel(new GridLayout(2, 1));
    _additionPanel.add(subPanel);
    _additionPanel.add(_txtSP);
    _additionPanel.setBorder(new BevelBorder(BevelBorder.RAISED));
    
    // Full Panel
	_fullPanel = new JPanel ( ) ;
	_fullPanel.setLayout ( new GridBagLayout ( ) ) ;
	

	theinsets = new Insets(5,5,5,0) ;
	constraints = HSwingFactory.returnGridBagConstraints(0, 0, 1, 1, 1, 10, GridBagConstraints.WEST,
		GridBagConstraints.BOTH, theinsets, 0, 0);

	_fullPanel.add ( _symbolPanel, constraints ) ;
	
	theinsets = new Insets(5,5,5,5) ;
	constraints = HSwingFactory.returnGridBagConstraints(1, 0, 1, 1, 1, 10, GridBagConstraints.WEST,
		GridBagConstraints.BOTH, theinsets, 0, 0);

	_fullPanel.add ( _radioPanel, constraints ) ;
	
	theinsets = new Insets(5,0,5,5) ;
	// The weightx of 20 against 1 for the other two columns gives the addition panel most of any
	// extra width.
	constraints = HSwingFactory.returnGridBagConstraints(2, 0, 1, 1, 20, 10, GridBagConstraints.WEST,
		GridBagConstraints.BOTH, theinsets, 0, 0);

	_fullPanel.add ( _additionPanel, constraints ) ;
	
	
	// The button row sits in row 1 and spans all three columns above it.
	constraints = HSwingFactory.returnGridBagConstraints(0, 1, 3, 1, 1, 1, GridBagConstraints.WEST,
		GridBagConstraints.BOTH, theinsets, 0, 0);

	_fullPanel.add ( _buttonPanel, constraints ) ;
	
	
    // The setting is read as a double and cut to an int, so 160.9 gives 160.
    int height =
	  (int) SystemSettings.retrieveSystemSettingDouble (
		TOK_DATECHOOSE_FRAME_HEIGHT, (double) DEFAULT_HEIGHT ) ;

    int width =
	  (int) SystemSettings.retrieveSystemSettingDouble (
		TOK_DATECHOOSE_FRAME_WIDTH, (double) DEFAULT_WIDTH ) ;

    setSize ( width, height ) ;
    getContentPane().add ( _fullPanel ) ;
  }

  /**
   * Returns the symbol alone when the text field is blank. Otherwise it joins the symbol, the sign
   * and the trimmed text. For example, "*", minus selected and text "3 X" give "* - 3 X".
   */
  public String getDateString ( )
  {
	String result = (String )_symbolChoices.getSelectedItem();
	
	
	if (_currentValueTxt.getText().trim().length() == 0)
      return result;
	
    if (_plusRadioButton.isSelected())
      result += " + ";
    else
      result += " - ";
    
    result += _currentValueTxt.getText().trim();
    
    
    return result;
  }
  
  public void addOwner(HDateChooserOwner owner)
  {
	  _owners.add(owner);
  }

  // <<<< HELPER FUNCTIONS >>>>
    
  void updateCurrentValue ( )
  {
    NumberFormat nf2 = NumberFormat.getInstance() ;
    nf2.setMaximumFractionDigits(0);
    nf2.setMinimumIntegerDigits(2);
    nf2.setMaximumIntegerDigits(2);
    
  
    
    int quantity = 0;
    
    // The spinner model holds Integer values, so the cast unboxes the value straight away.
    quantity = (Integer)_quantitySpinner.getValue();
    if (quantity < 0)
    {
    	JOptionPane.showMessageDialog(
    	    	this,
    	    	new StringBuilder("Value of \"").append(((String )_quantitySpinner.getValue()).trim()).append("\" is negative, which is not allowed.").toString(),
    	        "HRelativeDateChooser: ERROR",
    	        JOptionPane.ERROR_MESSAGE);
    	return;
    }
    
    	
    
    // Appends rather than replaces, so terms add up. For example, text "2 A", spinner 5 and unit B
    // give "2 A 5 B".
    String current = _currentValueTxt.getText().trim();
     _currentValueTxt.setText(new StringBuilder(current).append(" ").append(quantity).append(" ").append((String )_unitChoices.getSelectedItem()).toString());
  }

  // <<<< INTERFACE METHODS >>>>

  public void actionPerformed ( ActionEvent e )
  {
	if (e.getSource() == _pushButton)
	{
	  updateCurrentValue();
	}
    else
    if ( e.getSource ( ) == _buttons[ OKAY_BUTTON ] )
    {
      // Owners are told in the order they were added, before the dialog hides, so they can read
      // its widgets through the reference passed in.
      for (int i = 0; i < _owners.size(); i++)
        ((HDateChooserOwner )_owners.get(i)).dateChosen(this);

      setVisible(false);
    }
    else
    if ( e.getSource ( ) == _buttons[ CANCEL_BUTTON] )
    {
      // Cancel hides the dialog without telling any owner, and the widgets keep what the user
      // entered.
      setVisible(false);
    }


  }


  // <<<< GETTERS AND SETTERS >>>>
  public int getSymbolIndex(String symbolString)
  {
	  // The match ignores surrounding whitespace and letter case. A symbol with no match returns
	  // -999 rather than -1.
	  for (int i=0; i < SYMBOL_CHOICES.length; i++)
	  {
		  if (symbolString.trim().equalsIgnoreCase(SYMBOL_CHOICES[i]))
			  return i;
	  }
	  
	  return -999;
  }
  
  public boolean isValid(String dateString)
  {
	  String working = dateString.trim();
	  
	  if (working.length() == 0)
	  {
		  //Empty string is allowed
		  return true;
	  }
	  else if (working.charAt(0) != '*')
	  {
		  //First character must be '*'
	      return false;
	  }
	  
	  //Take out the '*'
	  working = working.substring(1,working.length()).trim();
	  
	  // The text after the symbol must parse as an offset from now. A null result means it could
	  // not be parsed, so the whole string is rejected.
	  Calendar cal = HCalendar.computeCalendarRelativeToPresent(working);
		
	  if (cal == null)
	  {
		  return false;
	  }
	  
	  
	  //If we made it here, it's good.
      return true;	  
  }
  
  public boolean setDate(String value) 
  {
    // The string is rejected before any widget changes, so a false return leaves the dialog as it
    // was.
    if (!isValid(value))
     return false;
    
    String working = value.trim();
    
	if (working.length() == 0)
	{
		_currentValueTxt.setText("");
		return true;
	}
	
	String symbol = new StringBuilder().append(working.charAt(0)).toString();
	// The first character becomes the selected symbol. isValid has already made sure it is '*'.
	_symbolChoices.setSelectedItem((String)symbol);
	
	working = working.substring(1, working.length()).trim();
	if (working.length() == 0) 
	{
		_currentValueTxt.setText("");
		return true;
	}
	
	// Any character other than '+' selects minus. For example, "* - 6 X" selects minus and leaves
	// "6 X" in the text field.
	char plusMinus = working.charAt(0);
	
	if (plusMinus == '+')
		_plusRadioButton.setSelected(true);
	else
		_minusRadioButton.setSelected(true);
	
	working = working.substring(1, working.length()).trim();
	
	// The sign character is removed before the rest goes into the field, because getDateString
	// adds the sign back from the radio buttons.
	_currentValueTxt.setText(working);
    
	return true;
  }

  
  // <<<< MAIN FUNCTION >>>>
  public static void main ( String[ ] args )
  {
    // Builds and shows a dialog with no owners, so pressing OK only hides it.
    HRelativeDateChooser chooser = new HRelativeDateChooser ( ) ;

    chooser.setVisible(true);

  }
}
