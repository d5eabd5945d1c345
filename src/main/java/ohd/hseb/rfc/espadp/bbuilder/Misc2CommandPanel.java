/*
 * Builds a Swing panel of plot parameter subcommands (YAxis, OutputTZ, YearWeight, AddCalbFile,
 * FloodLevels) plus an embedded text-font panel, and turns their current choices into InputToken
 * commands. The constructor resolves two directories from apps-defaults tokens before calling
 * createDisplay, because the two file selectors are built with those directories. computeCommands
 * gathers each sub-panel's token into one Vector and skips nulls. generateEdittingPanel,
 * extractInputToken and checkForErrors each dispatch on the token name, matched ignoring case, and
 * hand any name they do not list to the text-font panel.
 */
package ohd.hseb.rfc.espadp.bbuilder;

import java.awt.GridBagConstraints;
import java.util.Vector;

import javax.swing.border.BevelBorder;

import ohd.hseb.rfc.bbuilder.commandpanels.ComboBoxSubCommandPanel;
import ohd.hseb.rfc.bbuilder.commandpanels.CommandPanel;
import ohd.hseb.rfc.bbuilder.commandpanels.FileSelectorSubCommandPanel;
import ohd.hseb.rfc.util.batch.InputToken;
import ohd.hseb.rfc.util.graphics.HSwingFactory;
import ohd.hseb.rfc.util.misc.Messenger;
import ohd.hseb.rfc.util.misc.MiscTools;

public class Misc2CommandPanel extends CommandPanel
{
    private static final long serialVersionUID = 1L;
    static final String CLASSNAME = "Misc2CommandPanel";
    static final String FULL_PANEL_TITLE = "Plot Parameter Commands (2)";
    static final String PANEL_TITLE = "Misc(2)";

    /**
     * The same choice arrays are passed to the display combo boxes and to the editing panels built
     * in generateEdittingPanel, so both offer identical options for a command.
     */
    static final String[] TZ_CHOICES = { "TSTimeZone", 
        "Z","EST","EDT","CST","MST","MDT","PST","PDT","AST","ADT","HST","HDT","NST","NDT","INTL" };

    static final String[] YAXIS_CHOICES = { "linear",
        "log" };

    /**
     * Command names are the token text given to each sub-panel and also the keys the dispatch
     * methods compare against, ignoring case, so "yaxis" matches YAXIS_COMMAND.
     */
    static final String OUTPUTTZ_COMMAND = "OutputTZ";
    static final String YEARWEIGHT_COMMAND = "YearWeight";
    static final String ADDCALBFILE_COMMAND = "AddCalbFile";
    static final String FLOODLEVELS_COMMAND = "FloodLevels";
    static final String YAXIS_COMMAND = "YAxis";

    /**
     * Display sub-panels, assigned only in createDisplay; computeCommands and checkForErrors
     * dereference them and so rely on the constructor having run it.
     */
    FileSelectorSubCommandPanel _yearweightpanel;
    ComboBoxSubCommandPanel _outputtzpanel;
    TextFontCommandPanel _textfontpanel;
    FileSelectorSubCommandPanel _addcalbfilepanel;
    FloodLevelsSubCommandPanel _floodlevelspanel;
    ComboBoxSubCommandPanel _yaxispanel; 

    /**
     * Starting directories for the two file selectors; each falls back to "." when its
     * apps-defaults token is missing, and the year-weight one always ends in "/yr_wgts".
     */
    String _yrwgtdir;
    String _esptsdir;

    public Misc2CommandPanel()
    {
        _commandPanelString = PANEL_TITLE;

        loadSettings();

        // A null lookup result shows a modal error dialog, which blocks until dismissed, and then
        // the current directory is used so construction can continue.
        _esptsdir = MiscTools.getAppsDefaults( "espts_dir" );
        if ( _esptsdir == null )
        {
            javax.swing.JOptionPane.showMessageDialog( 
                this,
                "Apps-defaults token " +
                "\"espts_dir\"" +
                " not found.\nAssuming current directory.",
                CLASSNAME+": ERROR",
                javax.swing.JOptionPane.ERROR_MESSAGE );
            _esptsdir = ".";
        }

        _yrwgtdir = MiscTools.getAppsDefaults( "ens_files" );
        if ( _yrwgtdir == null )
        {
            javax.swing.JOptionPane.showMessageDialog( 
                this,
                "Apps-defaults token " +
                "\"ens_files\"" +
                " not found.\nAssuming current directory.",
                CLASSNAME+": ERROR",
                javax.swing.JOptionPane.ERROR_MESSAGE );
            _yrwgtdir = ".";
        }

        // The suffix is appended after the fallback, so a missing ens_files token gives
        // "./yr_wgts".
        _yrwgtdir += "/yr_wgts";

        // Logs the resolved directory so the path the YearWeight selector starts from can be
        // checked.
        Messenger.writeMsg( 41108,
             "The year-weight file directory has been " +
             "found as: " + _yrwgtdir );

        // Must run only after both directories are set, because the YearWeight and AddCalbFile
        // selectors receive them as constructor arguments.
        createDisplay();

        setSize( new java.awt.Dimension( 600, 450 ) );
    }

    /**
     * Reports a fixed 10-pixel margin on every side in place of the insets the bevel border would
     * otherwise supply, and returns a new Insets object on each call.
     */
    public java.awt.Insets getInsets()
    {
        return new java.awt.Insets(10,10,10,10);
    }


    /**
     * Creates the sub-panels and stacks them in a single GridBagLayout column, top to bottom:
     * YAxis, text font, OutputTZ, YearWeight, AddCalbFile, FloodLevels. Every row fills its cell
     * in both directions. The vertical weights 1, 3, 1, 3, 3, 3 sum to 14, so spare height is
     * split in that ratio; for example the text-font row gets 3/14 of it and the YAxis row 1/14.
     */
    public void createDisplay()
    {
        GridBagConstraints constraints;
        java.awt.Insets theinsets;
        theinsets = new java.awt.Insets(3,3,3,3);

        javax.swing.border.BevelBorder panelborder = new BevelBorder(
                javax.swing.border.BevelBorder.RAISED );

        setBorder(panelborder);

        _yaxispanel = new ComboBoxSubCommandPanel(
                             "Set YAxis to:       ",
                             YAXIS_CHOICES, YAXIS_COMMAND );

        // Unlike the sub-command panels, this one yields a Vector of commands and is the fallback
        // for every token the dispatch methods below do not name.
        _textfontpanel = new TextFontCommandPanel( false );

        _outputtzpanel = new ComboBoxSubCommandPanel(
                             "Set OutputTZ to: ",
                             TZ_CHOICES, OUTPUTTZ_COMMAND ); 

        _yearweightpanel = new FileSelectorSubCommandPanel(
               "Set YearWeight file to:", YEARWEIGHT_COMMAND,
                _yrwgtdir );

        _addcalbfilepanel = new FileSelectorSubCommandPanel(
               "Add datacard file:", ADDCALBFILE_COMMAND,
                _esptsdir );

        _floodlevelspanel = new FloodLevelsSubCommandPanel( 
                                   FLOODLEVELS_COMMAND );


        this.setLayout( new java.awt.GridBagLayout() );

        constraints = HSwingFactory.returnGridBagConstraints(
                          0, 0, 1, 1,
                          1., 1.,
                          GridBagConstraints.NORTHWEST, 
                          GridBagConstraints.BOTH,
                          theinsets,
                          0, 0 );
        add( _yaxispanel, constraints );

        constraints = HSwingFactory.returnGridBagConstraints(
                          0, 1, 1, 1,
                          1., 3.,
                          GridBagConstraints.NORTHWEST, 
                          GridBagConstraints.BOTH,
                          theinsets,
                          0, 0 );
        add( _textfontpanel, constraints );

        constraints = HSwingFactory.returnGridBagConstraints(
                          0, 2, 1, 1,
                          1., 1.,
                          GridBagConstraints.NORTHWEST, 
                          GridBagConstraints.BOTH,
                          theinsets,
                          0, 0 );
        add( _outputtzpanel, constraints );

        constraints = HSwingFactory.returnGridBagConstraints(
                          0, 3, 1, 1,
                          1., 3.,
                          GridBagConstraints.NORTHWEST, 
                          GridBagConstraints.BOTH,
                          theinsets,
                          0, 0 );
        add( _yearweightpanel, constraints );

        constraints = HSwingFactory.returnGridBagConstraints(
                          0, 4, 1, 1,
                          1., 3.,
                          GridBagConstraints.NORTHWEST, 
                          GridBagConstraints.BOTH,
                          theinsets,
                          0, 0 );
        add( _addcalbfilepanel, constraints );

        constraints = HSwingFactory.returnGridBagConstraints(
                          0, 5, 1, 1,
                          1., 3.,
                          GridBagConstraints.NORTHWEST, 
                          GridBagConstraints.BOTH,
                          theinsets,
                          0, 0 );
        add( _floodlevelspanel, constraints );
    }

    /**
     * Builds the command list in a fixed order: YAxis, OutputTZ, YearWeight, then every text-font
     * command, then AddCalbFile and FloodLevels, which differs from the on-screen order. A null
     * from any sub-panel adds nothing, so the result may be empty but is never null.
     */
    public Vector computeCommands()
    {
        Vector intoks = new Vector();
        InputToken intok;

        intok = _yaxispanel.computeSubCommand();
        if ( intok != null )
        {
            intoks.addElement( intok );
        }

        intok = _outputtzpanel.computeSubCommand();
        if ( intok != null )
        {
            intoks.addElement( intok );
        }

        intok = _yearweightpanel.computeSubCommand();
        if ( intok != null )
        {
            intoks.addElement( intok );
        }

        // The empty Vector is replaced at once by the text-font result; size() is called on that
        // result, so the text-font panel must return a non-null Vector.
        Vector tfcommands = new Vector();

        tfcommands = _textfontpanel.computeCommands();

        if ( tfcommands.size() > 0 )
        {
            for ( int i = 0 ; i < tfcommands.size() ; i++ )
            {
               intoks.addElement( tfcommands.elementAt( i ) );
            }
        }

        intok = _addcalbfilepanel.computeSubCommand();
        if ( intok != null )
        {
            intoks.addElement( intok );
        }

        intok = _floodlevelspanel.computeSubCommand();
        if ( intok != null )
        {
            intoks.addElement( intok );
        }

        return intoks;
    }

    /**
     * Returns a new panel for editing one existing command, leaving the display panels untouched;
     * the YAxis, OutputTZ, YearWeight and AddCalbFile panels are given the current value, while
     * the FloodLevels panel is built from its command name only. Any other token goes to the
     * text-font panel, which decides what to return.
     */
    public javax.swing.JPanel generateEdittingPanel( InputToken currentsetting )
    {
        String token = currentsetting.getToken();
        String setting = currentsetting.getValue();

        if ( token.equalsIgnoreCase( YAXIS_COMMAND ) )
        {
            ComboBoxSubCommandPanel dpanel = new ComboBoxSubCommandPanel(
                                                 "Set YAxis to:       ",
                                                 YAXIS_CHOICES, YAXIS_COMMAND, 
                                                 false, setting );
            return dpanel;
        }

        if ( token.equalsIgnoreCase( OUTPUTTZ_COMMAND ) )
        {
            ComboBoxSubCommandPanel tzpanel = new ComboBoxSubCommandPanel(
                                                  "Set OutputTZ to: ",
                                                  TZ_CHOICES, OUTPUTTZ_COMMAND,
                                                  false, setting );
            return tzpanel;
        }

        if ( token.equalsIgnoreCase( YEARWEIGHT_COMMAND ) )
        {
            FileSelectorSubCommandPanel ywpanel = 
                            new FileSelectorSubCommandPanel(
                               "Set YearWeight file to:", 
                               YEARWEIGHT_COMMAND, _yrwgtdir,
                               false, setting );

            // The file-selector edit panels, and the FloodLevels one below, get their preferred
            // size from computePreferredSize before being returned; the combo-box edit panels are
            // returned without it.
            ywpanel.setPreferredSize( ywpanel.computePreferredSize() );

            return ywpanel;
        }

        if ( token.equalsIgnoreCase( ADDCALBFILE_COMMAND ) )
        {
            FileSelectorSubCommandPanel acfpanel = 
                            new FileSelectorSubCommandPanel( 
                               "Add datacard file:",
                               ADDCALBFILE_COMMAND, _esptsdir,
                               false, setting );

            acfpanel.setPreferredSize( acfpanel.computePreferredSize() );

            return acfpanel;
        }

        if ( token.equalsIgnoreCase( FLOODLEVELS_COMMAND ) )
        {
            FloodLevelsSubCommandPanel qlpanel =
                new FloodLevelsSubCommandPanel(
                    FLOODLEVELS_COMMAND );

            qlpanel.setPreferredSize( qlpanel.computePreferredSize() );

            return qlpanel;
        }

        return _textfontpanel.generateEdittingPanel( currentsetting );
    }

    /**
     * Reads the edited value back from the panel that generateEdittingPanel returned for the same
     * token; a panel of another type makes the cast in the matching branch throw
     * ClassCastException. Each branch returns whatever computeSubCommand gives, which may be null,
     * and unlisted tokens are resolved by the text-font panel.
     */
    public InputToken extractInputToken( InputToken currentsetting,
                                         javax.swing.JPanel edittingpanel )
    {
        String token = currentsetting.getToken();
        String setting = currentsetting.getValue();

        InputToken intok = new InputToken();
        intok.setToken( token );

        if ( token.equalsIgnoreCase( YAXIS_COMMAND ) )
        {
            ComboBoxSubCommandPanel dpanel = 
                (ComboBoxSubCommandPanel) edittingpanel;

            intok = dpanel.computeSubCommand();

            return intok;
        }

        if ( token.equalsIgnoreCase( OUTPUTTZ_COMMAND ) )
        {
            ComboBoxSubCommandPanel tzpanel = 
                    (ComboBoxSubCommandPanel) edittingpanel;

            intok = tzpanel.computeSubCommand();

            return intok;
        }

        if ( token.equalsIgnoreCase( YEARWEIGHT_COMMAND ) )
        {
            FileSelectorSubCommandPanel ywpanel = 
                          (FileSelectorSubCommandPanel) edittingpanel;

            intok = ywpanel.computeSubCommand();

            return intok;
        }

        if ( token.equalsIgnoreCase( ADDCALBFILE_COMMAND ) )
        {
            FileSelectorSubCommandPanel acfpanel = 
                           (FileSelectorSubCommandPanel) edittingpanel;
            intok = acfpanel.computeSubCommand();
            return intok;
        }

        if ( token.equalsIgnoreCase( FLOODLEVELS_COMMAND ) )
        {
            FloodLevelsSubCommandPanel qlpanel =
                (FloodLevelsSubCommandPanel) edittingpanel;
            intok = qlpanel.computeSubCommand();
            return intok;
        }

        return _textfontpanel.extractInputToken( currentsetting,
                                                 edittingpanel );
    }

    /**
     * Checks a stored value with the display panel for its token and returns that panel's String
     * unchanged, so createDisplay must already have run. Tokens not listed here are checked by the
     * text-font panel using the whole token, not just its value.
     */
    public String checkForErrors( InputToken tokensetting )
    {
        String token = tokensetting.getToken();
        String setting = tokensetting.getValue();

        if ( token.equalsIgnoreCase( YAXIS_COMMAND ) )
        {
            return _yaxispanel.checkValueForErrors( setting );
        }

        if ( token.equalsIgnoreCase( OUTPUTTZ_COMMAND ) )
        {
            return _outputtzpanel.checkValueForErrors( setting );
        }

        if ( token.equalsIgnoreCase( YEARWEIGHT_COMMAND ) )
        {
            return _yearweightpanel.checkValueForErrors( setting );
        }

        if ( token.equalsIgnoreCase( ADDCALBFILE_COMMAND ) )
        {
            return _addcalbfilepanel.checkValueForErrors( setting );
        }

        if ( token.equalsIgnoreCase( FLOODLEVELS_COMMAND ) )
        {
            return _floodlevelspanel.checkValueForErrors( setting );
        }

        return _textfontpanel.checkForErrors( tokensetting );
    }
}
