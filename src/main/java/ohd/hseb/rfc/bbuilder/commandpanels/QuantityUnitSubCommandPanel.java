package ohd.hseb.rfc.bbuilder.commandpanels;

import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

import ohd.hseb.rfc.bbuilder.BatchBuilderMgr;
import ohd.hseb.rfc.util.batch.InputToken;
import ohd.hseb.rfc.util.graphics.HSwingFactory;

/**
 * Panel whose command value is a quantity, followed directly by a unit when the panel has a
 * list of units (for example "1.5" or "6hours").
 */
public class QuantityUnitSubCommandPanel extends SubCommandPanel {
    private static final long serialVersionUID = 1L;

    static final String CLASSNAME = "QuantityUnitSubCommandPanel";

    private static final int SUBPANEL_HEIGHT = 50;

    private static final int TEXT_COLUMNS = 8;

    /** Whether only quantities of zero or more are accepted. */
    private boolean _nonNegative;

    private String[] _units;

    private JTextField _quantityText;

    private JComboBox _unitComboBox;

    /**
     * @param nonNegative whether the quantity must be zero or more
     * @param units the unit choices; null for a plain quantity
     * @param initvalue the initial quantity; -999 leaves the field empty
     * @param mode whether to add the checkbox
     */
    public QuantityUnitSubCommandPanel(boolean nonNegative, String[] units, String command,
            int initvalue, boolean mode) {
        _isCheckboxIncluded = mode;
        _nonNegative = nonNegative;
        _units = units;
        loadSettings();
        _command = command;
        _checkboxLabel = "Set " + command + " To:";
        // -999 marks "no initial value". Any other number is shown as it is, for example 15 gives
        // "15".
        _quantityText = HSwingFactory.createJTextField(initvalue == -999 ? "" : "" + initvalue,
                _listFont, TEXT_COLUMNS);
        if (units == null) {
            // Without units only the quantity field follows the checkbox or label.
            createLabelledRow(_quantityText);
        } else {
            _unitComboBox = HSwingFactory.createJComboBox(units, _listFont);
            createLabelledRow(new JComponent[] { _quantityText, _unitComboBox });
        }
        setPreferredSize(new Dimension(_commandPanelWidth, SUBPANEL_HEIGHT));
    }

    public InputToken computeSubCommand() {
        if (!isActive())
            return null;
        String value = _quantityText.getText().trim();
        if (_unitComboBox != null)
            value += _unitComboBox.getSelectedItem();
        return new InputToken(_command, value);
    }

    public String checkValueForErrors(String value) {
        // The message names the value as given, so a null value reads "setting of null".
        String error = BatchBuilderMgr.errorMessageIndentation() + _command + " setting of " + value;
        if (value == null)
            return error + " is not a quantity.";
        // With units, a value must end with one of them, in any case. Without units the whole
        // value is taken as the quantity.
        if (_units != null && findUnitIndex(value.trim(), _units) < 0)
            return error + " has no recognized unit.";
        // For example, "1.5hours" with unit "hours" leaves "1.5".
        String quantity = findQuantity(value.trim(), _units);
        try {
            if (_nonNegative && Double.parseDouble(quantity) < 0.0)
                return error + " is negative.";
        } catch (NumberFormatException e) {
            return error + " is not a quantity.";
        }
        return "";
    }

    public boolean setValue(String value) {
        if (checkAndSetIfDefault(value))
            return true;
        // An invalid value leaves both fields unchanged and is reported as not understood.
        if (checkValueForErrors(value).length() != 0)
            return false;
        _quantityText.setText(findQuantity(value.trim(), _units));
        if (_unitComboBox != null)
            _unitComboBox.setSelectedIndex(findUnitIndex(value.trim(), _units));
        return true;
    }
}
