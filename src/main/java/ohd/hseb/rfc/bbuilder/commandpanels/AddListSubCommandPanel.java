package ohd.hseb.rfc.bbuilder.commandpanels;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;

import ohd.hseb.rfc.bbuilder.BatchBuilderMgr;
import ohd.hseb.rfc.util.batch.DefaultSystemSettings;
import ohd.hseb.rfc.util.batch.InputToken;
import ohd.hseb.rfc.util.graphics.HSwingFactory;
import ohd.hseb.rfc.util.misc.MiscTools;
import ohd.hseb.rfc.util.misc.SegmentedLine;

/**
 * AddListSubCommandPanel - this class is used to process commands whose value
 * is a list of numbers.
 */

public class AddListSubCommandPanel extends SubCommandPanel implements
        ActionListener {
    private static final long serialVersionUID = 1L;

    static final String CLASSNAME = "AddListSubCommandPanel";

    private static final int SUBPANEL_HEIGHT = 170;

    // Display Variables
    /** The JList and the scrollpane of the list */
    protected JList _list;

    protected JScrollPane _listsp;

    /** Buttons to add, remove and clear from list */
    protected JButton _addbutton;

    protected JButton _removebutton;

    protected JButton _clearbutton;

    /** Panels holding the list and its buttons */
    protected JPanel _listpanel;

    protected JPanel _buttonpanel1;

    protected JPanel _buttonpanel2;

    protected JPanel _buttonpanel3;

    // Working Variables
    /**
     * Vector of strings containing the settings in the user's setting.
     */
    protected Vector _currentlist;

    // ---------------------------------------------------------

    /**
     * Constructor of Panel, including the checkbox.
     */

    public AddListSubCommandPanel(String command) {
        // _isCheckboxIncluded and _command must be set before createDisplay(). It reads them for
        // the label text and to choose between the checkbox and the plain label.
        _isCheckboxIncluded = true;
        _command = command;
        loadSettings();
        createDisplay();
        this.setPreferredSize(new Dimension(_commandPanelWidth,
                SUBPANEL_HEIGHT));
        _currentlist = new Vector();
    }

    /**
     * Constructor of Panel.
     * 
     * @param mode
     *            whether to add the checkbox.
     */

    public AddListSubCommandPanel(String command, boolean mode) {
        _isCheckboxIncluded = mode;
        _command = command;
        loadSettings();
        createDisplay();
        this.setPreferredSize(new Dimension(_commandPanelWidth,
                SUBPANEL_HEIGHT));
        _currentlist = new Vector();
    }

    /**
     * Constructor of Panel that also sets the initial value.
     * 
     * @param mode
     *            whether to add the checkbox.
     */

    public AddListSubCommandPanel(String command, boolean mode, String initvalue) {
        _isCheckboxIncluded = mode;
        _command = command;
        loadSettings();
        createDisplay();
        this.setPreferredSize(new Dimension(_commandPanelWidth,
                SUBPANEL_HEIGHT));
        // _currentlist must exist before setValue(). setValue() keeps the old vector as its backup
        // and puts it back if an item is rejected.
        _currentlist = new Vector();
        setValue(initvalue);
    }

    /**
     * createDisplay() - builds the display panel for the class.
     */

    protected void createDisplay() {
        // create the checkbox and labels
        _doSubcommandCheckbox = HSwingFactory.createJCheckBox("Set "
                + _command + " to:  ", _labelFont, false);
        _subcommandLabel = HSwingFactory.createJLabel("Set " + _command
                + " to: ", _labelFont, DefaultSystemSettings.DEFAULT_FOREGROUND,
                2);

        // create the scroll panel and its list
        _listsp = HSwingFactory.createScrollPanedJList(_listFont);
        // The cast assumes the factory's scroll pane holds the JList as its viewport view. Any
        // other view throws ClassCastException here.
        _list = (JList) (_listsp.getViewport().getView());

        // create the buttons
        _addbutton = HSwingFactory.createJButton("Add", _buttonFont, this);
        _removebutton = HSwingFactory.createJButton("Remove", _buttonFont, this);
        _clearbutton = HSwingFactory.createJButton("Clear", _buttonFont, this);

        // create the button panels
        _buttonpanel1 = new JPanel();
        _buttonpanel1.add(_addbutton);

        _buttonpanel2 = new JPanel();
        _buttonpanel2.add(_removebutton);

        _buttonpanel3 = new JPanel();
        _buttonpanel3.add(_clearbutton);

        // create the list panel
        _listpanel = new JPanel();
        _listpanel.setLayout(new GridBagLayout());
        _listpanel.setBorder(new LineBorder(Color.darkGray, 1));
        Insets theinsets = new Insets(5, 5, 5, 5);
        GridBagConstraints constraints = HSwingFactory.returnGridBagConstraints(
                0, 0, 1, 1, 1, 1, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, theinsets, 0, 0);
        _listpanel.add(_buttonpanel1, constraints);
        constraints = HSwingFactory.returnGridBagConstraints(0, 1, 1, 1, 1, 1,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, theinsets,
                0, 0);
        _listpanel.add(_buttonpanel2, constraints);
        constraints = HSwingFactory.returnGridBagConstraints(0, 2, 1, 1, 1, 1,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, theinsets,
                0, 0);
        _listpanel.add(_buttonpanel3, constraints);
        constraints = HSwingFactory.returnGridBagConstraints(1, 0, 1, 3, 8, 1,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, theinsets,
                0, 0);
        _listpanel.add(_listsp, constraints);

        // assemble the display panel
        this.setLayout(new GridBagLayout());
        constraints = HSwingFactory.returnGridBagConstraints(0, 0, 1, 1, 1, 1,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, theinsets,
                0, 0);
        // Only one of the checkbox and the plain label is shown. computeSubCommand() consults the
        // checkbox only when it is included.
        if (_isCheckboxIncluded)
            this.add(_doSubcommandCheckbox, constraints);
        else
            this.add(_subcommandLabel, constraints);
        constraints = HSwingFactory.returnGridBagConstraints(0, 1, 1, 1, 1, 1,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, theinsets,
                0, 0);
        add(_listpanel, constraints);

        this.setBorder(new BevelBorder(BevelBorder.LOWERED));
    }

    /**
     * isValid(String value) - checks to see if value is a double. If it isn't a
     * double, the function fails.
     */

    protected String isValid(String value) {
        // Double.valueOf accepts surrounding whitespace and forms such as "NaN" or "1e-3". A null
        // value throws NullPointerException, which is not caught here.
        try {
            Double.valueOf(value);
        } catch (NumberFormatException e) {
            return "Cannot convert the value of \"" + value
                    + "\" in to a floating point number.";
        }
        // An empty string means valid. Callers test length(), not null.
        return "";
    }

    /**
     * createListItemFormat() - the format the list entries are stored in.
     */

    protected NumberFormat createListItemFormat() {
        // Stored entries have at least one integer digit, no grouping and exactly two decimals
        // in the US locale.
        // For example, 0.5 becomes "0.50" and 0.125 becomes "0.12" under half-even rounding.
        NumberFormat nf = NumberFormat.getInstance(Locale.US);
        nf.setGroupingUsed(false);
        nf.setMaximumFractionDigits(2);
        nf.setMinimumFractionDigits(2);
        nf.setMinimumIntegerDigits(1);
        nf.setMaximumIntegerDigits(Integer.MAX_VALUE);
        return nf;
    }

    /**
     * addListItem() - adds the value to the list in sorted order. Returns
     * false if the value is not a valid number. It also returns false if the
     * problevel already exists in the list.
     */

    protected boolean addListItem(String value) {
        Double checker = new Double(0);
        NumberFormat nf = createListItemFormat();

        // check to see if it's valid
        String error = isValid(value);
        // Invalid input shows a dialog and returns false. The list is left unchanged.
        if (error.length() != 0) {
            JOptionPane.showMessageDialog(this, error,
                    "AddListSubCommandPanel: ERROR", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // The value already passed isValid(), so this parse is not expected to fail.
        try {
            checker = Double.valueOf(value);
        } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(this, "INTERNAL ERROR!",
                    "AddListSubCommandPanel: ERROR", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        double valuetoadd = checker.doubleValue();
        int i = 0;
        // The list is kept in ascending order, and the loop stops at the first larger entry, which
        // is the insertion point. With 0.10 and 0.50 stored, adding 0.25 stops at i = 1.
        for (i = 0; i < _currentlist.size(); i++) {
            try {
                // Entries are the formatted strings added below, so they parse back to numbers.
                checker = Double.valueOf((String) _currentlist.elementAt(i));
            } catch (NumberFormatException e) {
                JOptionPane
                        .showMessageDialog(this,
                                "Internal Error occured processing problevel vector.",
                                "AddListSubCommandPanel: ERROR",
                                JOptionPane.ERROR_MESSAGE);
                return false;
            }

            // Check to see if problevel exists:
            if (checker.doubleValue() == valuetoadd) {
                // A duplicate returns false without a dialog and leaves the list unchanged.
                return false;
            }

            // Found the insertion point for the problevel.
            if (checker.doubleValue() > valuetoadd)
                break;
        }
        // i equals the size only when no larger entry was found, so the value goes at the end.
        if (i == _currentlist.size())
            _currentlist.addElement(nf.format(valuetoadd));
        else
            _currentlist.insertElementAt(nf.format(valuetoadd), i);

        return true;
    }

    /**
     * removeListItems() - removes the list items selected.
     * 
     * @return Boolean indicating success
     */

    protected boolean removeListItems() {
        // Indices refer to the displayed rows. These track _currentlist because every action that
        // changes the list then calls setListData(_currentlist).
        int[] indices = _list.getSelectedIndices();
        if (indices.length == 0)
            return false;
        // Removing from the highest index down keeps the lower indices valid. For a selection of
        // rows 1 and 3, row 3 is removed first, then row 1.
        Arrays.sort(indices);
        for (int i = indices.length - 1; i >= 0; i--) {
            _currentlist.removeElementAt(indices[i]);
        }
        return true;
    }

    // ---------------------------------------------------------------

    /** Get the current list. */
    public Vector getCurrentList() {
        // Returns the panel's own vector, not a copy.
        return _currentlist;
    }

    /**
     * computeSubCommand() - computes the set of numbers for the token and
     * returns it. If it runs into an error, it will return null and present the
     * appropriate error message.
     */

    public InputToken computeSubCommand() {
        // An unticked optional checkbox returns null silently, while an empty list returns null
        // after a dialog. The result alone does not tell these apart.
        if ((_doSubcommandCheckbox.isSelected() == false)
                && (_isCheckboxIncluded))
            return null;

        Object[] items = _currentlist.toArray();
        // doesn't create a token if there are no list items.
        if (items.length == 0) {
            JOptionPane.showMessageDialog(this, "No items are in the list."
                    + "\nCannot add a " + _command + " command.",
                    "AddListSubCommandPanel: ERROR", JOptionPane.ERROR_MESSAGE);
            return null;
        }

        Vector v = MiscTools.vectorFromArray(items);
        SegmentedLine segline = new SegmentedLine();
        segline.setSegments(v);

        InputToken intok = new InputToken();
        intok.setToken(_command);
        // Items are joined with ",", the separator that setValue() and checkValueForErrors() split
        // on. The result can therefore be read back by setValue().
        intok.setValue(segline.reconstructLine(",", false));
        return intok;
    }

    /**
     * checkValueForErrors() - checks to see if the value has errors. If there
     * are no errors, it returns an empty string.
     */

    public String checkValueForErrors(String value) {
        SegmentedLine segline = new SegmentedLine(value, ",");
        String allerrors = "";
        String currenterror = "";
        // Every bad segment is reported, one per line and each indented. An empty result means all
        // segments parse.
        for (int i = 0; i < segline.getNumberOfSegments(); i++) {
            currenterror = isValid(segline.getASegment(i));
            if (currenterror.length() != 0) {
                if (allerrors.length() != 0)
                    allerrors = allerrors + "\n";
                allerrors = allerrors + BatchBuilderMgr.errorMessageIndentation()
                        + currenterror;
            }
        }
        return allerrors;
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
        // The whole string is validated first, so a bad segment is rejected before the list is
        // touched.
        if (errors.length() != 0) {
            JOptionPane.showMessageDialog(this, "Cannot understand the "
                    + _command + " command setting \"" + value
                    + "\" for this reason:\n" + errors,
                    "AddListSubCommandPanel: ERROR", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // add each segment of the value
        SegmentedLine segline = new SegmentedLine(value, ",");
        // back up current list in case something goes wrong.
        Vector backup = _currentlist;
        // Items are re-added one at a time into a fresh vector, which sorts and formats them. On
        // failure the previous vector is restored.
        _currentlist = new Vector();
        for (int i = 0; i < segline.getNumberOfSegments(); i++) {
            // addListItem() also fails on a repeated value. A setting of "0.5,0.5" is therefore
            // rejected as a whole, and the old list is kept.
            if (addListItem(segline.getASegment(i)) == false) {
                _currentlist = backup;
                JOptionPane.showMessageDialog(this,
                        "Unable to understand command setting of \"" + value
                                + "\"." + "\nCannot load current setting.",
                        "AddListSubCommandPanel: ERROR",
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        // overwrite the list in the display.
        _list.setListData(_currentlist);
        return true;
    }

    // ---------------------------------------------------------------

    /*
     * Action handler for the add, remove and clear buttons.
     */

    public void actionPerformed(ActionEvent e) {
        // Every press that gets past the early return below fires the change event, even if add or
        // remove changed nothing. The old value "this" and the new value null always differ.
        if (e.getSource() == _addbutton) {
            String value = JOptionPane.showInputDialog(this, "Type In "
                    + _command + " Value:", "Add " + _command + " Value", JOptionPane.PLAIN_MESSAGE);
            // A cancelled dialog gives null. Both null and empty input return before the change
            // notification.
            if ((value == null) || (value.length() == 0))
                return;

            if (addListItem(value))
                _list.setListData(_currentlist);
        } else if (e.getSource() == _removebutton) {
            if (removeListItems())
                _list.setListData(_currentlist);
        } else if (e.getSource() == _clearbutton) {
            // Clear replaces the vector rather than emptying it. A vector obtained earlier from
            // getCurrentList() keeps its old items.
            _currentlist = new Vector();
            _list.setListData(_currentlist);
        }
        
        // Notify listeners that this panel has changed.
        firePropertyChange("SubCommandPanelValueChanged", this, null);
    }
}
