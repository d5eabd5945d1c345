/*
 * Builds the editing panel for a numeric axis's limits: two sliders set the axis maximum and
 * minimum, and two spinners plus a text field set tick spacing, label spacing and scale. The
 * spacing widgets can be edited only while the manual-override button is selected. Slider moves,
 * spinner changes and key releases in the scale field all write the panel straight back into the
 * managed LimitsProperty through updatePropertyToReflectPanel. updatePanelToDisplayProperty runs
 * the other way, loading the widgets from the property. Any user edit clears the Default button,
 * and selecting Default resets the property through the base class.
 */
package ohd.hseb.rfc.chart.propmgr;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import ohd.hseb.rfc.chart.props.LimitsProperty;
import ohd.hseb.rfc.util.graphics.HSwingFactory;
import ohd.hseb.rfc.util.misc.HNumber;

public class NumericalLimitsEditingPanel extends PropertyEditingPanel implements PropertyChangeListener, KeyListener, ChangeListener
{

   private static final long serialVersionUID = 1L;

   /**
    * Column width given to the spinners' text fields; keyReleased must set it again after each
    * model swap.
    */
   private static final int SPINNER_NUMBER_COLUMNS = 6;
   
   private MySlider _lowValueSlider; 
   private MySlider _highValueSlider;
   private JSpinner _tickSpacingSpinner;
   private JSpinner _labelSpacingSpinner;
   private JTextField _scaleText;
   private JLabel _tickSpacingLabel; 
   private JLabel _labelSpacingLabel;
   private JLabel _scaleLabel;
   private JPanel _spacingWrappingPanel;
   /**
    * Supplies the ranges and tick settings of both sliders, so it must be set before createDisplay
    * runs.
    */
   private ChartPropertyManagerAxisSettings _axisSettings;
   private JRadioButton _manuallySetSpacingRadioButton;

   /**
    * Order matters: the property and axis settings are read by createDisplay, and the widgets must
    * exist before updatePanelToDisplayProperty fills them.
    */
   public NumericalLimitsEditingPanel(LimitsProperty props, ChartPropertyManagerAxisSettings axisSettings)
   {
      _axisSettings = axisSettings;
      setManagedProperty(props);
      createDisplay();
      updatePanelToDisplayProperty();
   }
 
   private void createDisplay()
   {
      Border newBorder = new TitledBorder(BorderFactory.createEtchedBorder(
            EtchedBorder.RAISED, Color.YELLOW, Color.LIGHT_GRAY));

      Font newFont = new Font("Dialog", Font.PLAIN, 8); 

      // The maximum slider's text field starts at the property's maximum. Its range, ticks and
      // scale come from the axis settings' upper-slider values.
      _highValueSlider = new MySlider();
      _highValueSlider.setTextField(Double.toString(((LimitsProperty)_managedProperty).getLimits().getMaximum()),
            5, 50, 20);
      _highValueSlider.setSlider(0, _axisSettings.getUpperSliderMin(),
            _axisSettings.getUpperSliderMax(), 0, 600, 65);
      _highValueSlider.setName("Axis Maximum",
                               "Set axis maximum");
      _highValueSlider.setBorder(newBorder, "Maximum", 2, 2);
      _highValueSlider.setOthers(_axisSettings.getUpperSliderMajor(),
            _axisSettings.getUpperSliderMinor(), true, true, false);
      _highValueSlider.setScale(_axisSettings.getUpperSliderScale());
      _highValueSlider.setBackground(Color.cyan);
      _highValueSlider.setSliderFont(newFont);
      _highValueSlider.setPanelSize(675, 75);
      _highValueSlider.doLayout(3);
      _highValueSlider.computeSliderLabels();

      // Same setup as the maximum slider, but using the lower-slider settings, and its text starts
      // at the minimum.
      _lowValueSlider = new MySlider();
      _lowValueSlider.setTextField(Double.toString(((LimitsProperty)_managedProperty).getLimits().getMinimum()),
            5, 50, 20);
      _lowValueSlider.setSlider(0, _axisSettings.getLowerSliderMin(),
            _axisSettings.getLowerSliderMax(), 0, 600, 65);
      _lowValueSlider.setName("Axis Minimum","Set axis minimum");
      _lowValueSlider.setBorder(newBorder, "Minimum", 2, 5);
      _lowValueSlider.setOthers(_axisSettings.getLowerSliderMajor(),
            _axisSettings.getLowerSliderMinor(), true, true, false);
      _lowValueSlider.setScale(_axisSettings.getLowerSliderScale());
      _lowValueSlider.setBackground(Color.green);
      _lowValueSlider.setSliderFont(newFont);
      _lowValueSlider.setPanelSize(675, 75);
      _lowValueSlider.doLayout(1);
      _lowValueSlider.computeSliderLabels();

      // Place the high and low thumbwheels one above the other.
      JPanel sliderWrapper = new JPanel(new GridLayout(2, 1));
      sliderWrapper.add(_highValueSlider);
      sliderWrapper.add(_lowValueSlider);
      sliderWrapper.setBorder(HSwingFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                                                               "Axis Limits",
                                                               new Font("Serif", Font.BOLD, 10)));

      // add the spacing stuff, tick spacing, label spacing, and scale
      Font textFieldFont = new Font("Serif", Font.BOLD, 12);
      // Both spinners follow the same bounds as the models rebuilt in keyReleased. The value is at
      // least 0, the lower bound is 0, the upper bound is the axis range or 1 if the range is
      // smaller, and the step is the scale, at least 0.000001. For example, an axis from 0 to 0.5
      // gets an upper bound of 1.
      _tickSpacingSpinner = HSwingFactory.createJSpinner(textFieldFont, SPINNER_NUMBER_COLUMNS,
            Math.max(0., ((LimitsProperty)_managedProperty).getTickSpacing()), 0.,
            Math.max(1., ((LimitsProperty)_managedProperty).getMaximum() - ((LimitsProperty)_managedProperty).getMinimum()),
            Math.max(0.000001, ((LimitsProperty)_managedProperty).getScale()));
      _tickSpacingSpinner.addChangeListener(this);
      _labelSpacingSpinner = HSwingFactory.createJSpinner(textFieldFont, SPINNER_NUMBER_COLUMNS,
            Math.max(0., ((LimitsProperty)_managedProperty).getLabelSpacing()), 0.,
            Math.max(1., ((LimitsProperty)_managedProperty).getMaximum() - ((LimitsProperty)_managedProperty).getMinimum()),
            Math.max(0.000001, ((LimitsProperty)_managedProperty).getScale()));
      _labelSpacingSpinner.addChangeListener(this);
      // The scale is shown rounded, and never below 0.1. A stored scale of 0.01 therefore first
      // shows as 0.1.
      _scaleText = HSwingFactory.createJTextField(
            "" + Math.max(0.1, HNumber.roundDouble(((LimitsProperty)_managedProperty).getScale(), 10)), textFieldFont, 8);
      _scaleText.addKeyListener(this);
      _tickSpacingLabel = HSwingFactory.createJLabel("Tick Spacing: ", textFieldFont, java.awt.Color.black);
      _labelSpacingLabel = HSwingFactory.createJLabel("Label Spacing: ", textFieldFont, java.awt.Color.black);
      _scaleLabel = HSwingFactory.createJLabel("Label Scale (power of 10): ", textFieldFont, java.awt.Color.black);
      _spacingWrappingPanel = new JPanel();
      _spacingWrappingPanel.add(_scaleLabel);
      _spacingWrappingPanel.add(_scaleText);
      _spacingWrappingPanel.add(_tickSpacingLabel);
      _spacingWrappingPanel.add(_tickSpacingSpinner);
      _spacingWrappingPanel.add(_labelSpacingLabel);
      _spacingWrappingPanel.add(_labelSpacingSpinner);
      _spacingWrappingPanel.setBorder(HSwingFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                                                                       "Axis Spacing and Scale",
                                                                       new Font("Serif", Font.BOLD, 10)));
      
      // The slider-scale must be reset to reflect the value of the text field.
      _highValueSlider.getTextField().setText(Double.toString(((LimitsProperty)_managedProperty).getLimits().getMaximum()));
      // Done before either slider has listeners, so this sync cannot reach propertyChange, whose
      // handler uses _defaultRadioButton, not created until further down.
      _lowValueSlider.getTextField().setText(Double.toString(((LimitsProperty)_managedProperty).getLimits().getMinimum()));
      _highValueSlider.makeSliderReflectTextField();
      _lowValueSlider.makeSliderReflectTextField();
      
      // Listen for slider movements.
      _highValueSlider.addPropertyChangeListener(this);
      // From here on, each slider move writes the limits into the property and clears Default.
      _lowValueSlider.addPropertyChangeListener(this);
      
      // Add a radiobutton to allow user to manually set the axis tick spacing, label
      // spacing, and scale values.
      _manuallySetSpacingRadioButton =
         new JRadioButton("Manually Override Axis Spacing and Scale",
               !((LimitsProperty)_managedProperty).getLimits().doesTickSpacingNeedToBeCalculated());
      // Toggling this button flips the limits between computed and user-set spacing; see
      // actionPerformed.
      _manuallySetSpacingRadioButton.addActionListener(this);

      // Default radio button:
      _defaultRadioButton = new JRadioButton("Default", false);
      _defaultRadioButton.addActionListener(this);
      
      // Four rows: the sliders, the spacing panel, the override button, then the Default button at
      // the bottom.
      this.setLayout(new GridBagLayout());
      
      Insets theinsets = new Insets(5, 10, 0, 10);
      GridBagConstraints constraints = HSwingFactory.returnGridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, theinsets, 0, 0);
      this.add(sliderWrapper, constraints);
         
      constraints = HSwingFactory.returnGridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, theinsets, 0, 0);
      this.add(_spacingWrappingPanel, constraints);
      
      theinsets = new Insets(0, 0, 0, 0);
      constraints = HSwingFactory.returnGridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, theinsets, 0, 0);
      this.add(_manuallySetSpacingRadioButton, constraints);

      constraints = HSwingFactory.returnGridBagConstraints(0, 3, 1, 1, 1.0, 1.0,
            GridBagConstraints.SOUTH, GridBagConstraints.NONE, theinsets, 0, 0);
      this.add(_defaultRadioButton, constraints);
      
      // Greys out the spacing widgets at once if the property starts with computed spacing.
      determineEnablednessOfSpacingComponents();
   }

   /**
    * The scale field is made read-only rather than disabled, so its grey foreground is set by hand
    * along with the labels'.
    */
   private void determineEnablednessOfSpacingComponents()
   {
      if (_manuallySetSpacingRadioButton.isSelected())
      {
         _tickSpacingSpinner.setEnabled(true);
         _labelSpacingSpinner.setEnabled(true);
         _scaleText.setEditable(true);
         _tickSpacingLabel.setForeground(Color.BLACK);
         _labelSpacingLabel.setForeground(Color.BLACK);
         _scaleLabel.setForeground(Color.BLACK);
         _scaleText.setForeground(Color.BLACK);
      }
      else
      {
         _tickSpacingSpinner.setEnabled(false);
         _labelSpacingSpinner.setEnabled(false);
         _scaleText.setEditable(false);
         _tickSpacingLabel.setForeground(Color.LIGHT_GRAY);
         _labelSpacingLabel.setForeground(Color.LIGHT_GRAY);
         _scaleLabel.setForeground(Color.LIGHT_GRAY);
         _scaleText.setForeground(Color.LIGHT_GRAY);
      }
   }
   
   /**
    * Takes the override state from the default property first. The base call then resets the
    * property and reloads every widget from it.
    */
   protected void resetManagedPropertyToDefault()
   {
      _manuallySetSpacingRadioButton.setSelected(
            !((LimitsProperty)_managedProperty.getDefaultChartProperty()).getLimits()
               .doesTickSpacingNeedToBeCalculated());
      
      determineEnablednessOfSpacingComponents();
      
      super.resetManagedPropertyToDefault();
   }
   
   /**
    * The base class handles the Default button, resetting the property when it becomes selected.
    */
   public void actionPerformed(ActionEvent e)
   {
      super.actionPerformed(e);
      
      // A manual override selection means auto-calculation is off, and the reverse. Either choice
      // moves away from the default, so Default is cleared.
      if (e.getSource() == _manuallySetSpacingRadioButton)
      {
         determineEnablednessOfSpacingComponents();
         ((LimitsProperty)_managedProperty).getLimits().setAutoCalculateTickSpacingSettings(
            !_manuallySetSpacingRadioButton.isSelected());
         _defaultRadioButton.setSelected(false);
      }
      // If the user checks defaultRadioButton then this step already occurred
      // due to the call to super.actionPerformed(e).
   }
   
   /**
    * With Default selected, the property is reset unless it is already default, and the panel's
    * values are ignored. Otherwise the limits are written first, so that any recomputation and the
    * spacing writes see the new range.
    */
   protected void updatePropertyToReflectPanel()
   {
      if (_defaultRadioButton.isSelected())
      {
         if (_managedProperty.isThisPropertyDefault())
            return;
         else
            _managedProperty.resetThisToDefault();
      }
      else
      {
         ((LimitsProperty)_managedProperty).setMinimumAndChangeDefault(_lowValueSlider.getTextFieldAsDouble());
         ((LimitsProperty)_managedProperty).setMaximumAndChangeDefault(_highValueSlider.getTextFieldAsDouble());

         // Without a manual override, the limits are told to recompute their spacing for the new
         // range before the spinner values are written.
         if (!_manuallySetSpacingRadioButton.isSelected())
         {
            ((LimitsProperty)_managedProperty).getLimits().forceTickSpacingRecomputation();
         }

         try
         {
            ((LimitsProperty)_managedProperty).setTickSpacingAndChangeDefault(
                  ((Double)_tickSpacingSpinner.getValue()).doubleValue());
         }
         catch (NumberFormatException nfe)
         {
            ((LimitsProperty)_managedProperty).setTickSpacing(-999.0);
         }

         try
         {
            ((LimitsProperty)_managedProperty).setLabelSpacingAndChangeDefault(
                  ((Double)_labelSpacingSpinner.getValue()).doubleValue());
         }
         catch (NumberFormatException nfe)
         {
            ((LimitsProperty)_managedProperty).setLabelSpacing(-999.0);
         }

         // A scale text that does not parse, such as a half-typed "1e", stores -999.0 instead of
         // throwing.
         try
         {
            ((LimitsProperty)_managedProperty).setScaleAndChangeDefault(Double.parseDouble(_scaleText.getText()));
         }
         catch (NumberFormatException nfe)
         {
            ((LimitsProperty)_managedProperty).setScale(-999.0);
         }
      }
   }
   
   /**
    * Loads every widget from the property, including the override button and the Default button,
    * and then refreshes which spacing widgets are editable.
    */
   protected void updatePanelToDisplayProperty()
   {
      _lowValueSlider.setValue(((LimitsProperty)_managedProperty).getMinimum());
      _lowValueSlider.makeSliderReflectTextField();
      _highValueSlider.setValue(((LimitsProperty)_managedProperty).getMaximum());
      _highValueSlider.makeSliderReflectTextField();
      // The spinner listeners are detached while values are loaded. Otherwise stateChanged would
      // clear Default and write the panel back into the property during a reset.
      _tickSpacingSpinner.removeChangeListener(this);
      _labelSpacingSpinner.removeChangeListener(this);
      _tickSpacingSpinner.setValue(((LimitsProperty)_managedProperty).getTickSpacing());
      _labelSpacingSpinner.setValue(((LimitsProperty)_managedProperty).getLabelSpacing());
      _tickSpacingSpinner.addChangeListener(this);
      _labelSpacingSpinner.addChangeListener(this);
      _scaleText.setText("" + HNumber.roundDouble(((LimitsProperty)_managedProperty).getScale(), 10));
      _manuallySetSpacingRadioButton.setSelected(!((LimitsProperty)_managedProperty)
            .getLimits().doesTickSpacingNeedToBeCalculated());
      _defaultRadioButton.setSelected(_managedProperty.isThisPropertyDefault());
      determineEnablednessOfSpacingComponents();
   }
   
   /**
    * Only the sliders' move event is handled: the new limits are written into the property and
    * Default is cleared.
    */
   public void propertyChange(PropertyChangeEvent evt)
   {
      if (evt.getPropertyName().equalsIgnoreCase("MySliderMoved"))
      {
         updatePropertyToReflectPanel();
         _defaultRadioButton.setSelected(false);
      }
   }
   
   public void keyPressed(KeyEvent event)
   {
   }
   
   /**
    * A scale that is a power of 10 rebuilds both spinner models so they step by that scale,
    * keeping each current value within 0 and the axis range. For example, scale 100 on an axis
    * from 0 to 50 gives an upper bound of 50, and a tick spacing of 80 becomes 50. The font is
    * read first because JSpinner.setModel replaces the default editor.
    */
   public void keyReleased(KeyEvent event)
   {
      try
      {
         // Get scale
         double scale = Double.parseDouble(_scaleText.getText());
         if (HNumber.isNumberAPowerOf10(scale))
         {
            // Get the font of the spinners...
            Font font = ((JSpinner.NumberEditor)_tickSpacingSpinner.getEditor()).getTextField().getFont();
            
            // A spacing is at most the axis range, or 1 for a narrower axis
            double maxSpacing = Math.max(1.0, ((LimitsProperty)_managedProperty).getMaximum()
                  - ((LimitsProperty)_managedProperty).getMinimum());

            // Reset the models of the spinners so new scale is reflected...
            SpinnerNumberModel spinnerModel = new SpinnerNumberModel(
                  Math.min(Math.max(0., ((Double)_tickSpacingSpinner.getValue()).doubleValue()), maxSpacing),
                  0.0,
                  maxSpacing,
                           Math.max(0.000001, scale));
            _tickSpacingSpinner.setModel(spinnerModel);
            // Don't forget to reset the font and number of columns after creating the new Spinner model...
            ((JSpinner.NumberEditor)_tickSpacingSpinner.getEditor()).getTextField().setFont(font);
            ((JSpinner.NumberEditor)_tickSpacingSpinner.getEditor()).getTextField().setColumns(SPINNER_NUMBER_COLUMNS);
            
            spinnerModel = new SpinnerNumberModel(
                  Math.min(Math.max(0., ((Double)_labelSpacingSpinner.getValue()).doubleValue()), maxSpacing),
                  0.0,
                  maxSpacing,
                           Math.max(0.000001, scale));
            _labelSpacingSpinner.setModel(spinnerModel);
            // Don't forget to reset the font and number of columns after creating the new Spinner model...
            ((JSpinner.NumberEditor)_labelSpacingSpinner.getEditor()).getTextField().setFont(font);
            ((JSpinner.NumberEditor)_labelSpacingSpinner.getEditor()).getTextField().setColumns(SPINNER_NUMBER_COLUMNS);
         }
      }
      catch(final NumberFormatException e)
      {
         /* Squash the exception.  The user probably hasn't finished editing the _scaleText JTextField yet.*/
      }

      // Runs even when the text does not parse or is not a power of 10. For example, "25" leaves
      // the spinners alone but is still stored as the scale.
      updatePropertyToReflectPanel();
   }
   
   /**
    * Clears Default on each keystroke, including in the scale field.
    */
   public void keyTyped(KeyEvent event)
   {
      _defaultRadioButton.setSelected(false);
   }
   
   /**
    * Default is cleared before the write, so the spinner values are stored rather than ignored.
    */
   public void stateChanged(ChangeEvent event)
   {
      _defaultRadioButton.setSelected(false);
      updatePropertyToReflectPanel();
   }
}
