package ohd.hseb.rfc.espvs.bbuilder;

import javax.swing.JComboBox;

import ohd.hseb.rfc.bbuilder.commandpanels.ComboBoxSubCommandPanel;

//This class represents the segments panel: a combo box of the segments of the
//current forecast group ("All" first, or "NONE" when it has none), with a
//checkbox, since a single segment is chosen only optionally.
//The ForecastGroupPanel calls updateSegmentList when the forecast group changes.
public class SegmentsPanel extends ComboBoxSubCommandPanel
{
	private static final long serialVersionUID = 1L;
	final static String CLASSNAME = "SegmentsPanel";

	ESPVSNWSRFSDate _ESPVSNWSRFSDate;

	SegmentsPanel(String checkboxlabel, ESPVSNWSRFSDate data, String command) {
		// Uses the constructor with a checkbox, so a segment command is generated only when it is
		// ticked.
		super(checkboxlabel, data.getSegmentsArray(), command);
		_ESPVSNWSRFSDate = data;
	}

	//updateSegmentList reloads the segments of the current forecast group.
	public void updateSegmentList() {
		replaceChoices(_choicesComboBox, _ESPVSNWSRFSDate.getSegmentsArray());
	}

	//replaceChoices puts the choices in place of the items of a combo box; the
	//first choice becomes selected.
	static void replaceChoices(JComboBox comboBox, String[] choices) {
		// Choices that are null or empty leave the combo box empty with nothing selected.
		comboBox.removeAllItems();
		for (int i = 0; i < choices.length; i++) {
			// Swing selects the first item added to an empty combo box, which fires the box's
			// action listeners.
			comboBox.addItem(choices[i]);
		}
	}
}
