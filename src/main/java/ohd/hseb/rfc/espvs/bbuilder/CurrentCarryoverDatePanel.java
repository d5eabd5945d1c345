package ohd.hseb.rfc.espvs.bbuilder;

import java.awt.event.ActionEvent;

import ohd.hseb.rfc.bbuilder.commandpanels.ComboBoxSubCommandPanel;

//This class represents the current carryover date panel: a combo box of the
//carryover dates (CCYY-MM-DD) of the current carryover group, earliest first.
//Choosing a date moves the save carryover date (and with it the hindcast
//dates) to the first of the following month.
//The ForecastGroupPanel calls updateCODateList when the groups change.
public class CurrentCarryoverDatePanel extends ComboBoxSubCommandPanel
{
	private static final long serialVersionUID = 1L;
	final static String CLASSNAME = "CurrentCarryoverDatePanel";

	ESPVSNWSRFSDate _ESPVSNWSRFSDate;
	SaveCODatePanel _saveCODatePanel;

	CurrentCarryoverDatePanel(String label, ESPVSNWSRFSDate data, String command) {
		// Without a checkbox: the carryover date is always needed.
		super(label, data.getCODateArray(), command, false);
		_ESPVSNWSRFSDate = data;
	}

	public void setSaveCODatePanel(SaveCODatePanel _saveCODatePanel) {
		this._saveCODatePanel = _saveCODatePanel;
	}

	//updateCODateList reloads the carryover dates of the current carryover group.
	public void updateCODateList() {
		// The combo box is emptied and then refilled, and its selection changes along the way;
		// actionPerformed handles the moment when nothing is selected.
		SegmentsPanel.replaceChoices(_choicesComboBox, _ESPVSNWSRFSDate.getCODateArray());
	}

	//The combo box is empty for a moment while the list is reloaded; its
	//first new date then becomes selected and reaches here.
	@Override
	public void actionPerformed(ActionEvent e) {
		// The selection is null while the list is empty. The save panel is linked only after
		// construction, so events that arrive before setSaveCODatePanel is called are ignored.
		if (e.getSource() == _choicesComboBox && _choicesComboBox.getSelectedItem() != null
				&& _saveCODatePanel != null) {
			// Passes the chosen date as its CCYY-MM-DD string.
			_saveCODatePanel.updateSaveCODate(_choicesComboBox.getSelectedItem().toString());
		}
	}
}
