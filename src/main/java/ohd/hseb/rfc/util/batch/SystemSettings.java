package ohd.hseb.rfc.util.batch;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.util.LinkedHashMap;

import ohd.hseb.rfc.bbuilder.CommandList;
import ohd.hseb.rfc.util.graphics.HSwingFactory;

/**
 * Settings read from a batch-syntax file (or a list of tokens): each token line gives a
 * setting; tokens match case-insensitively and a later line overrides an earlier one.
 * SYSTEM_SETTINGS holds the global settings that each program loads at its start.
 */
public class SystemSettings
{
    /**
     * Empty until a program assigns its own settings; until then every retrieve method returns its
     * default.
     */
    public static SystemSettings SYSTEM_SETTINGS = new SystemSettings(new CommandList());

    private LinkedHashMap<String, InputToken> _settings = new LinkedHashMap<String, InputToken>();

    /**
     * Reads the settings from the file; a file that cannot be read gives no settings.
     */
    public SystemSettings(String fileName)
    {
        try
        {
            // Settings files are read as plain text, never gzipped.
            storeSettings(BatchProcessor.readBatchFile(fileName, false));
        }
        catch (IOException e)
        {
            System.out.println("SystemSettings: Unable to read settings file " + fileName + ".  Using defaults.");
        }
    }

    public SystemSettings(CommandList tokens)
    {
        storeSettings(tokens);
    }

    private void storeSettings(CommandList tokens)
    {
        for (InputToken tok : tokens)
        {
            if (!tok.isBlank() && !tok.isComment())
            {
                // Keys are upper case. A repeated token replaces the value but keeps the
                // LinkedHashMap position of its first line, which dumpSettings follows.
                _settings.put(tok.getToken().toUpperCase(), tok);
            }
        }
    }

    /**
     * The value of the setting, or null if it is not set.
     */
    public String getSettingString(String token)
    {
        InputToken tok = _settings.get(token.toUpperCase());
        if (tok == null)
        {
            return null;
        }
        // A token line with no value gives the empty string, not null, so callers get "" rather
        // than their default.
        return tok.getValue();
    }

    /**
     * Prints every setting to standard output.
     */
    public void dumpSettings()
    {
        for (InputToken tok : _settings.values())
        {
            System.out.println(tok.computeCommandLine());
        }
    }

    public static String retrieveSystemSettingString(String token, String def)
    {
        String value = SYSTEM_SETTINGS.getSettingString(token);
        if (value == null)
        {
            return def;
        }
        return value;
    }

    public static double retrieveSystemSettingDouble(String token, double def)
    {
        try
        {
            // The default goes through its own string form and parses back. A value that does not
            // parse also gives the default, and parseDouble accepts NaN and Infinity.
            return Double.parseDouble(retrieveSystemSettingString(token, "" + def).trim());
        }
        catch (NumberFormatException e)
        {
            return def;
        }
    }

    public static int retrieveSystemSettingInt(String token, int def)
    {
        try
        {
            // An empty or non-integer value, such as "2.5", gives the default.
            return Integer.parseInt(retrieveSystemSettingString(token, "" + def).trim());
        }
        catch (NumberFormatException e)
        {
            return def;
        }
    }

    /**
     * A font setting is "name;style;size" (HSwingFactory.processFontString).
     */
    public static Font retrieveSystemSettingFont(String token, Font def)
    {
        String value = SYSTEM_SETTINGS.getSettingString(token);
        Font font = null;
        if (value != null)
        {
            font = HSwingFactory.processFontString(value, ';');
        }
        // A null from the parse also gives the default.
        return font == null ? def : font;
    }

    /**
     * A colour setting is "r,g,b" or a colour name (HSwingFactory.processColorString).
     */
    public static Color retrieveSystemSettingColor(String token, Color def)
    {
        String value = SYSTEM_SETTINGS.getSettingString(token);
        Color color = null;
        if (value != null)
        {
            color = HSwingFactory.processColorString(value, ',');
        }
        return color == null ? def : color;
    }
}
