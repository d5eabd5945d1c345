/*
 * A modal dialog for entering verification locations: the user types key fields and options into
 * seven labeled text fields, and OK turns them into a list of VerificationLocation records handed
 * to the owning VfyruninfoEditorMgr. The constructor calls initialize, which reads fonts and
 * window size from SystemSettings, builds the OK/Cancel button box and the text field grid, and
 * stacks them vertically. Callers fill the fields through the setters and lock the lid and PE
 * fields with setEditMode. On OK, checkFields gates generateRecords, which crosses the segments of
 * the five key fields into one record per combination.
 */
package ohd.hseb.rfc.ivp.vfyruninfo;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import ohd.hseb.rfc.chart.ChartDrawerColors;
import ohd.hseb.rfc.ivp.core.VerificationLocation;
import ohd.hseb.rfc.ivp.core.VerificationLocationException;
import ohd.hseb.rfc.util.batch.DefaultSystemSettings;
import ohd.hseb.rfc.util.batch.SystemSettings;
import ohd.hseb.rfc.util.graphics.HSwingFactory;
import ohd.hseb.rfc.util.misc.SegmentedLine;

public class VfyruninfoRecordEditorMgr	extends JDialog
			implements ActionListener, WindowListener
{

	private static final long serialVersionUID = 1L;

	//------------------------------------------------------------------
	/* CONSTANTS */
	//------------------------------------------------------------------

	/* The Class name constant. */
	final static String CLASSNAME = "VfyruninfoEditorMgr";

	/* The default dimensions for the frame. */
	static final int DEFAULT_HEIGHT = 450;
	/**
	 * Used as the fallback when the size tokens below are absent from the system settings.
	 */
	static final int DEFAULT_WIDTH  = 500;

	/* Default fonts. */
	static final Font DEFAULT_BUTTON_FONT =
				new Font("Courier", Font.PLAIN, 12);
	static final Font DEFAULT_TEXTFIELD_FONT =
				new Font("TimesRoman", Font.PLAIN, 12);
	static final Font DEFAULT_LABEL_FONT =
				new Font("Courier", Font.PLAIN, 12);

	/* The system settings tokens for the display. */
	static final String TOK_RECED_FRAME_HEIGHT = "RecEditorWindowHeight";
	/**
	 * Keys looked up in SystemSettings; the label font is read under a different key, as
	 * initialize shows.
	 */
	static final String TOK_RECED_FRAME_WIDTH = "RecEditorWindowWidth";
	static final String TOK_RECED_BUTTON_FONT = "ButtonFont";
	static final String TOK_RECED_TEXTFIELD_FONT = "TextFieldFont";
	static final String TOK_RECED_LABEL_FONT = "LabelFont";

	/* Miscellaneous constants for the dialog box. */
	static final int NUMBER_OF_BUTTONS = 2;
	/**
	 * With two buttons in one group, initialize puts both buttons in a single group of size two.
	 */
	static final int NUMBER_OF_BUTTON_GROUPS = 1;

	/* Buttons on the panel. */
	static final String[] BUTTON_NAMES = {"OK", "Cancel"};
	/**
	 * Indices into both BUTTON_NAMES and the _buttons array built from it, so the two must stay in
	 * the same order.
	 */
	static final int OKAY_BUTTON = 0;
	static final int CANCEL_BUTTON = 1;

	/* The number of textfields. */
	static final int NUMBER_OF_TEXTFIELDS = 7;

	/* The textfield labels. */
	static final String[] TEXT_FIELD_LABELS = {
								"Location", "PE", "Duration", "Extremum",
								"Forecast TS", "Sensor Pref List",
								"Response Time"
							};

	/* Specific indices for the textfields. */
	public static final int LID_TEXT_FIELD = 0;
	/**
	 * These indices follow the order of TEXT_FIELD_LABELS; generateRecords also relies on fields 0
	 * to 4 being the key fields and 5 and 6 the options.
	 */
	public static final int PE_TEXT_FIELD = 1;
	public static final int DUR_TEXT_FIELD = 2;
	public static final int EXT_TEXT_FIELD = 3;
	public static final int FCST_TS_TEXT_FIELD = 4;
	public static final int SENSOR_PREF_FIELD = 5;
	public static final int RESPONSE_TIME_FIELD = 6;
	public static final int ACTIVE_FIELD = 7;
	public static final int NATIONAL_FIELD = 8;

	/* Constants for when the frame is editting a location or creating
		it.
	 */
	public static final boolean EDITTING_LOCATION = true;
	/**
	 * The constructor starts the dialog in this creating mode.
	 */
	public static final boolean CREATING_LOCATION = false;

	/* The constant that holds the string for the default response time. */
	public static final String DEFAULT_RESP_TIME = "MEDIUM";


	/****************************************************************
	 *  FIELDS                                                      *
	 ****************************************************************/

	// The full panel.
	Box _fullpanel;

	// A panel to organize the button panels.
	Box _buttonpanel;

	// Contains all of the buttons.
	JButton[] _buttons;

	// The panel to hold the labels and textfields.
	JPanel _textfieldspanel;

	// Labels for the textfields.
	JLabel[] _labels;

	// Textfields to hold the values loaded into the editor.
	JTextField[] _textfields;

	//The fonts for buttons and textfields.
	Font _buttonfont, _textfieldfont, _labelfont;

	//Reference to the manager class.
	VfyruninfoEditorMgr _owner;

	// Set to true if the app is editting.
	boolean _editmode;

	//---------------------------------------------------------------
	/* CONSTRUCTORS */
	//---------------------------------------------------------------

	/** A plain constructor for the VfyruninfoRecordEditorMgr; builds the
			dialog contents.
		@param title - the frame titles
		@param owner - The parent frame
	 */
	public VfyruninfoRecordEditorMgr(String title, VfyruninfoEditorMgr owner)
	{
		// initialize must run before any setter, because the setters write into the _textfields
		// array it creates.
		setTitle(title);
		_owner = owner;
		_editmode = CREATING_LOCATION;
		initialize();
	}

	/****************************************************************
	 * METHODS
	 ****************************************************************/

	private void initialize()
	{
		//Create the fonts.
		_labelfont = SystemSettings.retrieveSystemSettingFont (
												 "CommandPanelLabelFont",
												 DefaultSystemSettings.DEFAULT_LABEL_FONT);
		_buttonfont = SystemSettings.retrieveSystemSettingFont (
												  TOK_RECED_BUTTON_FONT,
												  DefaultSystemSettings.DEFAULT_BUTTON_FONT);
		_textfieldfont = SystemSettings.retrieveSystemSettingFont (
													  TOK_RECED_TEXTFIELD_FONT,
													  DefaultSystemSettings.DEFAULT_TEXTFIELD_FONT);

		//Create the buttons.
		int[] groupsizes = new int[NUMBER_OF_BUTTON_GROUPS];
		// Integer division of the button count by the group count; here 2 / 1 gives one group
		// holding both buttons.
		groupsizes[0] = NUMBER_OF_BUTTONS /NUMBER_OF_BUTTON_GROUPS;
		_buttons = HSwingFactory.createJButtons (BUTTON_NAMES, _buttonfont, this);
		_buttonpanel = HSwingFactory.createJButtonBox (_buttons, groupsizes,
																  BoxLayout.X_AXIS);
		createTextFieldsPanel();
		_fullpanel = new Box (BoxLayout.Y_AXIS);
		_fullpanel.add (_textfieldspanel);
		_fullpanel.add (_buttonpanel);
		// The setting is read as a double and truncated to whole pixels; without the tokens the
		// dialog is 500 wide by 450 high.
		int height = (int) SystemSettings.retrieveSystemSettingDouble (
																 TOK_RECED_FRAME_HEIGHT,
																 DEFAULT_HEIGHT);
		int width = (int) SystemSettings.retrieveSystemSettingDouble (
																TOK_RECED_FRAME_WIDTH,
																DEFAULT_WIDTH);
		this.setSize (width, height);
		getContentPane().add (_fullpanel);
		// The dialog listens to its own window events, but every listener method here is empty.
		this.addWindowListener (this);
		// Being modal, showing the dialog blocks the caller until OK or Cancel hides it.
		this.setModal (true);
	}

	/** The more complicated version of the initialize method that fills
			the textfields with the given values.
	 */
	private void initialize (String lid, String pe,
				 String fcsttslist,
				 String extremumlist,
				 String sensorpreflist,
				 String resptime,
				 boolean editmode)
	{

		// The plain initialize builds the fields first so that the setText calls below have
		// targets.
		initialize();
		_textfields[LID_TEXT_FIELD].setText (lid);
		_textfields[PE_TEXT_FIELD].setText (pe);
		_textfields[FCST_TS_TEXT_FIELD].setText (fcsttslist);
		_textfields[SENSOR_PREF_FIELD].setText (sensorpreflist);
		_textfields[RESPONSE_TIME_FIELD].setText (resptime);
		if (_editmode)
		{
			_textfields[LID_TEXT_FIELD].setEditable (false);
			_textfields[PE_TEXT_FIELD].setEditable (false);
		}
		else
		{
			_textfields[LID_TEXT_FIELD].setEditable (true);
			_textfields[PE_TEXT_FIELD].setEditable (true);
		}
	}

	/** Creates the textfields panel. */
	public void createTextFieldsPanel()
	{
		_textfieldspanel = new JPanel();
		_textfieldspanel.setLayout (new GridBagLayout());
		Insets theinsets = new Insets (10, 10, 10, 10);
		// Each text field is wrapped in its own scroll pane, and the pane, not the bare field, is
		// placed in the grid.
		JScrollPane[] textfieldpanes = new JScrollPane[NUMBER_OF_TEXTFIELDS];
		_labels = new JLabel[NUMBER_OF_TEXTFIELDS];
		_textfields = new JTextField[NUMBER_OF_TEXTFIELDS];

		for (int i = 0; i < NUMBER_OF_TEXTFIELDS; i++)
		{
			_labels[i] = HSwingFactory.createJLabel (TEXT_FIELD_LABELS[i], _labelfont,
																		 ChartDrawerColors.DEFAULT_FGCOLOR ,
																		 SwingConstants.RIGHT);
			textfieldpanes[i] = HSwingFactory.createScrollPanedJTextField (
														  _textfieldfont,
														  "",
														  60,
														  true);
			// The editable field is recovered from the scroll pane's viewport, so this cast
			// depends on the factory placing a JTextField as the view.
			_textfields[i] = (JTextField)
												 (textfieldpanes[i].getViewport().getView());
			// Row i holds the label in column 0; the field in column 1 gets weight 10.0 against
			// the label's 1.0, so extra width goes mostly to the field.
			GridBagConstraints constraints = HSwingFactory.returnGridBagConstraints (
				0, i, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, theinsets, 0, 0);
			_textfieldspanel.add (_labels[i], constraints);
			constraints = HSwingFactory.returnGridBagConstraints (
				1, i, 1, 1, 10.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, theinsets, 0, 0);
			_textfieldspanel.add (textfieldpanes[i], constraints);
		}
	}

	/** Generates the records from the text fields. */
	public List generateRecords()
	{
		SegmentedLine[] segline = new SegmentedLine[NUMBER_OF_TEXTFIELDS];

		for (int i = 0; i < NUMBER_OF_TEXTFIELDS; i++)
		{
			// Only the option fields (index 5 and up) get substitutes when blank: sensor
			// preferences take VfyruninfoJTable.BLANK_ENTRY[1] and response time takes
			// DEFAULT_RESP_TIME; blank key fields are kept as typed, because actionPerformed has
			// already rejected them through checkFields.
			if ((_textfields[i].getText().trim().length() == 0) && (i > 4))
				if (i != RESPONSE_TIME_FIELD)
					segline[i] = new SegmentedLine (
						VfyruninfoJTable.BLANK_ENTRY[i -4], null, false);
				else
					segline[i] = new SegmentedLine (DEFAULT_RESP_TIME, null, false);
			else
				segline[i] = new SegmentedLine (_textfields[i].getText(), null, false);
			segline[i].removeRepeats (true);
		}
		List mainstorage = new ArrayList();

		// Builds the cross product of the key fields' segments; for example, two lids, three PEs
		// and one value in each other key field give 2 × 3 = 6 candidate records.
		for (int i = 0; i < segline[0].getNumberOfSegments(); i++)
			for (int j = 0; j < segline[1].getNumberOfSegments(); j++)
				for (int k = 0; k < segline[2].getNumberOfSegments(); k++)
					for (int l = 0; l < segline[3].getNumberOfSegments(); l++)
						for (int m = 0; m < segline[4].getNumberOfSegments(); m++)
						{
							Vector substorage = new Vector();
							// The vector order (lid, PE, duration, extremum, forecast TS, sensor
							// preferences, response time, then the fixed "Y" and "N") is the
							// layout passed to the VerificationLocation constructor, and every
							// value is upper-cased first.
							substorage.addElement (segline[0].getASegment (i).toUpperCase());
							substorage.addElement (segline[1].getASegment (j).toUpperCase());
							substorage.addElement (segline[2].getASegment (k).toUpperCase());
							substorage.addElement (segline[3].getASegment (l).toUpperCase());
							substorage.addElement (segline[4].getASegment (m).toUpperCase());
							// Sensor preferences are not crossed; all their segments are joined
							// back into one comma-separated string that each record shares.
							substorage.addElement (
								segline[5].reconstructLine
								(",",
							false).toUpperCase());
							// Only the first response time segment is used, so any further
							// segments in that field are ignored.
							substorage.addElement (segline[6].getASegment (0).toUpperCase());
							substorage.addElement ("Y");
							substorage.addElement ("N");
							VerificationLocation location;
							try
							{
								location = new VerificationLocation (substorage, "", "", "RAW");
							}
							catch (VerificationLocationException vle)
							{
								// A combination that VerificationLocation rejects is skipped
								// without notice, so the returned list can be shorter than the
								// product of segment counts, or even empty.
								continue;
							}
							mainstorage.add (location);
						}
		return mainstorage;
	}

	/** Checks that none of the key fields is empty. */
	public boolean checkFields()
	{
		// Only the five key fields are checked, and by raw length without trimming; the option
		// fields may be blank because generateRecords fills in defaults for them.
		if ((_textfields[LID_TEXT_FIELD].getText().length() == 0) ||
				(_textfields[PE_TEXT_FIELD].getText().length() == 0) ||
				(_textfields[DUR_TEXT_FIELD].getText().length() == 0) ||
				(_textfields[EXT_TEXT_FIELD].getText().length() == 0) ||
				(_textfields[FCST_TS_TEXT_FIELD].getText().length() == 0))
		{
			JOptionPane.showMessageDialog (this,
												 "One of the key fields (lid, pe, duration, "
												 + "extremum, or fcst ts) is empty.  " +
												 "Cannot process!",
												 "Record Editor Error!",
												 JOptionPane.ERROR_MESSAGE);
			// Returning false after the error box keeps the dialog open, so the user can correct
			// the entry.
			return false;
		}
		else
		{
			return true;
		}
	}

	/** Allow the external reset of various fields. */
	public void setLid (String lid)
	{
		// A null argument clears the field rather than being passed to setText; the other setters
		// follow the same rule.
		if (lid == null)
		{
			_textfields[LID_TEXT_FIELD].setText ("");
		}
		else
		{
			_textfields[LID_TEXT_FIELD].setText (lid);
		}
	}

	/** Allow the external reset of various fields. */
	public void setPE (String pe)
	{
		if (pe == null)
		{
			_textfields[PE_TEXT_FIELD].setText ("");
		}
		else
		{
			_textfields[PE_TEXT_FIELD].setText (pe);
		}
	}

	/** Allow the external reset of various fields. */
	public void setDur (String durList)
	{
		if (durList == null)
		{
			_textfields[DUR_TEXT_FIELD].setText ("");
		}
		else
		{
			_textfields[DUR_TEXT_FIELD].setText (durList);
		}
	}

	/** Allow the external reset of various fields. */
	public void setExt (String extList)
	{
		if (extList == null)
		{
			_textfields[EXT_TEXT_FIELD].setText ("");
		}
		else
		{
			_textfields[EXT_TEXT_FIELD].setText (extList);
		}
	}

	/** Allow the external reset of various fields. */
	public void setFcstTSCodes (String fcsttslist)
	{
		if (fcsttslist == null)
		{
			_textfields[FCST_TS_TEXT_FIELD].setText ("");
		}
		else
		{
			_textfields[FCST_TS_TEXT_FIELD].setText (fcsttslist);
		}
	}

	/** Allow the external reset of various fields. */
	public void setSensorPref (String sensorpreflist)
	{
		if (sensorpreflist == null)
		{
			_textfields[SENSOR_PREF_FIELD].setText ("");
		}
		else
		{
			_textfields[SENSOR_PREF_FIELD].setText (sensorpreflist);
		}
	}

	/** Makes the lid and PE fields read-only when editing. */
	public void setEditMode (boolean editmode)
	{
		// Lid and PE become read-only while an existing location is being edited, and editable
		// again when creating one.
		if (editmode)
		{
			_textfields[LID_TEXT_FIELD].setEditable (false);
			_textfields[PE_TEXT_FIELD].setEditable (false);
		}
		else
		{
			_textfields[LID_TEXT_FIELD].setEditable (true);
			_textfields[PE_TEXT_FIELD].setEditable (true);
		}
	}

	/** Allow the external reset of various fields. */
	public void setResponseTime (String resptime)
	{
		if (resptime == null)
		{
			_textfields[RESPONSE_TIME_FIELD].setText ("");
		}
		else
		{
			_textfields[RESPONSE_TIME_FIELD].setText (resptime);
		}
	}

	/** For the button panels. */
	public void actionPerformed (ActionEvent e)
	{
		// Records are built and handed to the owner only when the key fields pass; the dialog is
		// hidden only after the owner has received them.
		if (e.getSource() == _buttons[OKAY_BUTTON])
		{
			if (checkFields())
			{
				List records = generateRecords();
				_owner.createNewChosenRecords (records);
				setVisible (false);
			}
		}
		else if (e.getSource() == _buttons[CANCEL_BUTTON])
		{
			// Cancel hides the dialog without building or sending any records, and the typed text
			// stays in the fields.
			setVisible (false);
		}
	}

	/**
	 * Nothing happens here; closing the window hides the dialog by the JDialog default, and, as
	 * with Cancel, no records are created.
	 */
	public void windowClosing (WindowEvent e)
	{

	}

	public void windowClosed (WindowEvent e)
	{

	}

	public void windowDeactivated (WindowEvent e)
	{

	}

	public void windowDeiconified (WindowEvent e)
	{

	}

	public void windowIconified (WindowEvent e)
	{

	}

	public void windowOpened (WindowEvent e)
	{

	}

	public void windowActivated (WindowEvent e)
	{

	}

}
