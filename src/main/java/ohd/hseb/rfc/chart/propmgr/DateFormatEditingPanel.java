package ohd.hseb.rfc.chart.propmgr;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JTextField;

import ohd.hseb.rfc.chart.props.ChartPropertyException;
import ohd.hseb.rfc.chart.props.DateFormatProperty;
import ohd.hseb.rfc.util.graphics.HSwingFactory;

/**
 * Edits a DateFormatProperty: the format of the date axis labels, in the chart's
 * codes (yyyy year, mm month, dd day, hh hour, nn minute).
 */
public class DateFormatEditingPanel extends PropertyEditingPanel
{
   private static final long serialVersionUID = 1L;

   private JPanel _interiorPanel;
   private JTextField _formatTextField;

   public DateFormatEditingPanel(DateFormatProperty prop)
   {
      setManagedProperty(prop);
      createDisplay();
      updatePanelToDisplayProperty();
   }

   private void createDisplay()
   {
      Font textFieldFont = new Font("Serif", Font.BOLD, 12);

      _formatTextField = HSwingFactory.createJTextField("", textFieldFont, 20);
      _formatTextField.addKeyListener(this);

      _interiorPanel = new JPanel(new GridBagLayout());
      Insets theinsets = new Insets(5, 10, 5, 10);
      GridBagConstraints constraints = HSwingFactory.returnGridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
            GridBagConstraints.EAST, GridBagConstraints.NONE, theinsets, 0, 0);
      _interiorPanel.add(HSwingFactory.createJLabel("Format (yyyy, mm, dd, hh, nn): ", textFieldFont, Color.black), constraints);
      constraints = HSwingFactory.returnGridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, theinsets, 0, 0);
      _interiorPanel.add(_formatTextField, constraints);

      layOutAboveDefaultRadioButton(_interiorPanel);
   }

   protected void updatePropertyToReflectPanel()
   {
      if (resetManagedPropertyIfDefaultSelected())
         return;

      try
      {
         // reading the format in as the template value also marks it as not default
         _managedProperty.readInPropertyFromString(_formatTextField.getText().trim());
      }
      catch (ChartPropertyException cpe)
      {
      }
   }

   protected void updatePanelToDisplayProperty()
   {
      _formatTextField.setText(((DateFormatProperty) _managedProperty).getFormatString());
      _defaultRadioButton.setSelected(_managedProperty.isThisPropertyDefault());
   }

   public JPanel getInteriorPanel()
   {
      return _interiorPanel;
   }
}
