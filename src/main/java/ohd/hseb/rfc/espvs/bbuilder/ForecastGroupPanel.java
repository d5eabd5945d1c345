package ohd.hseb.rfc.espvs.bbuilder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComboBox;

import ohd.hseb.rfc.bbuilder.commandpanels.ComboBoxSubCommandPanel;
import ohd.hseb.rfc.util.batch.InputToken;

//This class represents the forecast group panel. 
//Forecast group panel is of type ComboBoxSubCommandPanel because it should 
//have a combo box from where to select the forecast group.
//Also needs a checkbox so that it will be able to use this panel 
//optionally. Also needs a flag which tells the ESPVSNWSRFSCommand whether
//to use the default value of the ComboBox or not. 

public class ForecastGroupPanel extends ComboBoxSubCommandPanel implements
		ActionListener {
	private static final long serialVersionUID = 1L;
	final static String CLASSNAME = "ForecastGroupPanel";
	
	ESPVSNWSRFSDate _ESPVSNWSRFSDate;
	SegmentsPanel _segmentsPanel;
	ESPINDIRPanel _espINDirPanel;
	CurrentCarryoverDatePanel _currentCarryoverDatePanel;
	/**
	 * setFGroup forwards the selected index to this panel's combo box.
	 */
	ForecastGroupPanel _forecastGroupPanel;
	//We use inheritance from ComboBoxSubCommandPanel for this class as it
	//serves our purpose very well.

	ForecastGroupPanel(String checkboxlabel, String[] choices, String command) {
		super(checkboxlabel, choices, command);
		// The listener is added after super builds the combo box. Programmatic setSelectedIndex
		// calls also reach actionPerformed.
		_choicesComboBox.addActionListener(this);
	}

	ForecastGroupPanel(String checkboxlabel, String[] choices, String command,
			boolean mode) {
		super(checkboxlabel, choices, command, mode);
		_choicesComboBox.addActionListener(this);
	}

	ForecastGroupPanel(String checkboxlabel, String[] choices, String command,
			boolean mode, String initvalue) {
		super(checkboxlabel, choices, command, mode, initvalue);
		_choicesComboBox.addActionListener(this);
	}

	//The setSegmentsPanel, setESPINDIRPanel and setCurrentCarryoverDatePanel 
	//make the related panels available to this panel. 
	public void setSegmentsPanel(SegmentsPanel _segmentsPanel) {
		this._segmentsPanel = _segmentsPanel;
	}

	public void setESPINDIRPanel(ESPINDIRPanel _espINDirPanel) {
		this._espINDirPanel = _espINDirPanel;
	}

	public void setESPVSNWSRFSDate(ESPVSNWSRFSDate _ESPVSNWSRFSDate) {
		this._ESPVSNWSRFSDate = _ESPVSNWSRFSDate;
	}

	public void setCurrentCarryoverDatePanel(
			CurrentCarryoverDatePanel _currentCarryoverDatePanel) {
		this._currentCarryoverDatePanel = _currentCarryoverDatePanel;
	}

	public void setForecastGroupPanel(ForecastGroupPanel _forecastGroupPanel) {
		this._forecastGroupPanel = _forecastGroupPanel;
	}	
	
	public String getSelectedItem() {
		// An empty combo box has no selection, so this throws.
		return _choicesComboBox.getSelectedItem().toString();
	}

	//updateFGroup method is used to update the currently selected forecast 
	//group. It will be called by all the other
	//updates and also if the user changes the value in ComboBox of this 
	//panel. 
	public void updateFGroup() {
		String fgroup;
		// Index 0 is "All" and is never written to the data object, which keeps the last real
		// forecast group.
		if (_choicesComboBox.getSelectedIndex() == 0) {
			return;  // if "All" is selected, just quit right here.
		}
		if (_choicesComboBox.getItemCount() > 0) {
			fgroup = _choicesComboBox.getSelectedItem().toString();
			if (_ESPVSNWSRFSDate != null) {
			  _ESPVSNWSRFSDate.setFGroup(fgroup);
			}
		}
	}

	//updateFGroupList method is used to update the list of forecast groups.
	public void updateFGroupList() {
        //this is the main method for this class. 
		//It will update the complete forecastgrouppanel 
		//completely after the user selects a carryover group id.
		Vector vector = new Vector();
		int i;
		if (_ESPVSNWSRFSDate != null) {
			// getFGroup also resets the data object's forecast group to the first real fid.
			vector.addAll(_ESPVSNWSRFSDate.getFGroup());
		}
		if (_choicesComboBox.getItemCount() > 0) {
			_choicesComboBox.removeAllItems();
		}
		for (i = 0; i < vector.size(); i++) {
			_choicesComboBox.addItem(vector.elementAt(i).toString());
		}
		//first set it to the first selected item, then actually select "All" 
		if (_choicesComboBox.getItemCount() > 1) {
			_choicesComboBox.setSelectedIndex(1);
		}
		//do everything necessary from this forecast group panel.
		updateFGroup();
		updateSegmentList();
		updateCODateList();
		if (_choicesComboBox.getItemCount() > 0) {
			_choicesComboBox.setSelectedIndex(0);
		}
	}

	//setFGroup sets the current fgroup when user changes the current value 
	//in combobox. 
	public void setFGroup(int index) {
		if (_forecastGroupPanel != null) {
			_forecastGroupPanel.updateComboBox(index);
		}
	}

	//update combo box sets the combo box index to given index
	public void updateComboBox(int index) {
		_choicesComboBox.setSelectedIndex(index);
	}

	//update the segment list by making sure in the ESPVSNWSRFSDate class 
	//that current forecast group is set properly.
	public void updateSegmentList() {
		if (_choicesComboBox.getSelectedIndex() == 0) {
			return;   // if we've selected "All", no reason to update segments panel.
		} 
		if (_segmentsPanel != null) { 
			_segmentsPanel.updateSegmentList();
		}
		if (_espINDirPanel != null) {
			_espINDirPanel.updateSegmentList();
		}
	}

	//update the carryover date list by making sure in the ESPVSNWSRFSDate class that
	//the current forecast group is set properly.
	public void updateCODateList() {
	  if (_choicesComboBox.getSelectedIndex() == 0)
		return;  //if forecast group id is of index 0 then "All" is selected, so just quit right here.
      
	  if (_currentCarryoverDatePanel != null) {
	    _currentCarryoverDatePanel.updateCODateList();
      }
	}

	public void setSelected(boolean status) {
		_doSubcommandCheckbox.setSelected(status);
	}

	@Override
	public InputToken computeSubCommand() {
		InputToken aToken = super.computeSubCommand();
		// The checkbox is cleared once the token is built, so the subcommand is emitted only until
		// the user checks it again.
		setSelected(false);
		return aToken;
	}

	//this will take care of action when user selects a new value from combobox 
	//of this panel. 
	//need it here so that I can do some special action when user does so.
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == _choicesComboBox) {
			JComboBox cb = (JComboBox) e.getSource();
			int index = cb.getSelectedIndex();
			setFGroup(index);
			// updateFGroup runs first so the data object holds the new group before the dependent
			// panels refresh.
			updateFGroup();
			updateSegmentList();
			updateCODateList();
		}
	}
}
