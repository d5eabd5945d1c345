/*
 * Checked exception raised when a batch file cannot be read.
 */
package ohd.hseb.rfc.util.batch;

public class BatchFileException extends Exception
{
    public BatchFileException()
    {
        super();
    }

    public BatchFileException(String s)
    {
        super(s);
    }
}
