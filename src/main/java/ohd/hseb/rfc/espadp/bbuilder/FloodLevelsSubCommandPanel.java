package ohd.hseb.rfc.espadp.bbuilder;

import java.text.NumberFormat;
import java.util.Locale;

import ohd.hseb.rfc.bbuilder.commandpanels.AddListSubCommandPanel;

/**
 * The FloodLevels command: a list of flood levels, kept sorted. Unlike the probability levels,
 * a level may have any number of integer digits.
 */
public class FloodLevelsSubCommandPanel extends AddListSubCommandPanel
{
    private static final long serialVersionUID = 1L;

    static final String CLASSNAME = "FloodLevelsSubCommandPanel";

    public FloodLevelsSubCommandPanel( String command )
    {
        super( command );
    }

    /**
     * Levels keep up to two decimals and all their integer digits, without grouping, in the US locale.
     */
    protected NumberFormat createListItemFormat()
    {
        // The US locale always writes a '.' decimal point, whatever the default locale is.
        NumberFormat nf = NumberFormat.getInstance( Locale.US );
        // Without grouping, 12345.678 is written 12345.68 rather than 12,345.68.
        nf.setGroupingUsed( false );
        nf.setMaximumFractionDigits( 2 );
        return nf;
    }
}
