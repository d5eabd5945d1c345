package ohd.hseb.rfc.util.data;

/**
 * Thrown when FileData cannot do its work; it carries only a message.
 */
public class FileDataException extends Exception
{
    /**
     * Fixed so a serialized exception stays readable while its fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    public FileDataException(String s)
    {
        super(s);
    }
}
