package ohd.hseb.rfc.bbuilder.commandpanels;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

import ohd.hseb.rfc.bbuilder.BatchBuilderMgr;
import ohd.hseb.rfc.util.batch.DefaultSystemSettings;
import ohd.hseb.rfc.util.batch.InputToken;
import ohd.hseb.rfc.util.graphics.HSwingFactory;
import ohd.hseb.rfc.util.misc.SegmentedLine;

/**
 * A group of check boxes for selecting the values of a command.
 */
public class CheckBoxesSubCommandPanel extends SubCommandPanel implements
        ItemListener {
    private static final long serialVersionUID = 1L;

    // -------------------------------------------------
    // ------------------Constants---------------------
    // -------------------------------------------------

    static final String CLASSNAME = "RadioButtonsSubCommandPanel";

    // -------------------------------------------------
    // --------------Display Variables------------------
    // -------------------------------------------------

    private JPanel _buttonPanel;

    // -------------------------------------------------
    // --------------Stored Values----------------------
    // -------------------------------------------------

    /**
     * A list of the checkboxes.
     */

    private List<JCheckBox> _checkBoxes;

    /**
     * The labels on the checkboxes.
     */

    private List<String> _boxNames;

    /**
     * If the button names are of Mode = TRUE, they are selected exclusively.
     * The use of this would be in button sets such as yes, no, whatever.
     */

    private boolean[] _buttonModes;

    /**
     * Number of columns of checkboxes
     */
    private int _numberOfColumns;

    /**
     * Turns on or off the itemStateChanged() handling. itemStateChanged() does
     * nothing if this is true
     */

    private boolean _turnOffOnItemStateChanged;

    // -------------------------------------------------------
    // ---------------------Constructors----------------------
    // -------------------------------------------------------

    /**
     * Constructor. The array of booleans is also of the same size. If a
     * button has a true value, it means that all other buttons are turned
     * off and this button is exclusive. For example: We have 5 buttons yes, no,
     * maybe, die, whatever. If yes and no were exclusive, they would have a
     * value of true. Buttons maybe, die and whatever are not exclusive and
     * therefore have a value of false.
     * 
     * @param command
     *            - lead part of command to front of line.
     * @param buttonNames
     *            - The label names of each checkbox.
     * @param buttonModes
     *            - Array of booleans that are true for the buttons that are
     *            exclusive of the group.
     * @param columns
     *            -number of columns to make the group.
     */

    public CheckBoxesSubCommandPanel(String command, List buttonNames,
            boolean[] buttonModes, int columns) {
        // This form always includes the checkbox.
        initialize(command, buttonNames, buttonModes, columns, true);
    }

    public CheckBoxesSubCommandPanel(String command, List buttonNames,
            boolean[] buttonModes, int columns, boolean mode) {
        initialize(command, buttonNames, buttonModes, columns, mode);
    }

    public CheckBoxesSubCommandPanel(String command, List buttonNames,
            boolean[] buttonModes, int columns, boolean mode, String initValue) {
        initialize(command, buttonNames, buttonModes, columns, mode);
        // setValue() runs after initialize() so that the boxes exist to be selected.
        setValue(initValue);
    }

    /**
     * Initializing method for constructors.
     */
    protected void initialize(String command, List buttonNames,
            boolean[] buttonModes, int columns, boolean mode) {
        _command = command;
        _isCheckboxIncluded = mode;
        // Names are compared against upper-cased input in selectCheckBox() and
        // checkValueForErrors(). Only upper-case names can be set from a setting string.
        _boxNames = buttonNames;
        // There must be at least one entry per name, because itemStateChanged() reads
        // _buttonModes[i] for each box.
        _buttonModes = buttonModes;
        _numberOfColumns = columns;
        _turnOffOnItemStateChanged = false;
        _checkBoxes = new ArrayList<JCheckBox>();
        // load the settings categories and their basic components.
        loadSettings();
        createDisplay();
        return;
    }

    /**
     * createDisplay() - builds the display panel for the class.
     */

    public void createDisplay() {
        // create the checkbox
        _doSubcommandCheckbox = HSwingFactory.createJCheckBox(_command + ":",
                _labelFont, false);
        _subcommandLabel = HSwingFactory.createJLabel(_command + ":",
                _labelFont, DefaultSystemSettings.DEFAULT_FOREGROUND,
                JLabel.LEFT);

        // create the checkboxes
        for (int i = 0; i < _boxNames.size(); i++) {
            JCheckBox checkBox = new JCheckBox(_boxNames.get(i),false);
            checkBox.setFont(_buttonFont);
            // Boxes are listened to from the start, so later setSelected() calls from code also
            // reach itemStateChanged().
            checkBox.addItemListener(this);
            _checkBoxes.add(checkBox);
        }

        // Now we add the buttons to the button panel
        _buttonPanel = new JPanel(new GridBagLayout());
        Insets theinsets = new Insets(5, 5, 5, 5);

        for (int i = 0; i < _checkBoxes.size(); i++) {
            // Boxes fill the grid row by row: division is the row and modulus the column. With 3
            // columns, box 4 lands in row 1, column 1.
            int division = (int) ((float) i / (float) _numberOfColumns);
            int modulus = i - (division * _numberOfColumns);
            GridBagConstraints constraints = HSwingFactory
                    .returnGridBagConstraints(modulus, division, 1, 1, 1, 1,
                            GridBagConstraints.WEST, GridBagConstraints.BOTH,
                            theinsets, 0, 0);
            _buttonPanel.add((JCheckBox) _checkBoxes.get(i), constraints);
        }

        setLayout(new GridBagLayout());
        GridBagConstraints constraints = HSwingFactory
                .returnGridBagConstraints(0, 0, 1, 1, 1, 1,
                        GridBagConstraints.WEST, GridBagConstraints.BOTH,
                        theinsets, 0, 0);
        if (_isCheckboxIncluded)
            this.add(_doSubcommandCheckbox, constraints);
        else
            this.add(_subcommandLabel, constraints);
        constraints = HSwingFactory.returnGridBagConstraints(1, 0, 1, 1, 10, 1,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, theinsets,
                0, 0);
        this.add(_buttonPanel, constraints);

        this.setBorder(new BevelBorder(BevelBorder.LOWERED));
    }

    /**
     * Clears all selcted boxes.
     */

    private void clearSelections() {
        // This loop is not guarded by _turnOffOnItemStateChanged. Deselecting an exclusive box
        // here runs itemStateChanged(), which re-enables all boxes and fires a change event.
        for (int i = 0; i < _checkBoxes.size(); i++)
            _checkBoxes.get(i).setSelected(false);
        return;
    }

    /**
     * Sets all buttons other than the one passed in to false and also disables
     * them.
     * 
     * @param index
     *            - index item not to be turned off.
     */

    private void turnOffAllCheckBoxesButOne(int index) {
        // turn off item state changed handling.
        _turnOffOnItemStateChanged = true;
        // The flag is raised around these setSelected(false) calls. Their item events then neither
        // rerun the exclusive handling nor fire a change event for each cleared box.
        for (int i = 0; i < _checkBoxes.size(); i++) {
            if (i != index) {
                _checkBoxes.get(i).setSelected(false);
                _checkBoxes.get(i).setEnabled(false);
            }
        }
        // turn on item state changed handling.
        _turnOffOnItemStateChanged = false;
    }

    /**
     * Turns on all checkboxes.
     */
    private void turnOnAllCheckBoxes() {
        // turn off item state changed handling.
        _turnOffOnItemStateChanged = true;

        for (int i = 0; i < _checkBoxes.size(); i++)
            _checkBoxes.get(i).setEnabled(true);

        // turn on item state changed handling.
        _turnOffOnItemStateChanged = false;
        return;
    }

    /**
     * Select a checkbox.
     * 
     * @return returns false if a checkbox fails to exist.
     */

    public boolean selectCheckBox(String boxName) {
        // The name is upper-cased before lookup, and a null name throws NullPointerException.
        // Selecting an exclusive box this way also clears and disables the others through
        // itemStateChanged().
        int index = _boxNames.indexOf(boxName.toUpperCase());
        if ((index >= 0) && (index < _boxNames.size())) {
            (_checkBoxes.get(index)).setSelected(true);
            return true;
        } else
            return false;
    }

    /**
     * Returns a list or null of the checkbox labels selected in the panel.
     */

    public List getSelectedCheckBoxLabels() {
        // Goes through computeSubCommand(), so it returns null for an unticked optional checkbox.
        // It also returns null, after an error dialog, when no box is selected.
        InputToken intok = computeSubCommand();
        if (intok == null)
            return null;
        SegmentedLine segline = new SegmentedLine(intok.getValue(), ",", false);
        return segline.getSegments();
    }

    /**
     * computeSubCommand() - computes the set of selected labels for the token
     * and returns it. If it runs into an error, it will return null and present
     * the appropriate error message.
     */

    public InputToken computeSubCommand() {
        if ((_doSubcommandCheckbox.isSelected() == false)
                && (_isCheckboxIncluded))
            return null;

        InputToken intok = new InputToken();
        intok.setToken(_command);
        String value = "";
        // Labels are joined in box order, not click order. With boxes A, B, C and C then A ticked,
        // the value is "A,C".
        for (int i = 0; i < _checkBoxes.size(); i++)
            if (_checkBoxes.get(i).isSelected()) {
                if (value.length() != 0)
                    value += ",";
                value += _boxNames.get(i);
            }

        // Having nothing selected is reported to the user, and no token is returned.
        if (value.length() == 0) {
            JOptionPane.showMessageDialog(this, "For command " + _command
                    + ", no radio button has been selected.",
                    "RadioButtonsSubCommandPanel: ERROR",
                    JOptionPane.ERROR_MESSAGE);
            return null;
        }

        intok.setValue(value);
        return intok;
    }

    /**
     * checkValueForErrors() - checks to see if the value has errors. If there
     * are no errors, it returns an empty string.
     */

    public String checkValueForErrors(String value) {
        // Make sure each of the values is one of the box names.
        SegmentedLine segLine = new SegmentedLine(value, ",", false);
        // Stops at the first unknown segment. The message quotes the whole setting.
        for (int i = 0; i < segLine.getNumberOfSegments(); i++) {
            if ((_boxNames.indexOf(segLine.getASegment(i).toUpperCase()) < 0)
                    || (_boxNames.indexOf(segLine.getASegment(i).toUpperCase()) >= _boxNames
                            .size()))
                return BatchBuilderMgr.errorMessageIndentation() + _command
                        + " setting of " + value
                        + " contains value(s) that are not valid options.";
        }
        return "";
    }

    /**
     * setValue() - attempts to understand a command setting passed to it.
     * 
     * @return true if this commands value is succesfully set and false
     *         otherwise. This can be checked prior to a call to setValue() by
     *         using checkValueForErrors().
     * 
     */
    public boolean setValue(String value) {
        // if this is a default option, do not
        if (checkAndSetIfDefault(value))
            return true;

        // check to see if there are no errors
        String errors = checkValueForErrors(value);
        if (errors.length() != 0) {
            JOptionPane
                    .showMessageDialog(this, "Cannot understand the "
                            + _command + " command setting \"" + value
                            + "\" for this reason:\n" + errors,
                            "RadioButtonsSubCommandPanel: ERROR",
                            JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // clear out all buttons for the panel
        clearSelections();
        // The clearing above means only the listed names end up selected. If a selected exclusive
        // box is cleared, it also re-enables the disabled boxes.
        SegmentedLine segLine = new SegmentedLine(value, ",", false);
        // load the value into the boxes
        for (int i = 0; i < segLine.getNumberOfSegments(); i++) {
            // The return value is ignored because every name was checked above.
            selectCheckBox(segLine.getASegment(i));
        }
        return true;
    }

    /*
     * Item Change handler if the mode states that this button is exlcusive.
     */

    public void itemStateChanged(ItemEvent e) {
        // if turn off the item state changed handling, return;
        if (_turnOffOnItemStateChanged)
            return;
        // Only exclusive boxes change the others. Selecting one enables all boxes, then clears and
        // disables the rest, and deselecting it enables all again. Non-exclusive boxes only lead
        // to the notification below.
        for (int i = 0; i < _checkBoxes.size(); i++)
            if (e.getSource() == _checkBoxes.get(i) && _buttonModes[i]) {
                // the button in question is selected.
                if ((_checkBoxes.get(i)).isSelected()) {
                    turnOnAllCheckBoxes();
                    turnOffAllCheckBoxesButOne(i);
                }
                // button is turned off.
                else {
                    turnOnAllCheckBoxes();
                }
            }
        
        // Notify listeners that this panel has changed.
        firePropertyChange("SubCommandPanelValueChanged", this, null);
    }
}
