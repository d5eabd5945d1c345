package ohd.hseb.rfc.bbuilder.commandpanels;

import java.util.Vector;

import javax.swing.JPanel;

import ohd.hseb.rfc.util.batch.InputToken;

/**
 * This is a special panel dedicated to controlling commands panel that can
 * appear on several types of panels which perform simple edittings. For example
 * CommandPanel List JPanel.
 * <p>
 * The job of a command panel is to make sure the display is correct for the
 * editting required, make sure the tags are set properly and make sure errors
 * are therefore not present.
 * <p>
 * The first step of the implementation of these classes is to
 * generate an InputToken Line that represents the setting of the command. The
 * panel itself will be responsible for creating multiple command lines.
 * generateEdittingPanel() - generate the display panel..
 * computeCommands() - method that creates all the tokens
 * 
 */
public abstract class CommandPanel extends SubCommandPanel {

    // ---------------------------------------------------------
    // ---------------------Constants---------------------------
    // ---------------------------------------------------------

      static final String CLASSNAME = "CommandPanel";

    /** Default Width of Panel. */
    public static final int DEFAULT_WIDTH = 450;

    /** Default Height of Panel. */
    public static final int DEFAULT_HEIGHT = 600;

    // Token constant indicating the width of the command panel. This
    // is used for all command settings.
    public final static String TOK_PANEL_WIDTH = "CommandPanelWidth";

    // ---------------------------------------------------------
    // -----------------Display Variables-----------------------
    // ---------------------------------------------------------

    /**
     * Name of the CommandPanelString for this Panel. Does not have to have a
     * unique name. In the saved settings, this name will be looked for.
     * 
     */
    public String _commandPanelString;

    // ---------------------------------------------------------
    // ----------------------Command Code----------------------
    // ---------------------------------------------------------

    /**
     * Method to create the command setting based upon the panel. It is valid
     * for this to return no commands.
     * <p>
     * If the value that is returned is passed back in to setValue(), the
     * command display switches should be set appropriately to process all the
     * values, given that they have been formatted in the way that this command
     * knows how to process.
     */
    public Vector computeCommands() {
        // The base panel produces no commands and returns null rather than an empty Vector.
        // Subclasses override it to return their tokens.
        return null;
    }
    
    /**
     * generateEdittingPanel() - generates the panel that will be used for
     * editting purposes. It is expected that this panel can be used for
     * multiple translations.
     */
    public JPanel generateEdittingPanel(InputToken currentsetting) {
        // There is no editing panel by default, so callers get null unless a subclass overrides
        // this.
        return null;
    }


    /**
     * Extract input token from command panel. Used when the panel is generated.
     * Return null if no command should be generated or if there is an error.
     * Checking for errors should be done before this call.
     */

    public InputToken extractInputToken(InputToken currentsetting,
            JPanel edittingpanel) {
        // Returning null here means no command is generated.
        return null;
    }

    /**
     * Check the value of the token that has been passed in for errors. If there
     * are no errors, it returns an empty string.
     */

    public String checkForErrors(InputToken tokensetting) {
        // The base version returns null, not the empty string that means no errors.
        return null;
    }

    /**
     * setValue() - Understands the inputted token for the command setting.
     */
    public boolean setValue(InputToken tokensetting) {
        // The base version accepts no setting and always returns false.
        return false;
    }

    /*
     * Returns the command panel string name or null otherwise.
     */
    public String getCommandPanelString() {
        // Null until something assigns the public _commandPanelString.
        return _commandPanelString;
    }
}
