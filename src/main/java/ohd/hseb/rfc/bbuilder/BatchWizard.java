package ohd.hseb.rfc.bbuilder;

import java.util.Vector;

import ohd.hseb.rfc.bbuilder.commandpanels.CommandPanel;

/**
 * Takes the user through the command panels of a batch builder one step at a time: each step
 * shows a panel with its explanatory text, Add appends the panel's commands to the builder's
 * list, Next goes on to the next step and Quit ends the wizard.
 */
public class BatchWizard {

    static final String CLASSNAME = "BatchWizard";

    private BatchBuilderMgr _owner;

    private Vector<CommandPanel> _panels;

    private String[] _texts;

    /** Index of the step shown; -1 when the wizard is not running. */
    private int _currentStep = -1;

    private WizardStepMgr _currentFrame;

    /**
     * @param owner the builder the commands are added to
     * @param panels the command panels, one a step
     * @param texts the explanatory text of each step
     */
    public BatchWizard(BatchBuilderMgr owner, Vector<CommandPanel> panels, String[] texts) {
        _owner = owner;
        _panels = panels;
        _texts = texts;
    }

    /** Appends the commands of the step shown to the builder's list. */
    public void processAdd() {
        // Only valid while a step is shown: with _currentStep at -1 the get throws.
        _owner.addCommandsFromPanel(_panels.get(_currentStep), true);
    }

    /** Shows the next step; after the last one the wizard ends. A wizard not running starts. */
    public void gotoNext() {
        // The old step's frame is closed first, so it goes whether or not a next step follows.
        closeCurrentFrame();
        _currentStep++;
        // Past the last panel the index goes back to -1, so a later gotoNext starts again at the
        // first step.
        if (_currentStep >= _panels.size()) {
            _currentStep = -1;
            return;
        }
        CommandPanel panel = _panels.get(_currentStep);
        // Steps are numbered from 1 in the title, so index 0 shows "Step 1: ...". _texts needs an
        // entry for every panel index.
        _currentFrame = new WizardStepMgr("Step " + (_currentStep + 1) + ": "
                + panel.getCommandPanelString(), this, panel, _texts[_currentStep]);
        _currentFrame.addWindowListener(_currentFrame);
        _currentFrame.setVisible(true);
    }

    /** Ends the wizard. */
    public void processQuit() {
        closeCurrentFrame();
        _currentStep = -1;
    }

    private void closeCurrentFrame() {
        if (_currentFrame != null)
            _currentFrame.dispose();
        // Cleared so a second close does not dispose the same frame again.
        _currentFrame = null;
    }
}
