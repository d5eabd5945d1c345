package ohd.hseb.rfc.chart.propmgr;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import ohd.hseb.rfc.util.graphics.HSwingFactory;

/**
 * Panel for editing a text together with its font family, size, style and color.
 */
@SuppressWarnings("unchecked")
public class TextFontChooserPanel extends JPanel implements
KeyListener, ActionListener, ChangeListener
{
	private static final long serialVersionUID = 1L;

	/**
	 * Fired with old value false and new value true; because the two always differ, every firing
	 * reaches listeners, and the values carry no state.
	 */
	public static final String PROPCHG_FONT_ALTERED = "TitleFontChangedByUser";
	public static final String PROPCHG_TEXT_ALTERED = "TitleTextChangedByUser";


	private JTextArea _textField;
	
	private JComboBox _fontComboBox;
	private JSpinner _sizeSpinner;
	private SpinnerNumberModel _sizeSpinnerModel;
	private JToggleButton _boldButton;
	private JToggleButton _italicButton;
	private JToggleButton _plainButton;
	private Box toolBar;
	private JButton _fgButton;
	
	/**
	 * When true, toolbar actions and spinner changes are ignored so that programmatic updates fire
	 * no FONT_ALTERED events. Key events are not affected by this flag.
	 */
	private boolean _ignoreComponentChanges = false;


	/**
	 * Construct panel from which Title info can be chosen.
	 * If verticalToolBar is true, then the toolBar will be displayed vertically.
	 */
	public TextFontChooserPanel( boolean verticalToolBar )
	{
		Dimension d = new Dimension(560,600);

		// Create combo box with allowable font information...
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		String[] fontNames = ge.getAvailableFontFamilyNames();
		_fontComboBox = new JComboBox<String>(fontNames);
		// Fixing the minimum and maximum at the preferred size stops the Box layout from
		// stretching the combo. Its width is also the reference for the struts below.
		_fontComboBox.setMaximumSize( _fontComboBox.getPreferredSize() );
		_fontComboBox.setMinimumSize( _fontComboBox.getPreferredSize() );
		_fontComboBox.setEditable(false);
		// The listener is added after this call, so the initial selection fires no event. If
		// "Dialog" is not among the family names, the non-editable combo keeps its first entry.
		_fontComboBox.setSelectedItem("Dialog");
		_fontComboBox.setActionCommand("changefont");
		_fontComboBox.addActionListener(this);

		// Create font size spinner, to allow user to select desired font size
		_sizeSpinner = new JSpinner();
		// Minimum, preferred and maximum are all 40x25, so the Box keeps the spinner at exactly
		// that size.
		d.setSize(40,25);
		_sizeSpinner.setMinimumSize(d);
		_sizeSpinner.setPreferredSize(d);
		_sizeSpinner.setMaximumSize(d);

		// Allow any font size between a min of 8 and max of 72
		_sizeSpinnerModel = new SpinnerNumberModel(18, 8, 72, 1);
		_sizeSpinner.setModel(_sizeSpinnerModel);
		_sizeSpinner.addChangeListener(this);

		//Create button to toggle Bold style
		_boldButton = new JToggleButton("Bold",false);
		_boldButton.setMnemonic(KeyEvent.VK_B);
		_boldButton.setToolTipText("Bold");
		_boldButton.setActionCommand("bold");
		_boldButton.addActionListener(this);

		//Create button to toggle Italic style
		_italicButton = new JToggleButton("Italics",false);
		_italicButton.setMnemonic(KeyEvent.VK_I);
		_italicButton.setToolTipText("Italic");
		_italicButton.setActionCommand("italic");
		_italicButton.addActionListener(this);

		// Create button that will be used to change the color of the Title
		_fgButton = new JButton("Text Color");
		_fgButton.setToolTipText("Change Text Color");
		_fgButton.setActionCommand("color");
		_fgButton.addActionListener(this);

		//Add objects above to Box, and add box to panel
		if (verticalToolBar) {
			
			//-------------------------------------------------------------------------
			// create vertical boxes with fixed spaces and one element per row
			//-------------------------------------------------------------------------
			
			toolBar = Box.createVerticalBox();
			toolBar.add(_fontComboBox);
			toolBar.add(Box.createVerticalStrut(5));

			Box h1 = Box.createHorizontalBox();
			// A strut as wide as the combo minus the spinner right-aligns the spinner under the
			// combo. For example, a 200-pixel combo and a 40-pixel spinner give a 160-pixel strut.
			h1.add(Box.createHorizontalStrut((int)(_fontComboBox.getPreferredSize().getWidth()-_sizeSpinner.getPreferredSize().getWidth())));
			h1.add(_sizeSpinner);
			toolBar.add(h1);
			toolBar.add(Box.createVerticalStrut(5));
			
			Box h2 = Box.createHorizontalBox();
			h2.add(Box.createHorizontalStrut((int)(_fontComboBox.getPreferredSize().getWidth()-_boldButton.getPreferredSize().getWidth())));
			h2.add(_boldButton);
			toolBar.add(h2);

			Box h3 = Box.createHorizontalBox();
			h3.add(Box.createHorizontalStrut((int)(_fontComboBox.getPreferredSize().getWidth()-_italicButton.getPreferredSize().getWidth())));
			h3.add(_italicButton);
			toolBar.add(h3);

			toolBar.add(Box.createVerticalStrut(5));

			toolBar.add(_fgButton);
		} else {

			//-------------------------------------------------------------------------
			// create horizontal boxes with fixed spaces and all elements in one row
			//-------------------------------------------------------------------------

			toolBar = Box.createHorizontalBox();
			toolBar.add(_fontComboBox);
			toolBar.add(Box.createHorizontalStrut(5));
			toolBar.add(_sizeSpinner);
			toolBar.add(Box.createHorizontalStrut(5));
			toolBar.add(_boldButton);
			toolBar.add(_italicButton);
			toolBar.add(Box.createHorizontalStrut(5));
			toolBar.add(_fgButton);
		}

		//Create Text field, and add to panel.
		_textField = new JTextArea("Type a Title, select a font, size, style and color, then click a Title to be set",10,30);
		_textField.setFont(new Font("Dialog",Font.PLAIN,18));

		JScrollPane scrollPane = new JScrollPane(_textField, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		// Selecting everything on focus lets the first keystroke replace the prompt text.
		_textField.addFocusListener(
				new FocusListener() {
					public void focusGained(FocusEvent e) {
						_textField.selectAll();
					}
					public void focusLost(FocusEvent e) { }
				}
				);


		_textField.addKeyListener( this );
		
		setLayout(new GridBagLayout());
		GridBagConstraints constraints;
		Insets theinsets = new Insets(0,0,0,0);

		constraints = 
				HSwingFactory.returnGridBagConstraints(0,0,1,1,1.0,1.0,
						GridBagConstraints.CENTER, GridBagConstraints.NONE,theinsets,0,0);
		add(toolBar, constraints);

		// A weighty of 20 against the toolbar's 1 gives the text area 20/21 of the extra height.
		// The toolbar uses fill NONE and keeps its own size.
		constraints = 
				HSwingFactory.returnGridBagConstraints(0,1,1,1,1.0,20.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,theinsets,0,0);
		add(scrollPane, constraints);

	}
	
	/**
	 * Removes the color button from the toolbar.
	 */
	public void removeColorButton()
	{
		toolBar.remove( _fgButton );
	}

	public Box getToolBar()
	{
		return toolBar;
	}

	/**
	 * Retrieves the font from inside the textfield of this panel (not the
	 * combo box font, but the font being used by the text field).
	 * 
	 * @return The font of the textfield.
	 */
	public Font getTextFieldFont() {
		return _textField.getFont();
	}

	
	/**
	 * Retrieves the text of the main editing text field of this panel.
	 * 
	 * @return The text from the text field.
	 */
	public String getTextFieldText() {
		return _textField.getText();
	}
	

	
	/**
	 * Retrieves the color of the text used by the text field.
	 * 
	 * @return The color of the text in the textfield.
	 */
	public Color getTextFieldColor() {
		return _textField.getForeground();
	}


	/**
	 * Sets up the text field's appearance to reflect a 
	 * Font.
	 * 
	 * @param font
	 */
	public void setChosenFont( Font font )
	{
		// setSelectedFont and setSelectedSize can fire actionPerformed and stateChanged unless the
		// ignore flag is set, but setSelected on the toggle buttons fires no ActionEvent. The
		// setFont at the end replaces whatever those handlers did to the text area.
		setSelectedFont( font.getFamily() );

		setSelectedSize( font.getSize() );

		// The four branches cover every combination, so the buttons end up matching isBold() and
		// isItalic() of the given font.
		if( font.isBold() && !font.isItalic() ) {
			setBold( true );
			setItalic( false );
		}
		else if( !font.isBold() && font.isItalic() ) {
			setItalic( true );
			setBold( false );			
		}
		else if( font.isBold() && font.isItalic() ) {
			setBold( true );
			setItalic( true );			
		}
		else if( !font.isBold() && !font.isItalic() ) {
			setBold( false );
			setItalic( false );			
		}

		_textField.setFont( font );
	}


	public void setTextFieldText(String str) {

		// Need to get rid of HTML line breaks for Text Area
		String s = str;
		// str must not be null. Only these exact lowercase tags are handled; for example,
		// "<html>A<br>B</html>" becomes "A\nB".
		s = s.replaceAll("<html>","");
		s = s.replaceAll("<br>","\n");
		s = s.replaceAll("</html>","");

		_textField.setText(s);
	}

	public void setTextFieldColor(Color color) {
		_textField.setForeground(color);
	}

	public void setIgnoreComponentChanges(boolean b) {
		_ignoreComponentChanges = b;
	}

	public void clearTextField() {
		_textField.setText("");
	}

	public boolean isBold() {
		return _boldButton.isSelected();
	}

	public void setBold(boolean b) {
		_boldButton.setSelected(b);
	}

	public boolean isItalic() {
		return _italicButton.isSelected();
	}

	public void setItalic(boolean b) {
		_italicButton.setSelected(b);
	}

	public boolean isPlain() {
		if( isBold() || isItalic() )
			return false;
		else
			return true;
	}

	public String getSelectedFont() {
		return _fontComboBox.getSelectedItem().toString();
	}

	public void setSelectedFont(String s) {
		_fontComboBox.setSelectedItem(s);
	}

	public int getSelectedSize() {
		return ((Number)_sizeSpinnerModel.getValue()).intValue();
	}

	/**
	 * Sets the font size to int provided.
	 */
	public void setSelectedSize(int number) {
		_sizeSpinnerModel.setValue(new Integer(number));
	}

	/**
	 * Changes the font size of the text in the textfield
	 */
	public void changeSize() 	{
		float fontSize = ((Number)_sizeSpinnerModel.getValue()).floatValue();
		// deriveFont with a float changes only the size; the family and style are kept.
		Font font = _textField.getFont().deriveFont(fontSize);
		_textField.setFont(font);
	}

	/**
	 * Changes style of the font in the textfield, not the
	 * font in the combobox.
	 * If both toggle buttons are selected, updates text in textfield
	 * so that it is both bold and italic. If neither are selected, then
	 * the text in the textfield is plain. If only one is selected it is
	 * either italic or bold.
	 * 
	 * @see #isPlain()
	 * @see #isBold()
	 */
	
	public void changeStyle() {
		if ((_boldButton.isSelected()) && (_italicButton.isSelected())) {
			// deriveFont with an int changes only the style; the family and size are kept. Passing
			// a float here would change the size instead.
			_textField.setFont(_textField.getFont().deriveFont(Font.BOLD | Font.ITALIC));
		} else if ((!_boldButton.isSelected()) && (_italicButton.isSelected())) {
			_textField.setFont(_textField.getFont().deriveFont(Font.ITALIC));
		} else if ((_boldButton.isSelected()) && (!_italicButton.isSelected())) {
			_textField.setFont(_textField.getFont().deriveFont(Font.BOLD));
		} else if ((!_boldButton.isSelected()) && (!_italicButton.isSelected())) {
			_textField.setFont(_textField.getFont().deriveFont(Font.PLAIN));
		}
	}

	/**
	 * Brings up color chooser panel and waits for user to
	 * make selection.
	 * 
	 * @return The color choice.
	 */
	public Color getColorChoice() {
		// Returns null when the dialog is cancelled.
		Color newColor = JColorChooser.showDialog(this,"Choose Color", _textField.getForeground());
		if ( newColor != null) {
			return newColor;
		}
		// Return null if no selection was made.
		return null;
	}

	
	//--------------------------------------------------------------------------
	// Process KeyTyped, KeyPressed, KeyReleased events
	//--------------------------------------------------------------------------
	
	public void keyTyped( KeyEvent e )
	{
		// keyPressed also fires this event, so one keystroke notifies listeners more than once;
		// listeners must tolerate repeats.
		if ( e.getSource() == _textField )
		{
			//Notify listeners that a change has occured, so if the user
			// elects to keep the info, it will be accurate.
			firePropertyChange( PROPCHG_TEXT_ALTERED, false, true );
		}
	}
	
	public void keyPressed( KeyEvent e)
	{
		if ( e.getSource() == _textField )
		{
			firePropertyChange( PROPCHG_TEXT_ALTERED, false, true );
		}		
	}
	
	public void keyReleased( KeyEvent e )
	{
		//nothing to do here
	}

	//-------------------------------------------------------------------------
	// Handle events performed by the toolbar
	//-------------------------------------------------------------------------
	public void actionPerformed(ActionEvent e) {

		if (_ignoreComponentChanges) {
			return;
		}
		
		String command = e.getActionCommand();


		if ( e.getSource() == _fontComboBox) {
			Font font = _textField.getFont();
			// Only the family comes from the combo; the style and size are kept from the current
			// text area font.
			_textField.setFont(new Font(_fontComboBox.getSelectedItem().toString(),font.getStyle(),font.getSize()));
			
			firePropertyChange( PROPCHG_FONT_ALTERED, false, true );

		} else if ( e.getSource() == _fgButton) {
			Color c = getColorChoice();
			if ( c != null) {
				_textField.setForeground( c );
				
				firePropertyChange( PROPCHG_FONT_ALTERED, false, true );
			}

		} else { // Must have been a style (Bold or Italic) button
			changeStyle();

			firePropertyChange( PROPCHG_FONT_ALTERED, false, true );
		}
	}

	public void stateChanged(ChangeEvent e) {
		
		if (_ignoreComponentChanges) {
			return;
		}
		
		if ( e.getSource() == _sizeSpinner ) {
			changeSize();
			
			firePropertyChange( PROPCHG_FONT_ALTERED, false, true );
		}
	}
}
