package ohd.hseb.rfc.util.batch;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPInputStream;

import ohd.hseb.rfc.bbuilder.CommandList;
import ohd.hseb.rfc.util.misc.Messenger;

/**
 * Processes the tokens of a batch file.  A subclass names its command tokens and their
 * defaults through initializeArrays and handles each token in processToken.
 */
public abstract class BatchProcessor
{
    /** When set, processTokens stops at the first token of this name, leaving it unprocessed. */
    protected String _stopToken = null;

    private String[] _commandTokens = new String[0];
    private String[] _commandDefaults = new String[0];
    private HashMap<String, String> _mostRecentValues = new HashMap<String, String>();
    private boolean _batchGzipped = false;
    private boolean _ignoreBlanksAndComments = true;
    private boolean _processingTokenMessagesUseLevelAlwaysPrint = true;

    public BatchProcessor()
    {
    }

    /**
     * Names the command tokens and their defaults; the two arrays are parallel.
     */
    protected void initializeArrays(String[] tokens, String[] defaults)
    {
        // The arrays are held, not copied. defaults must be at least as long as tokens, or
        // createDefaults throws ArrayIndexOutOfBoundsException.
        _commandTokens = tokens;
        _commandDefaults = defaults;
    }

    /**
     * Processes every command token with its default value.
     */
    public void createDefaults() throws BatchFileException
    {
        for (int i = 0; i < _commandTokens.length; i++)
        {
            // The boolean from processToken is not checked here.
            processToken(new InputToken(_commandTokens[i], _commandDefaults[i]));
        }
    }

    /**
     * The default of a command token, or null if the token is not one of the command tokens.
     */
    protected String retrieveDefault(String token)
    {
        for (int i = 0; i < _commandTokens.length; i++)
        {
            // Matching is case-insensitive, and the first match wins.
            if (_commandTokens[i].equalsIgnoreCase(token))
            {
                return _commandDefaults[i];
            }
        }
        return null;
    }

    protected void storeMostRecentValue(InputToken tok)
    {
        // Keyed in upper case, so tokens that differ only in case share one entry, and a later
        // value replaces the earlier one.
        _mostRecentValues.put(tok.getToken().toUpperCase(), tok.getValue());
    }

    /**
     * Reads the batch file into a list of tokens, one per line; a gzipped file is unpacked.
     */
    public static CommandList readBatchFile(String fileName, boolean gzipped) throws IOException
    {
        CommandList tokens = new CommandList();
        // Gzip decoding wraps the file stream, and closing the reader closes both.
        InputStream in = new FileInputStream(fileName);
        if (gzipped)
        {
            in = new GZIPInputStream(in);
        }
        // Characters are decoded with the platform default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        try
        {
            String line;
            while ((line = reader.readLine()) != null)
            {
                // Blank and comment lines are kept as tokens, so processTokens decides whether to
                // skip them.
                InputToken tok = new InputToken();
                tok.getInputToken(line);
                tokens.add(tok);
            }
        }
        finally
        {
            reader.close();
        }
        return tokens;
    }

    /**
     * Reads the batch file and processes its tokens.  If createDefaultsFirst, the defaults are
     * processed before the file.
     */
    public void processBatchFile(String fileName, boolean createDefaultsFirst) throws BatchFileException
    {
        // Defaults go first, so the file's lines, processed after them, override them.
        if (createDefaultsFirst)
        {
            createDefaults();
        }
        CommandList tokens;
        try
        {
            tokens = readBatchFile(fileName, _batchGzipped);
        }
        catch (IOException e)
        {
            // The IOException becomes a BatchFileException carrying the file name and the cause's
            // message.
            throw new BatchFileException("Unable to read batch file " + fileName + ": " + e.getMessage() + "\n");
        }
        processTokens(tokens);
    }

    /**
     * Processes the tokens in order through processToken, up to the stop token if one is set.
     * Blank and comment lines are skipped unless setIgnoreBlanksAndComments(false).
     */
    public void processTokens(List tokens) throws BatchFileException
    {
        for (Object o : tokens)
        {
            // Every element must be an InputToken, or the cast throws ClassCastException.
            InputToken tok = (InputToken) o;
            // This is checked before the blank test and matches case-insensitively. A null or
            // empty stop token stops nothing, and no token after the stop token is processed.
            if (_stopToken != null && _stopToken.length() > 0 && tok.getToken().equalsIgnoreCase(_stopToken))
            {
                Messenger.writeMsg(40980, "Stop token " + _stopToken + " found.  Processing stopped.\n");
                return;
            }
            // With the flag off, blank and comment lines reach processToken.
            if ((tok.isBlank() || tok.isComment()) && _ignoreBlanksAndComments)
            {
                continue;
            }
            // level 0 always prints, level 20 only when debugging
            Messenger.writeMsg(_processingTokenMessagesUseLevelAlwaysPrint ? 41088 : 41108,
                "Processing token: " + tok.computeCommandLine() + "\n");
            processToken(tok);
        }
    }

    /**
     * Handles one token.  Returns true if the token was processed here, false if it is not one of
     * this processor's tokens; throws if its value is invalid.
     */
    protected abstract boolean processToken(InputToken tok) throws BatchFileException;

    public void setStopToken(String stopToken)
    {
        _stopToken = stopToken;
    }

    public void setBatchGzipped(boolean gzipped)
    {
        _batchGzipped = gzipped;
    }

    public void setIgnoreBlanksAndComments(boolean ignore)
    {
        _ignoreBlanksAndComments = ignore;
    }

    public void setProcessingTokenMessagesUseLevelAlwaysPrint(boolean alwaysPrint)
    {
        _processingTokenMessagesUseLevelAlwaysPrint = alwaysPrint;
    }
}
