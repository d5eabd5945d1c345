package ohd.hseb.rfc.espadp.bbuilder;

import ohd.hseb.rfc.bbuilder.commandpanels.AddListSubCommandPanel;

/**
 * The ProbLevels command: a list of probability levels, each between 0 and 1, kept sorted and
 * written with two decimals.
 */
public class ProbLevelsSubCommandPanel extends AddListSubCommandPanel
{
    private static final long serialVersionUID = 1L;

    static final String CLASSNAME = "ProbLevelsSubCommandPanel";

    static final String PROBLEVELS_COMMAND = "ProbLevels";

    public ProbLevelsSubCommandPanel()
    {
        super( PROBLEVELS_COMMAND );
    }

    public ProbLevelsSubCommandPanel( boolean mode, String initvalue )
    {
        super( PROBLEVELS_COMMAND, mode, initvalue );
    }

    /**
     * A level must be a number from 0 to 1.
     */
    protected String isValid( String value )
    {
        // The range is tested only after the base check returns no error. Both bounds are
        // inclusive, so 0 and 1 are accepted.
        String error = super.isValid( value );
        if ( error.length() == 0 && ( Double.parseDouble( value ) < 0.0 || Double.parseDouble( value ) > 1.0 ) )
        {
            return "The probability level \"" + value + "\" is not between 0 and 1.";
        }
        return error;
    }
}
