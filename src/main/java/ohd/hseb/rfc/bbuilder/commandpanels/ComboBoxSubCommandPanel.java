package ohd.hseb.rfc.bbuilder.commandpanels;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.border.BevelBorder;

import ohd.hseb.rfc.bbuilder.BatchBuilderMgr;
import ohd.hseb.rfc.util.batch.DefaultSystemSettings;
import ohd.hseb.rfc.util.batch.InputToken;
import ohd.hseb.rfc.util.graphics.HSwingFactory;

/**
 * Default panel processing of a combo box.
 */

public class ComboBoxSubCommandPanel extends SubCommandPanel implements ActionListener {
    private static final long serialVersionUID = 1L;

    // -------------------------------------------------
    // ------------------Constants---------------------
    // -------------------------------------------------
    
    static final String CLASSNAME = "ComboBoxSubCommandPanel";

    private static final int SUBPANEL_HEIGHT = 50;

    // -------------------------------------------------
    // ----------------Display Variables----------------
    // -------------------------------------------------

    /** This is the data-processed combo box that includes the commands. */
    
    protected JComboBox _choicesComboBox;

    // -------------------------------------------------------
    // -----------------------Variables-----------------------
    // -------------------------------------------------------

    /** Buffered _listOfChoices of items in list of choices */
    private List<String> _listOfChoices;

    // -------------------------------------------------------
    // -----------------------Constructors--------------------
    // -------------------------------------------------------

    /**
     * Constructor of Panel, including the checkbox.
     * 
     * @param checkboxLabel
     *            Name of the checkbox
     * @param choices
     *            List of choices in the combo box
     * @param command
     *            Command to start line.
     */

    public ComboBoxSubCommandPanel(String checkboxLabel, String[] choices,
            String command) {
        // Defaults to including the checkbox.
        this(checkboxLabel, choices, command, true);
    }

    /**
     * create the panel specifying whether it will be added in to a list with a
     * button on them.
     * 
     * @param checkboxlabel
     *            name of the checkbox
     * @param choices
     *            list of the choices in the combo box
     * @param command
     *            command to start line.
     * @param mode
     *            whether to add the checkbox.
     */

    public ComboBoxSubCommandPanel(String checkboxlabel, String[] choices,
            String command, boolean mode) {
        // _isCheckboxIncluded, the label and _listOfChoices must all be set before
        // createDisplay(), which reads all three.
        _isCheckboxIncluded = mode;
        loadSettings();
        _checkboxLabel = new String(checkboxlabel);
        _command = new String(command);

        // extract the tokens in
        _listOfChoices = new ArrayList<String>();
        // A null choices array throws NullPointerException here. The order of the choices is kept.
        for (int i = 0; i < choices.length; i++)
            _listOfChoices.add(choices[i]);

        // now create the display
        createDisplay();
        // set the size of the panel
        this.setPreferredSize(new Dimension(_commandPanelWidth, SUBPANEL_HEIGHT));
    }

    public ComboBoxSubCommandPanel(String checkboxlabel, String[] choices,
            String command, boolean mode, String initvalue) {
        this(checkboxlabel, choices, command, mode);
        // Runs after construction so the combo box exists. setSelectedItem() in setValue() also
        // reaches actionPerformed() and fires the change event.
        setValue(initvalue);
    }

    // -------------------------------------------------------
    // ----------------------Display Code---------------------
    // -------------------------------------------------------

    /** Creates the panel's display */
    private void createDisplay() {
        
        Insets theinsets = new Insets(5, 5, 5, 5);
        _doSubcommandCheckbox = HSwingFactory.createJCheckBox(_checkboxLabel, _labelFont, false);
        _subcommandLabel = HSwingFactory.createJLabel(_checkboxLabel, _labelFont, DefaultSystemSettings.DEFAULT_FOREGROUND, JLabel.LEFT);
        _choicesComboBox = HSwingFactory.createJComboBox(_listOfChoices, _listFont);
        _choicesComboBox.addActionListener(this);

        this.setLayout(new FlowLayout(FlowLayout.LEFT));
        if (_isCheckboxIncluded) {
            this.add(_doSubcommandCheckbox);
        } else {
            this.add(_subcommandLabel);
        }
        this.add(_choicesComboBox);
        this.setBorder(new BevelBorder(BevelBorder.LOWERED));

    }

    public String getSelectedChoice() {
        return (String) _choicesComboBox.getSelectedItem();
    }

    /**
     * computeSubCommand() - computes the token from the selected choice and
     * returns it. Returns null if the checkbox is included but not selected.
     */

    public InputToken computeSubCommand() {
        InputToken intok = null;

        boolean active = true;
        // Without the checkbox the panel is always active. Unlike the list and checkbox panels, no
        // dialog is shown here.
        if (_isCheckboxIncluded && (_doSubcommandCheckbox.isSelected() == false))
                active = false;

        if (active) {
            intok = new InputToken();
            intok.setToken(_command);

            // With an empty choice list the selected item, and so the value, is null.
            intok.setValue((String)_choicesComboBox.getSelectedItem());
        }

        return intok;
    }

    /**
     * checkValueForErrors() - checks the value to see if it has any errors. If
     * there are no errors, it returns an empty string.
     */

    public String checkValueForErrors(String value) {
        // A value not found in the combo box is an error. An empty result means the value can be
        // selected.
        if (!HSwingFactory.searchJComboBoxForString(value, _choicesComboBox))
            return BatchBuilderMgr.errorMessageIndentation() + _command
                    + " setting of " + value + " is unrecognized.";
        else
            return "";
    }

    /**
     * computePreferredSize() - returns the preferred size of the panel.
     */

    public Dimension computePreferredSize() {
        // Uses a fixed width of 450, independent of the _commandPanelWidth the constructor uses
        // for the preferred size.
        Dimension dim = new Dimension(450, SUBPANEL_HEIGHT);
        return dim;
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
            JOptionPane.showMessageDialog(this, "Cannot understand the "
                            + _command + " command setting \"" + value
                            + "\" for this reason:\n" + errors,
                    "ComboBoxSubCommandPanel: ERROR", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // Reached only when checkValueForErrors() found the value among the choices.
        _choicesComboBox.setSelectedItem(value);
        return true;
    }
    
    // ---------------------------------------------------------------
    // --------------------- Handler Code ---------------------------
    // ---------------------------------------------------------------

    @Override
    public void actionPerformed(ActionEvent arg0) {
        // Only events from the combo box notify listeners.
        if (arg0.getSource() == _choicesComboBox) {
            // Notify listeners that this panel has changed.
            firePropertyChange("SubCommandPanelValueChanged", this, null);
        }
    }
}
