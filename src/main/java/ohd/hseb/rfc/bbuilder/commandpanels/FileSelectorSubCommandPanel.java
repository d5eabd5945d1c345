package ohd.hseb.rfc.bbuilder.commandpanels;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

import ohd.hseb.rfc.bbuilder.BatchBuilderMgr;
import ohd.hseb.rfc.util.batch.InputToken;
import ohd.hseb.rfc.util.graphics.HSwingFactory;

/**
 * Panel whose command value is a file name: a text field and a Browse button that opens a file
 * chooser in the panel's directory. A relative name is taken relative to that directory.
 */
public class FileSelectorSubCommandPanel extends SubCommandPanel implements ActionListener {
    /**
     * Serialization version of this panel class.
     */
    private static final long serialVersionUID = 1L;

    static final String CLASSNAME = "FileSelectorSubCommandPanel";

    private static final int SUBPANEL_HEIGHT = 50;

    private static final int TEXT_COLUMNS = 25;

    /** Directory the chooser starts in and relative names are taken from. */
    private String _directory;

    /** True when the file may not exist yet (an output file). */
    private boolean _newFileAllowed;

    private JTextField _fileText;

    private JButton _browseButton;

    /** An input file panel with the checkbox. */
    public FileSelectorSubCommandPanel(String checkboxlabel, String command, String directory) {
        // An input file: the file must exist, and the command is generated only once the checkbox
        // is ticked.
        this(false, checkboxlabel, command, directory, true);
    }

    /** An input file panel, with the checkbox or not, set to an initial value. */
    public FileSelectorSubCommandPanel(String checkboxlabel, String command, String directory,
            boolean mode, String initvalue) {
        this(false, checkboxlabel, command, directory, mode);
        // Applied after the display is built, since setValue writes into the text field.
        setValue(initvalue);
    }

    public FileSelectorSubCommandPanel(boolean newFileAllowed, String checkboxlabel, String command,
            String directory) {
        this(newFileAllowed, checkboxlabel, command, directory, true);
    }

    /**
     * @param newFileAllowed whether the file may not exist yet
     * @param mode whether to add the checkbox
     */
    public FileSelectorSubCommandPanel(boolean newFileAllowed, String checkboxlabel, String command,
            String directory, boolean mode) {
        // The checkbox flag and the fonts must be set before createLabelledRow, which reads them
        // when it lays out the row.
        _isCheckboxIncluded = mode;
        _newFileAllowed = newFileAllowed;
        loadSettings();
        // Read by createLabelledRow as the checkbox or label text, so it must be set before that
        // call.
        _checkboxLabel = checkboxlabel;
        _command = command;
        _directory = directory;
        _fileText = HSwingFactory.createJTextField("", _listFont, TEXT_COLUMNS);
        _browseButton = HSwingFactory.createJButton("Browse", _buttonFont, this);
        createLabelledRow(_fileText, _browseButton);
        setPreferredSize(new Dimension(_commandPanelWidth, SUBPANEL_HEIGHT));
    }

    /** The file a value names: a relative name is taken in the panel's directory. */
    private File resolveFile(String value) {
        // For example, "in.dat" with directory "/data" gives "/data/in.dat". With no directory the
        // name stays relative to the process's working directory.
        File file = new File(value);
        if (!file.isAbsolute() && _directory != null)
            file = new File(_directory, value);
        return file;
    }

    public InputToken computeSubCommand() {
        if (!isActive())
            return null;
        // Surrounding blanks are dropped. The value is not checked here.
        return new InputToken(_command, _fileText.getText().trim());
    }

    public String checkValueForErrors(String value) {
        if (value == null || value.trim().length() == 0)
            return BatchBuilderMgr.errorMessageIndentation() + _command + " needs a file name.";
        // Only an input file has to exist. isFile() is false for a directory, so a directory name
        // is also reported.
        if (!_newFileAllowed && !resolveFile(value.trim()).isFile())
            return BatchBuilderMgr.errorMessageIndentation() + _command + " file "
                    + resolveFile(value.trim()).getPath() + " does not exist.";
        return "";
    }

    public boolean setValue(String value) {
        if (checkAndSetIfDefault(value))
            return true;
        // A null value empties the field.
        _fileText.setText(value == null ? "" : value.trim());
        return true;
    }

    public Dimension computePreferredSize() {
        return new Dimension(CommandPanel.DEFAULT_WIDTH, SUBPANEL_HEIGHT);
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() != _browseButton)
            return;
        // A null directory opens the chooser in the user's default directory.
        JFileChooser chooser = new JFileChooser(_directory);
        // An output file gets a save dialog, so a name that does not exist yet can be typed.
        int result = _newFileAllowed ? chooser.showSaveDialog(this) : chooser.showOpenDialog(this);
        if (result != JFileChooser.APPROVE_OPTION)
            return;
        _fileText.setText(chooser.getSelectedFile().getPath());
        // The old value (this) and the new value (null) always differ, so the change event is
        // always delivered.
        firePropertyChange("SubCommandPanelValueChanged", this, null);
    }
}
