package ohd.hseb.rfc.util.data;

/**
 * Thrown when ESPData cannot do its work; it carries only a message.
 */
public class ESPDataException extends Exception
{
    /**
     * Fixed so a serialized exception stays readable while its fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The message s is the only detail a catcher receives.
     */
    public ESPDataException(String s)
    {
        super(s);
    }
}
