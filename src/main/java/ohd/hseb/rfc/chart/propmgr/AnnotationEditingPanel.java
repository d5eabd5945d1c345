/*
 * Edits which of four rotation angles an AxisProperty's tick mark labels use, with one radio
 * button per angle above the inherited default button. The constructor stores the property, builds
 * the buttons, then selects the one matching the property's current angle. Choosing an angle
 * deselects the default button. When the panel is applied, a selected default ends the update;
 * otherwise the selected angle is written and the property is marked as no longer default.
 */
package ohd.hseb.rfc.chart.propmgr;

import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EtchedBorder;

import ohd.hseb.rfc.chart.props.AxisProperty;
import ohd.hseb.rfc.util.graphics.HSwingFactory;

/**
 * Edits an AxisProperty's annotation: the angle its tick mark labels are rotated by.
 */
public class AnnotationEditingPanel extends PropertyEditingPanel
{
   private static final long serialVersionUID = 1L;

   /**
    * The buttons are created and read in this order, so the same index into ANGLES and
    * _angleRadioButtons names the same angle.
    */
   private static final int[] ANGLES = {AxisProperty.ROTATE_NONE, AxisProperty.ROTATE_90,
                                        AxisProperty.ROTATE_180, AxisProperty.ROTATE_270};

   /** One button per angle, in the order of ANGLES */
   private JRadioButton[] _angleRadioButtons;

   /**
    * The order matters: the property must be set before updatePanelToDisplayProperty reads it, and
    * createDisplay must build the buttons before that method selects one.
    */
   public AnnotationEditingPanel(AxisProperty prop)
   {
      setManagedProperty(prop);
      createDisplay();
      updatePanelToDisplayProperty();
   }

   private void createDisplay()
   {
      ButtonGroup angleGroup = new ButtonGroup();
      JPanel anglePanel = new JPanel(new GridLayout(ANGLES.length, 1));
      _angleRadioButtons = new JRadioButton[ANGLES.length];
      for (int i = 0; i < ANGLES.length; i++)
      {
         // The label shows the constant's int value as the number of degrees.
         _angleRadioButtons[i] = new JRadioButton("Rotate tick mark labels " + ANGLES[i] + " degrees");
         _angleRadioButtons[i].addActionListener(this);
         // The group keeps at most one angle selected. The default button is outside the group, so
         // actionPerformed has to clear it by hand.
         angleGroup.add(_angleRadioButtons[i]);
         anglePanel.add(_angleRadioButtons[i]);
      }
      anglePanel.setBorder(HSwingFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                                                            "Tick Mark Label Rotation",
                                                            new Font("Serif", Font.BOLD, 10)));

      layOutAboveDefaultRadioButton(anglePanel);
   }

   /**
    * Choosing an angle clears the default selection.
    */
   public void actionPerformed(ActionEvent e)
   {
      super.actionPerformed(e);

      if (e.getSource() != _defaultRadioButton)
         _defaultRadioButton.setSelected(false);
   }

   protected void updatePropertyToReflectPanel()
   {
      if (resetManagedPropertyIfDefaultSelected())
         return;

      // If no angle button is selected, nothing is written.
      for (int i = 0; i < ANGLES.length; i++)
         if (_angleRadioButtons[i].isSelected())
            ((AxisProperty) _managedProperty).setAxisAnnotationAndChangeDefault(ANGLES[i]);
   }

   protected void updatePanelToDisplayProperty()
   {
      // An annotation equal to none of ANGLES leaves every angle button unselected.
      for (int i = 0; i < ANGLES.length; i++)
         _angleRadioButtons[i].setSelected(ANGLES[i] == ((AxisProperty) _managedProperty).getAxisAnnotation());
      _defaultRadioButton.setSelected(_managedProperty.isThisPropertyDefault());
   }
}
