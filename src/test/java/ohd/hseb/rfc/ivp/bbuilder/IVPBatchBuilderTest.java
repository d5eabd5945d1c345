package ohd.hseb.rfc.ivp.bbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.junit.Test;

import ohd.hseb.rfc.bbuilder.commandpanels.CommandPanel;
import ohd.hseb.rfc.util.batch.InputToken;

/**
 * An IVP batch file built in the IVP batch builder from a pairing and a group command panel.
 */
public class IVPBatchBuilderTest
{
    /** The components of a kind inside a container, in the order they are laid out. */
    static <T> List<T> find(Container container, Class<T> kind, List<T> found)
    {
        for (Component c : container.getComponents())
        {
            if (kind.isInstance(c))
                found.add(kind.cast(c));
            if (c instanceof Container)
                find((Container) c, kind, found);
        }
        return found;
    }

    @Test
    public void pairingAndGroupCommandsMakeTheBatchFile() throws Exception
    {
        IVPBatchBuilder builder = new IVPBatchBuilder();
        CommandPanel pairing = builder.findOwningPanel(new InputToken("PAIRING_WINDOW", "1"));
        List<JTextField> fields = find(pairing, JTextField.class, new ArrayList<JTextField>());
        fields.get(0).setText("2007-01-01 00:00:00");
        fields.get(1).setText("2007-01-31 00:00:00");
        fields.get(2).setText("1.5");
        for (JCheckBox box : find(pairing, JCheckBox.class, new ArrayList<JCheckBox>()))
            box.setSelected(true);
        assertTrue(builder.addCommandsFromPanel(pairing, true));

        VfyGroupCommandPanel group = (VfyGroupCommandPanel) builder.findOwningPanel(new InputToken("ACTIVE", "ACTIVE"));
        assertTrue(group.setValue(new InputToken("ACTIVE", "BOTH")));
        assertTrue(builder.addCommandsFromPanel(group, true));

        File file = File.createTempFile("ivp", ".bat");
        assertTrue(builder.getCommandListPanel().saveFile(file));
        assertEquals(Arrays.asList("START_TIME 2007-01-01 00:00:00", "END_TIME 2007-01-31 00:00:00", "PAIRING_WINDOW 1.5",
                "OBS_TYPE RAW", "PERSISTENCE ON", "BUILD_PAIRS true", "ACTIVE BOTH"), Files.readAllLines(file.toPath()));
        file.delete();

        assertTrue(pairing.checkForErrors(new InputToken("PAIRING_WINDOW", "-2")).contains("negative"));
    }
}
