package ohd.hseb.rfc.espvs.bbuilder;

import java.util.Calendar;

import ohd.hseb.rfc.util.batch.InputToken;
import ohd.hseb.rfc.util.misc.HCalendar;

//This class represents a hindcast date panel: the start or the end of the
//hindcast window, shown as a month and a day like the save carryover date.
//The SaveCODatePanel sets it (updateHindcastDates) whenever its own date
//changes; the end panel may then be changed by the user. Its command value is
//the month and day only, MM-DD.
public class HindcastDatePanel extends SaveCODatePanel
{
    private static final long serialVersionUID = 1L;
    static final String CLASSNAME = "HindcastDatePanel";

    HindcastDatePanel(String label, String timezone, String command)
    {
	// Without a checkbox the command is always generated.
	super(label, Calendar.getInstance(), timezone, command, false);
    }

    //setValue keeps a copy: the SaveCODatePanel moves the calendar it gives
    //the start panel on by a month for the end panel.
    public boolean setValue(Calendar value)
    {
	// The clone keeps the two panels from sharing one Calendar object.
	return super.setValue((Calendar) value.clone());
    }

    //setValue(String) reads the MM-DD value computeSubCommand writes, in the
    //panel's year; false for a value it does not understand.
    public boolean setValue(String value)
    {
	// The value has no year, so the panel's own year is used; with a year of 2020, "03-01" is read
	// as "2020-03-01".
	Calendar date = HCalendar.convertStringToCalendar(_currDate.get(Calendar.YEAR) + "-" + value.trim(), "CCYY-MM-DD");
	return date != null && setValue(date);
    }

    public InputToken computeSubCommand()
    {
	// Calendar.MONTH counts from 0, hence the +1; March 5 is written "03-05".
	int mon = _currDate.get(Calendar.MONTH) + 1;
	int day = _currDate.get(Calendar.DAY_OF_MONTH);
	return new InputToken(_command, (mon < 10 ? "0" : "") + mon + "-" + (day < 10 ? "0" : "") + day);
    }
}
