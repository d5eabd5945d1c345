package ohd.hseb.rfc.espvs.bbuilder;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

import ohd.hseb.rfc.bbuilder.commandpanels.ComboBoxSubCommandPanel;
import ohd.hseb.rfc.bbuilder.commandpanels.CommandPanel;
import ohd.hseb.rfc.bbuilder.commandpanels.FileSelectorSubCommandPanel;
import ohd.hseb.rfc.bbuilder.commandpanels.SubCommandPanel;
import ohd.hseb.rfc.util.batch.InputToken;
import ohd.hseb.rfc.util.graphics.HSwingFactory;
import ohd.hseb.rfc.util.misc.MiscTools;

//This class represents the one command panel of ESPVSGenerate. It loads the
//carryover groups, carryover dates, forecast groups and segments from the
//forecast system (ESPVSNWSRFSDate, which runs espvs_nwsrfs), owns the carryover
//group choice and links the panels that depend on one another:
//carryover group -> forecast groups -> segments, ESPINDIR segments and
//carryover dates -> save carryover date -> hindcast start and end dates.
//It generates every command that ESPVSGenerate's Run Batch reads.
public class SegmentInfoPanel extends CommandPanel implements PropertyChangeListener
{
    private static final long serialVersionUID = 1L;
    static final String CLASSNAME = "SegmentInfoPanel";
    static final String PANEL_TITLE = "Segment Info";
    static final String CGROUP_COMMAND = "CGroup";
    static final String FGROUP_COMMAND = "FGroup";
    static final String SEGMENT_COMMAND = "Segment";
    static final String CODATE_COMMAND = "CurrentCarryoverDate";
    static final String HINDCASTSTART_COMMAND = "HindcastStartDate";
    static final String HINDCASTEND_COMMAND = "HindcastEndDate";
    static final String HISTSTARTYEAR_COMMAND = "HistStartYear";
    static final String HISTENDYEAR_COMMAND = "HistEndYear";
    static final String ESPOTDIR_COMMAND = "ESPOTDIR";
    static final String ESPINDIR_COMMAND = "ESPINDIR";
    static final int FIRST_HIST_YEAR = 1900;

    ESPVSNWSRFSDate _ESPVSNWSRFSDate;
    ComboBoxSubCommandPanel _cgroupPanel;
    ForecastGroupPanel _forecastGroupPanel;
    SegmentsPanel _segmentsPanel;
    CurrentCarryoverDatePanel _currentCarryoverDatePanel;
    SaveCODatePanel _saveCODatePanel;
    HindcastDatePanel _hindcastStartDatePanel;
    HindcastDatePanel _hindcastEndDatePanel;
    ComboBoxSubCommandPanel _histStartYearPanel;
    ComboBoxSubCommandPanel _histEndYearPanel;
    FileSelectorSubCommandPanel _espOTDirPanel;
    ESPINDIRPanel _espINDirPanel;
    // The panels in display order; all but the hindcast start generate a command.
    SubCommandPanel[] _panels;

    public SegmentInfoPanel()
    {
        _commandPanelString = PANEL_TITLE;

        // Like ESPVSNWSRFSDate itself, the program cannot go on without the
        // forecast system's data.
        _ESPVSNWSRFSDate = new ESPVSNWSRFSDate();
        // loadData returning false ends the program here, before any panel is built.
        if (!_ESPVSNWSRFSDate.loadData()) {
            System.out.println(CLASSNAME + ": Cannot load the carryover group data; see the messages above.");
            System.exit(1);
        }

        loadSettings();
        createDisplay();
    }

    public void createDisplay()
    {
        String timezone = _ESPVSNWSRFSDate.getTimeZone();
        // Years run from FIRST_HIST_YEAR to the current year inclusive; a current year of 2000
        // gives 101 entries, 1900 to 2000.
        String[] years = new String[Calendar.getInstance().get(Calendar.YEAR) - FIRST_HIST_YEAR + 1];
        for (int i = 0; i < years.length; i++) {
            years[i] = String.valueOf(FIRST_HIST_YEAR + i);
        }

        // The order matters: each list is read for the groups and date that the
        // lists before it made current.
        _cgroupPanel = new ComboBoxSubCommandPanel("Set Carryover Group to:",
                _ESPVSNWSRFSDate.getCGroupArray(), CGROUP_COMMAND, false);
        _forecastGroupPanel = new ForecastGroupPanel("Set Forecast Group to:",
                _ESPVSNWSRFSDate.getFGroupArray(), FGROUP_COMMAND);
        _segmentsPanel = new SegmentsPanel("Set Segment to:", _ESPVSNWSRFSDate, SEGMENT_COMMAND);
        _currentCarryoverDatePanel = new CurrentCarryoverDatePanel("Current Carryover Date:",
                _ESPVSNWSRFSDate, CODATE_COMMAND);
        _saveCODatePanel = new SaveCODatePanel(SaveCODatePanel.DEFAULT_TITLE,
                _ESPVSNWSRFSDate.getSaveCODate(), timezone, SaveCODatePanel.SAVECODATE_COMMAND, false);
        _hindcastStartDatePanel = new HindcastDatePanel("Hindcast Start Date:", timezone, HINDCASTSTART_COMMAND);
        _hindcastEndDatePanel = new HindcastDatePanel("Hindcast End Date:", timezone, HINDCASTEND_COMMAND);
        _histStartYearPanel = new ComboBoxSubCommandPanel("Historical Start Year:", years,
                HISTSTARTYEAR_COMMAND, false);
        // The end year starts at the last entry, the current year.
        _histEndYearPanel = new ComboBoxSubCommandPanel("Historical End Year:", years,
                HISTENDYEAR_COMMAND, false, years[years.length - 1]);
        _espOTDirPanel = new FileSelectorSubCommandPanel(true, "Set ESPOTDIR to:", ESPOTDIR_COMMAND,
                MiscTools.getAppsDefaults("espts_dir"));
        _espINDirPanel = new ESPINDIRPanel("Set ESPINDIR from:", _ESPVSNWSRFSDate, ESPINDIR_COMMAND);

        // Only the carryover group is listened to here. The other dependent panels are updated
        // through the direct links set below.
        _cgroupPanel.addPropertyChangeListener("SubCommandPanelValueChanged", this);
        _forecastGroupPanel.setESPVSNWSRFSDate(_ESPVSNWSRFSDate);
        _forecastGroupPanel.setSegmentsPanel(_segmentsPanel);
        _forecastGroupPanel.setESPINDIRPanel(_espINDirPanel);
        _forecastGroupPanel.setCurrentCarryoverDatePanel(_currentCarryoverDatePanel);
        _currentCarryoverDatePanel.setSaveCODatePanel(_saveCODatePanel);
        _saveCODatePanel.setHindcastStartDatePanel(_hindcastStartDatePanel);
        _saveCODatePanel.setHindcastEndDatePanel(_hindcastEndDatePanel);
        // Now that they are linked, the hindcast panels get their dates. The
        // start always is the save carryover date, so it is only shown.
        _saveCODatePanel.setValue();
        _hindcastStartDatePanel._cmbMonth.setEnabled(false);
        _hindcastStartDatePanel._cmbDay.setEnabled(false);

        // The array index is each panel's grid row and also the order of the generated commands.
        _panels = new SubCommandPanel[] { _cgroupPanel, _forecastGroupPanel, _segmentsPanel,
                _currentCarryoverDatePanel, _saveCODatePanel, _hindcastStartDatePanel,
                _hindcastEndDatePanel, _histStartYearPanel, _histEndYearPanel, _espOTDirPanel,
                _espINDirPanel };

        setBorder(new BevelBorder(BevelBorder.RAISED));
        setLayout(new GridBagLayout());
        addRows();
    }

    //addRows puts each panel not in this one in its row: all of them at first,
    //and the one Edit showed in its dialog, which took it out, when this panel
    //is shown again.
    void addRows()
    {
        for (int i = 0; i < _panels.length; i++) {
            if (_panels[i].getParent() != this) {
                // Row i is used again when a single panel is re-added, so it comes back to its own
                // place.
                add(_panels[i], HSwingFactory.returnGridBagConstraints(0, i, 1, 1, 8., 1.,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5,5,5,5), 0, 0));
            }
        }
    }

    public void addNotify()
    {
        // The rows are restored before the component is displayed again, so a panel returned from
        // the Edit dialog shows in its row.
        addRows();
        super.addNotify();
    }

    //setCGroup makes the carryover group current and reloads the forecast
    //groups, which reload the segments and the carryover dates.
    public void setCGroup(String cgroup)
    {
        // This must come before the reload, because the forecast group list is read for the
        // current carryover group.
        _ESPVSNWSRFSDate.setCGroup(cgroup);
        _forecastGroupPanel.updateFGroupList();
    }

    //The carryover group combo box reports a new choice here.
    public void propertyChange(PropertyChangeEvent e)
    {
        if (e.getSource() == _cgroupPanel) {
            setCGroup(_cgroupPanel.getSelectedChoice());
        }
    }

    /**
     * Collects the command of every panel but the hindcast start, in display order. Panels whose
     * checkbox is not ticked give none.
     */
    public Vector computeCommands()
    {
        Vector intoks = new Vector();
        for (int i = 0; i < _panels.length; i++) {
            // The hindcast start is skipped because it always equals the save carryover date.
            InputToken intok = _panels[i] == _hindcastStartDatePanel ? null : _panels[i].computeSubCommand();
            if (intok != null) {
                intoks.addElement(intok);
            }
        }
        return intoks;
    }

    //Edit goes to the panel that generates the command: it checks the value,
    //is the editor (set to the value where it reads one, its checkbox ticked)
    //and gives the edited command. Null for a command no panel generates.
    SubCommandPanel findPanel(InputToken tokensetting)
    {
        for (int i = 0; i < _panels.length; i++) {
            // The hindcast start is skipped, so a HindcastStartDate token matches no panel and
            // gives null.
            if (_panels[i] != _hindcastStartDatePanel
                    && _panels[i].getCommand().equalsIgnoreCase(tokensetting.getToken())) {
                return _panels[i];
            }
        }
        return null;
    }

    public String checkForErrors(InputToken tokensetting)
    {
        SubCommandPanel panel = findPanel(tokensetting);
        return panel == null ? null : panel.checkValueForErrors(tokensetting.getValue());
    }

    public JPanel generateEdittingPanel(InputToken currentsetting)
    {
        SubCommandPanel panel = findPanel(currentsetting);
        panel.setValue(currentsetting.getValue());
        panel.selectCheckBox();
        // The panel itself is returned, which moves it into the Edit dialog; addRows puts it back
        // when this panel is shown again.
        return panel;
    }

    public InputToken extractInputToken(InputToken currentsetting, JPanel edittingpanel)
    {
        // The cast holds because generateEdittingPanel returns the sub panel itself.
        return ((SubCommandPanel) edittingpanel).computeSubCommand();
    }
}
