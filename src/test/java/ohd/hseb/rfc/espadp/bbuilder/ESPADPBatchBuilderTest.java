/*
 * Drives the ESPADP batch builder's window from code. Its panels are found by the command token
 * each owns, set, and their commands added to the command list. The list is then saved with one
 * "Token value" line per command, reopened in a fresh builder, edited, and walked through undo and
 * redo. A second test saves commands from three panels and checks the error text that
 * checkForErrors gives for bad values. Each test writes its own temporary file and deletes it.
 */
package ohd.hseb.rfc.espadp.bbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

import ohd.hseb.rfc.bbuilder.CommandListPanel;
import ohd.hseb.rfc.bbuilder.commandpanels.CommandPanel;
import ohd.hseb.rfc.util.batch.InputToken;

/**
 * The batch builder window as the ESPADP builder makes it: commands inserted from its panels,
 * saved, reopened, edited, undone and redone.
 */
public class ESPADPBatchBuilderTest
{
    @Test
    public void buildSaveReopenEditUndoRedo() throws Exception
    {
        ESPADPBatchBuilder builder = new ESPADPBatchBuilder();
        // findOwningPanel returns the panel that owns the Distribution token. It is the same panel
        // that owns FloodStage.
        MiscCommandPanel misc = (MiscCommandPanel) builder.findOwningPanel(new InputToken("Distribution", "normal"));
        misc._distpanel.selectCheckBox();
        misc._distpanel.setValue("normal");
        // FloodStage is only checked, with no value typed, and it is saved as "FloodStage True".
        misc._floodstagepanel.selectCheckBox();
        // The second argument is true. The call returns true when the panel's commands are added.
        assertTrue(builder.addCommandsFromPanel(misc, true));

        File file = File.createTempFile("espadp", ".bat");
        assertTrue(builder.getCommandListPanel().saveFile(file));
        assertEquals(Arrays.asList("Distribution normal", "FloodStage True"), Files.readAllLines(file.toPath()));

        CommandListPanel reopened = new ESPADPBatchBuilder().getCommandListPanel();
        // A second builder reads the saved file back, and the command at position 1 keeps its
        // token.
        assertTrue(reopened.openFile(file));
        assertEquals("FloodStage", reopened.getCommands().getCommandToken(1));

        CommandListPanel list = builder.getCommandListPanel();
        // An empty string means the edit was taken. The gamma edit is refused with a message, and
        // the list keeps weibull.
        assertEquals("", builder.replaceEditedCommand(misc, 0, new InputToken("Distribution", "weibull")));
        assertTrue(builder.replaceEditedCommand(misc, 0, new InputToken("Distribution", "gamma")).contains("unrecognized"));
        assertEquals("weibull", list.getCommands().getCommandValue(0));
        // Undo takes back only the replacement, so position 0 is normal again.
        assertTrue(list.undo());
        assertEquals("normal", list.getCommands().getCommandValue(0));
        // Delete with nothing selected changes nothing: Redo is kept, and no empty group is undone below.
        list.unselectAll();
        // Nothing is selected, so the delete changes nothing, and the redo of the edit stays
        // available.
        list.deleteSelectedCommands();
        assertTrue(list.redo());
        assertEquals("weibull", list.getCommands().getCommandValue(0));
        assertEquals(2, list.getCommands().size());
        // The first undo takes back the replacement. The second takes back both commands added by
        // one addCommandsFromPanel call, which leaves the list empty, so a third undo has nothing
        // to undo.
        assertTrue(list.undo());
        assertTrue(list.undo());
        assertTrue(list.getCommands().isEmpty());
        assertFalse(list.undo());
        file.delete();
    }

    @Test
    public void commandsFromEveryPanelAndTheirErrors() throws Exception
    {
        ESPADPBatchBuilder builder = new ESPADPBatchBuilder();
        MiscCommandPanel misc = (MiscCommandPanel) builder.findOwningPanel(new InputToken("ProbLevels", ""));
        Misc2CommandPanel misc2 = (Misc2CommandPanel) builder.findOwningPanel(new InputToken("YAxis", ""));
        CommandPanel interval = builder.findOwningPanel(new InputToken("Interval", ""));
        misc._problevelspanel.selectCheckBox();
        // The levels come out sorted ascending with two decimals, as 0.10,0.50,0.90 in the saved
        // file.
        assertTrue(misc._problevelspanel.setValue("0.9,0.1,0.5"));
        misc2._yaxispanel.selectCheckBox();
        misc2._yaxispanel.setValue("log");
        // Checking font row 0 makes the panel emit a TitleFont line with the font text as it was
        // typed.
        misc2._textfontpanel._dofont[0].setSelected(true);
        misc2._textfontpanel._fonttxt[0].setText("Dialog;bold;14");
        misc2._floodlevelspanel.selectCheckBox();
        assertTrue(misc2._floodlevelspanel.setValue("12.5,100"));
        // The sub-panel is reached through the builder's nested IntervalCommandPanel class.
        IntervalSubCommandPanel intervalpanel = ((ESPADPBatchBuilder.IntervalCommandPanel) interval)._intervalpanel;
        intervalpanel.selectCheckBox();
        intervalpanel._dointerval.setSelected(true);
        assertTrue(intervalpanel.setValue("6hour"));
        // The panels are added in this order, which is also the order of the saved lines.
        for (CommandPanel panel : new CommandPanel[] { misc, misc2, interval })
            assertTrue(builder.addCommandsFromPanel(panel, true));

        File file = File.createTempFile("espadp", ".bat");
        builder.getCommandListPanel().saveFile(file);
        assertEquals(Arrays.asList("ProbLevels 0.10,0.50,0.90", "YAxis log", "TitleFont Dialog;bold;14",
                "FloodLevels 12.5,100", "Interval 6hour"), Files.readAllLines(file.toPath()));
        file.delete();

        assertTrue(misc.checkForErrors(new InputToken("ProbLevels", "0.5,1.5")).contains("not between 0 and 1"));
        assertTrue(interval.checkForErrors(new InputToken("Interval", "6fortnight")).contains("unrecognized"));
        assertTrue(misc2.checkForErrors(new InputToken("TitleFont", "big")).contains("not a font"));
        // A panel asked about a token it does not own, here YAxis on the interval panel, returns
        // null rather than an error.
        assertEquals(null, interval.checkForErrors(new InputToken("YAxis", "log")));
    }
}
