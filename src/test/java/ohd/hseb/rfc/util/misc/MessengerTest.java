/*
 * Checks which messages Messenger writes to stdout, as decided by the required level set for each
 * event. It captures System.out for the duration of the test, and the expected output is built
 * from the message texts, which name each code's event, severity and level.
 */
package ohd.hseb.rfc.util.misc;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * Message codes unpacked into event, severity and level, as HmosESPTSGenerator starts messaging.
 */
public class MessengerTest
{
    @Test
    public void codesSelectEventSeverityAndLevel()
    {
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // Output is redirected into a buffer with autoflush on; the finally block restores the
        // real stream even when a call throws.
        System.setOut(new PrintStream(captured, true));
        try
        {
            // Starts with all eleven required levels at zero.
            Messenger.initMsg(-1, null, "stdout", new int[11]);
            Messenger.writeMsg(41345, "not shown: level 1 is over the level 0 of event 5");
            // Raising every level to 20 lets the level 1 and level 20 messages through, but not
            // level 40.
            Messenger.overrideRequiredLevels(new int[] {20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20});
            Messenger.writeMsg(41345, "event 5, severity 3, level 1");
            Messenger.writeMsg(32788, "event 4, severity 0, level 20");
            Messenger.writeMsg(32808, "level 40: not shown");
        }
        finally
        {
            System.setOut(out);
        }
        // Each message carries a prefix chosen by its severity and event, and is followed by a
        // blank line. Removing \r makes the comparison work with any line separator.
        assertEquals("BATCH ERROR >> event 5, severity 3, level 1\n\nPROCESSING DEBUG >> event 4, severity 0, level 20\n\n",
            captured.toString().replace("\r", ""));
    }
}
