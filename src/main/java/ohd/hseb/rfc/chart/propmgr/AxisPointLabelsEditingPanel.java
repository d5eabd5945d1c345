/*
 * Edits an AxisValuesProperty's point labels, with one text field per label in a scrolling column
 * above the inherited default button. The fields are built from the property's label count, then
 * filled with its labels. When the panel is applied, a selected default ends the update; otherwise
 * each field's text is written back as the label at its index.
 */
package ohd.hseb.rfc.chart.propmgr;

import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import ohd.hseb.rfc.chart.props.AxisValuesProperty;
import ohd.hseb.rfc.util.graphics.HSwingFactory;

/**
 * Edits an AxisValuesProperty: the label shown at each point of an x-axis whose
 * points are labelled, one text field per point.
 */
public class AxisPointLabelsEditingPanel extends PropertyEditingPanel
{
   private static final long serialVersionUID = 1L;

   private JTextField[] _labelTextFields;

   /**
    * @param prop the point labels
    * @param font the font of the text fields (the axis' tick label font)
    */
   public AxisPointLabelsEditingPanel(AxisValuesProperty prop, Font font)
   {
      setManagedProperty(prop);
      createDisplay(font);
      updatePanelToDisplayProperty();
   }

   private void createDisplay(Font font)
   {
      // The field count is fixed here. Both update methods loop over _labelTextFields.length, so
      // labels added to the property later get no field. Zero labels give an empty panel.
      int numberOfLabels = ((AxisValuesProperty) _managedProperty).getAxisLabels().size();

      JPanel labelsPanel = new JPanel(new GridLayout(numberOfLabels, 1));
      _labelTextFields = new JTextField[numberOfLabels];
      for (int i = 0; i < numberOfLabels; i++)
      {
         // Fields start empty; updatePanelToDisplayProperty fills them once the constructor has
         // built them.
         _labelTextFields[i] = HSwingFactory.createJTextField("", font, 20);
         _labelTextFields[i].addKeyListener(this);
         labelsPanel.add(_labelTextFields[i]);
      }

      // The scroll pane keeps a long list of labels from stretching the panel.
      JScrollPane scrollPane = new JScrollPane(labelsPanel);
      scrollPane.setBorder(HSwingFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                                                            "X-Axis Point Labels",
                                                            new Font("Serif", Font.BOLD, 10)));

      layOutAboveDefaultRadioButton(scrollPane);
   }

   protected void updatePropertyToReflectPanel()
   {
      if (resetManagedPropertyIfDefaultSelected())
         return;

      // Every field is written back, edited or not, and each write through
      // setLabelAndChangeDefault marks the property as no longer default.
      for (int i = 0; i < _labelTextFields.length; i++)
         ((AxisValuesProperty) _managedProperty).setLabelAndChangeDefault(i, _labelTextFields[i].getText());
   }

   protected void updatePanelToDisplayProperty()
   {
      for (int i = 0; i < _labelTextFields.length; i++)
         _labelTextFields[i].setText(((AxisValuesProperty) _managedProperty).getLabel(i));
      _defaultRadioButton.setSelected(_managedProperty.isThisPropertyDefault());
   }
}
