/*
 * Builds a Swing panel for a first set of plot parameter subcommands, mostly combo boxes over
 * fixed choice lists plus low-flow value, low-flow text and probability-level sub-panels, and
 * converts their choices into InputToken commands. computeCommands walks the sub-panels in a fixed
 * order and keeps each non-null token. generateEdittingPanel, extractInputToken and checkForErrors
 * dispatch on the token name, ignoring case, and each returns null for a name it does not handle,
 * with no fallback panel. The ProbLevels command is matched by a literal string rather than a
 * constant.
 */
package ohd.hseb.rfc.espadp.bbuilder;

import java.awt.GridBagConstraints;
import java.util.Vector;

import javax.swing.border.BevelBorder;

import ohd.hseb.rfc.bbuilder.commandpanels.ComboBoxSubCommandPanel;
import ohd.hseb.rfc.bbuilder.commandpanels.CommandPanel;
import ohd.hseb.rfc.util.batch.InputToken;
import ohd.hseb.rfc.util.graphics.HSwingFactory;

public class MiscCommandPanel extends CommandPanel
{
    private static final long serialVersionUID = 1L;
    static final String CLASSNAME = "MiscCommandPanel";
    static final String FULL_PANEL_TITLE = "Plot Parameter Commands (1)";
    static final String PANEL_TITLE = "Misc(1)";

    /**
     * BOOLEAN_CHOICES is shared by the FloodStage, RatingCurve, ObservedOverlayPDB and Overlay
     * combo boxes, so changing it changes all four.
     */
    static final String[] BOOLEAN_CHOICES = 
    {"True", "False"};

    static final String[] UNITS_CHOICES = 
    { "SI", "English" };

    /**
     * The same array reaches the Distribution display combo box and its edit panel, so both offer
     * identical options.
     */
    static final String[] DIST_CHOICES = 
    {"empirical","normal","lognormal",
     "wakeby","logweibull","loglogistic","weibull" };

    /**
     * Command names serve as the token text given to each sub-panel and as the keys compared,
     * ignoring case, in the dispatch methods.
     */
    static final String DIST_COMMAND = "Distribution";
    static final String FLOODSTAGE_COMMAND = "FloodStage";
    static final String RATINGCURVE_COMMAND = "RatingCurve";
    static final String OBSERVEDOVERLAYPDB_COMMAND = "ObservedOverlayPDB";
    static final String OBSERVEDOVERLAY_COMMAND = "ObservedOverlay";
    static final String OBSOVERLAYPDB_COMMAND = "ObsOverlayPDB";
    static final String OBSOVERLAY_COMMAND = "ObsOverlay"; 
    static final String OVERLAYPDB_COMMAND = "OverlayPDB";
    static final String OVERLAY_COMMAND = "Overlay";
    static final String UNITS_COMMAND = "Units";
    static final String LOWFLOWVALUE_COMMAND = "LowFlowValue";
    static final String LOWFLOWTEXT_COMMAND = "LowFlowText";

    /**
     * Display sub-panels, all assigned in createDisplay; computeCommands and checkForErrors
     * dereference them, so they rely on the constructor having called it.
     */
    ProbLevelsSubCommandPanel _problevelspanel;
    ComboBoxSubCommandPanel _distpanel;
    ComboBoxSubCommandPanel _floodstagepanel;
    ComboBoxSubCommandPanel _ratingcurvepanel;
    ComboBoxSubCommandPanel _observedoverlaypdbpanel;
    ComboBoxSubCommandPanel _overlaypanel;
    ComboBoxSubCommandPanel _unitspanel;
    LowFlowValueSubCommandPanel _lowflowvaluepanel;
    LowFlowTextSubCommandPanel _lowflowtextpanel;

    public MiscCommandPanel()
    {
        _commandPanelString = PANEL_TITLE;

        loadSettings();

        createDisplay();


        setSize( new java.awt.Dimension( 600, 450 ) ); 

    }

    /**
     * Reports a fixed 10-pixel margin on every side in place of the bevel border's own insets.
     */
    public java.awt.Insets getInsets()
    {
        return new java.awt.Insets(10,10,10,10);
    }

    /**
     * Creates the sub-panels and stacks them in one GridBagLayout column in the order
     * Distribution, FloodStage, LowFlowValue, LowFlowText, RatingCurve, ProbLevels, Units. Grid
     * rows 5 and 6 hold no component, and GridBagLayout gives empty rows no height, so ProbLevels
     * sits directly under RatingCurve. ProbLevels has vertical weight 2 against 1 for the six
     * other rows, so of any spare height it takes 2/8 and each other row 1/8; the shared
     * horizontal weight of 8 only lets the single column widen.
     */
    public void createDisplay()
    {
        GridBagConstraints constraints;
        java.awt.Insets theinsets;
        theinsets = new java.awt.Insets(5,5,5,5);

        javax.swing.border.BevelBorder panelborder = new BevelBorder(
                javax.swing.border.BevelBorder.RAISED );

        setBorder(panelborder);


        _distpanel = new ComboBoxSubCommandPanel(
                        "Set Distribution to:",
                        DIST_CHOICES, DIST_COMMAND );

        _floodstagepanel = new ComboBoxSubCommandPanel(
                        "Set FloodStage to:  ",
                        BOOLEAN_CHOICES, FLOODSTAGE_COMMAND );

        _ratingcurvepanel = new ComboBoxSubCommandPanel(
                        "Set RatingCurve to: ",
                        BOOLEAN_CHOICES, RATINGCURVE_COMMAND );

        _observedoverlaypdbpanel = new ComboBoxSubCommandPanel(
                        "Set ObservedOverlayPDB to: ",
                        BOOLEAN_CHOICES, OBSERVEDOVERLAYPDB_COMMAND );

        _overlaypanel = new ComboBoxSubCommandPanel(
                        "Set Overlay to: ",
                        BOOLEAN_CHOICES, OVERLAY_COMMAND );

        _unitspanel = new ComboBoxSubCommandPanel(
                        "Set Units to:       ",
                        UNITS_CHOICES, UNITS_COMMAND );

        _lowflowvaluepanel = new LowFlowValueSubCommandPanel(
                        "Set LowFlowValue to:", LOWFLOWVALUE_COMMAND );

        _lowflowtextpanel = new LowFlowTextSubCommandPanel(
                        "Set LowFlowText to:", LOWFLOWTEXT_COMMAND );

        // Built with no arguments, unlike its edit panel, which is given a flag and the current
        // setting.
        _problevelspanel = new ProbLevelsSubCommandPanel();


        this.setLayout( new java.awt.GridBagLayout() );

        constraints = HSwingFactory.returnGridBagConstraints(
                          0, 0, 1, 1,
                          8., 1.,
                          GridBagConstraints.NORTHWEST, 
                          GridBagConstraints.BOTH,
                          theinsets,
                          0, 0 );
        add( _distpanel, constraints );

        constraints = HSwingFactory.returnGridBagConstraints(
                          0, 1, 1, 1,
                          8., 1.,
                          GridBagConstraints.NORTHWEST,
                          GridBagConstraints.BOTH, 
                          theinsets,
                          0, 0 );
        add( _floodstagepanel, constraints );

        constraints = HSwingFactory.returnGridBagConstraints(
                          0, 2, 1, 1,
                          8., 1.,
                          GridBagConstraints.NORTHWEST,
                          GridBagConstraints.BOTH, 
                          theinsets,
                          0, 0 );
        add( _lowflowvaluepanel, constraints );

        constraints = HSwingFactory.returnGridBagConstraints(
                          0, 3, 1, 1,
                          8., 1.,
                          GridBagConstraints.NORTHWEST,
                          GridBagConstraints.BOTH, 
                          theinsets,
                          0, 0 );
        add( _lowflowtextpanel, constraints );

        constraints = HSwingFactory.returnGridBagConstraints(
                          0, 4, 1, 1,
                          8., 1.,
                          GridBagConstraints.NORTHWEST,
                          GridBagConstraints.BOTH, 
                          theinsets,
                          0, 0 );
        add( _ratingcurvepanel, constraints );

        constraints = HSwingFactory.returnGridBagConstraints(
                          0, 7, 1, 1,
                          8., 2.,
                          GridBagConstraints.NORTHWEST,
                          GridBagConstraints.BOTH, 
                          theinsets,
                          0, 0 );
        add( _problevelspanel, constraints );

        constraints = HSwingFactory.returnGridBagConstraints(
                          0, 8, 1, 1,
                          8., 1.,
                          GridBagConstraints.NORTHWEST,
                          GridBagConstraints.BOTH, 
                          theinsets,
                          0, 0 );
        add( _unitspanel, constraints );
    }

    /**
     * Collects tokens in the order Distribution, FloodStage, LowFlowValue, LowFlowText,
     * RatingCurve, ObservedOverlayPDB, Overlay, ProbLevels, Units. A null from a sub-panel adds
     * nothing, so the returned Vector may be empty but is never null.
     */
    public Vector computeCommands()
    {
        Vector intoks = new Vector();

        InputToken intok = _distpanel.computeSubCommand();

        if ( intok != null )
        { intoks.addElement( intok ); }

        intok = _floodstagepanel.computeSubCommand();

        if ( intok != null )
        { intoks.addElement( intok ); }

        intok = _lowflowvaluepanel.computeSubCommand();

        if ( intok != null )
        { intoks.addElement( intok ); }

        intok = _lowflowtextpanel.computeSubCommand();

        if ( intok != null )
        { intoks.addElement( intok ); }

        intok = _ratingcurvepanel.computeSubCommand();

        if ( intok != null )
        { intoks.addElement( intok ); }

        intok = _observedoverlaypdbpanel.computeSubCommand();

        if ( intok != null )
        { intoks.addElement( intok ); }

        intok = _overlaypanel.computeSubCommand();

        if ( intok != null )
        { intoks.addElement( intok ); }

        intok = _problevelspanel.computeSubCommand();

        if ( intok != null )
        { intoks.addElement( intok ); }

        intok = _unitspanel.computeSubCommand();

        if ( intok != null )
        { intoks.addElement( intok ); }

        return intoks;
    }


    /**
     * Builds a new edit panel for one existing command and leaves the display panels untouched.
     * The Distribution, FloodStage, RatingCurve, Units and ProbLevels panels are given the current
     * value, while the two low-flow panels are built from label and command name only. Any other
     * token yields null, so callers must handle a null panel.
     */
    public javax.swing.JPanel generateEdittingPanel( InputToken currentsetting )
    {
        String token = currentsetting.getToken();
        String setting = currentsetting.getValue();

        if ( token.equalsIgnoreCase( DIST_COMMAND ) )
        {
            ComboBoxSubCommandPanel dpanel = new ComboBoxSubCommandPanel(
                                                 "Set Distribution to:", 
                                                 DIST_CHOICES, DIST_COMMAND,
                                                 false, setting );
            return dpanel;
        }

        if ( token.equalsIgnoreCase( FLOODSTAGE_COMMAND ) )
        {
            ComboBoxSubCommandPanel dpanel = new ComboBoxSubCommandPanel(
                                                 "Set FloodStage to:  ", 
                                                 BOOLEAN_CHOICES, 
                                                 FLOODSTAGE_COMMAND, 
                                                 false, setting );
            return dpanel;
        }

        if ( token.equalsIgnoreCase( LOWFLOWVALUE_COMMAND ) )
        {
            LowFlowValueSubCommandPanel dpanel =
                        new LowFlowValueSubCommandPanel(
                               "Set LowFlowValue to:", LOWFLOWVALUE_COMMAND );

            return dpanel;
        }

        if ( token.equalsIgnoreCase( LOWFLOWTEXT_COMMAND ) )
        {
            LowFlowTextSubCommandPanel dpanel =
                        new LowFlowTextSubCommandPanel(
                               "Set LowFlowText to:", LOWFLOWTEXT_COMMAND );

            return dpanel;
        }

        if ( token.equalsIgnoreCase( RATINGCURVE_COMMAND ) )
        {
            ComboBoxSubCommandPanel dpanel = new ComboBoxSubCommandPanel(
                                                 "Set RatingCurve to: ", 
                                                 BOOLEAN_CHOICES, 
                                                 RATINGCURVE_COMMAND,
                                                 false, setting );
            return dpanel;
        }

        if ( token.equalsIgnoreCase( UNITS_COMMAND ) )
        {
            ComboBoxSubCommandPanel dpanel = new ComboBoxSubCommandPanel(
                                                 "Set Units to:       ", 
                                                 UNITS_CHOICES, UNITS_COMMAND, 
                                                 false, setting );
            return dpanel;
        }

        // This literal must match the ones in extractInputToken and checkForErrors; renaming the
        // command means changing all three together.
        if ( token.equalsIgnoreCase( "ProbLevels" ) )
        {
            ProbLevelsSubCommandPanel plpanel = new ProbLevelsSubCommandPanel(
                                                 false, setting );
            return plpanel;
        }

        return null;
    }

    /**
     * Reads the edited value back from the panel that generateEdittingPanel produced for the same
     * token; the cast in each branch throws ClassCastException if another panel type is passed.
     * Each branch returns computeSubCommand's result, which may be null, and unmatched tokens
     * return null.
     */
    public InputToken extractInputToken( InputToken currentsetting,
                                         javax.swing.JPanel edittingpanel )
    {
        String token = currentsetting.getToken();
        String setting = currentsetting.getValue();

        InputToken intok = new InputToken();
        intok.setToken( token );

        if ( token.equalsIgnoreCase( "ProbLevels" ) )
        {
            ProbLevelsSubCommandPanel plpanel = 
                    (ProbLevelsSubCommandPanel) edittingpanel;

            intok = plpanel.computeSubCommand();

            return intok;
        }

        if ( token.equalsIgnoreCase( LOWFLOWVALUE_COMMAND ) )
        {
            LowFlowValueSubCommandPanel dpanel = 
                (LowFlowValueSubCommandPanel) edittingpanel;

            intok = dpanel.computeSubCommand();

            return intok;
        }

        if ( token.equalsIgnoreCase( LOWFLOWTEXT_COMMAND ) )
        {
            LowFlowTextSubCommandPanel dpanel = 
                (LowFlowTextSubCommandPanel) edittingpanel;

            intok = dpanel.computeSubCommand();

            return intok;
        }

        // Four tokens share one branch because generateEdittingPanel builds a
        // ComboBoxSubCommandPanel for each of them, so a single cast covers all four.
        if ( token.equalsIgnoreCase( DIST_COMMAND ) ||
             token.equalsIgnoreCase( FLOODSTAGE_COMMAND ) ||
             token.equalsIgnoreCase( RATINGCURVE_COMMAND ) ||
             token.equalsIgnoreCase( UNITS_COMMAND ) )
        {
            ComboBoxSubCommandPanel dpanel = 
                    (ComboBoxSubCommandPanel) edittingpanel;

            intok = dpanel.computeSubCommand();

            return intok;
        }

        return (InputToken) null;
    }

    /**
     * Checks a stored value with the matching display panel's checkValueForErrors and returns its
     * String unchanged; the lookup ignores case, so "units" reaches the Units panel. Any token not
     * listed returns null without being checked.
     */
    public String checkForErrors( InputToken tokensetting )
    {
        String token = tokensetting.getToken();
        String setting = tokensetting.getValue();

        InputToken intok = new InputToken();
        intok.setToken( token );

        if ( token.equalsIgnoreCase( DIST_COMMAND ) )
        {
            return _distpanel.checkValueForErrors( setting );
        }

        if ( token.equalsIgnoreCase( FLOODSTAGE_COMMAND ) )
        {
            return _floodstagepanel.checkValueForErrors( setting );
        }

        if ( token.equalsIgnoreCase( LOWFLOWVALUE_COMMAND ) )
        {
            return _lowflowvaluepanel.checkValueForErrors( setting );
        }

        if ( token.equalsIgnoreCase( LOWFLOWTEXT_COMMAND ) )
        {
            return _lowflowtextpanel.checkValueForErrors( setting );
        }

        if ( token.equalsIgnoreCase( RATINGCURVE_COMMAND ) )
        {
            return _ratingcurvepanel.checkValueForErrors( setting );
        }

        if ( token.equalsIgnoreCase( UNITS_COMMAND ) )
        {
            return _unitspanel.checkValueForErrors( setting );
        }

        if ( token.equalsIgnoreCase( "ProbLevels" ) )
        {
            return _problevelspanel.checkValueForErrors( setting );
        }

        return (String) null;
    }
}
