/*
 * Edits a date axis' LimitsProperty minimum and maximum as text in one fixed date pattern. The
 * panel shows the stored limits converted with Chart.NTime and formatted. Applying the panel
 * parses each field and stores it through Chart.CTime; a selected default ends the update instead.
 */
package ohd.hseb.rfc.chart.propmgr;

import java.awt.Font;
import java.awt.GridBagLayout;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.swing.JPanel;
import javax.swing.JTextField;

import RalriTia.Chart;

import ohd.hseb.rfc.chart.props.LimitsProperty;

/**
 * Edits the minimum and maximum of a date axis' LimitsProperty as dates. The limits
 * are chart times; the tick and label spacing are recomputed for the new limits.
 */
public class DateLimitsEditingPanel extends PropertyEditingPanel
{
   private static final long serialVersionUID = 1L;

   /**
    * The same pattern formats the shown limits, parses the typed ones and appears in the field
    * labels, so the user sees what to type.
    */
   private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm";

   private JPanel _interiorPanel;
   private JTextField _minimumDateTextField;
   private JTextField _maximumDateTextField;

   public DateLimitsEditingPanel(LimitsProperty prop)
   {
      setManagedProperty(prop);
      createDisplay();
      updatePanelToDisplayProperty();
   }

   private void createDisplay()
   {
      Font textFieldFont = new Font("Serif", Font.BOLD, 12);

      _interiorPanel = new JPanel(new GridBagLayout());
      _minimumDateTextField = addLabelledTextField(_interiorPanel, 0, "Minimum (" + DATE_FORMAT + "): ", textFieldFont, 16);
      _maximumDateTextField = addLabelledTextField(_interiorPanel, 1, "Maximum (" + DATE_FORMAT + "): ", textFieldFont, 16);

      layOutAboveDefaultRadioButton(_interiorPanel);
   }

   /**
    * A date that does not parse leaves its limit unchanged.
    */
   protected void updatePropertyToReflectPanel()
   {
      if (resetManagedPropertyIfDefaultSelected())
         return;

      // SimpleDateFormat is lenient by default: a field out of range, such as minute 75, rolls
      // over instead of failing. Parsing also ignores text after a match and uses the default time
      // zone.
      SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
      try
      {
         ((LimitsProperty) _managedProperty).setMinimumAndChangeDefault(Chart.CTime(format.parse(_minimumDateTextField.getText().trim())));
      }
      catch (ParseException pe)
      {
      }
      // Each limit has its own try, so a minimum that does not parse still lets the maximum be
      // set. After both attempts, tick spacing is recomputed even if neither parsed.
      try
      {
         ((LimitsProperty) _managedProperty).setMaximumAndChangeDefault(Chart.CTime(format.parse(_maximumDateTextField.getText().trim())));
      }
      catch (ParseException pe)
      {
      }
      ((LimitsProperty) _managedProperty).getLimits().forceTickSpacingRecomputation();
   }

   protected void updatePanelToDisplayProperty()
   {
      SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
      // The pattern stops at minutes, so applying a shown value unchanged stores it without its
      // seconds.
      _minimumDateTextField.setText(format.format(Chart.NTime(((LimitsProperty) _managedProperty).getMinimum())));
      _maximumDateTextField.setText(format.format(Chart.NTime(((LimitsProperty) _managedProperty).getMaximum())));
      _defaultRadioButton.setSelected(_managedProperty.isThisPropertyDefault());
   }

   public JPanel getInteriorPanel()
   {
      return _interiorPanel;
   }
}
