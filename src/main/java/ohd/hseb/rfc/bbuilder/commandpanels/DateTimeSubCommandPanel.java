package ohd.hseb.rfc.bbuilder.commandpanels;

import java.awt.Dimension;

import javax.swing.JTextField;

import ohd.hseb.rfc.bbuilder.BatchBuilderMgr;
import ohd.hseb.rfc.util.batch.InputToken;
import ohd.hseb.rfc.util.graphics.HSwingFactory;
import ohd.hseb.rfc.util.misc.HCalendar;

/**
 * Panel whose command value is a date and time: an absolute date such as
 * "2005-01-15 12:00:00", or, when relative dates are allowed, one relative to now such as
 * "* - 14 DAYS" (read by HCalendar.processDate).
 */
public class DateTimeSubCommandPanel extends SubCommandPanel {
    private static final long serialVersionUID = 1L;

    static final String CLASSNAME = "DateTimeSubCommandPanel";

    private static final int SUBPANEL_HEIGHT = 50;

    private static final int TEXT_COLUMNS = 20;

    /** Whether a date relative to now ("*") is allowed. */
    private boolean _relativeAllowed;

    private JTextField _dateText;

    public DateTimeSubCommandPanel(boolean relativeAllowed, String command) {
        this(relativeAllowed, command, true);
    }

    /**
     * @param mode whether to add the checkbox
     */
    public DateTimeSubCommandPanel(boolean relativeAllowed, String command, boolean mode) {
        _isCheckboxIncluded = mode;
        _relativeAllowed = relativeAllowed;
        loadSettings();
        _command = command;
        _checkboxLabel = "Set " + command + " To:";
        _dateText = HSwingFactory.createJTextField("", _listFont, TEXT_COLUMNS);
        createLabelledRow(_dateText);
        setPreferredSize(new Dimension(_commandPanelWidth, SUBPANEL_HEIGHT));
    }

    public InputToken computeSubCommand() {
        // An inactive panel gives no subcommand at all; an active one with an empty field gives an
        // empty value.
        if (!isActive())
            return null;
        return new InputToken(_command, _dateText.getText().trim());
    }

    public String checkValueForErrors(String value) {
        // The null check comes before trim. A value starting with "*" is rejected when relative
        // dates are not allowed, even if it parses. Example: "* - 14 DAYS".
        if (value == null || (!_relativeAllowed && value.trim().startsWith("*"))
                || HCalendar.processDate(value.trim(), false) == null)
            return BatchBuilderMgr.errorMessageIndentation() + _command + " setting of " + value
                    + " is not a valid date.";
        // An empty string means the value is valid.
        return "";
    }

    public boolean setValue(String value) {
        // Always returns true: the value is not checked here, only by checkValueForErrors. A null
        // value shows an empty field.
        if (checkAndSetIfDefault(value))
            return true;
        _dateText.setText(value == null ? "" : value.trim());
        return true;
    }
}
