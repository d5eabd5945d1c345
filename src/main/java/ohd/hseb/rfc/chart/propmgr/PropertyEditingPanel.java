package ohd.hseb.rfc.chart.propmgr;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import ohd.hseb.rfc.chart.props.ChartProperty;
import ohd.hseb.rfc.util.graphics.HSwingFactory;

/**
 * Subclasses must create _defaultRadioButton and register this panel as its action listener.
 * Selecting it resets the managed property.
 */
public abstract class PropertyEditingPanel extends JPanel implements ActionListener, KeyListener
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

   /**
    * When the default radio button is selected, the property is reset unless it is already
    * default, and true is returned: the panel's values are then ignored.
    */
   protected boolean resetManagedPropertyIfDefaultSelected()
   {
      if (!_defaultRadioButton.isSelected())
         return false;

      if (!_managedProperty.isThisPropertyDefault())
         _managedProperty.resetThisToDefault();
      return true;
   }

   /**
    * Creates the default radio button and lays the panel out with the editing components above
    * it.
    */
   protected void layOutAboveDefaultRadioButton(JComponent editingComponents)
   {
      _defaultRadioButton = new JRadioButton("Default", _managedProperty.isThisPropertyDefault());
      _defaultRadioButton.addActionListener(this);

      this.setLayout(new GridBagLayout());
      Insets theinsets = new Insets(0, 0, 0, 0);
      GridBagConstraints constraints = HSwingFactory.returnGridBagConstraints(0, 0, 1, 1, 1.0, 50.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, theinsets, 0, 0);
      this.add(editingComponents, constraints);

      constraints = HSwingFactory.returnGridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
            GridBagConstraints.SOUTH, GridBagConstraints.NONE, theinsets, 0, 0);
      this.add(_defaultRadioButton, constraints);
   }

   /**
    * Adds a row of a label and a text field to a grid bag panel; the text field, returned, clears
    * the default selection when typed into.
    */
   protected JTextField addLabelledTextField(JPanel panel, int row, String label, Font font, int columns)
   {
      JTextField field = HSwingFactory.createJTextField("", font, columns);
      field.addKeyListener(this);
      Insets theinsets = new Insets(5, 10, 5, 10);
      GridBagConstraints constraints = HSwingFactory.returnGridBagConstraints(0, row, 1, 1, 1.0, 1.0,
            GridBagConstraints.EAST, GridBagConstraints.NONE, theinsets, 0, 0);
      panel.add(HSwingFactory.createJLabel(label, font, Color.black), constraints);
      constraints = HSwingFactory.returnGridBagConstraints(1, row, 1, 1, 1.0, 1.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, theinsets, 0, 0);
      panel.add(field, constraints);
      return field;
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

   public void keyPressed(KeyEvent event)
   {
   }

   public void keyReleased(KeyEvent event)
   {
   }

   /**
    * Typing into a panel's text field clears the default selection.
    */
   public void keyTyped(KeyEvent event)
   {
      _defaultRadioButton.setSelected(false);
   }
}
