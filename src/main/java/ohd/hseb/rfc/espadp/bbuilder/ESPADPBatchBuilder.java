/*
 * Builds a window for writing ESPADP batch files kept under ens_input/espadp, offering three
 * command panels. The main method loads optional system settings first, then constructs and shows
 * the builder. IntervalCommandPanel wraps a single interval subcommand panel and hands it the work
 * of generating a token, building an editor and checking values.
 */
package ohd.hseb.rfc.espadp.bbuilder;

import java.util.Vector;

import javax.swing.JPanel;

import ohd.hseb.rfc.bbuilder.BatchBuilderMgr;
import ohd.hseb.rfc.bbuilder.commandpanels.CommandPanel;
import ohd.hseb.rfc.util.batch.InputToken;
import ohd.hseb.rfc.util.batch.SystemSettings;
import ohd.hseb.rfc.util.misc.MiscTools;

/**
 * The ESPADP batch builder: builds an ESPADP batch file from the Misc(1), Misc(2) and Interval
 * commands. Batch files are kept in the ens_input/espadp directory.
 */
public class ESPADPBatchBuilder extends BatchBuilderMgr
{
    private static final long serialVersionUID = 1L;

    static final String CLASSNAME = "ESPADPBatchBuilder";

    static final String ESPADPBB_SYSTEM_SETTINGS = "BB_SYSTEM_FILE.txt";

    public ESPADPBatchBuilder()
    {
        super( "ESPADP Batch Builder", false, "ens_input", "espadp" );
    }

    /**
     * Registers the ESPADP command panels.
     */
    public void initializeCommands()
    {
        // A new vector is made on each call, so calling this again does not add the panels twice.
        _commandsmenupanels = new Vector<CommandPanel>();
        _commandsmenupanels.addElement( new MiscCommandPanel() );
        _commandsmenupanels.addElement( new Misc2CommandPanel() );
        _commandsmenupanels.addElement( new IntervalCommandPanel() );
    }

    /**
     * The command panel that hosts the Interval subcommand.
     */
    static class IntervalCommandPanel extends CommandPanel
    {
        private static final long serialVersionUID = 1L;

        IntervalSubCommandPanel _intervalpanel = new IntervalSubCommandPanel();

        IntervalCommandPanel()
        {
            _commandPanelString = "Interval";
            add( _intervalpanel );
        }

        public Vector computeCommands()
        {
            Vector intoks = new Vector();
            InputToken intok = _intervalpanel.computeSubCommand();
            // A null subcommand gives an empty vector rather than a vector holding null.
            if ( intok != null )
            {
                intoks.addElement( intok );
            }
            return intoks;
        }

        public JPanel generateEdittingPanel( InputToken currentsetting )
        {
            // The editor is a new subcommand panel set to the current value. extractInputToken
            // casts the panel back to that type, so the two methods must stay paired.
            return new IntervalSubCommandPanel( false, currentsetting.getValue() );
        }

        public InputToken extractInputToken( InputToken currentsetting, JPanel edittingpanel )
        {
            return ( ( IntervalSubCommandPanel ) edittingpanel ).computeSubCommand();
        }

        public String checkForErrors( InputToken tokensetting )
        {
            // Returns null for any token other than Interval. Values are checked with the shared
            // panel, not with an editing panel.
            if ( !tokensetting.getToken().equalsIgnoreCase( IntervalSubCommandPanel.INTERVAL_COMMAND ) )
            {
                return null;
            }
            return _intervalpanel.checkValueForErrors( tokensetting.getValue() );
        }
    }

    /**
     * Loads the system settings from ens_dir/app-defaults when that token exists and opens the
     * builder window.
     */
    public static void main( String[] args )
    {
        String ens_dir = MiscTools.getAppsDefaults( "ens_dir" );
        // When ens_dir is not defined, SYSTEM_SETTINGS keeps whatever value it already had.
        if ( ens_dir != null )
        {
            // For example, an ens_dir of "/x" reads "/x/app-defaults/BB_SYSTEM_FILE.txt". This is
            // set before the builder below is constructed.
            SystemSettings.SYSTEM_SETTINGS = new SystemSettings( ens_dir + "/app-defaults/" + ESPADPBB_SYSTEM_SETTINGS );
        }
        new ESPADPBatchBuilder().setVisible( true );
    }
}
