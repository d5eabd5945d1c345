/*
 * Edits the chart's width and height in pixels with two MySlider controls placed above the
 * inherited default button. The width slider takes its bounds, ticks and scale from the upper
 * slider settings of the ChartPropertyManagerAxisSettings it is given, and the height slider takes
 * them from the lower ones. Moving either slider deselects the default button. When the panel is
 * applied, a selected default ends the update; otherwise the two slider text fields are read as
 * integers and written together as the new dimension, which marks the property as no longer
 * default.
 */
package ohd.hseb.rfc.chart.propmgr;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import ohd.hseb.rfc.chart.props.DimensionProperty;

/**
 * Edits a DimensionProperty, the chart's size in pixels, with one slider for the width
 * (the upper slider of the axis settings) and one for the height (the lower slider).
 */
public class DimensionsEditingPanel extends PropertyEditingPanel implements PropertyChangeListener
{
   private static final long serialVersionUID = 1L;

   private MySlider _widthSlider;
   private MySlider _heightSlider;
   /**
    * Holds the slider bounds, tick spacing and scale for both sliders. It is read only while the
    * display is built.
    */
   private ChartPropertyManagerAxisSettings _axisSettings;

   public DimensionsEditingPanel(DimensionProperty prop, ChartPropertyManagerAxisSettings axisSettings)
   {
      // This must be assigned before createDisplay, which reads the slider bounds from it.
      _axisSettings = axisSettings;
      setManagedProperty(prop);
      createDisplay();
      updatePanelToDisplayProperty();
   }

   private void createDisplay()
   {
      // One border instance is shared by both sliders, and each gives it its own title.
      TitledBorder tb = new TitledBorder(BorderFactory.createEtchedBorder(
            EtchedBorder.RAISED, Color.YELLOW, Color.LIGHT_GRAY));
      int width = ((DimensionProperty) _managedProperty).getWidth();
      int height = ((DimensionProperty) _managedProperty).getHeight();

      _widthSlider = new MySlider();
      _widthSlider.setTextField(Integer.toString(width), 5, 50, 20);
      // The slider starts at the property's current width, within the upper slider's minimum and
      // maximum.
      _widthSlider.setSlider(0, _axisSettings.getUpperSliderMin(), _axisSettings.getUpperSliderMax(), width, 600, 65);
      _widthSlider.setName("Width", "Set width of the chart in pixels");
      _widthSlider.setBorder(tb, "Chart Width", 2, 2);
      _widthSlider.setOthers(_axisSettings.getUpperSliderMajor(), _axisSettings.getUpperSliderMinor(), true, true, false);
      _widthSlider.setScale(_axisSettings.getUpperSliderScale());
      _widthSlider.setBackground(Color.cyan);
      _widthSlider.setPanelSize(675, 75);
      _widthSlider.doLayout(3);
      _widthSlider.computeSliderLabels();
      _widthSlider.addPropertyChangeListener(this);

      _heightSlider = new MySlider();
      _heightSlider.setTextField(Integer.toString(height), 5, 50, 20);
      // Height uses the lower slider's bounds, ticks and scale, just as width uses the upper
      // slider's.
      _heightSlider.setSlider(0, _axisSettings.getLowerSliderMin(), _axisSettings.getLowerSliderMax(), height, 600, 65);
      _heightSlider.setName("Height", "Set height of the chart in pixels");
      _heightSlider.setBorder(tb, "Chart Height", 2, 2);
      _heightSlider.setOthers(_axisSettings.getLowerSliderMajor(), _axisSettings.getLowerSliderMinor(), true, true, false);
      _heightSlider.setScale(_axisSettings.getLowerSliderScale());
      _heightSlider.setBackground(Color.green);
      _heightSlider.setPanelSize(675, 75);
      _heightSlider.doLayout(3);
      _heightSlider.computeSliderLabels();
      _heightSlider.addPropertyChangeListener(this);

      JPanel sliderPanel = new JPanel(new GridLayout(2, 1));
      sliderPanel.add(_widthSlider);
      sliderPanel.add(_heightSlider);
      layOutAboveDefaultRadioButton(sliderPanel);
   }

   /**
    * The size comes from the sliders' text fields as integers, not from the slider positions.
    */
   protected void updatePropertyToReflectPanel()
   {
      if (resetManagedPropertyIfDefaultSelected())
         return;

      ((DimensionProperty) _managedProperty).setDimensionsAndChangeDefault(
            new Dimension(_widthSlider.getTextFieldAsInteger(), _heightSlider.getTextFieldAsInteger()));
   }

   protected void updatePanelToDisplayProperty()
   {
      // This moves each slider to the stored size after construction.
      _widthSlider.setValue(((DimensionProperty) _managedProperty).getWidth());
      _heightSlider.setValue(((DimensionProperty) _managedProperty).getHeight());
      _defaultRadioButton.setSelected(_managedProperty.isThisPropertyDefault());
   }

   public void propertyChange(PropertyChangeEvent evt)
   {
      // Only a slider move clears the default button, and the event name is matched without regard
      // to case. Once it is cleared, applying the panel writes the size instead of resetting the
      // property.
      if (evt.getPropertyName().equalsIgnoreCase("MySliderMoved"))
         _defaultRadioButton.setSelected(false);
   }
}
