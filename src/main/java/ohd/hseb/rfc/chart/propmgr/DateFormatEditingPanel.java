package ohd.hseb.rfc.chart.propmgr;

import java.awt.Font;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;

import ohd.hseb.rfc.chart.props.ChartPropertyException;
import ohd.hseb.rfc.chart.props.DateFormatProperty;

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

      _interiorPanel = new JPanel(new GridBagLayout());
      // The field sits in row 0 of the grid bag panel.
      _formatTextField = addLabelledTextField(_interiorPanel, 0, "Format (yyyy, mm, dd, hh, nn): ", textFieldFont, 20);

      layOutAboveDefaultRadioButton(_interiorPanel);
   }

   protected void updatePropertyToReflectPanel()
   {
      if (resetManagedPropertyIfDefaultSelected())
         return;

      // Surrounding spaces are trimmed before the format is read.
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
