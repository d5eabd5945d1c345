package ohd.hseb.rfc.util.misc;

import java.io.IOException;
import java.util.Arrays;

/**
 * Static messaging over gov.belvitec.ohd.util.Messenger.  A message code packs the event,
 * data quality, problem status, severity and level of the message:
 * code = event*8192 + dq*2048 + ps*512 + severity*128 + level (see the EVT_MOD_* constants);
 * for example 32788 is event 4, level 20.  Level 0 is always printed; a message is printed
 * when its level does not exceed the required level of its event.
 */
public class Messenger
{
    /** The events used when initMsg is given no events of its own. */
    static final String[] DEFAULT_EVENT_NAMES = {"GENERAL", "GUI", "FILE", "DATABASE", "PROCESSING", "BATCH",
        "PROJECT", "DATA", "MESSAGE", "STATISTICS", "CHART"};

    /** The required level of every default event until initMsg or overrideRequiredLevels. */
    static final int DEFAULT_REQUIRED_LEVEL = 1;

    private static gov.belvitec.ohd.util.Messenger _messenger = null;
    private static int[] _requiredLevels;

    /**
     * Starts messaging to the file (or standard output for null, "stdout" or "stderr").  With
     * numEvents below 1 the default events are used.
     */
    public static void initMsg(int numEvents, String[] names, String file, int[] levels)
    {
        if (numEvents < 1)
        {
            numEvents = DEFAULT_EVENT_NAMES.length;
            names = DEFAULT_EVENT_NAMES;
        }
        _requiredLevels = levels;
        try
        {
            _messenger = new gov.belvitec.ohd.util.Messenger(numEvents, names, file, levels);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the required levels of the events.
     */
    public static void overrideRequiredLevels(int[] levels)
    {
        initDefaultIfNeeded();
        System.arraycopy(levels, 0, _requiredLevels, 0, Math.min(levels.length, _requiredLevels.length));
    }

    /**
     * Without initMsg, messages go to standard output under the default events.
     */
    private static void initDefaultIfNeeded()
    {
        if (_messenger == null)
        {
            int[] levels = new int[DEFAULT_EVENT_NAMES.length];
            Arrays.fill(levels, DEFAULT_REQUIRED_LEVEL);
            initMsg(-1, null, null, levels);
        }
    }

    public static void writeMsg(int code, String msg)
    {
        initDefaultIfNeeded();
        int level = code % gov.belvitec.ohd.util.Messenger.EVT_MOD_LEVEL;
        int severity = (code % gov.belvitec.ohd.util.Messenger.EVT_MOD_SEV) / gov.belvitec.ohd.util.Messenger.EVT_MOD_LEVEL;
        int ps = (code % gov.belvitec.ohd.util.Messenger.EVT_MOD_PS) / gov.belvitec.ohd.util.Messenger.EVT_MOD_SEV;
        int dq = (code % gov.belvitec.ohd.util.Messenger.EVT_MOD_DQ) / gov.belvitec.ohd.util.Messenger.EVT_MOD_PS;
        int event = (code % gov.belvitec.ohd.util.Messenger.EVT_MOD_EVT) / gov.belvitec.ohd.util.Messenger.EVT_MOD_DQ;
        _messenger.writeMessage(event, severity, level, ps, dq, msg);
    }
}
