package ohd.hseb.rfc.bbuilder;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import ohd.hseb.rfc.util.batch.SystemSettings;
import ohd.hseb.rfc.util.graphics.HSwingFactory;

/**
 * Each wizard step gets a frame: explanatory text, a step-specific feature panel and Quit/Add/Next
 * buttons, with every action sent to the owning BatchWizard.
 */
public class WizardStepMgr extends JFrame implements ActionListener, WindowListener{
	private static final long serialVersionUID = 1L;


	/** 
     * The name of this class
     */
    static final String CLASSNAME = "WizardStepMgr";
    /**
     * This constant represents the default base height
     */
    static final int DEFAULT_BASE_HEIGHT = 400;
    /*
     * This constants represents the default width of a panel managed
     * by this class.
     */
    static final int DEFAULT_WIDTH = 325+100;
    /** 
     * This constant represents a default font
     */
    static final Font DEFAULT_FONT = new Font("TimesRoman", 0, 12);
    /**
     * This constant represents the default font used in the text area
     */
    static final Font DEFAULT_LIST_FONT = new Font("Courier", 0, 12);
    /**
     * This constant represents the default button font
     */
    static final Font DEFAULT_BUTTON_FONT = new Font("Courier", 0, 12);
    /**
     * This is the string used for retrieving the button font
     */
    static final String TOK_BUTTON_FONT = "ButtonFont";
    /**
     * This is the string used for retrieving the list font
     */
    static final String TOK_LIST_FONT = "CommandPanelListFont";
	/**
	 * This is the string used for retrieving the base height of the panel
	 * managed by this class
	 */
	static final String TOK_BASE_HEIGHT = "WizardBaseHeight";
	/**
	 * This is the string used for retrieving the width of the panel managed
	 * by this class
	 */
	static final String TOK_PANEL_WIDTH = "WizardWidth";
	
	/*
	 * This data member keeps means to display information.
	 */
	JScrollPane _textdisplayarea;
	JPanel _featurepanel;
	JPanel _buttonpanel;
	JButton _next;
	JButton _add;
	JButton _quit;
	BatchWizard _owner;
	String _text;
	Font _listfont;
	Font _buttonfont;
	
	
    public WizardStepMgr(String title, BatchWizard owner, JPanel featurepanel, String text) {
        super(title);
        // The fonts must be loaded before createDisplay builds the components.
        loadSettings();
        _owner = owner;
        _featurepanel = featurepanel;
        // Fails with NullPointerException if text is null.
        _text = new String(text);
        createDisplay();
    }
    
    /**
     * This method visually sets up this frame.  It uses _text to do so.
     **/
    public void createDisplay() {
        Insets theinsets = new Insets(5, 5, 5, 5 );      /* default insets */
	
	_textdisplayarea = HSwingFactory.createScrollPanedJTextArea(_listfont, _text,
				12, 60, false, false);		   
	_next = HSwingFactory.createJButton("Next", _buttonfont, this);
	_add = HSwingFactory.createJButton("Add", _buttonfont, this);
	_quit = HSwingFactory.createJButton("Quit", _buttonfont, this);
	_buttonpanel = new JPanel();
	// The buttons are laid out left to right as Quit, Add, Next.
	_buttonpanel.add(_quit);
	_buttonpanel.add(_add);
	_buttonpanel.add(_next);
	
	/* Now that all of the components are created, assemble them */
	getContentPane().setLayout(new GridBagLayout());
	GridBagConstraints constraints;   				/* temporary */
	// Weight 100.0 gives almost all extra height to the text, while the feature and button rows
	// keep near their preferred sizes.
	constraints = HSwingFactory.returnGridBagConstraints(0,0,1,1,1.0,100.0,
			     GridBagConstraints.WEST, GridBagConstraints.BOTH,
			     theinsets, 0, 0);
	getContentPane().add(_textdisplayarea, constraints);
	
	/* add the feature panel */
	constraints = HSwingFactory.returnGridBagConstraints(0,1,1,1,1.0,1.0,
			     GridBagConstraints.WEST, GridBagConstraints.BOTH,
			     theinsets, 0, 0);
	getContentPane().add(_featurepanel, constraints);
	
	constraints = HSwingFactory.returnGridBagConstraints(0,2,1,1,1.0,1.0,
			     GridBagConstraints.WEST, GridBagConstraints.BOTH,
			     theinsets, 0, 0);
	getContentPane().add(_buttonpanel, constraints);
	
	// The frame height is the base height plus the feature panel's preferred height. For example,
	// 400 + 150 = 550 pixels.
	Dimension d = _featurepanel.getPreferredSize();
	
	/* now specify the size of the frame */
	int height = (int) SystemSettings.retrieveSystemSettingDouble(TOK_BASE_HEIGHT,
		(double) DEFAULT_BASE_HEIGHT);
	int width = (int) SystemSettings.retrieveSystemSettingDouble(TOK_PANEL_WIDTH,
		(double) DEFAULT_WIDTH);
	setSize(width, height + d.height);
    } 
    
    /**
     * This retrieves the button font and list font settings from the 
     * system settings.
     **/
    public void loadSettings() {
	// The font is stored as a ';'-separated string. The default is turned into that form so that a
	// missing setting parses back to DEFAULT_BUTTON_FONT.
	_buttonfont = HSwingFactory.processFontString(
		SystemSettings.retrieveSystemSettingString(TOK_BUTTON_FONT, 
			HSwingFactory.generateFontString(DEFAULT_BUTTON_FONT, ';')), ';');
	_listfont = HSwingFactory.processFontString(
		SystemSettings.retrieveSystemSettingString(TOK_LIST_FONT, 
			HSwingFactory.generateFontString(DEFAULT_LIST_FONT, ';')), ';');
    }
    
    /**
     * This method receives the button events and passes them on to the
     * owning wizard.
     * @param e The actionEvent that was fired.
     */ 
    public void actionPerformed(ActionEvent e) {
      if(e.getSource() == _add) {
	_owner.processAdd();
      } else if(e.getSource() == _next) {
	_owner.gotoNext();
      } else if(e.getSource() == _quit) {
	_owner.processQuit();
      }
    }
    
    /**
     * If this frame is directly closed without using the associated buttons,
     * this method causes the next step to be taken.
     */
    public void windowClosing(WindowEvent e) {
      // Closing the window counts as Next, not Quit. This only happens if this frame is registered
      // as its own WindowListener.
      _owner.gotoNext();
    }
    public void windowClosed(WindowEvent e) {}
    public void windowDeactivated(WindowEvent e) {}
    public void windowDeiconified(WindowEvent e) {}
    public void windowIconified(WindowEvent e) {}
    public void windowOpened(WindowEvent e) {}
    public void windowActivated(WindowEvent e) {}
}
