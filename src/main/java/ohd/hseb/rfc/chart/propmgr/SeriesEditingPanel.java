/*
 * Lets the user edit one SeriesProperty through a row of Swing controls: a label text field on the
 * left of a split pane and, on the right, plot type, color, symbol shape, fill, symbol size and
 * line width. Each control listener writes its value straight into the property through a
 * set...AndChangeDefault call and then fires PROPCHG_SERIES_MODIFIED, so observers see every
 * single edit. updatePanelToDisplayProperty goes the other way, copying the property into the
 * controls while _ignoreChangesToPanel is raised. That keeps the programmatic updates from being
 * written back or re-announced.
 */
package ohd.hseb.rfc.chart.propmgr;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import ohd.hseb.rfc.chart.ChartDrawerSeriesSymbol;
import ohd.hseb.rfc.chart.props.SeriesProperty;
import ohd.hseb.rfc.ivp.core.VerificationPlotInfo;
import ohd.hseb.rfc.util.graphics.HSwingFactory;

/**
 * JPanel subclass designed to be inserted in a 
 * ChartDrawerPropertyEditorJDialog, for the purpose
 * of editing a SeriesProperty.
 */
public class SeriesEditingPanel extends PropertyEditingPanel implements KeyListener, ChangeListener
{
	private static final long serialVersionUID = 1L;

	/**
	 * Property name fired with null old and new values; PropertyChangeSupport only suppresses
	 * events whose old and new values are equal and non-null, so these always reach listeners.
	 */
	public static final String PROPCHG_SERIES_MODIFIED = "SeriesModified";
	
	public static int DEFAULT_HEIGHT = 60;
	
	private JTextField _labelTextField;
	
	private JButton _colorButton;
	
	private JComboBox _shapeComboBox;
	private JComboBox _plotTypeComboBox;
	
	private JRadioButton _fillRadioButton;
	
	private JSpinner _symbolSizeSpinner;
	private JSpinner _lineWidthSpinner;
	
	// true while the panel is being updated to display the SeriesProperty, so that
	// component events caused by that update are ignored.
	private boolean _ignoreChangesToPanel = false;
	
	/**
	 * The SeriesEditingPanel manages a single SeriesProperty, 
	 * for the entire lifetime of this panel.
	 */
	public SeriesEditingPanel( SeriesProperty managedProp )
	{
		// Must be assigned before createDisplay, which reads the property through the
		// getSeriesProp helpers to seed each control.
		_managedProperty = managedProp;
		
		createDisplay();
	}

	public void createDisplay()
	{
		Font textFieldFont = new Font("Serif", Font.BOLD, 10 );
		Font buttonFont = new Font("Serif", Font.BOLD, 10 );
	
		_labelTextField = HSwingFactory.createJTextField( getSeriesPropText(), textFieldFont, 12 );
		_labelTextField.setBackground( getSeriesPropColor() );
		_labelTextField.addKeyListener( this );
		computeTextFieldForeground();
		
		_colorButton = HSwingFactory.createJButton( "Color", buttonFont, this );

		_shapeComboBox = HSwingFactory.createJComboBox( ChartDrawerSeriesSymbol.SHAPE_STRINGS, textFieldFont );
		_shapeComboBox.addActionListener( this );
		
		_plotTypeComboBox = HSwingFactory.createJComboBox( VerificationPlotInfo.PLOTTYPE_CHOICES, textFieldFont );
		_plotTypeComboBox.addActionListener( this );
		
		boolean isFilled = false;
		// Any occurrence of FILL_STRING in the upper-cased shape string marks the symbol as
		// filled; updatePanelToDisplayProperty instead requires the string to end with it.
		if ( getSeriesPropShapeStr().toUpperCase().indexOf( ChartDrawerSeriesSymbol.FILL_STRING ) >= 0 )
		{
			isFilled = true;
		}
		_fillRadioButton = HSwingFactory.createJRadioButton( "FILL", textFieldFont, null, isFilled );
		_fillRadioButton.addActionListener( this );
		
		_symbolSizeSpinner = HSwingFactory.createJSpinner(textFieldFont, 2, getSeriesPropSymbolSize(), 1, 25, 1 );
		_symbolSizeSpinner.addChangeListener( this );
		
		_lineWidthSpinner = HSwingFactory.createJSpinner(textFieldFont, 2, getSeriesPropLineWidth(), 1, 10, 1 );
		_lineWidthSpinner.addChangeListener( this );

		// The LABEL will occupy the left part of this panel, and the 
		// rest of the information will go on the right part of this 
		// panel...
		JPanel textFieldPanel = new JPanel( new GridBagLayout() );
		Insets theinsets = new Insets(0,0,0,0);
		
		GridBagConstraints constraints = HSwingFactory.returnGridBagConstraints(0,0,1,1,1.0,1.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,theinsets,0,0);
		textFieldPanel.add( _labelTextField, constraints );
		
		JPanel interiorPanel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );

		interiorPanel.add( _plotTypeComboBox );
		interiorPanel.add( _colorButton );
		interiorPanel.add( _shapeComboBox );
		interiorPanel.add( _fillRadioButton );
		interiorPanel.add( HSwingFactory.createJLabel( "Symbol Size:", textFieldFont, Color.BLACK ) );
		interiorPanel.add( _symbolSizeSpinner );
		interiorPanel.add( HSwingFactory.createJLabel( "Line Width:", textFieldFont, Color.BLACK ) );
		interiorPanel.add( _lineWidthSpinner );
		
		// The split is user-movable; 120 is the initial divider position in pixels, leaving the
		// rest of the width to the controls.
		JSplitPane splitPane = HSwingFactory.createJSPlitPane (JSplitPane.HORIZONTAL_SPLIT, textFieldPanel, interiorPanel, true );
		
		splitPane.setDividerLocation( 120 );
		
		// A one-cell grid makes the split pane fill the whole panel.
		setLayout( new GridLayout( 1, 1 ) );
		add( splitPane );
	}
	
	/**
	 * Disable the editing of the text
	 */
	public void disableTextEditing()
	{
		_labelTextField.setEditable( false );
	}

	/**
	 * Disable the Color button
	 */
	public void disableColor()
	{
		_colorButton.setEnabled( false );
	}
	
	private SeriesProperty getSeriesProperty()
	{
		// The cast holds because the only constructor accepts a SeriesProperty.
		return (SeriesProperty) _managedProperty;
	}
	
	private String getSeriesPropText()
	{
		return getSeriesProperty().getText();
	}

	private String getSeriesPropShapeStr()
	{
		return getSeriesProperty().getShapeStr();
	}

	private Color getSeriesPropColor()
	{
		return getSeriesProperty().getColor();
	}

	private int getSeriesPropSymbolSize()
	{
		return getSeriesProperty().getSymbolSize();
	}

	private int getSeriesPropLineWidth()
	{
		return getSeriesProperty().getLineWidth();
	}

	/**
	 * This will build a shape string from the box and radio button
	 * fields.
	 */
	private String buildShapeString()
	{
		// For example, if the combo shows S and FILL is checked, the result is S followed by
		// FILL_STRING. updatePanelToDisplayProperty strips that suffix off again when it loads the
		// property.
		String shapeStr = (String)_shapeComboBox.getSelectedItem() ;
		
		if ( _fillRadioButton.isSelected() )
		{
			shapeStr += ChartDrawerSeriesSymbol.FILL_STRING;
		}

		return shapeStr;
	}
	
	private void computeTextFieldForeground()
	{
		// Black text on light backgrounds and white on dark ones keeps the label readable against
		// the series color. It must be rerun whenever the background color changes.
		if ( ! HSwingFactory.isColorDark( getSeriesPropColor() ))
		{
			_labelTextField.setForeground( Color.BLACK );
		}
		else
		{
			_labelTextField.setForeground( Color.WHITE );
		}	
	}
	
	/**
	 * Only the label text is pushed here; the other controls have already written their values
	 * into the property from their listeners.
	 */
	protected void updatePropertyToReflectPanel()
	{
		String text = _labelTextField.getText();
		
		// if the edit box holds "<default>", reset the text of this property and return,
		// NOT setting the property.
		if ( text.trim().equalsIgnoreCase( "<default>" )  )
		{
			getSeriesProperty().resetThisPropertyToDefaultTextOnly();
			return;
		}
		
		getSeriesProperty().setTextAndChangeDefault( _labelTextField.getText() );	
	}
	
	protected void updatePanelToDisplayProperty()
	{
		boolean fill = false;
		String check;
		
		// Raised before any control is touched and lowered only after the last one, because
		// setText, setSelectedItem, setSelectedIndex and setValue each fire the listeners below.
		_ignoreChangesToPanel = true;
		
		_labelTextField.setText( getSeriesPropText() );
		_labelTextField.setBackground( getSeriesPropColor() );
		
		check = getSeriesPropShapeStr();
		if ( getSeriesPropShapeStr().toUpperCase().endsWith( ChartDrawerSeriesSymbol.FILL_STRING ) )
		{
			fill = true;
			// Keeps the shape string without its trailing fill marker. For a 9-character string
			// whose marker is 4 characters, the first 5 remain.
			check = getSeriesPropShapeStr().substring( 0, getSeriesPropShapeStr().length() - ChartDrawerSeriesSymbol.FILL_STRING.length() );
		}
		
		// Upper-cased to match the combo entries; a non-editable JComboBox leaves its selection
		// unchanged if no entry matches.
		_shapeComboBox.setSelectedItem( check.toUpperCase() );
		_fillRadioButton.setSelected( fill );
		
		// The plot type is used directly as an index into the PLOTTYPE_CHOICES entries; JComboBox
		// rejects indexes outside -1 to size-1.
		_plotTypeComboBox.setSelectedIndex( getSeriesProperty().getPlotType() );
		
		_symbolSizeSpinner.setValue( getSeriesPropSymbolSize() );
		_lineWidthSpinner.setValue( getSeriesPropLineWidth() );

		_ignoreChangesToPanel = false;
	}

	public void actionPerformed( ActionEvent e )
	{
		// Runs before the ignore check, so the superclass sees every action, including those
		// caused by updatePanelToDisplayProperty.
		super.actionPerformed( e );
		
		if ( _ignoreChangesToPanel )
			return;
		
		if ( e.getSource() == _shapeComboBox ||
				e.getSource() == _fillRadioButton )
		{
			// Shape and fill are stored together as one string, so a change to either control
			// rebuilds the whole value.
			getSeriesProperty().setShapeStrAndChangeDefault( buildShapeString() );
			firePropertyChange( PROPCHG_SERIES_MODIFIED, null, null );
		}
		
		else if ( e.getSource() == _plotTypeComboBox )
		{
			getSeriesProperty().setPlotTypeAndChangeDefault( _plotTypeComboBox.getSelectedIndex() );
			firePropertyChange( PROPCHG_SERIES_MODIFIED, null, null );
		}
		else if ( e.getSource() == _colorButton )
		{
			// Starts from the label's current background; showDialog returns null when the user
			// cancels, leaving the property untouched.
			Color newColor = JColorChooser.showDialog( this, "Choose Color", 
					_labelTextField.getBackground() );
			
			if ( newColor != null )
			{
				getSeriesProperty().setColorAndChangeDefault( newColor );
				_labelTextField.setBackground( newColor );
				computeTextFieldForeground();
				
				firePropertyChange( PROPCHG_SERIES_MODIFIED, null, null );
			}
		}
	}

	public void keyPressed(KeyEvent e)
	{
	}

	public void keyReleased(KeyEvent e)
	{
	}

	public void keyTyped(KeyEvent e)
	{
		// Each keystroke copies the whole field into the property and notifies listeners, so the
		// property follows the text without waiting for updatePropertyToReflectPanel.
		if ( _ignoreChangesToPanel )
			return;
		
		// the property must ALWAYS be updated to reflect the textfield,
		// even if it is empty.
		getSeriesProperty().setTextAndChangeDefault( _labelTextField.getText() );	
		firePropertyChange( PROPCHG_SERIES_MODIFIED, null, null );
	}

	public void stateChanged(ChangeEvent e)
	{
		if ( _ignoreChangesToPanel )
			return;
		
		if ( e.getSource() == _symbolSizeSpinner )
		{
			// The spinner value is read as a Number and truncated to int before it is stored.
			getSeriesProperty().setSymbolSizeAndChangeDefault( ( (Number )_symbolSizeSpinner.getValue()).intValue() );
			firePropertyChange( PROPCHG_SERIES_MODIFIED, null, null );
		}
		else if  ( e.getSource() == _lineWidthSpinner )
		{
			getSeriesProperty().setLineWidthAndChangeDefault( ( (Number )_lineWidthSpinner.getValue()).intValue() );
			firePropertyChange( PROPCHG_SERIES_MODIFIED, null, null );
		}
	}   

}
