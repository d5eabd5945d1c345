/*
 * Builds the editing panel for a chart's plot area rectangle, with four sliders for the x and y
 * pixel of its upper left corner and its width and height. Each slider runs from 0 to 1000 and
 * starts at the value from the managed PlotAreaProperty. A slider move only clears the Default
 * button. The rectangle is written into the property by updatePropertyToReflectPanel, which the
 * base class calls when the property is fetched. Selecting Default resets the property and reloads
 * the sliders through the inherited reset path.
 */
package ohd.hseb.rfc.chart.propmgr;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JRadioButton;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import ohd.hseb.rfc.chart.props.PlotAreaProperty;
import ohd.hseb.rfc.util.graphics.HSwingFactory;

public class PlotAreaEditingPanel extends PropertyEditingPanel implements
      PropertyChangeListener
{

   private static final long serialVersionUID = 1L;

   private MySlider _xSlider;
   private MySlider _ySlider;
   private MySlider _widthSlider;
   private MySlider _heightSlider;

   /**
    * The property must be set before createDisplay, which reads the rectangle to place the
    * sliders.
    */
   public PlotAreaEditingPanel(PlotAreaProperty prop)
   {
      setManagedProperty(prop);
      createDisplay();
      updatePanelToDisplayProperty();
   }

   /**
    * The rectangle is read once here to set each slider's starting text and position.
    * updatePanelToDisplayProperty sets them again right after construction.
    */
   public void createDisplay()
   {
      TitledBorder tb = new TitledBorder(BorderFactory.createEtchedBorder(
            EtchedBorder.RAISED, Color.YELLOW, Color.LIGHT_GRAY));
      int x = ((PlotAreaProperty) _managedProperty).getRect().x;
      int y = ((PlotAreaProperty) _managedProperty).getRect().y;
      int height = ((PlotAreaProperty) _managedProperty).getRect().height;
      int width = ((PlotAreaProperty) _managedProperty).getRect().width;

      _xSlider = new MySlider();
      _xSlider.setTextField(Integer.toString(x), 5, 50, 20);
      _xSlider.setSlider(0, 0, 1000, x, 600, 65);
      _xSlider.setName("X Pixel", "Pixel for upper left corner of plot area; 0 is the LEFT edge!");
      _xSlider.setBorder(tb, "X Location (upper left corner; 0 is the LEFT edge)", 2, 2);
      _xSlider.setOthers(100, 20, true, true, false);
      _xSlider.setBackground(Color.cyan);
      _xSlider.setPanelSize(675, 75);
      _xSlider.doLayout(3);
      _xSlider.computeSliderLabels();
      _xSlider.addPropertyChangeListener(this);

      _widthSlider = new MySlider();
      _widthSlider.setTextField(Integer.toString(width), 5, 50, 20);
      _widthSlider.setSlider(0, 0, 1000, width, 600, 65);
      _widthSlider.setName("Width", "Set width of plot area, going right from the X pixel!");
      _widthSlider.setBorder(tb, "Width (going right from X Location)", 2, 2);
      _widthSlider.setOthers(100, 20, true, true, false);
      _widthSlider.setBackground(Color.green);
      _widthSlider.setPanelSize(675, 75);
      _widthSlider.doLayout(3);
      _widthSlider.computeSliderLabels();
      _widthSlider.addPropertyChangeListener(this);

      _ySlider = new MySlider();
      _ySlider.setTextField(Integer.toString(y), 5, 50, 20);
      _ySlider.setSlider(0, 0, 1000, y, 600, 65);
      _ySlider.setName("Y Pixel", "Pixel for upper left corner of plot area; 0 is the TOP edge!");
      _ySlider.setBorder(tb, "Y Location (upper left corner; 0 is the TOP edge)", 2, 2);
      _ySlider.setOthers(100, 20, true, true, false);
      _ySlider.setBackground(Color.cyan);
      _ySlider.setPanelSize(675, 75);
      _ySlider.doLayout(3);
      _ySlider.computeSliderLabels();
      _ySlider.addPropertyChangeListener(this);

      _heightSlider = new MySlider();
      _heightSlider.setTextField(Integer.toString(height), 5, 50, 20);
      _heightSlider.setSlider(0, 0, 1000, height, 600, 65);
      _heightSlider.setName("Height", "Set height of plot area, going down from the Y pixel!");
      _heightSlider.setBorder(tb, "Height (going down from the Y Location)", 2, 2);
      _heightSlider.setOthers(100, 20, true, true, false);
      _heightSlider.setBackground(Color.green);
      _heightSlider.setPanelSize(675, 75);
      _heightSlider.doLayout(3);
      _heightSlider.computeSliderLabels();
      _heightSlider.addPropertyChangeListener(this);
      
      // Unlike the limits panel, the Default button's state is set here from the property.
      // updatePanelToDisplayProperty never changes it.
      _defaultRadioButton = new JRadioButton("Default", _managedProperty.isThisPropertyDefault());
      _defaultRadioButton.addActionListener(this);

      // The sliders are stacked in the order x, width, y, height, so each position sits directly
      // above its extent. The Default button sits below them at the bottom.
      setLayout(new GridBagLayout());
      Insets theinsets = new Insets(0, 0, 0, 0);
      GridBagConstraints constraints = HSwingFactory.returnGridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, theinsets, 0, 0);
      this.add(_xSlider, constraints);

      constraints = HSwingFactory.returnGridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
            GridBagConstraints.NONE, theinsets, 0, 0);
      this.add(_widthSlider, constraints);

      constraints = HSwingFactory.returnGridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
            GridBagConstraints.NONE, theinsets, 0, 0);
      this.add(_ySlider, constraints);

      constraints = HSwingFactory.returnGridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
            GridBagConstraints.NONE, theinsets, 0, 0);
      this.add(_heightSlider, constraints);

      constraints = HSwingFactory.returnGridBagConstraints(0, 5, 1, 1, 1.0, 1.0,
            GridBagConstraints.SOUTH, GridBagConstraints.NONE, theinsets, 0, 0);
      this.add(_defaultRadioButton, constraints);
   }

   /**
    * With Default selected, the property is reset unless it is already default, and the sliders
    * are ignored. Otherwise a new rectangle is built from the four text fields in x, y, width,
    * height order. For example, 50, 40, 600 and 400 give a 600 by 400 area whose corner is at (50,
    * 40).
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
         ((PlotAreaProperty) _managedProperty).setRectAndChangeDefault(
               new Rectangle(
                     _xSlider.getTextFieldAsInteger(),
                     _ySlider.getTextFieldAsInteger(),
                     _widthSlider.getTextFieldAsInteger(),
                     _heightSlider.getTextFieldAsInteger()));
      }
   }

   /**
    * Called after construction and after a reset. It moves each slider to the matching rectangle
    * field but leaves the Default button as it is.
    */
   protected void updatePanelToDisplayProperty()
   {
      _xSlider.setValue(((PlotAreaProperty) _managedProperty).getRect().x);
      _ySlider.setValue(((PlotAreaProperty) _managedProperty).getRect().y);
      _widthSlider.setValue(((PlotAreaProperty) _managedProperty).getRect().width);
      _heightSlider.setValue(((PlotAreaProperty) _managedProperty).getRect().height);
   }

   /**
    * A slider move does not write the property here; only Default is cleared, so the next update
    * stores the slider values.
    */
   public void propertyChange(PropertyChangeEvent evt)
   {
      if (evt.getPropertyName().equalsIgnoreCase("MySliderMoved"))
         _defaultRadioButton.setSelected(false);
   }
}
