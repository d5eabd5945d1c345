package ohd.hseb.rfc.util.graphics;

import java.awt.Component;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFileChooser;

/**
 * File choosers shared by the whole program, one per number. Each keeps the folder it was last
 * used in, so every kind of file (batch, image, template, data) opens where it was last chosen.
 */
public class HGlobalFileChooser extends JFileChooser
{
    private static final long serialVersionUID = 1L;

    /**
     * One chooser per number for the program's life; entries are only ever added.
     */
    private static final Map<Integer, HGlobalFileChooser> CHOOSERS = new HashMap<Integer, HGlobalFileChooser>();

    /**
     * The chooser for the given number, made on first use in the current folder.
     */
    public static synchronized HGlobalFileChooser getFileChooser(int number)
    {
        HGlobalFileChooser chooser = CHOOSERS.get(number);
        if (chooser == null)
        {
            chooser = new HGlobalFileChooser();
            // Only the first use starts in the working folder; later dialogs open where the last
            // one left off.
            chooser.setCurrentDirectory(new File(System.getProperty("user.dir")));
            CHOOSERS.put(number, chooser);
        }
        return chooser;
    }

    /**
     * Shows an open dialog; returns the chosen file, or null when cancelled.
     */
    public File chooseFile(Component parent)
    {
        // Any result but approve, an error included, counts as cancelled.
        return (showOpenDialog(parent) == APPROVE_OPTION) ? getSelectedFile() : null;
    }

    /**
     * Shows a save dialog; returns the chosen file, or null when cancelled.
     */
    public File saveFile(Component parent)
    {
        return (showSaveDialog(parent) == APPROVE_OPTION) ? getSelectedFile() : null;
    }
}
