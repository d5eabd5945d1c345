/*
 * Keeps a popup menu of three radio items in step with a chart viewer's interaction mode, holding
 * the current and previous modes as ints. Each switch method first records the mode being left,
 * then tells the viewer which pointer behaviour to use, selects the matching item and fires
 * PROPCHG_VIEWER_MODE_CHANGED. Choosing the Edit item in the menu does not switch modes. Instead
 * it fires PROPCHG_EDIT_INFO_REQUESTED, so that a listener can supply the point and axis flags
 * that switchToEditMode needs.
 */
package ohd.hseb.rfc.chart;

import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

import ohd.hseb.rfc.util.batch.DefaultSystemSettings;
import ohd.hseb.rfc.util.batch.SystemSettings;
import ohd.hseb.rfc.util.graphics.HSwingFactory;

public class ChartViewerModeMenu extends JPopupMenu implements ActionListener
{

    private static final long serialVersionUID = 1L;

    public final static int ZOOM_MODE = 0;

    public final static int SELECT_MODE = 1;

    public final static int EDIT_MODE = 2;

    public final static String PROPCHG_VIEWER_MODE_CHANGED = "ViewerModeChanged";

    public final static String PROPCHG_EDIT_INFO_REQUESTED = "EditInfoRequested";

    private JRadioButtonMenuItem _zoomModeMI;

    private JRadioButtonMenuItem _selectDataModeMI;

    private JRadioButtonMenuItem _editDataModeMI;

    private int _previousMode;

    private int _currentMode;

    private ChartMgrChartViewer _viewer;

    /**
     * Both mode fields start at ZOOM_MODE (0), so the initial switch records no new previous mode.
     * _viewer must be assigned before switchToZoomMode runs, because that method calls into the
     * viewer.
     */
    public ChartViewerModeMenu(ChartMgrChartViewer viewer)
    {
        super();
        createDisplay();
        _viewer = viewer;
        switchToZoomMode();
    }

    private void createDisplay()
    {
        // Retrieve user preferred fonts
        Font menuFont = SystemSettings.retrieveSystemSettingFont(
                "MenuFont", DefaultSystemSettings.DEFAULT_MENU_FONT);

        ButtonGroup buttonGroup = new ButtonGroup();

        _zoomModeMI = HSwingFactory.createJRadioButtonMenuItem("Zoom",
                menuFont, this, null);
        _selectDataModeMI = HSwingFactory.createJRadioButtonMenuItem(
                "Select Data", menuFont, this, null);
        _editDataModeMI = HSwingFactory.createJRadioButtonMenuItem(
                "Edit Data", menuFont, this, null);

        _zoomModeMI.setSelected(true);
        _selectDataModeMI.setSelected(false);
        _editDataModeMI.setSelected(false);

        // Select and Edit start disabled; Zoom Mode is the initial mode
        _selectDataModeMI.setEnabled(false);
        _editDataModeMI.setEnabled(false);

        buttonGroup.add(_zoomModeMI);
        buttonGroup.add(_selectDataModeMI);
        buttonGroup.add(_editDataModeMI);

        add(_zoomModeMI);
        add(_selectDataModeMI);
        add(_editDataModeMI);
    }

    /**
     * A previous Edit mode falls back to Zoom, since Edit cannot be re-entered without a pixel
     * point. The mode being left is saved first and written back afterwards, because the switch
     * call does not record it when the previous and current modes are equal. For example, current
     * SELECT with previous ZOOM ends as current ZOOM with previous SELECT.
     */
    public void revertToPreviousMode()
    {
        int currentMode = _currentMode;

        if (_previousMode == ZOOM_MODE)
            switchToZoomMode();
        else if (_previousMode == SELECT_MODE)
            switchToSelectMode();
        else
            switchToZoomMode();

        _previousMode = currentMode;
    }

    /**
     * Edit and Select start disabled in createDisplay and stay unselectable from the menu until a
     * caller enables them here.
     */
    public void setEnabledStateOfMenuItems(boolean editOn, boolean selectOn)
    {
        _editDataModeMI.setEnabled(editOn);
        _selectDataModeMI.setEnabled(selectOn);
    }

    public int getCurrentViewerMode()
    {
        return _currentMode;
    }

    /**
     * Re-entering the current mode leaves _previousMode untouched, so repeating a switch does not
     * erase the earlier mode. This must run before _currentMode is overwritten, since it compares
     * against it.
     */
    public void recordPreviousModeIfNew(int newMode)
    {
        if (_currentMode != newMode)
            _previousMode = _currentMode;
    }

    public void switchToZoomMode()
    {
        recordPreviousModeIfNew(ZOOM_MODE);

        _viewer.switchToDrawRectangleMode();

        _zoomModeMI.setSelected(true);
        _currentMode = ZOOM_MODE;
        // The event's old and new values are the previous and current modes, not the state before
        // and after this particular call.
        firePropertyChange(PROPCHG_VIEWER_MODE_CHANGED, _previousMode,
                _currentMode);
    }

    public void switchToSelectMode()
    {
        recordPreviousModeIfNew(SELECT_MODE);

        _viewer.switchToDrawRectangleMode();

        _selectDataModeMI.setSelected(true);
        _currentMode = SELECT_MODE;
        firePropertyChange(PROPCHG_VIEWER_MODE_CHANGED, _previousMode,
                _currentMode);
    }

    /**
     * A null point returns before any state changes, leaving the mode, the selected item and the
     * viewer as they were.
     */
    public void switchToEditMode(Point pixelPt, boolean xAxisEditable,
            boolean yAxisEditable)
    {
        // A valid point is needed to enter Edit mode
        if (pixelPt == null)
            return;

        recordPreviousModeIfNew(EDIT_MODE);

        _viewer.switchToEditingPointMode(pixelPt, xAxisEditable,
                yAxisEditable);

        _editDataModeMI.setSelected(true);
        _currentMode = EDIT_MODE;
        firePropertyChange(PROPCHG_VIEWER_MODE_CHANGED, _previousMode,
                _currentMode);
    }

    public JRadioButtonMenuItem getZoomMI()
    {
        return _zoomModeMI;
    }

    public JRadioButtonMenuItem getSelectDataMI()
    {
        return _selectDataModeMI;
    }

    public JRadioButtonMenuItem getEditDataMI()
    {
        return _editDataModeMI;
    }

    /**
     * The ButtonGroup keeps one item selected, so the selected item decides the action. The Edit
     * branch leaves _currentMode unchanged until a listener calls switchToEditMode.
     */
    public void actionPerformed(ActionEvent e)
    {
        if (_zoomModeMI.isSelected())
            switchToZoomMode();
        else if (_selectDataModeMI.isSelected())
            switchToSelectMode();
        else if (_editDataModeMI.isSelected())
            firePropertyChange(PROPCHG_EDIT_INFO_REQUESTED, null, null);
    }
}
