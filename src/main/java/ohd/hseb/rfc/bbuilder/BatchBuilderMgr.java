package ohd.hseb.rfc.bbuilder;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

import ohd.hseb.rfc.bbuilder.commandpanels.CommandPanel;
import ohd.hseb.rfc.util.batch.DefaultSystemSettings;
import ohd.hseb.rfc.util.batch.InputToken;
import ohd.hseb.rfc.util.batch.SystemSettings;
import ohd.hseb.rfc.util.graphics.AboutWindowGenerator;
import ohd.hseb.rfc.util.graphics.HSwingFactory;
import ohd.hseb.rfc.util.misc.HCalendar;
import ohd.hseb.rfc.util.misc.MiscTools;

/**
 * The batch builder window: a list of command lines (CommandListPanel) edited through the File,
 * Edit and Commands menus. Commands are inserted from the command panels that a subclass
 * registers in initializeCommands(), one tab per panel.
 */
public class BatchBuilderMgr extends JFrame implements ActionListener {
    private static final long serialVersionUID = 1L;

    static final String CLASSNAME = "BatchBuilderMgr";

    /** Height of every builder window; a program may change it before opening its window. */
    public static int DEFAULT_HEIGHT = 600;

    /** Width of every builder window. */
    public static int DEFAULT_WIDTH = 800;

    protected JMenuItem _savecommands, _savecommandsas, _loadcommands, _newcommands, _runbatchfile,
            _exit;

    protected JMenuItem _selectall, _unselectall, _deletecommands, _deleteallcommands,
            _editcommand, _copycommands, _cutcommands, _pastecommands, _undoactions, _redoactions;

    protected JMenuItem _insertcommands, _appendcommands, _insertblankline, _insertcomment,
            _insertuserdate, _commentcommands, _uncommentcommands, _runwizard;

    protected JMenu _actionmenu, _editmenu, _commandsmenu;

    protected JMenuBar _menubar;

    protected Font _menufont;

    /** Whether the File menu offers Run Batch. */
    protected boolean _runbatchflag;

    /** The step-by-step wizard; null when the builder has none. */
    protected BatchWizard _batchwizard;

    protected CommandListPanel _commandlistmgr;

    /** The command panels, one tab each in the Insert and Append dialogs. */
    protected Vector<CommandPanel> _commandsmenupanels;

    /**
     * @param title the window title
     * @param runBatchFlag whether the File menu offers Run Batch
     * @param dirToken the apps-defaults token of the directory batch files are kept in
     * @param subdir the subdirectory of that directory
     */
    public BatchBuilderMgr(String title, boolean runBatchFlag, String dirToken, String subdir) {
        super(title);
        _runbatchflag = runBatchFlag;
        _menufont = SystemSettings.retrieveSystemSettingFont("MenuFont",
                DefaultSystemSettings.DEFAULT_MENU_FONT);
        // An unset token falls back to the current directory. The subdir is appended with '/' in
        // either case.
        String directory = MiscTools.getAppsDefaults(dirToken);
        if (directory == null)
            directory = ".";
        if (subdir != null)
            directory = directory + "/" + subdir;
        // This must exist before createMenuBar, whose determineUndoRedoStates reads it.
        _commandlistmgr = new CommandListPanel(directory, null, true);
        // createMenuBar calls initializeCommands, so a subclass override runs inside this
        // constructor, before the subclass's own field initializers.
        createMenuBar();
        getContentPane().add(_commandlistmgr, BorderLayout.CENTER);
        // The static sizes are read here, so any change to them must come before the window is
        // built.
        setSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
        // Closing disposes this window without calling System.exit.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    /** The indentation that starts each line of an error message. */
    public static String errorMessageIndentation() {
        return "    ";
    }

    /** Creates the command panels, and the wizard where there is one; a subclass registers its own. */
    public void initializeCommands() {
        // The base builder registers no panels, so Insert and Append show no tabs. _batchwizard
        // stays null, which leaves Run Wizard out of the menu.
        _commandsmenupanels = new Vector<CommandPanel>();
    }

    /**
     * Builds the File, Edit, Commands and Help menus. Run Batch appears only when _runbatchflag
     * is set, and Run Wizard only when _batchwizard is not null.
     */
    public void createMenuBar() {
        // Runs first so that the panels and _batchwizard exist before the Commands menu checks for
        // the wizard.
        initializeCommands();

        _newcommands = HSwingFactory.createJMenuItem("New", _menufont, this, KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_DOWN_MASK));
        _loadcommands = HSwingFactory.createJMenuItem("Open", _menufont, this, KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_DOWN_MASK));
        _savecommands = HSwingFactory.createJMenuItem("Save", _menufont, this, KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_DOWN_MASK));
        _savecommandsas = HSwingFactory.createJMenuItem("Save As", _menufont, this, null);
        _runbatchfile = HSwingFactory.createJMenuItem("Run Batch", _menufont, this, KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.CTRL_DOWN_MASK));
        _exit = HSwingFactory.createJMenuItem("Exit", _menufont, this, KeyStroke.getKeyStroke(KeyEvent.VK_Q, KeyEvent.CTRL_DOWN_MASK));
        _actionmenu = buildMenu("File", new JMenuItem[] { _newcommands, _loadcommands, null,
                _savecommands, _savecommandsas, null, _runbatchflag ? _runbatchfile : null, _exit });

        _undoactions = HSwingFactory.createJMenuItem("Undo", _menufont, this, KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_DOWN_MASK));
        _redoactions = HSwingFactory.createJMenuItem("Redo", _menufont, this, KeyStroke.getKeyStroke(KeyEvent.VK_Y, KeyEvent.CTRL_DOWN_MASK));
        _editcommand = HSwingFactory.createJMenuItem("Edit", _menufont, this, KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.CTRL_DOWN_MASK));
        _deletecommands = HSwingFactory.createJMenuItem("Delete", _menufont, this, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
        _deleteallcommands = HSwingFactory.createJMenuItem("Delete ALL", _menufont, this, null);
        _copycommands = HSwingFactory.createJMenuItem("Copy", _menufont, this, KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK));
        _cutcommands = HSwingFactory.createJMenuItem("Cut", _menufont, this, KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_DOWN_MASK));
        _pastecommands = HSwingFactory.createJMenuItem("Paste", _menufont, this, KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_DOWN_MASK));
        _selectall = HSwingFactory.createJMenuItem("Select All", _menufont, this, KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.CTRL_DOWN_MASK));
        _unselectall = HSwingFactory.createJMenuItem("Unselect All", _menufont, this, null);
        _editmenu = buildMenu("Edit", new JMenuItem[] { _undoactions, _redoactions, null, _editcommand,
                null, _deletecommands, _deleteallcommands, _copycommands, _cutcommands, _pastecommands,
                null, _selectall, _unselectall });

        _insertcommands = HSwingFactory.createJMenuItem("Insert Commands", _menufont, this, KeyStroke.getKeyStroke(KeyEvent.VK_I, KeyEvent.CTRL_DOWN_MASK));
        _appendcommands = HSwingFactory.createJMenuItem("Append Commands", _menufont, this, KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.CTRL_DOWN_MASK));
        _insertblankline = HSwingFactory.createJMenuItem("Insert Blank Line", _menufont, this, KeyStroke.getKeyStroke(KeyEvent.VK_0, KeyEvent.CTRL_DOWN_MASK));
        _insertcomment = HSwingFactory.createJMenuItem("Insert Comment", _menufont, this, KeyStroke.getKeyStroke(KeyEvent.VK_1, KeyEvent.CTRL_DOWN_MASK));
        _insertuserdate = HSwingFactory.createJMenuItem("Insert User/Date", _menufont, this, KeyStroke.getKeyStroke(KeyEvent.VK_2, KeyEvent.CTRL_DOWN_MASK));
        _commentcommands = HSwingFactory.createJMenuItem("Comment Out Command", _menufont, this, KeyStroke.getKeyStroke(KeyEvent.VK_3, KeyEvent.CTRL_DOWN_MASK));
        _uncommentcommands = HSwingFactory.createJMenuItem("Uncomment Command", _menufont, this, KeyStroke.getKeyStroke(KeyEvent.VK_4, KeyEvent.CTRL_DOWN_MASK));
        _runwizard = HSwingFactory.createJMenuItem("Run Wizard", _menufont, this, null);
        _commandsmenu = buildMenu("Commands", new JMenuItem[] { _insertcommands, _appendcommands, null,
                _insertblankline, _insertcomment, _insertuserdate, null, _commentcommands,
                _uncommentcommands, null, _batchwizard != null ? _runwizard : null });

        _menubar = new JMenuBar();
        _menubar.add(_actionmenu);
        _menubar.add(_editmenu);
        _menubar.add(_commandsmenu);
        _menubar.add(AboutWindowGenerator.buildHelpMenu(_menufont));
        setJMenuBar(_menubar);
        // Sets Undo and Redo to match the list's starting state.
        determineUndoRedoStates();
    }

    /** A menu of the items; a null item is a separator, or nothing where it would end the menu. */
    private JMenu buildMenu(String title, JMenuItem[] items) {
        JMenu menu = new JMenu(title);
        menu.setFont(_menufont);
        for (int i = 0; i < items.length; i++) {
            // A separator is added only when the next item exists, so a run of nulls gives at most
            // one and none at the end. A leading null still adds one.
            if (items[i] != null)
                menu.add(items[i]);
            else if (i + 1 < items.length && items[i + 1] != null)
                menu.addSeparator();
        }
        return menu;
    }

    /**
     * Runs the batch file built in the window. The base builder has no batch program to run;
     * a builder that has one overrides this.
     */
    public Vector runBatchFile() {
        return null;
    }

    /** The batch file's commands, for the wizard and subclasses. */
    public CommandListPanel getCommandListPanel() {
        return _commandlistmgr;
    }

    private void determineUndoRedoStates() {
        _undoactions.setEnabled(_commandlistmgr.canUndo());
        _redoactions.setEnabled(_commandlistmgr.canRedo());
    }

    /**
     * Adds the commands a panel computes: after the last line (append) or before the selection.
     * Returns false when the panel gives no commands, or its check refuses one (as in Edit).
     */
    public boolean addCommandsFromPanel(CommandPanel panel, boolean append) {
        Vector commands = panel.computeCommands();
        // Null or empty means the panel has nothing to add, and the list is left unchanged.
        if (commands == null || commands.isEmpty())
            return false;
        // Every command is checked before any is added, so one refusal leaves the list untouched.
        // Each command must be an InputToken.
        for (Object command : commands) {
            String errors = panel.checkForErrors((InputToken) command);
            if (errors != null && errors.length() != 0) {
                JOptionPane.showMessageDialog(this, "The commands were not added:\n" + errors,
                        CLASSNAME + ": ERROR", JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        CommandList list = new CommandList();
        list.addAll(commands);
        if (append)
            _commandlistmgr.appendCommand(list);
        else
            _commandlistmgr.insertCommand(list);
        // Called after every change to the list so Undo and Redo stay in step with it.
        determineUndoRedoStates();
        return true;
    }

    /** Shows the command panels as tabs and adds the commands of the one chosen. */
    private void processInsertCommands(boolean append) {
        JTabbedPane tabs = new JTabbedPane();
        for (CommandPanel panel : _commandsmenupanels)
            tabs.addTab(panel.getCommandPanelString(), panel);
        // Only the selected tab's panel supplies commands. Cancel adds nothing.
        if (JOptionPane.showConfirmDialog(this, tabs, append ? "Append Commands" : "Insert Commands",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION)
            addCommandsFromPanel((CommandPanel) tabs.getSelectedComponent(), append);
    }

    /** The command panel that handles a command; null when none does. */
    public CommandPanel findOwningPanel(InputToken command) {
        // A panel claims a command when checkForErrors returns non-null, even an empty string. The
        // first panel in registration order wins.
        for (CommandPanel panel : _commandsmenupanels)
            if (panel.checkForErrors(command) != null)
                return panel;
        return null;
    }

    /**
     * Checks an edited command with its owning panel and, when right, puts it in place of the
     * line at the position. Returns the errors, or "" when the line was replaced.
     */
    public String replaceEditedCommand(CommandPanel panel, int position, InputToken command) {
        // A null command leaves the line unchanged and is reported as an error.
        if (command == null)
            return errorMessageIndentation() + "No command was given.";
        String errors = panel.checkForErrors(command);
        // Here null and empty both mean no errors, whereas findOwningPanel reads null as not
        // owned.
        if (errors == null || errors.length() == 0) {
            _commandlistmgr.replaceCommand(position, command);
            return "";
        }
        return errors;
    }

    /** Edits the one selected line: a comment as text, a command in its owning panel's editor. */
    private void processEditCommand() {
        int[] selected = _commandlistmgr.getSelectedIndices();
        // Zero lines or several lines selected are refused.
        if (selected.length != 1) {
            JOptionPane.showMessageDialog(this, "Select one line to edit.", CLASSNAME,
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        InputToken command = (InputToken) _commandlistmgr.getCommands().get(selected[0]);
        // The new text replaces the line as a NOVALUE token. Cancel returns null and keeps the
        // line as it was.
        if (command.isComment() || command.isBlank()) {
            String text = JOptionPane.showInputDialog(this, "Comment:", command.getValue());
            if (text != null)
                _commandlistmgr.replaceCommand(selected[0], new InputToken(InputToken.NOVALUE, text));
            return;
        }
        CommandPanel panel = findOwningPanel(command);
        // A missing owning panel and a missing editor give the same error.
        JPanel editor = panel == null ? null : panel.generateEdittingPanel(command);
        if (editor == null) {
            JOptionPane.showMessageDialog(this, "No command panel edits " + command.getToken() + ".",
                    CLASSNAME, JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (JOptionPane.showConfirmDialog(this, editor, "Edit " + command.getToken(),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
            return;
        // A null result from extractInputToken is reported as an error, not stored.
        String errors = replaceEditedCommand(panel, selected[0], panel.extractInputToken(command, editor));
        if (errors.length() != 0)
            JOptionPane.showMessageDialog(this, "The command was not changed:\n" + errors, CLASSNAME
                    + ": ERROR", JOptionPane.ERROR_MESSAGE);
    }

    /** Inserts one line before the selection. */
    private void insertLine(InputToken line) {
        CommandList list = new CommandList();
        list.add(line);
        _commandlistmgr.insertCommand(list);
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == _newcommands)
            _commandlistmgr.newFile(this);
        else if (source == _loadcommands)
            _commandlistmgr.open(this);
        else if (source == _savecommands)
            _commandlistmgr.save(this);
        else if (source == _savecommandsas)
            _commandlistmgr.saveAs(this);
        else if (source == _runbatchfile)
            runBatchFile();
        else if (source == _exit)
            dispose();
        else if (source == _selectall)
            _commandlistmgr.selectAll();
        else if (source == _unselectall)
            _commandlistmgr.unselectAll();
        else if (source == _deletecommands)
            _commandlistmgr.deleteSelectedCommands();
        else if (source == _deleteallcommands) {
            // Delete ALL selects every line first, so the current selection is lost.
            _commandlistmgr.selectAll();
            _commandlistmgr.deleteSelectedCommands();
        } else if (source == _editcommand)
            processEditCommand();
        else if (source == _copycommands)
            _commandlistmgr.copySelectedCommands();
        else if (source == _cutcommands)
            _commandlistmgr.cutSelectedCommands();
        else if (source == _pastecommands)
            _commandlistmgr.pasteCommands();
        else if (source == _undoactions)
            _commandlistmgr.undo();
        else if (source == _redoactions)
            _commandlistmgr.redo();
        else if (source == _insertcommands || source == _appendcommands)
            processInsertCommands(source == _appendcommands);
        else if (source == _insertblankline)
            insertLine(new InputToken(InputToken.NOVALUE, InputToken.NOVALUE));
        else if (source == _insertcomment) {
            String text = JOptionPane.showInputDialog(this, "Comment:");
            if (text != null)
                insertLine(new InputToken(InputToken.NOVALUE, text));
        } else if (source == _insertuserdate)
            insertLine(new InputToken(InputToken.NOVALUE, System.getProperty("user.name") + " "
                    + HCalendar.convertCalendarToString(Calendar.getInstance(), "CCYY-MM-DD hh:mm:ss TZC")));
        else if (source == _commentcommands || source == _uncommentcommands)
            _commandlistmgr.commentSelectedCommands(source == _commentcommands);
        else if (source == _runwizard)
            _batchwizard.gotoNext();
        // Runs after every action, including those that leave the list unchanged.
        determineUndoRedoStates();
    }
}
