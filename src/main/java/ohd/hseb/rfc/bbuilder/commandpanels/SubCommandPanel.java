package ohd.hseb.rfc.bbuilder.commandpanels;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

import ohd.hseb.rfc.util.batch.DefaultSystemSettings;
import ohd.hseb.rfc.util.batch.InputToken;
import ohd.hseb.rfc.util.batch.SystemSettings;
import ohd.hseb.rfc.util.graphics.HSwingFactory;

/**
 * Base of every panel that edits the value of one command (token). A panel may carry a
 * checkbox that says whether its command is generated at all, or only a label.
 * <p>
 * Subclasses build their display, compute the command with computeSubCommand(), check a value
 * with checkValueForErrors() and take a value with setValue(). The value "&lt;default&gt;"
 * stands for the default value given by setDefaultValue().
 */
public class SubCommandPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    static final String CLASSNAME = "SubCommandPanel";

    /** The literal that stands for the default value of a command. */
    public static final String DEFAULT_STRING = "<default>";

    /** The command (token) this panel generates. */
    protected String _command;

    /** The text of the checkbox or of the label. */
    protected String _checkboxLabel;

    /** Whether the checkbox is shown (true) or only the label. */
    protected boolean _isCheckboxIncluded = true;

    protected JCheckBox _doSubcommandCheckbox;

    protected JLabel _subcommandLabel;

    protected Font _labelFont;

    protected Font _listFont;

    protected Font _buttonFont;

    /**
     * Used until loadSettings() replaces it with the configured width.
     */
    protected int _commandPanelWidth = CommandPanel.DEFAULT_WIDTH;

    /** The value that "&lt;default&gt;" stands for; null when none was given. */
    protected String _defaultValue;

    /**
     * Loads the fonts and the width of the panel from the system settings.
     */
    protected void loadSettings() {
        _labelFont = SystemSettings.retrieveSystemSettingFont("CommandPanelLabelFont",
                DefaultSystemSettings.DEFAULT_LABEL_FONT);
        _listFont = SystemSettings.retrieveSystemSettingFont("CommandPanelListFont",
                DefaultSystemSettings.DEFAULT_LIST_FONT);
        _buttonFont = SystemSettings.retrieveSystemSettingFont("ButtonFont",
                DefaultSystemSettings.DEFAULT_BUTTON_FONT);
        // A missing setting falls back to the defaults given here.
        _commandPanelWidth = SystemSettings.retrieveSystemSettingInt(CommandPanel.TOK_PANEL_WIDTH,
                CommandPanel.DEFAULT_WIDTH);
    }

    /**
     * Lays out the checkbox (or the label, without a checkbox) followed by the given fields in one
     * row. Used by the single-value panels.
     */
    protected void createLabelledRow(JComponent... fields) {
        // Both the checkbox and the label are created, but only one is added. setLabelText and
        // setLabelToolTip update both, so switching between them keeps the text. The checkbox
        // starts unticked, so a panel with a checkbox generates nothing until it is ticked.
        _doSubcommandCheckbox = HSwingFactory.createJCheckBox(_checkboxLabel, _labelFont, false);
        _subcommandLabel = HSwingFactory.createJLabel(_checkboxLabel, _labelFont,
                DefaultSystemSettings.DEFAULT_FOREGROUND, JLabel.LEFT);
        setLayout(new FlowLayout(FlowLayout.LEFT));
        setBorder(new BevelBorder(BevelBorder.LOWERED));
        add(_isCheckboxIncluded ? _doSubcommandCheckbox : _subcommandLabel);
        for (JComponent field : fields)
            add(field);
    }

    /**
     * True when the command is to be generated: always without a checkbox, else when it is ticked.
     */
    protected boolean isActive() {
        // With a checkbox, createLabelledRow must have run first, or _doSubcommandCheckbox is
        // still null here.
        return !_isCheckboxIncluded || _doSubcommandCheckbox.isSelected();
    }

    /**
     * The index of the unit a value ends with (for values such as "6hours"); -1 when it ends
     * with none, or there are no units.
     */
    protected static int findUnitIndex(String value, String[] units) {
        // The match ignores case, and the first unit in array order wins. A unit that is the tail
        // of another, such as "s" and "hours", must come after it, or "6hours" would match "s".
        if (units != null)
            for (int i = 0; i < units.length; i++)
                if (value.toLowerCase().endsWith(units[i].toLowerCase()))
                    return i;
        return -1;
    }

    /** The quantity at the start of a value, without the unit it ends with. */
    protected static String findQuantity(String value, String[] units) {
        int unit = findUnitIndex(value, units);
        // For example, "6HOURS" with units {"hours"} gives "6". A value with no unit comes back
        // whole.
        return unit < 0 ? value : value.substring(0, value.length() - units[unit].length());
    }

    /**
     * If the value is "&lt;default&gt;", the panel is set to its default value and true is
     * returned, so the caller skips its own checks. Otherwise false.
     */
    protected boolean checkAndSetIfDefault(String value) {
        // The match ignores blanks and case, so " <DEFAULT> " counts.
        if (value == null || !value.trim().equalsIgnoreCase(DEFAULT_STRING))
            return false;
        // A default that is itself "<default>" is skipped. The subclass setValue comes back here,
        // so it would recurse without end. A null default leaves the panel unchanged.
        if (_defaultValue != null && !_defaultValue.trim().equalsIgnoreCase(DEFAULT_STRING))
            setValue(_defaultValue);
        // True even when no default was applied, so callers treat "<default>" as always
        // understood.
        return true;
    }

    /**
     * Computes the command from the panel; null when no command is to be generated.
     */
    public InputToken computeSubCommand() {
        return null;
    }

    /**
     * Checks a value; an empty string means no errors.
     */
    public String checkValueForErrors(String value) {
        return "";
    }

    /**
     * Sets the panel to a value; true if it was understood.
     */
    public boolean setValue(String value) {
        return checkAndSetIfDefault(value);
    }

    public Dimension computePreferredSize() {
        return getPreferredSize();
    }

    public String getCommand() {
        return _command;
    }

    /** Ticks the checkbox, so the command is generated. */
    public void selectCheckBox() {
        // Before createLabelledRow the checkbox does not exist yet, so this does nothing.
        if (_doSubcommandCheckbox != null)
            _doSubcommandCheckbox.setSelected(true);
    }

    public void setDefaultValue(String value) {
        _defaultValue = value;
    }

    public void setLabelText(String text) {
        _checkboxLabel = text;
        if (_doSubcommandCheckbox != null)
            _doSubcommandCheckbox.setText(text);
        if (_subcommandLabel != null)
            _subcommandLabel.setText(text);
    }

    public void setLabelToolTip(String text) {
        if (_doSubcommandCheckbox != null)
            _doSubcommandCheckbox.setToolTipText(text);
        if (_subcommandLabel != null)
            _subcommandLabel.setToolTipText(text);
    }
}
