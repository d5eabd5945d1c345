package ohd.hseb.rfc.util.graphics;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JOptionPane;

/**
 * Builds the Help menu whose About item shows ABOUT_TEXT. A program sets ABOUT_TITLE and
 * ABOUT_TEXT before it builds its menus.
 */
public class AboutWindowGenerator
{
    /**
     * Both texts are read when About is clicked, so a change made after the menu is built still
     * shows.
     */
    public static String ABOUT_TITLE = "About";
    public static String ABOUT_TEXT = " Forecast verification suite";

    public static JMenu buildHelpMenu(Font font)
    {
        JMenu helpMenu = new JMenu("Help");
        helpMenu.setFont(font);
        helpMenu.add(HSwingFactory.createJMenuItem("About", font, new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // A null parent places the dialog on the screen rather than over a window.
                JOptionPane.showMessageDialog(null, ABOUT_TEXT, ABOUT_TITLE, JOptionPane.INFORMATION_MESSAGE);
            }
        }, null));
        return helpMenu;
    }
}
