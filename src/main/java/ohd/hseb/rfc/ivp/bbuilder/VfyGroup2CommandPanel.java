package ohd.hseb.rfc.ivp.bbuilder;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

import ohd.hseb.rfc.bbuilder.commandpanels.CommandPanel;
import ohd.hseb.rfc.bbuilder.commandpanels.FileSelectorSubCommandPanel;
import ohd.hseb.rfc.bbuilder.commandpanels.RadioButtonsSubCommandPanel;
import ohd.hseb.rfc.bbuilder.commandpanels.SelectListSubCommandPanel;
import ohd.hseb.rfc.bbuilder.commandpanels.SubCommandPanel;
import ohd.hseb.rfc.ivp.batch.GroupBatchProcessor;
import ohd.hseb.rfc.ivp.batch.IVPBatchProcessor;
import ohd.hseb.rfc.util.batch.DefaultSystemSettings;
import ohd.hseb.rfc.util.batch.InputToken;
import ohd.hseb.rfc.util.graphics.HSwingFactory;

/**
   The VfyGroup2CommandPanel is the second page of the group command
   input entry.
*/
public class VfyGroup2CommandPanel extends CommandPanel
{
    private static final long serialVersionUID = 1L;

    static final String CLASSNAME = "VfyGroup2CommandPanel";

    //Titles to be displayed on the panels
    /**
       The FULL_PANEL_TITLE is the name that will be shown for the entire
       command panel.
     */
    static final String FULL_PANEL_TITLE = "More Group Commands";
    /**
       The PANEL_TITLE is the name that will be shown for the name of
       the tab, or for the accordion menu, or whatever "window" this
       command panel is displayed in.
     */
    static final String PANEL_TITLE = "Group 2";

    static final int HORIZONTAL_BUFFER = 20;

    static final int NUMBER_COMMANDS = 5;

    static final int CLEARGROUPS_HEIGHT = 20;

    private SubCommandPanel[] _allpanels;
    private List _breakdownButtonNames;
    private boolean[] _breakdownButtonModes;
    private JCheckBox _doclear;
    private JPanel _clearpanel;
    private List _lids;
    private String _basedir;

    /**
       Constructor for the VfyGroup2CommandPanel.
       @param lids the lids that the user may select from
       @param basedir the base directory for this configuration
    */
    public VfyGroup2CommandPanel(List lids, String basedir)
    {
	super();
	
	_commandPanelString = PANEL_TITLE;
	_lids = lids;
	_basedir = basedir;

	_breakdownButtonNames = new ArrayList();
	_breakdownButtonNames.add("OFF");
	_breakdownButtonNames.add("ON");

	// Both breakdown choices start unselected; the live panels are built with "ON" as an extra
	// argument, while the editing panels built later share this same array without it.
	boolean breakdownModes[] = { false, false };
	_breakdownButtonModes = breakdownModes;
	
	loadSettings();
	
	createDisplay();
	
        setSize(new Dimension(600, 450));
    }

    /**
       Creates the display for this command panel.
    */
    public void createDisplay()
    {
	// The measured height is never used; this call has no effect on the layout.
	FontMetrics fm = getFontMetrics(_labelFont);
	fm.getHeight();
	
	setBorder(new BevelBorder(BevelBorder.RAISED));

	_doclear = HSwingFactory.createJCheckBox("Clear Groups Before Adding (" +
						 IVPBatchProcessor.ACTION_TOKENS[1]
						 + ")",
						 DefaultSystemSettings.
						 DEFAULT_LABEL_FONT, false);
	_clearpanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	_clearpanel.add(_doclear);
	_clearpanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
	// The clear-groups row is fixed at CLEARGROUPS_HEIGHT (20) pixels high, while the other rows
	// are sized by the grid bag layout.
	_clearpanel.setPreferredSize(new Dimension(_commandPanelWidth,
						   CLEARGROUPS_HEIGHT));
		
	RadioButtonsSubCommandPanel breakdownPanel =
	    new RadioButtonsSubCommandPanel
	    (GroupBatchProcessor.
	     COMMAND_TOKENS[15],
	     _breakdownButtonNames,
	     _breakdownButtonModes,
	     _breakdownButtonNames.size(),
	     true, "ON");
	breakdownPanel.enforceMutualExclusion(_breakdownButtonNames);
	breakdownPanel.setDefaultValue
	    (GroupBatchProcessor.
	     COMMAND_DEFAULTS[15]);
	
	RadioButtonsSubCommandPanel fcsttsBreakdownPanel =
	    new RadioButtonsSubCommandPanel
	    (GroupBatchProcessor.
	     COMMAND_TOKENS[16],
	     _breakdownButtonNames,
	     _breakdownButtonModes,
	     _breakdownButtonNames.size(),
	     true, "ON");
	fcsttsBreakdownPanel.enforceMutualExclusion(_breakdownButtonNames);
	fcsttsBreakdownPanel.setDefaultValue
	    (GroupBatchProcessor.
	     COMMAND_DEFAULTS[16]);	
	
	// The slot order here sets the order of tokens in computeCommands, and extractInputToken and
	// checkForErrors search these slots for a matching command. generateEdittingPanel copies sizes
	// from fixed slots: 0 and 1 for the file selectors, 2 and 3 for the breakdowns, 4 for the lid
	// list.
	_allpanels = new SubCommandPanel[NUMBER_COMMANDS];
	_allpanels[0] = new FileSelectorSubCommandPanel
	    (true, "Set " + GroupBatchProcessor.COMMAND_TOKENS[12] + " To:", GroupBatchProcessor.COMMAND_TOKENS[12], _basedir);
	_allpanels[0].setDefaultValue(GroupBatchProcessor.COMMAND_DEFAULTS[12]);
	    
	_allpanels[1] = new FileSelectorSubCommandPanel(true,
							"Set " +
							GroupBatchProcessor.
							COMMAND_TOKENS[17] +
							" To:",
							GroupBatchProcessor.
							COMMAND_TOKENS[17],
							_basedir);
	_allpanels[1].setDefaultValue(GroupBatchProcessor.COMMAND_DEFAULTS[17]);
	    
	// Slots 2 and 3 hold panels already built above, so the same objects appear in _allpanels and
	// in the layout.
	_allpanels[2] = breakdownPanel;
	_allpanels[3] = fcsttsBreakdownPanel;		

	List singularListData = new ArrayList();
	singularListData.add("ONE_PER_LOCATION");
	
	// ACTION_TOKENS[2] comes from IVPBatchProcessor, not GroupBatchProcessor. Unlike the other
	// slots, no default value is set for it.
	_allpanels[4] = new SelectListSubCommandPanel(false,
						      IVPBatchProcessor.ACTION_TOKENS[2],
						      singularListData,
						      _lids,
						      true,
						      true);
	setLayout(new GridBagLayout());
	    
	Insets theinsets = new Insets(5, 5, 5, 5);
	GridBagConstraints constraints;

	constraints =
	    HSwingFactory.returnGridBagConstraints
	    (0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
	     GridBagConstraints.BOTH, theinsets, 0, 0);
	add(_allpanels[0], constraints);

	constraints =
	    HSwingFactory.returnGridBagConstraints
	    (0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
	     GridBagConstraints.BOTH, theinsets, 0, 0);
	add(_allpanels[1], constraints);	

	constraints =
	    HSwingFactory.returnGridBagConstraints
	    (0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
	     GridBagConstraints.BOTH, theinsets, 0, 0);
	add(_allpanels[2], constraints);

	constraints =
	    HSwingFactory.returnGridBagConstraints
	    (0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
	     GridBagConstraints.BOTH, theinsets, 0, 0);
	add(_allpanels[3], constraints);	

	constraints =
	    HSwingFactory.returnGridBagConstraints
	    (0, 4, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
	     GridBagConstraints.BOTH, theinsets, 0, 0);
	// The clear checkbox sits at row 4, between the breakdown rows and the lid list in slot 4, so
	// row order on screen differs from slot order.
	add(_clearpanel, constraints);

	constraints =
	    HSwingFactory.returnGridBagConstraints
	    (0, 5, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
	     GridBagConstraints.BOTH, theinsets, 0, 0);
	add(_allpanels[4], constraints);	
	
    }

    
    /**
       Method that computes the command to be returned by the command panel.
    */
    public Vector computeCommands()
    {
	Vector intoks = new Vector();

	// The clear token is added before any sub-command token, so a group clear is listed ahead of
	// the additions that follow it.
	if(_doclear.isSelected()) {
	    InputToken intok = new InputToken();
	    intok.setToken(IVPBatchProcessor.ACTION_TOKENS[1]);
	    intok.setValue("true");
	    intoks.addElement(intok);
	}
	
	// A sub-panel that returns null adds nothing, so an empty result means nothing was selected.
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
	// currentsetting and its token must be non-null; a null token throws at the first
	// equalsIgnoreCase.
	String token = currentsetting.getToken();
	String setting = currentsetting.getValue();

	if(token.equalsIgnoreCase
	   (GroupBatchProcessor.
	    COMMAND_TOKENS[12])) {
	    FileSelectorSubCommandPanel panel = new FileSelectorSubCommandPanel(true, "Set " + GroupBatchProcessor.COMMAND_TOKENS[12] + " To:", GroupBatchProcessor.COMMAND_TOKENS[12],
										_basedir, false);
	    panel.setDefaultValue
		(GroupBatchProcessor.COMMAND_DEFAULTS[12]);
	    panel.setValue(setting);
	    // The size of the live panel is copied, so the editing panel matches it only after the
	    // live panel has been laid out. Before that, getSize returns zero.
	    panel.setPreferredSize(_allpanels[0].getSize());
	    return panel;
	}
	else if(token.equalsIgnoreCase
		(GroupBatchProcessor.
		 COMMAND_TOKENS[17])) {
	    FileSelectorSubCommandPanel panel = new FileSelectorSubCommandPanel(true, "Set " + GroupBatchProcessor.COMMAND_TOKENS[17] + " To:",
										GroupBatchProcessor.COMMAND_TOKENS[17],
										_basedir, false);
	    panel.setPreferredSize(_allpanels[1].getSize());	    
	    panel.setDefaultValue
		(GroupBatchProcessor.COMMAND_DEFAULTS[17]);
	    panel.setValue(setting);
	    return panel;
	}	
	else if(token.equalsIgnoreCase
		(GroupBatchProcessor.
		 COMMAND_TOKENS[15])) {
	    RadioButtonsSubCommandPanel panel = new RadioButtonsSubCommandPanel
		(GroupBatchProcessor.
		 COMMAND_TOKENS[15],
		 _breakdownButtonNames, _breakdownButtonModes,
		 _breakdownButtonNames.size(), false);
	    panel.setDefaultValue(GroupBatchProcessor.
				  COMMAND_DEFAULTS[15]);
	    panel.setValue(setting);
	    panel.enforceMutualExclusion(_breakdownButtonNames);
	    panel.setPreferredSize(_allpanels[2].getSize());	    	    
	    return panel;
	}
	else if(token.equalsIgnoreCase
		(GroupBatchProcessor.
		 COMMAND_TOKENS[16])) {
	    RadioButtonsSubCommandPanel panel = new RadioButtonsSubCommandPanel
		(GroupBatchProcessor.
		 COMMAND_TOKENS[16],
		 _breakdownButtonNames, _breakdownButtonModes,
		 _breakdownButtonNames.size(), false);
	    panel.setDefaultValue(GroupBatchProcessor.
				  COMMAND_DEFAULTS[16]);	    
	    panel.setValue(setting);
	    panel.enforceMutualExclusion(_breakdownButtonNames);
	    panel.setPreferredSize(_allpanels[3].getSize());	    
	    return panel;
	}	
	else if(token.equalsIgnoreCase(IVPBatchProcessor.ACTION_TOKENS[1])) {
	    JPanel panel = new JPanel();
	    panel.add(HSwingFactory.createJLabel
		      ("A " + IVPBatchProcessor.ACTION_TOKENS[1] +
		       " command cannot be editted.", _labelFont,
		       DefaultSystemSettings.DEFAULT_FOREGROUND));
	    panel.setPreferredSize(_clearpanel.getSize());
	    return panel;
	} else if(token.equalsIgnoreCase(IVPBatchProcessor.ACTION_TOKENS[2])) {
	    List singularListData = new ArrayList();
	    singularListData.add("ONE_PER_LOCATION");	    
	    SelectListSubCommandPanel panel = new SelectListSubCommandPanel
		(false, IVPBatchProcessor.ACTION_TOKENS[2],
		 singularListData, _lids, true, false, setting);
	    panel.setPreferredSize(_allpanels[4].getSize());	    	    
	    return panel;
	} else {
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

	// Only tokens held in _allpanels are accepted; the clear token is not in the array, so it
	// returns null here.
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

	// The clear token is always valid; an empty string means no error, while null means the token
	// is not handled by this panel.
	if(token.equalsIgnoreCase(IVPBatchProcessor.ACTION_TOKENS[1])) {
	    return "";
	} else {
	    int i = 0;
	    while (i < _allpanels.length &&
		   !token.equalsIgnoreCase(_allpanels[i].getCommand()))
		i++;
		    
	    if (i == _allpanels.length)
		return null;
	    else {
		// "<default>" is accepted as is, without asking the sub-panel to check it.
		if(setting.equalsIgnoreCase("<default>")) {
		    return "";
		}
		return _allpanels[i].checkValueForErrors(setting);
	    }
	}
    }
}
