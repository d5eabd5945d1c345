package ohd.hseb.rfc.bbuilder;

import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import ohd.hseb.rfc.util.batch.DefaultSystemSettings;
import ohd.hseb.rfc.util.batch.SystemSettings;
import ohd.hseb.rfc.util.graphics.HSwingFactory;

/**
 * An simple text diplaying box with a JScrollPane
 */
public class TextAreaMgr extends JDialog implements ActionListener {
	private static final long serialVersionUID = 1L;
	/**
	 * The name of this class
	 */
    static final String CLASSNAME = "TextAreaMgr";
    /**
     * These are defaults for the width and height of the scroll area
     **/
    private static final int DEFAULT_WIDTH = 400;
    private static final int DEFAULT_HEIGHT = 400;
    
    /**
     * These are tokens for retrieving the height and width defaults for
     * this frame from the system settings
     **/
    private static final String TOK_FRAME_HEIGHT = "TextAreaHeight";
    private static final String TOK_FRAME_WIDTH = "TextAreaWidth";
	
	/**
	 * This data member is a JScrollPane in which the text goes
	 **/
	private JScrollPane _textdisplayarea;
	/**
	 * This button eliminates the display
	 **/
	private JButton _okay;
	/**
	 * The font for the contents of the text area, either passed in or
	 * taken from the system settings with DEFAULT_TEXT_FONT as default
	 **/
	private Font _textfont;
	/**
	 * The button font for this app, taken from the system settings
	 * with DEFAULT_BUTTON_FONT as default
	 **/
	private Font _buttonfont;
	/**
	 * This JPanel manages the layout of the text area and the button
	 **/
	private JPanel _internalpanel;
	/**
	 * This JPanel holds the button
	 **/
	private JPanel _buttonpanel;

/*-------------------------------------------------------------------*/
/*      TextAreaMgr                  (constructor)                    */
/*                                                                   */
/* This constructor takes the fonts from the system settings and     */
/* then initializes the display.                                     */
/*-------------------------------------------------------------------*/
  public TextAreaMgr(Frame owner, String title, String text) {
    // Fonts must be set before initialize, which builds the components with them.
    super(owner, title);
    _buttonfont = SystemSettings.retrieveSystemSettingFont("ButtonFont",
      DefaultSystemSettings.DEFAULT_BUTTON_FONT);
    _textfont = SystemSettings.retrieveSystemSettingFont(
      "OutputViewerListFont",
      DefaultSystemSettings.DEFAULT_TEXT_FONT);
    initialize(text);
  }

/*-------------------------------------------------------------------*/
/*       TextAreaMgr             (constructor)                       */
/*                                                                   */
/*  This constructor provides a special font and passes the text data*/
/* as an argument.                                                   */
/*-------------------------------------------------------------------*/
  public TextAreaMgr( Frame owner, String title, String text, Font font) {
     super(owner, title);
     // The font is used as passed. A null font reaches HSwingFactory unchanged.
     _textfont = font;
     _buttonfont = SystemSettings.retrieveSystemSettingFont("ButtonFont",
			DefaultSystemSettings.DEFAULT_BUTTON_FONT);
     initialize(text);
  }

/*-------------------------------------------------------------------*/
/*       TextAreaMgr             (constructor)                       */
/*                                                                   */
/*  This constructor takes as an argument an InputStream whose       */
/* contents are read into a string and then displayed.               */
/*-------------------------------------------------------------------*/
  public TextAreaMgr( Frame owner, String title, InputStream file, Font font) {
     super(owner, title);
     _textfont = font;
     _buttonfont = SystemSettings.retrieveSystemSettingFont("ButtonFont",
			DefaultSystemSettings.DEFAULT_BUTTON_FONT);
     InputStreamReader isr = new InputStreamReader(file);
     BufferedReader buffread = new BufferedReader(isr);
     // Each line gets "\n" appended, so the text always ends with a newline. Windows-style line
     // endings become plain "\n".
     String text = "";
     String line;
     try {
      // Uses the platform default charset. The stream is never closed here, so it stays the
      // caller's to close.
      for(line = buffread.readLine(); line != null; line = buffread.readLine())
        text += line+"\n";
     } 
     catch (IOException error) { }
     initialize(text);
  }
  
  /**
   * Same as the Frame-owned stream constructor, but owned by a dialog so it can sit above another
   * JDialog.
   */
  public TextAreaMgr( JDialog owner, String title, InputStream file, Font font) {
     super(owner, title);
     _textfont = font;
     _buttonfont = SystemSettings.retrieveSystemSettingFont("ButtonFont",
			DefaultSystemSettings.DEFAULT_BUTTON_FONT);
     InputStreamReader isr = new InputStreamReader(file);
     BufferedReader buffread = new BufferedReader(isr);
     String text = "";
     String line;
     try {
      for(line = buffread.readLine(); line != null; line = buffread.readLine())
        text += line+"\n";
     } 
     catch (IOException error) { }
     initialize(text);
  }

/*-------------------------------------------------------------------*/
/*       initialize                   (public method)                 */
/*                                                                   */
/* This method is where the display does all of its work in setting  */
/* up itself.                                                        */
/*-------------------------------------------------------------------*/
  public void initialize(String text) {
     Insets theinsets = new Insets(5, 5, 5, 5 );      	/* default insets */
				 				/* set up text area */
     _textdisplayarea = HSwingFactory.createScrollPanedJTextArea(_textfont,
			text, 15, 60,
                        false, false);
				 				/* set up the buttons */
     _okay = HSwingFactory.createJButton("Close", _buttonfont, this);
				 				/* set up the button panel */
     _buttonpanel = new JPanel();
     _buttonpanel.add(_okay);
				 				/* set up the internal panel */
     _internalpanel = new JPanel(new GridBagLayout());
     GridBagConstraints constraints;  				/* temporary */
    	 				/* set up the input panel */
     constraints = HSwingFactory.returnGridBagConstraints(0,0,1,1,1.0,24.0,
			     GridBagConstraints.WEST, GridBagConstraints.BOTH,
			     theinsets, 0, 0);
     _internalpanel.add(_textdisplayarea, constraints);

    						/* set up the button panel */
     constraints = HSwingFactory.returnGridBagConstraints(0,1,1,1,1.0,1.0,
			     GridBagConstraints.WEST, GridBagConstraints.BOTH,
			     theinsets, 0, 0);
     _internalpanel.add(_buttonpanel, constraints);
    
						/* aggregate the panels */
     getContentPane().add(_internalpanel);
     			/* set the allotted size of this display */
     int height = (int) SystemSettings.retrieveSystemSettingDouble(
							TOK_FRAME_HEIGHT,
							(double) DEFAULT_HEIGHT);
     int width = (int) SystemSettings.retrieveSystemSettingDouble(
							TOK_FRAME_WIDTH,
							(double) DEFAULT_WIDTH);
     setSize(width, height);
     // Close and the window's close box both dispose of the dialog, so a closed instance cannot be
     // shown again.
     setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
  }

/*-------------------------------------------------------------------*/
/*     getTextDisplayArea                    (public method)          */
/*                                                                   */
/* This method returns the internal JScrollPane object used to       */
/* display the text.                                                 */
/*-------------------------------------------------------------------*/
    public JScrollPane getTextDisplayArea() {
      return _textdisplayarea;
    }
/*-------------------------------------------------------------------*/
/*       actionPerformed                (public method)              */
/*                                                                   */
/* This method is a must for all implementors of actionListeners.    */
/*-------------------------------------------------------------------*/
  public void actionPerformed(ActionEvent e) {
     if(e.getSource() == _okay) { 
       dispose();
     }
  }   

}
