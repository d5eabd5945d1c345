package ohd.hseb.rfc.ivp.bbuilder;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

import ohd.hseb.rfc.bbuilder.commandpanels.CheckBoxesSubCommandPanel;
import ohd.hseb.rfc.bbuilder.commandpanels.CommandPanel;
import ohd.hseb.rfc.bbuilder.commandpanels.RadioButtonsSubCommandPanel;
import ohd.hseb.rfc.bbuilder.commandpanels.SelectListSubCommandPanel;
import ohd.hseb.rfc.bbuilder.commandpanels.SubCommandPanel;
import ohd.hseb.rfc.ivp.batch.GroupBatchProcessor;
import ohd.hseb.rfc.ivp.batch.IVPBatchProcessor;
import ohd.hseb.rfc.util.batch.InputToken;
import ohd.hseb.rfc.util.graphics.HSwingFactory;

/**
   The VfyGroupCommandPanel represents the first grouping of group
   commands
*/
public class VfyGroupCommandPanel extends CommandPanel
{
    private static final long serialVersionUID = 1L;

    static final String CLASSNAME = "VfyGroupCommandPanel";

    //Titles to be displayed on the panels
    /**
       The FULL_PANEL_TITLE is the name that will be shown for the entire
       command panel.
     */
    static final String FULL_PANEL_TITLE = "Verify Group Commands";
    /**
       The PANEL_TITLE is the name that will be shown for the name of
       the tab, or for the accordion menu, or whatever "window" this
       command panel is displayed in.
     */
    static final String PANEL_TITLE = "Group 1";

    static final int HORIZONTAL_BUFFER = 20;

    static final int NUMBER_COMMANDS = 6;

    /**
       PE_PANEL is the index of the physical element subcommand
    */
    public static final int PE_PANEL = 0;
    /**
       DUR_PANEL is the index of the duration subcommand
    */
    public static final int DUR_PANEL = 1;
    /**
       EXTREMUM_PANEL is the index of the extremum subcommand
    */
    public static final int EXTREMUM_PANEL = 2;    
    /**
       FCST_TS_PANEL is the index of the forecast ts subcommand.
    */
    public static final int FCST_TS_PANEL = 3;
    /**
       RIVERRESPONSE_PANEL is the index of the River Response subcommand.
    */
    public static final int RIVERRESPONSE_PANEL = 4;
    /**
       ACTIVESTATUS_PANEL is the index of the the active status subcommand.
    */
    public static final int ACTIVESTATUS_PANEL = 5;

    private SubCommandPanel[] _allpanels;
    private List _pes, _fcstts;
    private List _durs;
    private List _exts; 
    private List _buttonNames;
    private boolean[] _buttonModes;
    private List _activeButtonNames;
    private boolean[] _activeButtonModes;

    /**
       Constructor for the VfyGroupCommandPanel.
       @param pes the physical elements that are available for selection
       @param durs the durations that are available for selection
       @param exts the extremums that are available for selection
       @param fcstts the forecastts that are available for selection
    */
    public VfyGroupCommandPanel(List pes, List durs, List exts, List fcstts)
    {
        super();
	
	_commandPanelString = PANEL_TITLE;
	_pes = pes;
	_fcstts = fcstts;
	_durs = durs;
	_exts = exts;

	_buttonNames = new ArrayList();
	_buttonNames.add("SLOW");
	_buttonNames.add("MEDIUM");
	_buttonNames.add("FAST");
	_buttonNames.add("ALL");

	// Only "ALL" starts selected, which matches the "ALL" passed to the river response panel.
	boolean modes[] = { false, false, false, true };
	_buttonModes = modes;
	
	_activeButtonNames = new ArrayList();
	_activeButtonNames.add("ACTIVE");
	_activeButtonNames.add("INACTIVE");
	_activeButtonNames.add("BOTH");

	boolean activeModes[] = { false, false, false };
	_activeButtonModes = activeModes;

	loadSettings();
	
	createDisplay();
	
        setSize(new Dimension(600, 450));
    }

    /**
     * A fixed 10-pixel margin on every side, whatever border is set.
     */
    public Insets getInsets()
    {
	return new Insets(10, 10, 10, 10);
    }

    /**
       Creates the display for this command panel.
    */
    private void createDisplay()
    {
	FontMetrics fm = getFontMetrics(_labelFont);
	// The measured height is never used; this call has no effect on the layout.
	fm.getHeight();
	
	setBorder(new BevelBorder(BevelBorder.RAISED));
	
	List singularFcstTSListData = new ArrayList();
	singularFcstTSListData.add("ALL_BUT_PERSIST");
	
	// Slots are addressed by the *_PANEL constants, which are public and used by
	// getSubCommandPanel, so changing the order changes what callers get.
	_allpanels = new SubCommandPanel[NUMBER_COMMANDS];
	_allpanels[PE_PANEL] =
	    new SelectListSubCommandPanel(GroupBatchProcessor.COMMAND_TOKENS[13],
						_pes, true);
	_allpanels[PE_PANEL].setDefaultValue
	    (GroupBatchProcessor.COMMAND_DEFAULTS[13]);
	    
	_allpanels[DUR_PANEL] =
	    new SelectListSubCommandPanel(GroupBatchProcessor.COMMAND_TOKENS[3],
						_durs, true);
	_allpanels[DUR_PANEL].setDefaultValue(GroupBatchProcessor.COMMAND_DEFAULTS[3]);
	    
	_allpanels[EXTREMUM_PANEL] =
	    new SelectListSubCommandPanel(GroupBatchProcessor.COMMAND_TOKENS[4],
						_exts, true);
	_allpanels[EXTREMUM_PANEL].setDefaultValue(GroupBatchProcessor.COMMAND_DEFAULTS[4]);

	// The leading false and the extra "ALL_BUT_PERSIST" list select a different constructor from
	// the plain PE, duration and extremum lists.
	_allpanels[FCST_TS_PANEL] = new SelectListSubCommandPanel
	    (false, GroupBatchProcessor.COMMAND_TOKENS[5], singularFcstTSListData,
	     _fcstts, true);
	_allpanels[FCST_TS_PANEL].setDefaultValue(GroupBatchProcessor.COMMAND_DEFAULTS[5]);

	_allpanels[RIVERRESPONSE_PANEL] = new CheckBoxesSubCommandPanel
	    (GroupBatchProcessor.COMMAND_TOKENS[14],
	     _buttonNames,
	     _buttonModes,
	     _buttonNames.size(),
	     true, "ALL");
	_allpanels[RIVERRESPONSE_PANEL].setDefaultValue
	    (GroupBatchProcessor.COMMAND_DEFAULTS[14]);
	    
	_allpanels[ACTIVESTATUS_PANEL] = new RadioButtonsSubCommandPanel
	    (GroupBatchProcessor.COMMAND_TOKENS[18],
	     _activeButtonNames,
	     _activeButtonModes,
	     _activeButtonNames.size(),
	     true, "ACTIVE");
	_allpanels[ACTIVESTATUS_PANEL].setDefaultValue
	    (GroupBatchProcessor.COMMAND_DEFAULTS[18]);
	((RadioButtonsSubCommandPanel) _allpanels[ACTIVESTATUS_PANEL]).
	    enforceMutualExclusion(_activeButtonNames);	

	setLayout(new GridBagLayout());
	    
	Insets theinsets = new Insets(5, 5, 5, 5);
	GridBagConstraints constraints;

	constraints =
	    HSwingFactory.returnGridBagConstraints
	    (0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
	     GridBagConstraints.BOTH, theinsets, 0, 0);
	add(_allpanels[PE_PANEL], constraints);

	constraints =
	    HSwingFactory.returnGridBagConstraints
	    (0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
	     GridBagConstraints.BOTH, theinsets, 0, 0);
	add(_allpanels[DUR_PANEL], constraints);	

	constraints =
	    HSwingFactory.returnGridBagConstraints
	    (0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
	     GridBagConstraints.BOTH, theinsets, 0, 0);
	add(_allpanels[EXTREMUM_PANEL], constraints);	

	constraints =
	    HSwingFactory.returnGridBagConstraints
	    (0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
	     GridBagConstraints.BOTH, theinsets, 0, 0);
	add(_allpanels[FCST_TS_PANEL], constraints);	

	constraints =
	    HSwingFactory.returnGridBagConstraints
	    (0, 4, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
	     GridBagConstraints.BOTH, theinsets, 0, 0);
	add(_allpanels[RIVERRESPONSE_PANEL], constraints);
	
	constraints =
	    HSwingFactory.returnGridBagConstraints
	    (0, 5, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
	     GridBagConstraints.BOTH, theinsets, 0, 0);
	add(_allpanels[ACTIVESTATUS_PANEL], constraints);	
    }

    /**
     * Always returns exactly NUMBER_COMMANDS (6) tokens in slot order. A slot with no selection
     * gives its command with "<default>", whereas computeCommands leaves it out.
     */
    public Vector computeAllCommands()
    {
	Vector intoks = new Vector();

	for(int j = 0; j < _allpanels.length; j++) {
	    InputToken intok = _allpanels[j].computeSubCommand();
	    if(intok != null) {
		intoks.addElement(intok);
	    } else {
		intoks.addElement
		    (new InputToken(_allpanels[j].getCommand(),
				    "<default>"));
	    }
	}
	return intoks;
    }

    /**
       Method that computes the command to be returned by the command panel.
    */
    public Vector computeCommands()
    {
	Vector intoks = new Vector();

	for(int j = 0; j < _allpanels.length; j++) {
	    InputToken intok = _allpanels[j].computeSubCommand();
	    if(intok != null) {
		intoks.addElement(intok);
	    }
	}
	return intoks;
    }

    /**
       Creates the panel that the currentsetting is to be edited
       into.
       
       @param currentsetting the current token/value input
       @return JPanel the panel corresponding to the commmand type in currentsetting
    */
    public JPanel generateEdittingPanel(InputToken currentsetting)
    {
	String token = currentsetting.getToken();
	String setting = currentsetting.getValue();

	if(token.equalsIgnoreCase(GroupBatchProcessor.COMMAND_TOKENS[13])) {
	    SelectListSubCommandPanel panel = new SelectListSubCommandPanel
		(GroupBatchProcessor.COMMAND_TOKENS[13], _pes, true, false);
	    panel.setDefaultValue(GroupBatchProcessor.COMMAND_DEFAULTS[13]);
	    panel.setValue(setting);
	    panel.setPreferredSize(_allpanels[PE_PANEL].getSize());
	    return panel;
	}
	else if(token.equalsIgnoreCase(GroupBatchProcessor.COMMAND_TOKENS[3])) {
	    SelectListSubCommandPanel panel = new SelectListSubCommandPanel
		(GroupBatchProcessor.COMMAND_TOKENS[3], _durs, true, false);
	    panel.setDefaultValue(GroupBatchProcessor.COMMAND_DEFAULTS[3]);	    
	    panel.setValue(setting);
	    panel.setPreferredSize(_allpanels[DUR_PANEL].getSize());
	    return panel;
	}
	else if(token.equalsIgnoreCase(GroupBatchProcessor.COMMAND_TOKENS[4])) {
	    SelectListSubCommandPanel panel = new SelectListSubCommandPanel
		(GroupBatchProcessor.COMMAND_TOKENS[4], _exts, true, false);
	    panel.setDefaultValue(GroupBatchProcessor.COMMAND_DEFAULTS[4]);	    
	    panel.setValue(setting);
	    panel.setPreferredSize(_allpanels[EXTREMUM_PANEL].getSize());
	    return panel;
	}	
	
	// Built on every call, even when one of the branches above has already returned.
	List singularFcstTSListData = new ArrayList();
	singularFcstTSListData.add("ALL_BUT_PERSIST");
	
	if (token.equalsIgnoreCase(GroupBatchProcessor.COMMAND_TOKENS[5])) {
	    SelectListSubCommandPanel panel =
		new SelectListSubCommandPanel
		(false, GroupBatchProcessor.COMMAND_TOKENS[5],
		 singularFcstTSListData, _fcstts, true, false);
	    panel.setDefaultValue(GroupBatchProcessor.COMMAND_DEFAULTS[5]);	    	    
	    panel.setValue(setting);
	    panel.setPreferredSize(_allpanels[FCST_TS_PANEL].getSize());
	    return panel;
	}
	else if(token.equalsIgnoreCase(GroupBatchProcessor.COMMAND_TOKENS[14])) {
	    CheckBoxesSubCommandPanel panel = new CheckBoxesSubCommandPanel
		(GroupBatchProcessor.COMMAND_TOKENS[14],
		 _buttonNames,
		 _buttonModes,
		 _buttonNames.size(),
		 false);
	    panel.setDefaultValue
		(GroupBatchProcessor.COMMAND_DEFAULTS[14]);
	    panel.setValue(setting);
	    panel.setPreferredSize(_allpanels[RIVERRESPONSE_PANEL].getSize());
	    return panel;
	}
	else if(token.equalsIgnoreCase(GroupBatchProcessor.COMMAND_TOKENS[18])) {
	    // This editing panel does not call enforceMutualExclusion, unlike the live active-status
	    // panel.
	    RadioButtonsSubCommandPanel panel = new RadioButtonsSubCommandPanel
		(GroupBatchProcessor.COMMAND_TOKENS[18],
		 _activeButtonNames,
		 _activeButtonModes,
		 _activeButtonNames.size(),
		 false);
	    panel.setDefaultValue
		(GroupBatchProcessor.COMMAND_DEFAULTS[18]);
	    panel.setValue(setting);
	    panel.setPreferredSize(_allpanels[ACTIVESTATUS_PANEL].getSize());
	    return panel;
	}
	else {
	    // Returns null for tokens this page does not own, so the caller can try other command
	    // panels.
	    return null;
	}
	    
    }

    /**
       Extracts the appropriate token command/value pair for the
       edittingpanel and returns it
       
       @param currentsetting the current token/value input before editting
       @param edittingpanel the panel into which the token should be editted
       @return an InputToken representing the valued command that can be added to the _batchCommand
    */
    public InputToken extractInputToken(InputToken currentsetting,
					JPanel edittingpanel)
    {
	String token = currentsetting.getToken();
	currentsetting.getValue();	

	int i = 0;
        while (i < _allpanels.length &&
	       !token.equalsIgnoreCase(_allpanels[i].getCommand()))
	    i++;
	
	if (i == _allpanels.length)
	    return null;
	else
	    return ((SubCommandPanel) edittingpanel).computeSubCommand();
    }

    /**
       Returns an error message when appropriate, when the token/value
       command (tokensetting) is not allowed.  Returns null when the
       command is not processed by this CommandPanel, and returns an error
       string based on the type of error in the token/value.

       @param tokensetting the current token/value that is to be checked for errors
       @return a string with the error or null (when the command is not processeed by this panel)
    */
    public String checkForErrors(InputToken tokensetting)
    {
	String token = tokensetting.getToken();
	String setting = tokensetting.getValue();

	int i = 0;
	while (i < _allpanels.length &&
	       !token.equalsIgnoreCase(_allpanels[i].getCommand()))
	    i++;
		    
	if (i == _allpanels.length)
	    return null;
	else {
	    // "<default>" is accepted as is, without asking the sub-panel to check it. An empty string
	    // means no error.
	    if(setting.equalsIgnoreCase("<default>")) {
		return "";
	    }
	    return _allpanels[i].checkValueForErrors(setting);
	}
    }

    /**
       Sets the token command in tokensetting into its respective panel
       and returns true if it was.  Otherwise, it returns false
       @return true if tokensetting was set; else false
    */
    public boolean setValue(InputToken tokensetting)
    {
	String usedValue = tokensetting.getValue();
	if(usedValue.equalsIgnoreCase("<default>")) {
	    // "<default>" is replaced by the processor's default for the token before it reaches the
	    // sub-panel, so panels never receive the literal "<default>".
	    IVPBatchProcessor batchProc = new IVPBatchProcessor(null);
	    usedValue = batchProc.retrieveDefault(tokensetting.getToken());
	}
	
	// The first panel whose command matches is marked as selected and then filled in. Returns
	// false, leaving everything unchanged, if no panel matches.
	for(int i = 0; i < _allpanels.length; i++) {
	    if(_allpanels[i].getCommand().equalsIgnoreCase(tokensetting.getToken())) {
		_allpanels[i].selectCheckBox();
		_allpanels[i].setValue(usedValue);
		return true;
	    }
	}
	return false;
    }

    /**
       Gets the subcommandpanel with the give index.  These indexes are specifically
       defined in VfyGroupCommandpanel as VfyGroupCommandPanel.PE_PANEL,
       VfyGroupCommandPanel.DUR_PANEL, VfyGroupCommandPanel.EXTREMUM_PANEL,
       VfyGroupCommandPanel.FCST_TS_PANEL, VfyGroupCommandPanel.RIVERRESPONSE_PANEL,
       and VfyGroupCommandPanel.ACTIVESTATUS_PANEL.  Returns null for any other index.
     */
    public SubCommandPanel getSubCommandPanel(int index)
    {
	// Any index outside 0 to 5 returns null instead of throwing.
	if(index >= 0 && index < _allpanels.length) {
	    return _allpanels[index];
	}
	return null;
    }
    
}
