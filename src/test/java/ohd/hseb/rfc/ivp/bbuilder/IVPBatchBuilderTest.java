/*
 * Fills the pairing command panel's fields and check boxes and sets the group panel's ACTIVE
 * value. It adds both panels' commands to the builder's list, saves the list to a file and checks
 * the lines in order. It then shows that a negative pairing window raises a message and adds
 * nothing.
 */
package ohd.hseb.rfc.ivp.bbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.junit.Test;

import ohd.hseb.rfc.bbuilder.commandpanels.CommandPanel;
import ohd.hseb.rfc.util.batch.InputToken;
import ohd.hseb.rfc.util.graphics.TestDialogs;

/**
 * An IVP batch file built in the IVP batch builder from a pairing and a group command panel; a
 * negative pairing window is not inserted.
 */
public class IVPBatchBuilderTest
{
    @Test
    public void pairingAndGroupCommandsMakeTheBatchFile() throws Exception
    {
        IVPBatchBuilder builder = new IVPBatchBuilder();
        // `findOwningPanel` returns the command panel that handles the given token, so the panel
        // is reached by one of its tokens rather than by position.
        CommandPanel pairing = builder.findOwningPanel(new InputToken("PAIRING_WINDOW", "1"));
        List<JTextField> fields = TestDialogs.find(pairing, JTextField.class);
        // The first three text fields hold the start time, end time and pairing window, as the
        // saved lines show.
        fields.get(0).setText("2007-01-01 00:00:00");
        fields.get(1).setText("2007-01-31 00:00:00");
        fields.get(2).setText("1.5");
        // With every box checked, the panel also emits the `OBS_TYPE`, `PERSISTENCE` and
        // `BUILD_PAIRS` lines.
        for (JCheckBox box : TestDialogs.find(pairing, JCheckBox.class))
            box.setSelected(true);
        assertTrue(builder.addCommandsFromPanel(pairing, true));

        VfyGroupCommandPanel group = (VfyGroupCommandPanel) builder.findOwningPanel(new InputToken("ACTIVE", "ACTIVE"));
        assertTrue(group.setValue(new InputToken("ACTIVE", "BOTH")));
        assertTrue(builder.addCommandsFromPanel(group, true));

        File file = File.createTempFile("ivp", ".bat");
        assertTrue(builder.getCommandListPanel().saveFile(file));
        // Lines are saved in the order the commands were added: the pairing panel's tokens first,
        // then ACTIVE.
        assertEquals(Arrays.asList("START_TIME 2007-01-01 00:00:00", "END_TIME 2007-01-31 00:00:00", "PAIRING_WINDOW 1.5",
                "OBS_TYPE RAW", "PERSISTENCE ON", "BUILD_PAIRS true", "ACTIVE BOTH"), Files.readAllLines(file.toPath()));
        file.delete();

        fields.get(2).setText("-3");
        for (JCheckBox box : TestDialogs.find(pairing, JCheckBox.class))
            box.setSelected(true);
        // `TestDialogs.answering` closes each message dialog as it shows and returns the messages,
        // so the refusal can be read without a user.
        List<Object> messages = TestDialogs.answering(() -> assertFalse(builder.addCommandsFromPanel(pairing, false)));
        assertTrue(messages.get(0).toString().contains("negative"));
        // The count stays at the seven earlier commands; the refused panel inserted none.
        assertEquals(7, builder.getCommandListPanel().getCommands().size());
    }
}
