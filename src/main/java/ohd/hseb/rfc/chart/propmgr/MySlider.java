package ohd.hseb.rfc.chart.propmgr;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.DecimalFormat;
import java.util.Hashtable;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MySlider extends JPanel implements
	ActionListener, ChangeListener, KeyListener {
	
    private static final long serialVersionUID = 1L;
	/**
	 * Property name fired whenever the slider or text value changes; old and new values are only a
	 * dummy boolean pair.
	 */
	public static final String PROPCHG_SLIDER_MOVED = "MySliderMoved";

	private JSlider   _slider       = null;
	private JTextField _textField   = null;
	private JButton    _resetButton = null;
	private double    _scale        = 1.0;
	
	/**
	 * Whether property change is due to text field changing the slider
	 */
	private boolean _stateChangeDueToTextField = true;
	
	/**
	 * For format text field strings and slider number
	 */
	private DecimalFormat _decimalFormat;

	/**
	 * Constructor
	 */
	public MySlider() {
		super();
		_scale = 1.0;
	
		_stateChangeDueToTextField = true;
		
		_decimalFormat = new DecimalFormat("######.##");
	}
	
	/**
	 * Initialize decimal format for the text box
	 */
	public void initializeDecimalFormat()
	{
		_decimalFormat = new DecimalFormat("######.##");
	
		int i = 0;
		double testValue = 1.0;
		// Uses one fraction digit per power of ten the scale sits below 1. A scale of 0.01 gives 2
		// digits, 0.05 also gives 2, and 1.0 or more gives 0. A scale of zero or less also gives
		// 0, which stops the loop from running forever.
		while (testValue > _scale && _scale > 0)
		{
			i++;
			testValue /= 10.0;
		}
		_decimalFormat.setMinimumFractionDigits(i); 
		_decimalFormat.setMaximumFractionDigits(i); 
	}

	/**
	 * Lay out text field, reset button and slider.
	 * Horizontal slider: range 1 puts the text field before the slider, 3 after it.
	 * Vertical slider: range 2 puts the text field above the slider, 5 below it.
	 */
	public void doLayout(int range)
	{
		// Needs setSlider and setTextField called first, because both _slider and _textField are
		// read here. A range other than those listed adds an empty box.
		_resetButton.setAlignmentY(JLabel.CENTER_ALIGNMENT);
		_resetButton.setAlignmentX(JLabel.CENTER_ALIGNMENT);
		_resetButton.setVerticalTextPosition(JLabel.CENTER);
		_resetButton.setHorizontalTextPosition(JLabel.CENTER);

		Box hbox, vbox, svbox;
		switch (_slider.getOrientation())
		{
			case JSlider.HORIZONTAL:
				hbox = Box.createHorizontalBox();
				svbox = Box.createVerticalBox();

				switch (range)
				{
					case 1:
						svbox.add(_textField);
						svbox.add(_resetButton);
						hbox.add(svbox);
						hbox.add(Box.createHorizontalStrut(5));
						hbox.add(_slider);
					 	break;

					case 3:
						hbox.add(_slider);
						hbox.add(Box.createHorizontalStrut(5));
						svbox.add(_textField);
						svbox.add(_resetButton);
						hbox.add(svbox);
						break;
				}
				add(hbox);
				break;

			case JSlider.VERTICAL:
				vbox = Box.createVerticalBox();

				switch (range)
				{
					case 2:
						vbox.add(_resetButton);
						vbox.add(_textField);
						vbox.add(Box.createVerticalStrut(5));
						vbox.add(_slider);
						break;

					case 5:
						vbox.add(_slider);
						vbox.add(Box.createVerticalStrut(5));
						vbox.add(_textField);
						vbox.add(_resetButton);
						break;
				}
				add(vbox);
				break;
		}
	}
		
	/**
	 * Compute labels for slider.
	 * Goes with setMajorTickSpacing()
	 * labels are computed from slider value times scale
	 */
	public void computeSliderLabels()
	{
		int start     = _slider.getMinimum();
		int end       = _slider.getMaximum();
		int spacing   = _slider.getMajorTickSpacing();
		int current;
		Integer key;
		JLabel label;
		Hashtable labelTable = new Hashtable();

		// The map keys are raw slider ticks and the labels are tick × scale. With min 0, max 100,
		// spacing 25 and scale 0.1, the labels read 0.0, 2.5, 5.0, 7.5 and 10.0. A spacing of 0
		// makes this loop endless, so setOthers must run first.
		for (current = start; current <= end; current += spacing)
		{
			key   = new Integer( current );
			// Below scale 1 the formatter keeps the fraction digits; otherwise the label is
			// truncated to an int.
			if (_scale < 1.0)
				label = new JLabel("" + _decimalFormat.format(current * _scale));
			else
				label = new JLabel(""+((int)(current * _scale)));
			labelTable.put(key, label);
		}
		_slider.setLabelTable(labelTable);
	}
	
	/**
	 * Set the slider font.
	 */
	public void setSliderFont(Font font) {
		_slider.setFont(font);
	}
	
	/**
	 * Set Slider Panel (<b>not</b> slider) preferred, maximum, minimum size
	 */
	public void setPanelSize (int width, int height)
	{
		Dimension d = new Dimension(width, height);
		super.setPreferredSize(d);
		super.setMaximumSize(d);
		super.setMinimumSize(d);
	}

	/**
	 * Set text field text, and make slider reflect text field (not vice versa)
	 */
	public void setTextFieldText (String value)
	{
		_textField.setText(value);
		makeSliderReflectTextField();
	}
	
	/**
	 * Set text field and size
	 */
	public void setTextField (String initial, int columns, int width, int height)
	{
		// The reset button is created here too, so doLayout needs this overload. The other
		// overload does not create it.
		_textField = new JTextField(initial, columns);
		Dimension d = new Dimension(width, height);
		_textField.setPreferredSize(d);
		_textField.setMaximumSize(d);
		_textField.setMinimumSize(d);
		_textField.addActionListener(this);
		_textField.addKeyListener(this);
		_resetButton = new JButton("Reset");
		_resetButton.setActionCommand("reset");
		_resetButton.addActionListener(this);
	}
	
	public void setTextField (JTextField _textField) {
		this._textField = _textField;
		makeSliderReflectTextField();
	}
	
	/**
	 * Get text field
	 */
	public JTextField getTextField () {
		return _textField;
	}

	/**
	 * Get text field --- if it is number, get as integer
	 * @return current text string converted to an int or
	 * -999 if error happened
	 */
	public int getTextFieldAsInteger()
	{
		try
		{
			return Integer.parseInt(_textField.getText().trim());
		}
		catch (NumberFormatException e)
		{
			// The value -999 doubles as the error value, so a real -999 cannot be told apart from
			// bad input.
			return -999;
		}
	}
	
	/**
	 * Get text field --- if it is number, get as double.
	 * @return current text string converted to a double or
	 * -999.0 if error happened.
	 */
	public double getTextFieldAsDouble()
	{
		try
		{
			return Double.parseDouble(_textField.getText().trim());
		}
		catch (NumberFormatException e)
		{
			return -999.0;
		}
	}
	
	/**
	 * Set slider (this will adjust initial to be within min and max bounds)
	 * Goes with setOthers, computeSliderLabels, and setMajor/MinorTickSpacing
	 */
	public void setSlider (int orientation, int mini, int maxi, int init, int width, int height)
	{
		// The initial value is clamped into [mini, maxi] before building the JSlider.
		int usedValue = init;
		if (usedValue < mini)
		{
			usedValue = mini;
		}
		else if (usedValue > maxi)
		{
			usedValue = maxi;
		}
		_slider = new JSlider(orientation, mini, maxi, usedValue);
		Dimension d = new Dimension(width, height);
		_slider.setPreferredSize(d);
		_slider.setMaximumSize(d);
		_slider.setMinimumSize(d);
	}
	
	/**
	 * Set slider name
	 */
	public void setName(String name, String description){
		_slider.getAccessibleContext().setAccessibleName(name);
		_slider.getAccessibleContext().setAccessibleDescription(description);
	}

	/**
	 * Set border
	 */
	public void setBorder(Border border, String title, int justification, int position){
		_slider.setBorder(new TitledBorder(border, title, justification, position));
	}

	/**
	 * Sets other slider preferences:<br>
	 * tick spacing, paint labels/ticks, snap to tick
	 * Goes with setSlider(), computeSliderLabels(), 
	 * and setMajor/MinorTickSpacing()
	 */
	public void setOthers (int major, int minor, boolean labels, boolean ticks, boolean snap) {
		_slider.setMajorTickSpacing( major );
		_slider.setMinorTickSpacing( minor );
		_slider.setPaintLabels( labels );
		_slider.setPaintTicks( ticks );
		_slider.setSnapToTicks( snap );
		
		//Call computeSliderLabels
		computeSliderLabels();	
		// The listener is registered only here, so until setOthers is called, slider moves never
		// update the text field.
		_slider.addChangeListener( this );
	
	}
	
	/**
	 * Make the slider reflect the value of the text field
	 */
	public void makeSliderReflectTextField()
	{
		try
		{
			// The flag makes the next stateChanged skip writing the slider value back to the text
			// field, which would reformat what the user typed. If setValue leaves the value
			// unchanged, no event fires and the flag stays set, which swallows the next real
			// slider move.
			_stateChangeDueToTextField = true;
			double value = Double.parseDouble(_textField.getText());
			// The slider holds value / scale truncated toward zero: text 2.57 with scale 0.1 gives
			// 25.
			int sliderInit = (int) (value / _scale);
			if (sliderInit < _slider.getMinimum())
			{
				sliderInit = _slider.getMinimum();
			}
			else if (sliderInit > _slider.getMaximum())
			{
				sliderInit = _slider.getMaximum();
			}
			_slider.setValue( sliderInit );
		}
		catch (NumberFormatException nfe)
		{
			JOptionPane.showMessageDialog(this, "Badly formatted number entered in the value text field.  Resetting.", 
				"Slider Error!", JOptionPane.ERROR_MESSAGE);
			_stateChangeDueToTextField = true;
			// Bad text puts the slider at the midpoint of its range. The text field keeps the bad
			// text, because the flag suppresses the update.
			_slider.setValue( (_slider.getMinimum() + _slider.getMaximum()) / 2);
		}
	}
	
	/**
	 * Make the text field reflect the value of the slider
	 */
	public void makeTextFieldReflectSlider()
	{
		Double d = new Double(getScale()*_slider.getValue());
		_textField.setText("" + _decimalFormat.format(d));
	}
	
	/**
	 * Reset slider.  A dialog must be brought up that allows the user to update
	 * <ul>
	 * <li>the minimum, maximum, initial value
	 * <li>the scale
	 * <li>the major and minor tick spacing
	 * </ul>
	 * 
	 * If the user does not change anything in the dialog box
	 * then nothing will change =).
	 * 
	 * Called when the reset button is clicked.
	 */
	protected void resetSlider() {
		JPanel panel = new JPanel( new SpringLayout());

		JTextField newMinimum = new JTextField(String.valueOf(_slider.getMinimum()), 6);
		JTextField newMaximum = new JTextField(String.valueOf(_slider.getMaximum()), 6);
		JTextField newInitial = new JTextField(_textField.getText(), 6);
		JTextField newMajor   = new JTextField(String.valueOf(_slider.getMajorTickSpacing()), 6);
		JTextField newMinor   = new JTextField(String.valueOf(_slider.getMinorTickSpacing()), 6);
		JTextField newScale   = new JTextField(String.valueOf(getScale()));

		panel.add(new JLabel("Minimum Value: "));
		panel.add(newMinimum);
		panel.add(new JLabel("Maximum Value: "));
		panel.add(newMaximum);
		panel.add(new JLabel("Initial Value: "));
		panel.add(newInitial);
		panel.add(new JLabel("Major Tick Spacing: "));
		panel.add(newMajor);
		panel.add(new JLabel("Minor Tick Spacing: "));
		panel.add(newMinor);
		panel.add(new JLabel("Scale: "));
		panel.add(newScale);

		SpringUtilities.makeCompactGrid(panel,
                                                6, 2, 	//rows, cols
                                                5, 5,  	//initialX, initialY
                                                5, 5); 	//xpad, ypad

		String[] buttonLabels = { "OK", "Cancel" };
		int result = JOptionPane.showOptionDialog(this,
												  panel,
												  "Reset Slider",
												  JOptionPane.OK_CANCEL_OPTION,
												  JOptionPane.PLAIN_MESSAGE,
												  null,
												  buttonLabels,
												  buttonLabels[1]);

		switch (result)
		{
			case JOptionPane.YES_OPTION:
				try 
				{
					int    min  = Integer.parseInt(newMinimum.getText());
					int    max  = Integer.parseInt(newMaximum.getText());
					double init = Double.parseDouble(newInitial.getText());
					int    major = Integer.parseInt(newMajor.getText());
					int    minor = Integer.parseInt(newMinor.getText());
					// The minor spacing must be below the major spacing; otherwise it falls back
					// to half the major spacing, such as 10 to 5.
					if (minor >= major) {
						minor = major/2;
					}
					// The scale must be set before converting init to slider units. The clamp
					// below compares sliderInit against the slider bounds.
					setScale(Double.parseDouble(newScale.getText()));
					int sliderInit = (int) (init / _scale);
					if (sliderInit < min)
					{
						sliderInit = min;
					}
					else if (sliderInit > max)
					{
						sliderInit = max;
					}
					// The clamped value in slider units goes straight to the slider. The
					// text is then overwritten with init, formatted under the new scale.
					setMinimum(min);
					setMaximum(max);
					_slider.setValue(sliderInit);
					setMajorTickSpacing(major);
					setMinorTickSpacing(minor);
					computeSliderLabels();
					Double d = new Double(init);	
					_textField.setText("" + _decimalFormat.format(d));
				}
				catch (NumberFormatException e)
				{
					JOptionPane.showMessageDialog(this, "Badly formatted number found in the Reset Slider window.  Ignoring settings.", 
						"Reset Slider Error!", JOptionPane.ERROR_MESSAGE);
				}
				break;
		}
	}
	
	/**
	 * Set scale.  Reinitialize the decimal formatter.
	 */
	public void setScale(double scale)
	{
		_scale = scale;
		initializeDecimalFormat();
		this.makeSliderReflectTextField();
	}
	
	/**
	 * Get slider scale
	 */
	public double getScale()
	{
		return _scale;
	}

	/**
	 * Calls JSlider methods
	 */
	private void setMinimum(int min)
	{
		_slider.setMinimum( min );
	}
	private void setMaximum(int max)
	{
		_slider.setMaximum( max );
	}

	/**
	 * Sets both slider value and text field value.
	 * Text field gets the value as is.  the slider
	 * gets n/scale.
	 * @param n the number with which to set the slider
	 */
	public void setValue(int n)
	{
		_textField.setText("" + n);
		this.makeSliderReflectTextField();
	}

	/**
	 * Sets both slider value and text field value.
	 * Text field gets the value as is.  the slider
	 * gets n/scale.
	 * @param n the number with which to set the slider
	 */
	public void setValue(double n)
	{
		_textField.setText("" + _decimalFormat.format(n));
		this.makeSliderReflectTextField();
	}

	private void setMajorTickSpacing(int major)
	{
		_slider.setMajorTickSpacing( major );
	}

	private void setMinorTickSpacing(int minor)
	{
		_slider.setMinorTickSpacing( minor );
	}

	/**
	 * Set slider from PropertyManager object
	 * @param pmas PropertyManager Object
	 * @param upperSlider  Whether to set upper or lower slider
	 */
	public void setSliderSettings(ChartPropertyManagerAxisSettings pmas, boolean upperSlider)
	{
		if (upperSlider)
		{
			// The bounds are set before setScale, because setScale re-clamps the current text into
			// them. setOthers comes last, so the labels use the new scale.
			setMaximum(pmas.getUpperSliderMax());
			setMinimum(pmas.getUpperSliderMin());
			setScale(pmas.getUpperSliderScale());
			setOthers(pmas.getUpperSliderMajor(), pmas.getUpperSliderMinor(),
					  true, true, false);
		}
		else
		{
			setMaximum(pmas.getLowerSliderMax());
			setMinimum(pmas.getLowerSliderMin());
			setScale(pmas.getLowerSliderScale());
			setOthers(pmas.getLowerSliderMajor(), pmas.getLowerSliderMinor(),
					  true, true, false);
		}
	}

	/**
	 * Perform action according to what happened
	 */
	public void actionPerformed(ActionEvent event)
	{
		if (event.getSource() == _textField)
		{
			this.makeSliderReflectTextField();
			firePropertyChange(PROPCHG_SLIDER_MOVED, true, false);
		}
		else if (event.getSource() == _resetButton)
		{
			String command = event.getActionCommand();
			if (command.equals("reset"))
			{
				resetSlider();
			}
		}
	}
	  
	/**
	 * Perform state change in response to change in slider
	 */
	public void stateChanged(ChangeEvent event)
	{
		// Consumes the one-shot flag set by makeSliderReflectTextField, so a change the text field
		// caused does not write back to it or fire twice.
		if (_stateChangeDueToTextField)
		{
			_stateChangeDueToTextField = false;
			return; //Already set
		}
		else
		{
			this.makeTextFieldReflectSlider();
			firePropertyChange(PROPCHG_SLIDER_MOVED, true, false);
		}
	}

	public void keyPressed(KeyEvent event)
	{
		
	}

	public void keyReleased(KeyEvent event)
	{
		//don't care
	}

	/**
	 * Fires on every keystroke, before the slider is updated from the text; listeners read the
	 * text field for live values.
	 */
	public void keyTyped(KeyEvent event)
	{
		//Live update
		firePropertyChange(PROPCHG_SLIDER_MOVED, false, true);
	}
}
