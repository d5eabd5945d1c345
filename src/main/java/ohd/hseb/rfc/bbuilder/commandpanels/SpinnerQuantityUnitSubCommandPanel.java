package ohd.hseb.rfc.bbuilder.commandpanels;

import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JSpinner;

import ohd.hseb.rfc.bbuilder.BatchBuilderMgr;
import ohd.hseb.rfc.util.batch.InputToken;
import ohd.hseb.rfc.util.graphics.HSwingFactory;

/**
 * Panel whose command value is a whole quantity from a spinner followed directly by a unit from
 * a combo box, for example "24hours" or "1NONE". The first unit choice is the special one that
 * stands for no unit: while it is selected the command value is empty.
 */
public class SpinnerQuantityUnitSubCommandPanel extends SubCommandPanel {
    /**
     * Serialization version of this panel class.
     */
    private static final long serialVersionUID = 1L;

    static final String CLASSNAME = "SpinnerQuantityUnitSubCommandPanel";

    /** Index of the unit choice that stands for no unit. */
    static final int SPECIAL_INDEX = 0;

    private static final int SUBPANEL_HEIGHT = 50;

    private static final int SPINNER_COLUMNS = 4;

    private String[] _units;

    private int _minimum;

    /** Largest quantity; -999 for none. */
    private int _maximum;

    private JSpinner _quantitySpinner;

    private JComboBox _unitComboBox;

    /**
     * @param units the unit choices; the first stands for no unit
     * @param minimum the smallest quantity
     * @param initvalue the initial quantity
     * @param maximum the largest quantity; -999 for none
     * @param mode whether to add the checkbox
     */
    public SpinnerQuantityUnitSubCommandPanel(String[] units, String command, int minimum,
            int initvalue, int maximum, boolean mode) {
        _isCheckboxIncluded = mode;
        _units = units;
        _minimum = minimum;
        _maximum = maximum;
        loadSettings();
        _command = command;
        _checkboxLabel = command;
        _quantitySpinner = HSwingFactory.createJSpinner(_listFont, SPINNER_COLUMNS, initvalue,
                minimum, maximum == -999 ? Integer.MAX_VALUE : maximum, 1);
        _unitComboBox = HSwingFactory.createJComboBox(units, _listFont);
        createLabelledRow(_quantitySpinner, _unitComboBox);
        // The panel takes a third of the command panel width.
        setPreferredSize(new Dimension(_commandPanelWidth / 3, SUBPANEL_HEIGHT));
    }

    /** Selects the unit choice used by default. */
    public void setDefaultChoiceIndex(int index) {
        _unitComboBox.setSelectedIndex(index);
    }

    public InputToken computeSubCommand() {
        if (!isActive())
            return null;
        // With the no-unit choice selected the value is empty, whatever the spinner shows.
        if (_unitComboBox.getSelectedIndex() == SPECIAL_INDEX)
            return new InputToken(_command, "");
        return new InputToken(_command, "" + _quantitySpinner.getValue()
                + _unitComboBox.getSelectedItem());
    }

    public String checkValueForErrors(String value) {
        String error = BatchBuilderMgr.errorMessageIndentation() + _command + " setting of " + value;
        // A value must always end with a unit, even the no-unit choice, so null or a bare number
        // is rejected.
        int unit = value == null ? -1 : findUnitIndex(value.trim(), _units);
        if (unit < 0)
            return error + " has no recognized unit.";
        String quantity = findQuantity(value.trim(), _units);
        // The no-unit choice alone, with no quantity in front of it, is the empty setting.
        if (quantity.length() == 0 && unit == SPECIAL_INDEX)
            return "";
        try {
            // A blank between quantity and unit is allowed: "24 hours" gives quantity "24 ", and
            // it is trimmed here.
            int number = Integer.parseInt(quantity.trim());
            // Both limits are inclusive. For example, with minimum 1 and maximum 48, "0hours" and
            // "49hours" are rejected and "48hours" is accepted.
            if (number < _minimum || (_maximum != -999 && number > _maximum))
                return error + " is outside " + _minimum + " to "
                        + (_maximum == -999 ? "any" : "" + _maximum) + ".";
        } catch (NumberFormatException e) {
            return error + " is not a whole quantity.";
        }
        return "";
    }

    public boolean setValue(String value) {
        if (checkAndSetIfDefault(value))
            return true;
        if (checkValueForErrors(value).length() != 0)
            return false;
        int unit = findUnitIndex(value.trim(), _units);
        String quantity = findQuantity(value.trim(), _units);
        // A bare no-unit value leaves the spinner where it was.
        if (quantity.length() != 0)
            _quantitySpinner.setValue(Integer.valueOf(quantity.trim()));
        // The unit is set after the quantity, so the combo box ends on the unit the value names.
        _unitComboBox.setSelectedIndex(unit);
        return true;
    }
}
