package ohd.hseb.rfc.bbuilder;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Vector;

import ohd.hseb.rfc.util.batch.InputToken;

/**
 * The ordered list of commands (InputTokens) of a batch file.
 */
public class CommandList extends Vector<InputToken>
{
    public String getCommandToken(int i)
    {
        return get(i).getToken();
    }

    public String getCommandValue(int i)
    {
        return get(i).getValue();
    }

    /**
     * Writes every command as one line.
     */
    public void saveCommandList(BufferedWriter writer) throws IOException
    {
        // Lines are written in list order, so the file keeps the order of the commands.
        for (InputToken intok : this)
        {
            intok.outputCommandLineToFile(writer);
        }
    }
}
