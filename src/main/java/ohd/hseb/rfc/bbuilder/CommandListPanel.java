package ohd.hseb.rfc.bbuilder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import ohd.hseb.rfc.util.batch.DefaultSystemSettings;
import ohd.hseb.rfc.util.batch.BatchProcessor;
import ohd.hseb.rfc.util.batch.InputToken;
import ohd.hseb.rfc.util.batch.SystemSettings;
import ohd.hseb.rfc.util.misc.Messenger;

/**
 * The list of command lines of a batch file, with the file it is read from and saved to. Every
 * change goes through the undo stack (CommandStack) as one group of INSERT and DELETE actions at
 * list positions; undoing a group moves it onto the redo stack.
 */
public class CommandListPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    static final String CLASSNAME = "CommandListPanel";

    /** Action recorded on the stacks: a command inserted at a position. */
    public static final int INSERT_ACTION = 0;

    /** Action recorded on the stacks: a command deleted from a position. */
    public static final int DELETE_ACTION = 1;

    private CommandList _commands = new CommandList();

    private CommandStack _undoStack = new CommandStack();

    private CommandStack _redoStack = new CommandStack();

    /** Commands last copied or cut. */
    private CommandList _clipboard = new CommandList();

    private JList _list;

    /** Directory the file choosers start in. */
    private String _directory;

    /** The file the list was last opened from or saved to; null when never. */
    private String _fileName;

    /**
     * @param directory the directory the file choosers start in
     * @param fileName a file to open, or "" or null for a new list
     * @param editable whether the user may select lines (a list shown only for reading is not)
     */
    public CommandListPanel(String directory, String fileName, boolean editable) {
        _directory = directory;
        _list = new JList();
        _list.setFont(SystemSettings.retrieveSystemSettingFont("CommandListFont",
                DefaultSystemSettings.DEFAULT_LIST_FONT));
        _list.setEnabled(editable);
        setLayout(new BorderLayout());
        add(new JScrollPane(_list), BorderLayout.CENTER);
        // A file that can't be read leaves the list empty with no file name.
        if (fileName != null && fileName.length() > 0)
            openFile(new File(fileName));
    }

    public CommandList getCommands() {
        return _commands;
    }

    /** The full name of the file last opened or saved; null when never. */
    public String getCompleteFileName() {
        return _fileName;
    }

    /** Shows the commands in the list, keeping the selection where it can. */
    public void updateList() {
        // The selection is kept by position, not by command, so after an insert above it other
        // lines are highlighted.
        int[] selected = _list.getSelectedIndices();
        Vector<String> lines = new Vector<String>();
        for (int i = 0; i < _commands.size(); i++)
            lines.add(((InputToken) _commands.get(i)).computeCommandLine());
        _list.setListData(lines);
        _list.setSelectedIndices(selected);
    }

    // ------------------------- edits through the undo stack -------------------------

    /** Inserts the commands before the first selected line, or at the end without a selection. */
    public void insertCommand(CommandList commands) {
        // getSelectedIndex gives the first selected line, -1 when none.
        int position = _list.getSelectedIndex();
        insertCommandsAt(commands, position < 0 ? _commands.size() : position);
    }

    /** Inserts the commands after the last line. */
    public void appendCommand(CommandList commands) {
        insertCommandsAt(commands, _commands.size());
    }

    /**
     * The commands go in one after another from position, recorded ascending. For 2 commands at 3,
     * positions are 3 and 4; undo pops 4 first, then 3, so the lower position is still right.
     */
    private void insertCommandsAt(Vector commands, int position) {
        Vector positions = new Vector();
        for (int i = 0; i < commands.size(); i++) {
            _commands.add(position + i, (InputToken) commands.get(i));
            positions.add(Integer.valueOf(position + i));
        }
        _undoStack.pushCommands(commands, INSERT_ACTION, positions);
        // Redo entries hold positions in the list before this edit, so any new edit drops them,
        // even an empty insert.
        _redoStack.clear();
        updateList();
    }

    /** Deletes the selected lines; returns them. */
    public CommandList deleteSelectedCommands() {
        int[] selected = _list.getSelectedIndices();
        CommandList deleted = new CommandList();
        // With nothing selected nothing changes: no empty undo group, and Redo is kept.
        if (selected.length == 0)
            return deleted;
        Vector pushed = new Vector();
        Vector positions = new Vector();
        // From the last line up, so the recorded positions stay right when undone in reverse.
        for (int i = selected.length - 1; i >= 0; i--) {
            InputToken removed = (InputToken) _commands.remove(selected[i]);
            deleted.add(0, removed);
            pushed.add(removed);
            positions.add(Integer.valueOf(selected[i]));
        }
        _undoStack.pushCommands(pushed, DELETE_ACTION, positions);
        _redoStack.clear();
        // The old indices would now point at other lines.
        _list.clearSelection();
        updateList();
        return deleted;
    }

    /** Replaces the line at a position by a command, as one change. */
    public void replaceCommand(int position, InputToken command) {
        // Both actions share one group, so a single undo removes the new command and then restores
        // the old one.
        int group = _undoStack.getCommandGroupingId();
        _undoStack.pushCommand((InputToken) _commands.remove(position), DELETE_ACTION, position, group);
        _commands.add(position, command);
        _undoStack.pushCommand(command, INSERT_ACTION, position, group);
        _undoStack.incrementCommandGroupingId();
        _redoStack.clear();
        updateList();
    }

    /** Moves the newest group from one stack to the other, undoing or redoing its actions. */
    private boolean moveGroup(CommandStack from, CommandStack to, boolean reverse) {
        // With nothing to pop, the list is not refreshed and the caller gets false.
        if (!from.moreToPop())
            return false;
        // Every moved action gets the same new group id, so the group stays one unit for the next
        // undo or redo.
        int group = to.getCommandGroupingId();
        while (from.moreToPop()) {
            String entry = from.popCommand();
            InputToken command = from.processCommandFromString(entry);
            int action = from.processActionFromString(entry);
            int position = from.processPositionFromString(entry);
            // Undo (reverse) removes what was inserted and puts back what was deleted; redo
            // replays the action as recorded. The action stays unchanged on the other stack.
            if ((action == INSERT_ACTION) != reverse)
                _commands.add(position, command);
            else
                _commands.remove(position);
            // Pushing in popped order reverses the group, so the other stack pops it in the order
            // it needs.
            to.pushCommand(command, action, position, group);
        }
        to.incrementCommandGroupingId();
        updateList();
        return true;
    }

    /** Undoes the last change; false when there is none. */
    public boolean undo() {
        return moveGroup(_undoStack, _redoStack, true);
    }

    /** Redoes the last undone change; false when there is none. */
    public boolean redo() {
        return moveGroup(_redoStack, _undoStack, false);
    }

    public boolean canUndo() {
        return !_undoStack.isEmpty();
    }

    public boolean canRedo() {
        return !_redoStack.isEmpty();
    }

    // ------------------------- selection and clipboard -------------------------

    public void selectAll() {
        // On an empty list this is (0, -1), which selects nothing.
        _list.setSelectionInterval(0, _commands.size() - 1);
    }

    public void unselectAll() {
        _list.clearSelection();
    }

    public int[] getSelectedIndices() {
        return _list.getSelectedIndices();
    }

    public void setSelectedIndex(int index) {
        _list.setSelectedIndex(index);
    }

    public void copySelectedCommands() {
        // A fresh list each time; its tokens are the same objects as in the command list, not
        // copies.
        _clipboard = new CommandList();
        int[] selected = _list.getSelectedIndices();
        for (int i = 0; i < selected.length; i++)
            _clipboard.add((InputToken) _commands.get(selected[i]));
    }

    public void cutSelectedCommands() {
        // Cutting goes through the delete, so it can be undone. With nothing selected the
        // clipboard becomes empty.
        _clipboard = deleteSelectedCommands();
    }

    public void pasteCommands() {
        // Pastes before the first selected line, or at the end without a selection.
        insertCommand(_clipboard);
    }

    /** Comments out the selected lines (commenting = true) or makes commands of them again. */
    public void commentSelectedCommands(boolean commenting) {
        int[] selected = _list.getSelectedIndices();
        // A replacement keeps the number of lines, so the selected indices stay valid throughout
        // the loop. Each line is its own undo group, one undo for each changed line.
        for (int i = 0; i < selected.length; i++) {
            InputToken old = (InputToken) _commands.get(selected[i]);
            InputToken changed = new InputToken();
            if (commenting) {
                // Lines that are already comments, and blank lines, are left alone.
                if (old.isComment() || old.isBlank())
                    continue;
                // The comment token holds the whole old command line, with no value.
                changed = new InputToken(InputToken.NOVALUE, old.computeCommandLine());
            } else if (!old.isComment() || !changed.getInputToken(old.getValue()))
                continue;
            replaceCommand(selected[i], changed);
        }
        _list.setSelectedIndices(selected);
    }

    // ------------------------- files -------------------------

    /** Empties the list and forgets its file, after asking when it holds commands. */
    public void newFile(Component parent) {
        // Asks only when commands are shown; any answer but Yes, including closing the dialog,
        // keeps them.
        if (!_commands.isEmpty() && JOptionPane.showConfirmDialog(parent,
                "Discard the current commands?", "New", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
            return;
        _commands.clear();
        // Undo positions refer to the discarded list.
        _undoStack.clear();
        _redoStack.clear();
        _fileName = null;
        updateList();
    }

    /** Reads the commands of a batch file; false when it can't be read. */
    public boolean openFile(File file) {
        CommandList commands;
        try {
            // Read before clearing, so a failed read leaves the current list and file name as they
            // were.
            commands = BatchProcessor.readBatchFile(file.getPath(), false);
        } catch (IOException e) {
            Messenger.writeMsg(41347, "Unable to read batch file " + file + ": " + e.getMessage() + "\n");
            return false;
        }
        _commands.clear();
        _commands.addAll(commands);
        _undoStack.clear();
        _redoStack.clear();
        _fileName = file.getPath();
        updateList();
        return true;
    }

    /** Writes the commands to a file, which becomes the list's file; false when it can't. */
    public boolean saveFile(File file) {
        try {
            // FileWriter replaces any existing content of the file.
            BufferedWriter writer = new BufferedWriter(new FileWriter(file));
            _commands.saveCommandList(writer);
            writer.close();
        } catch (IOException e) {
            Messenger.writeMsg(41347, "Unable to write batch file " + file + ": " + e.getMessage() + "\n");
            return false;
        }
        // The file becomes the list's file only after a successful write.
        _fileName = file.getPath();
        return true;
    }

    /** Asks for a file to open. */
    public boolean open(Component parent) {
        JFileChooser chooser = new JFileChooser(_directory);
        if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION)
            return false;
        return openFile(chooser.getSelectedFile());
    }

    /** Saves to the list's file, or asks for one when it has none. */
    public boolean save(Component parent) {
        if (_fileName == null)
            return saveAs(parent);
        return saveFile(new File(_fileName));
    }

    /** Asks for a file to save to. */
    public boolean saveAs(Component parent) {
        // Starts in the directory of the list's file once there is one.
        JFileChooser chooser = new JFileChooser(_fileName == null ? _directory : new File(_fileName).getParent());
        if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION)
            return false;
        return saveFile(chooser.getSelectedFile());
    }
}
