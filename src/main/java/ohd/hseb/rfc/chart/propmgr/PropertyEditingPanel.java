package ohd.hseb.rfc.chart.propmgr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JRadioButton;

import ohd.hseb.rfc.chart.props.ChartProperty;

/**
 * Subclasses must create _defaultRadioButton and register this panel as its action listener.
 * Selecting it resets the managed property.
 */
public abstract class PropertyEditingPanel extends JPanel implements ActionListener
{
   
   private static final long serialVersionUID = 1L;

   public static String PROPCHG_DEFAULT_STATE_CHANGED = "DefaultStateChanged";

   protected ChartProperty _managedProperty;
   protected JRadioButton _defaultRadioButton;

   protected void updatePropertyToReflectPanel()
   {
   }

   protected void updatePanelToDisplayProperty()
   {
   }

   /**
    * The reset comes first so the panel redraws from default values.
    */
   protected void resetManagedPropertyToDefault()
   {
      _managedProperty.resetThisToDefault();
      updatePanelToDisplayProperty();
   }

   public void actionPerformed(ActionEvent e)
   {
      if (e.getSource() == _defaultRadioButton)
         if (_defaultRadioButton.isSelected())
            resetManagedPropertyToDefault();
   }

   public void setManagedProperty(final ChartProperty prop)
   {
      _managedProperty = prop;
   }

   /**
    * Copies the panel state into the property before returning it.
    */
   public ChartProperty getUpdatedManagedProperty()
   {
      updatePropertyToReflectPanel();
      return _managedProperty;
   }

   public boolean getDefaultRadioButtonState()
   {
      return _defaultRadioButton.isSelected();
   }
}
