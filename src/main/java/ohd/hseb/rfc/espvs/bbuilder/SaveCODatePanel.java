/*
 * Builds a Swing panel where a month and day are picked from two combo boxes and turned into a
 * command token whose value reads YYYY-MM-DD:timezone. Each constructor sets the working date
 * _currDate to the first day of the month after a reference date, which it keeps in _origDate. It
 * then builds the widgets and pushes the date into the combos and any linked hindcast panels.
 * Combo changes go through actionPerformed, which updates _currDate, copies the change to an
 * optional peer panel through setMonth and setDay, and moves the hindcast start and end panels.
 * computeSubCommand reads _currDate and advances the year when that date is not after _origDate.
 */
package ohd.hseb.rfc.espvs.bbuilder;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

import ohd.hseb.rfc.bbuilder.commandpanels.SubCommandPanel;
import ohd.hseb.rfc.util.batch.DefaultSystemSettings;
import ohd.hseb.rfc.util.batch.InputToken;
import ohd.hseb.rfc.util.graphics.HSwingFactory;
import ohd.hseb.rfc.util.misc.HCalendar;

public class SaveCODatePanel extends SubCommandPanel 
    implements ActionListener
{
    private static final long serialVersionUID = 1L;
    static final String   CLASSNAME   = "SaveCODatePanel";
    /**
     * Index positions match Calendar.MONTH values, so index 0 is January and index 1 is February,
     * which the February checks below rely on.
     */
    static final String[] MONTH_CHOICES = 
	{"Jan", "Feb", "Mar", "Apr", "May", "Jun", 
	 "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    static final String   SAVECODATE_COMMAND = "SaveCODate";
    static final String   DEFAULT_DATE       = "1900-01-01";
    static final String   DEFAULT_TIME_ZONE  = "CST";
    static final String   DEFAULT_TITLE      = "Set Save Carryover On to:";
    static final int      SUBPANEL_HEIGHT = 50;
    static final int      DEFAULT_NUMERIC_WIDTH = 4;
    JComboBox _cmbMonth;
    JComboBox _cmbDay;
    JLabel    _lblTimeZone;
    String    _timeZone;
    

    /**
     * Working save date; its month and day follow the combos, while its year is set only by the
     * constructors, updateSaveCODate or setValue(Calendar).
     */
    Calendar _currDate;
    /**
     * Reference date; computeSubCommand adds a year to the output when _currDate is not after it.
     */
    Calendar _origDate;
    /**
     * Linked panels that updateHindcastDates gives the start (the save date) and the end (one
     * month later); either may be null and is then skipped.
     */
    HindcastDatePanel _hindcastStartDatePanel;
    HindcastDatePanel _hindcastEndDatePanel;
    /**
     * Optional peer panel whose month and day are kept in step with this panel's combos; null
     * means no mirroring.
     */
    SaveCODatePanel   _saveCODatePanel;

    /**********************************************
     *   SaveCODatePanel()
     **********************************************/
    SaveCODatePanel()
    {
        _isCheckboxIncluded = true;
        _checkboxLabel = new String("Set Save Carryover On to:");
	_timeZone = new String(DEFAULT_TIME_ZONE);
	_command = new String(SAVECODATE_COMMAND);

	// Example: started on 2021-01-31, adding a month gives 2021-02-28 because Calendar clamps the
	// day, and setting day 1 gives 2021-02-01, so the starting date is the first of next month.
	_currDate = new GregorianCalendar();
	_currDate.setTime(new Date());
	_currDate.add(Calendar.MONTH, 1);
	_currDate.set(Calendar.DAY_OF_MONTH, 1);
	_origDate = new GregorianCalendar();
	_origDate.setTime(new Date());

        // _currDate must be set before createDisplay because computeDayChoices reads its year, and
        // the combos must exist before setValue selects the date in them.
        loadSettings();
        createDisplay();
	setValue();

        setPreferredSize(new Dimension(_commandPanelWidth, SUBPANEL_HEIGHT));
    }

    /**********************************************
     *   SaveCODatePanel(checkboxlabel)
     **********************************************/
    SaveCODatePanel(String checkboxlabel)
    {
        _isCheckboxIncluded = true;
        _checkboxLabel = new String(checkboxlabel);
	_timeZone = new String(DEFAULT_TIME_ZONE);
	_command = new String(SAVECODATE_COMMAND);

	_currDate = new GregorianCalendar();
	_currDate.setTime(new Date());
	_currDate.add(Calendar.MONTH, 1);
	_currDate.set(Calendar.DAY_OF_MONTH, 1);
	_origDate = new GregorianCalendar();
	_origDate.setTime(new Date());

        loadSettings();
        createDisplay();
	setValue();

        setPreferredSize(new Dimension(_commandPanelWidth, SUBPANEL_HEIGHT));
    }

    /**********************************************
     *   SaveCODatePanel(checkboxlabel, initDate)
     **********************************************/
    SaveCODatePanel(String checkboxlabel, Calendar initDate)
    {
        _isCheckboxIncluded = true;
        _checkboxLabel = new String(checkboxlabel);
	_timeZone = new String(DEFAULT_TIME_ZONE);
	_command = new String(SAVECODATE_COMMAND);

	_currDate = new GregorianCalendar();
	// Only the instant of initDate is read; _currDate and _origDate are new calendars, so the
	// caller's Calendar is neither changed nor shared.
	_currDate.setTime(initDate.getTime());
	_currDate.add(Calendar.MONTH, 1);
	_currDate.set(Calendar.DAY_OF_MONTH, 1);
	_origDate = new GregorianCalendar();
	_origDate.setTime(initDate.getTime());

        loadSettings();
        createDisplay();
	setValue();

        setPreferredSize(new Dimension(_commandPanelWidth, SUBPANEL_HEIGHT));
    }

    /**********************************************
     *   SaveCODatePanel(checkboxlabel, initDate,
     *                   timezone, command)
     **********************************************/
    SaveCODatePanel(String checkboxlabel, 
			  Calendar initDate,
			  String timezone,
			  String command)
    {
        _isCheckboxIncluded = true;
        _checkboxLabel = new String(checkboxlabel);
	_timeZone = new String(timezone);
	_command = new String(command);

	_currDate = new GregorianCalendar();
	_currDate.setTime(initDate.getTime());
	_currDate.add(Calendar.MONTH, 1);
	_currDate.set(Calendar.DAY_OF_MONTH, 1);
	_origDate = new GregorianCalendar();
	_origDate.setTime(initDate.getTime());
	this._timeZone  = timezone;
	this._command = command;
        loadSettings();
        createDisplay();
	setValue();

        setPreferredSize(new Dimension(_commandPanelWidth, SUBPANEL_HEIGHT));
    }

    /**********************************************
     *   SaveCODatePanel(checkboxlabel, initDate,
     *                   timezone, command, mode)
     **********************************************/
    SaveCODatePanel(String checkboxlabel, 
			  Calendar initDate,
			  String timezone,
			  String command, boolean mode)
    {
        // With mode false the label is shown as a plain JLabel instead of a checkbox, and
        // computeSubCommand then builds a token on every call.
        _isCheckboxIncluded = mode;
        _checkboxLabel = new String(checkboxlabel);
	_timeZone = new String(timezone);
	_command = new String(command);

	_currDate = new GregorianCalendar();
	_currDate.setTime(initDate.getTime());
	_currDate.add(Calendar.MONTH, 1);
	_currDate.set(Calendar.DAY_OF_MONTH, 1);
	_origDate = new GregorianCalendar();
	_origDate.setTime(initDate.getTime());
        loadSettings();
        createDisplay();
	setValue();

        setPreferredSize(new Dimension(_commandPanelWidth, SUBPANEL_HEIGHT));
    }

    /**********************************************
     *   createDisplay()
     **********************************************/
    void createDisplay()
    {
        Insets insets = new Insets(5,5,5,5);
        _doSubcommandCheckbox = HSwingFactory.createJCheckBox(_checkboxLabel, _labelFont, false); //selected

	// With the default zone the label reads ":24 CST".
	String strTimeZone = new StringBuilder(":24 ").append(_timeZone).toString();
        _subcommandLabel = HSwingFactory.createJLabel(_checkboxLabel, _labelFont,
                                                   DefaultSystemSettings.DEFAULT_FOREGROUND,
                                                   SwingConstants.LEFT);

        _lblTimeZone = HSwingFactory.createJLabel(strTimeZone, 
						 _labelFont,
						 DefaultSystemSettings.DEFAULT_FOREGROUND,
						 SwingConstants.LEFT);

	_cmbMonth    = HSwingFactory.createJComboBox(MONTH_CHOICES, _listFont);
	// Built after _cmbMonth because computeDayChoices reads the month combo's selected index.
	_cmbDay      = HSwingFactory.createJComboBox(computeDayChoices(), _listFont);

	// Because the listeners are registered here, selections that selectDate and setDay later make
	// in code also reach actionPerformed.
	_cmbMonth.addActionListener(this); 
	_cmbDay.addActionListener(this);

        setLayout(new FlowLayout(FlowLayout.LEFT));

        if(_isCheckboxIncluded)
            add(_doSubcommandCheckbox);
        else
            add(_subcommandLabel);

	add(_cmbMonth);
	add(_cmbDay);
	add(_lblTimeZone);

        setBorder(new BevelBorder(BevelBorder.LOWERED));
    }

    /**********************************************
     *   computeSubCommand()
     **********************************************/
    public InputToken computeSubCommand()
    {
        // Without a checkbox the token is produced on every call; with one, it is produced only
        // while the box is checked.
        if (!_doSubcommandCheckbox.isSelected() && _isCheckboxIncluded)
            return null;

        InputToken intok = new InputToken();

        intok.setToken(_command);

	int year = _currDate.get(Calendar.YEAR);
	int mon  = _currDate.get(Calendar.MONTH) + 1;
	int day  = _currDate.get(Calendar.DAY_OF_MONTH);
	String strMonth, strDay;

	// Example: with _origDate 2021-10-15 and March picked, _currDate is 2021-03-01, which is not
	// after the reference, so the output becomes 2022-03-01; an equal date also advances. Only the
	// output year changes, not _currDate.
	if ( ! _origDate.before(_currDate) )
	{
	    year++;
	}
	// Month and day are zero padded to two digits, so 3 becomes "03".
	if ( mon < 10 ) {
	    strMonth = new StringBuilder("0").append(mon).toString();
	}
	else {
	    strMonth = new StringBuilder().append(mon).toString();
	}

	if ( day < 10 ) {
	    strDay = new StringBuilder("0").append(day).toString();
	}
	else {
	    strDay = new StringBuilder().append(day).toString();
	}

        // For 2021-06-01 with the default zone the value is 2021-06-01:CST.
        intok.setValue(new StringBuilder()
		       .append(year)
		       .append("-")
		       .append(strMonth)
		       .append("-")
		       .append(strDay)
		       .append(":")
		       .append(_timeZone).toString()
		       );

        // Clearing the checkbox means that, when a checkbox is used, a second call returns null
        // until the box is checked again.
        setSelected(false);

        return intok;
    }

    /**********************************************
     *   setSelected()
     **********************************************/
    public void setSelected(boolean status)
    {
        _doSubcommandCheckbox.setSelected(status);
    }

    /**********************************************
     *   checkValueForErrors()
     **********************************************/
    public String checkValueForErrors(String value)
    {
	return "";
    }

    /**********************************************
     *   computePreferredSize()
     **********************************************/
    public Dimension computePreferredSize()
    {
        // Fixed size of 450 by SUBPANEL_HEIGHT, independent of the _commandPanelWidth the
        // constructors use.
        return new Dimension(450, SUBPANEL_HEIGHT);
    }

    /**********************************************
     *  computeDayChoices()
     **********************************************/
    String[] computeDayChoices()
    {
	// Days are listed for the month shown in the month combo but for the year of _currDate, so
	// both must be current before the call; the result holds "1" up to the month's length.
	int year  = _currDate.get(Calendar.YEAR);
	int month = _cmbMonth.getSelectedIndex();

	String[] days = new String[HCalendar.computeDaysInMonth(year, month)];
	for ( int i = 1; i <= days.length; i++ )
	    {
		days[i-1] = new String(new StringBuilder().append(i).toString());
	    }
	return days;
    }

    /**********************************************
     *  selectDate()
     **********************************************/
    void selectDate(Calendar date)
    {
	// The month is selected first because the rebuilt day list depends on it; the day model is
	// replaced before the day is selected so the index fits the new length, e.g. day 30 selects
	// index 29.
	_cmbMonth.setSelectedIndex(date.get(Calendar.MONTH));
	_cmbDay.setModel(new DefaultComboBoxModel(computeDayChoices()));
	_cmbDay.setSelectedIndex(date.get(Calendar.DAY_OF_MONTH) - 1);
    }

    /**********************************************
     *   setValue()
     **********************************************/
    public boolean setValue()
    {
	// Pushes the unchanged _currDate to the hindcast panels and the combos.
	updateHindcastDates(_currDate);
	selectDate(_currDate);
	return true;
    }

    /**********************************************
     *   setValue(Calendar value)
     **********************************************/
    public boolean setValue( Calendar value )
    {
	// The caller's Calendar becomes _currDate itself, so later combo changes edit that object.
	_currDate = value;
	if (_currDate == null) {

	    JOptionPane.showMessageDialog(null,
					  new StringBuilder()
					  .append("INTERNAL error convert string ")
					  .append(_currDate)
					  .append(" to a  Calendar!").toString(),
					  "SaveCODatePanel: ERROR", JOptionPane.ERROR_MESSAGE);	
	    // A null date falls back to the current moment after the error dialog.
	    _currDate = Calendar.getInstance();
	}
	updateHindcastDates(_currDate);
	selectDate(_currDate);
	return true;
    }

    /**********************************************
     *   setHindcastStartDatePanel(hindcastStartDatePanel)
     **********************************************/
    public void setHindcastStartDatePanel (HindcastDatePanel hindcastStartDatePanel){
	this._hindcastStartDatePanel = hindcastStartDatePanel;
    }

    /**********************************************
     *   setHindcastEndDatePanel(hindcastEndDatePanel)
     **********************************************/
    public void setHindcastEndDatePanel (HindcastDatePanel hindcastEndDatePanel){
	this._hindcastEndDatePanel = hindcastEndDatePanel;
    }

    public void setSaveCODatePanel(SaveCODatePanel _saveCODatePanel) {
	this._saveCODatePanel = _saveCODatePanel;
    }

    /**
     * Called from a peer panel's actionPerformed to copy a month change into this panel's date and
     * combos.
     */
    public void setMonth(int index) {
	setMonthKeepDay(index);
	selectDate(_currDate);
    }

    // The day is kept, or cut to the month's last day (the 28th in February, as Feb. 29th is not allowed).
    private void setMonthKeepDay(int index) {
	int day = _currDate.get(Calendar.DAY_OF_MONTH);
	// Day 1 is set before the month so a long day cannot roll into the next month; e.g. Jan 31
	// moved to April would become May 1, but this way it ends as April 30.
	_currDate.set(Calendar.DAY_OF_MONTH, 1);
	_currDate.set(Calendar.MONTH, index);
	_currDate.set(Calendar.DAY_OF_MONTH, Math.min(day, index == 1 ? 28 : _currDate.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }
	
    public void setDay(int index) {

	// The index is clamped into the current day list, so -1 selects the 1st and any index past the
	// end selects the last day.
	if( index < 0 ) {
	    _cmbDay.setSelectedIndex(0);
	}
	else if ( index >= (_cmbDay.getItemCount()-1) ) {
	    _cmbDay.setSelectedIndex(_cmbDay.getItemCount()-1);
	}
	else {
	    _cmbDay.setSelectedIndex(index);
	}
	/* Feb. 29th is not allowed; clamp to the 28th */
	if ( _cmbMonth.getSelectedIndex() == 1 && index > 27 ) {
	    _cmbDay.setSelectedIndex(27);
	}
	// _currDate takes the day actually selected after clamping, not the raw index.
	_currDate.set(Calendar.DAY_OF_MONTH, _cmbDay.getSelectedIndex() + 1);
	
    }


    /**********************************************
     *   updateSaveCODate(value)
     **********************************************/
    public void updateSaveCODate(String value)
    {
	// The string is parsed as a date in CCYY-MM-DD form; if the parse yields null, an error is
	// shown and the current moment is used instead.
	Calendar calendar = HCalendar.convertStringToCalendar(value,
							      "CCYY-MM-DD");
	if (calendar == null) {

	    JOptionPane.showMessageDialog(null,
                                      new StringBuilder()
                                      .append("INTERNAL error convert string ")
                                      .append(value)
                                      .append(" to a  Calendar!").toString(),
                                      "SaveCODatePanel: ERROR", JOptionPane.ERROR_MESSAGE);

	    calendar = Calendar.getInstance();
    	}
	// The parsed date becomes the reference and the working date is the first of the following
	// month; e.g. 2021-05-17 gives _origDate 2021-05-17 and _currDate 2021-06-01.
	_origDate.setTime(calendar.getTime());
	calendar.add(Calendar.MONTH, 1);
	calendar.set(Calendar.DAY_OF_MONTH, 1);
	setValue(calendar);
    }

    /**********************************************
     *   updateHindcastDates(calendar)
     **********************************************/
    public void updateHindcastDates(Calendar calendar)
    {
	Calendar tmpCalendar = new GregorianCalendar();
	// Working on a copy keeps the passed calendar, usually _currDate, unchanged when a month is
	// added for the end date; e.g. 2021-06-01 gives start 2021-06-01 and end 2021-07-01.
	tmpCalendar.setTime(calendar.getTime());
	if ( _hindcastStartDatePanel != null ) {
	    _hindcastStartDatePanel.setValue(tmpCalendar);
	}
	tmpCalendar.add(Calendar.MONTH, 1);
	if ( _hindcastEndDatePanel != null ) {
	    _hindcastEndDatePanel.setValue(tmpCalendar);
	}
	
    }


    /**********************************************
     *  getSaveCODate()
     **********************************************/
    public Calendar getSaveCODate()
    {
	// Returns the field itself, not a copy, so changes the caller makes alter this panel's date.
	return _currDate;
    }

    /**********************************************
     * actionPerformed
     **********************************************/
    public void actionPerformed(ActionEvent e) { 
	
	if( e.getSource() == _cmbMonth ) {

	    JComboBox   cb      = (JComboBox)e.getSource();
	    int         index   = cb.getSelectedIndex();
	    // The date is updated before mirroring and before selectDate, which rebuilds the day list
	    // for the new month and reselects the possibly clamped day.
	    setMonthKeepDay(index);
	    if ( _saveCODatePanel != null ) {
		_saveCODatePanel.setMonth(cb.getSelectedIndex());
	    }
	    selectDate(_currDate);
	    updateHindcastDates(_currDate);
	}
	else if ( e.getSource() == _cmbDay )  {
	    JComboBox  cb =  (JComboBox)e.getSource();
	    int index = cb.getSelectedIndex();

	    // Index 28 is the 29th; February is capped at the 28th, so a leap-year 29th is reset with
	    // a warning, and resetting the combo fires this handler again with index 27.
	    if ( _cmbMonth.getSelectedIndex() == 1 && index >= 28) {
		
		JOptionPane.showMessageDialog(null, "Illegal setup for Feb. 29th! Reset to 28th.", "SaveCODatePanel: ERROR",JOptionPane.ERROR_MESSAGE);
		cb.setSelectedIndex(27);
		index = 27;
	    }
	    _currDate.set(Calendar.DAY_OF_MONTH, index + 1);
	    if ( _saveCODatePanel != null ) {
		// The peer gets the possibly corrected index and applies its own clamping in setDay.
		_saveCODatePanel.setDay(index);
	    }
	    updateHindcastDates(_currDate);
	}
	
    }  /* actionPerformed */
}
