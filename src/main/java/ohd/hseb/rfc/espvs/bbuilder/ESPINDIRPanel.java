package ohd.hseb.rfc.espvs.bbuilder;

import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import ohd.hseb.rfc.bbuilder.commandpanels.SubCommandPanel;
import ohd.hseb.rfc.util.batch.DefaultSystemSettings;
import ohd.hseb.rfc.util.batch.InputToken;
import ohd.hseb.rfc.util.graphics.HSwingFactory;

//This class represents the ESPINDIR panel: the range of segments (from, to;
//"All" for no bound) of the current forecast group whose ESP input is read
//from a directory. The command value is from:to, or from:to:dir when a
//directory is given. It has a checkbox, since ESPINDIR is optional.
//The ForecastGroupPanel calls updateSegmentList when the forecast group changes.
public class ESPINDIRPanel extends SubCommandPanel
{
	private static final long serialVersionUID = 1L;
	final static String CLASSNAME = "ESPINDIRPanel";
	static final int SUBPANEL_HEIGHT = 50;
	static final int DIRECTORY_COLUMNS = 8;

	ESPVSNWSRFSDate _ESPVSNWSRFSDate;
	JComboBox  _fromComboBox;
	JComboBox  _toComboBox;
	JTextField _directoryText;

	ESPINDIRPanel(String checkboxlabel, ESPVSNWSRFSDate data, String command) {
		_checkboxLabel = checkboxlabel;
		_command = command;
		_ESPVSNWSRFSDate = data;
		loadSettings();
		// Both ends start from the same segment list.
		String[] segments = data.getSegmentsArray();
		_fromComboBox = HSwingFactory.createJComboBox(segments, _listFont);
		_toComboBox = HSwingFactory.createJComboBox(segments, _listFont);
		_directoryText = HSwingFactory.createJTextField("", _listFont, DIRECTORY_COLUMNS);
		createLabelledRow(_fromComboBox,
				HSwingFactory.createJLabel("to", _labelFont, DefaultSystemSettings.DEFAULT_FOREGROUND),
				_toComboBox,
				HSwingFactory.createJLabel("dir", _labelFont, DefaultSystemSettings.DEFAULT_FOREGROUND),
				_directoryText);
		setPreferredSize(new Dimension(_commandPanelWidth, SUBPANEL_HEIGHT));
	}

	//updateSegmentList reloads both segment lists from the current forecast group.
	public void updateSegmentList() {
		String[] segments = _ESPVSNWSRFSDate.getSegmentsArray();
		SegmentsPanel.replaceChoices(_fromComboBox, segments);
		SegmentsPanel.replaceChoices(_toComboBox, segments);
	}

	//setValue reads the from:to or from:to:dir value computeSubCommand writes;
	//false when it is not of that form or a segment is not in the lists.
	@Override
	public boolean setValue(String value) {
		// A limit of 3 keeps a directory that contains ':' in one piece, so "A:B:/x:y" gives A, B
		// and "/x:y".
		String[] parts = value.trim().split(":", 3);
		// A value that is rejected leaves both combo boxes and the directory unchanged.
		if (parts.length < 2 || !HSwingFactory.searchJComboBoxForString(parts[0], _fromComboBox)
				|| !HSwingFactory.searchJComboBoxForString(parts[1], _toComboBox)) {
			return false;
		}
		_fromComboBox.setSelectedItem(parts[0]);
		_toComboBox.setSelectedItem(parts[1]);
		// A value with no directory clears any directory left from before.
		_directoryText.setText(parts.length == 3 ? parts[2] : "");
		return true;
	}

	@Override
	public InputToken computeSubCommand() {
		// An unticked checkbox means no ESPINDIR command at all.
		if (!isActive()) {
			return null;
		}
		String value = _fromComboBox.getSelectedItem() + ":" + _toComboBox.getSelectedItem();
		// A blank directory leaves the value as from:to, for example "All:All".
		if (_directoryText.getText().trim().length() != 0) {
			value = value + ":" + _directoryText.getText().trim();
		}
		return new InputToken(_command, value);
	}
}
