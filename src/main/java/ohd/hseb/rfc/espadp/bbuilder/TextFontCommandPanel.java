package ohd.hseb.rfc.espadp.bbuilder;

import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ohd.hseb.rfc.bbuilder.BatchBuilderMgr;
import ohd.hseb.rfc.bbuilder.commandpanels.CommandPanel;
import ohd.hseb.rfc.util.batch.DefaultSystemSettings;
import ohd.hseb.rfc.util.batch.InputToken;
import ohd.hseb.rfc.util.graphics.HSwingFactory;

/**
 * The text-font commands of the ESPADP plots: one command for the font of each kind of text,
 * whose value is a font string "name;style;size" (for example "Dialog;bold;14").
 */
public class TextFontCommandPanel extends CommandPanel
{
    private static final long serialVersionUID = 1L;

    static final String CLASSNAME = "TextFontCommandPanel";

    static final String PANEL_TITLE = "Text Fonts";

    /**
     * Entry i goes with _dofont[i] and _fonttxt[i]; all three arrays share one index.
     */
    static final String[] FONT_COMMANDS = { "TitleFont", "AxisFont", "LegendFont" };

    static final int TEXT_COLUMNS = 20;

    JCheckBox[] _dofont;

    JTextField[] _fonttxt;

    /**
     * @param vertical whether each command gets its own row; otherwise two commands share a row
     */
    public TextFontCommandPanel( boolean vertical )
    {
        _commandPanelString = PANEL_TITLE;
        // Called before the widgets are built, because they use _labelFont and _listFont.
        loadSettings();
        // Zero rows means as many rows as needed. Two columns hold one checkbox and field per row.
        // Four columns hold two commands per row, so the three commands take two rows.
        setLayout( new GridLayout( 0, vertical ? 2 : 4 ) );
        _dofont = new JCheckBox[ FONT_COMMANDS.length ];
        _fonttxt = new JTextField[ FONT_COMMANDS.length ];
        // Every field starts with the default text font, written with ';' between its parts like
        // the command values.
        String defaultfont = HSwingFactory.generateFontString( DefaultSystemSettings.DEFAULT_TEXT_FONT, ';' );
        for ( int i = 0; i < FONT_COMMANDS.length; i++ )
        {
            // Unticked at first, so no font command is generated until the user ticks it.
            _dofont[ i ] = HSwingFactory.createJCheckBox( "Set " + FONT_COMMANDS[ i ] + " to:", _labelFont, false );
            _fonttxt[ i ] = HSwingFactory.createJTextField( defaultfont, _listFont, TEXT_COLUMNS );
            add( _dofont[ i ] );
            add( _fonttxt[ i ] );
        }
    }

    /** The index of a font command; -1 when the token is not one. */
    int findCommand( String token )
    {
        for ( int i = 0; i < FONT_COMMANDS.length; i++ )
        {
            // Case is ignored, so "titlefont" in a batch file is found.
            if ( FONT_COMMANDS[ i ].equalsIgnoreCase( token ) )
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * The commands of the ticked fonts; never null.
     */
    public Vector computeCommands()
    {
        Vector intoks = new Vector();
        for ( int i = 0; i < FONT_COMMANDS.length; i++ )
        {
            if ( _dofont[ i ].isSelected() )
            {
                // The text is trimmed here but not checked; checkForErrors checks it.
                intoks.addElement( new InputToken( FONT_COMMANDS[ i ], _fonttxt[ i ].getText().trim() ) );
            }
        }
        return intoks;
    }

    /**
     * A label and a text field holding the current font string; null for other tokens.
     */
    public JPanel generateEdittingPanel( InputToken currentsetting )
    {
        if ( findCommand( currentsetting.getToken() ) < 0 )
        {
            return null;
        }
        JPanel panel = new JPanel();
        // The label must be component 0 and the text field component 1, because extractInputToken
        // reads getComponent(1).
        panel.add( HSwingFactory.createJLabel( "Set " + currentsetting.getToken() + " to:", _labelFont,
                                               DefaultSystemSettings.DEFAULT_FOREGROUND, JLabel.LEFT ) );
        panel.add( HSwingFactory.createJTextField( currentsetting.getValue(), _listFont, TEXT_COLUMNS ) );
        return panel;
    }

    public InputToken extractInputToken( InputToken currentsetting, JPanel edittingpanel )
    {
        if ( findCommand( currentsetting.getToken() ) < 0 )
        {
            return null;
        }
        // This depends on the text field being the second component added in
        // generateEdittingPanel.
        return new InputToken( currentsetting.getToken(),
                               ( ( JTextField ) edittingpanel.getComponent( 1 ) ).getText().trim() );
    }

    /**
     * "" when the value is a font string, the error otherwise; null for other tokens.
     */
    public String checkForErrors( InputToken tokensetting )
    {
        if ( findCommand( tokensetting.getToken() ) < 0 )
        {
            return null;
        }
        // The value must parse as a font string with ';' as the separator.
        if ( HSwingFactory.processFontString( tokensetting.getValue(), ';' ) == null )
        {
            return BatchBuilderMgr.errorMessageIndentation() + tokensetting.getToken() + " setting of "
                   + tokensetting.getValue() + " is not a font (name;style;size).";
        }
        return "";
    }
}
