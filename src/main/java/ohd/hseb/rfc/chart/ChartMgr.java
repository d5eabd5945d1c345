package ohd.hseb.rfc.chart;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import ohd.hseb.rfc.chart.propmgr.ChartPropertyManager;
import ohd.hseb.rfc.chart.props.ChartProperties;
import ohd.hseb.rfc.chart.props.ChartPropertyChangeListener;
import ohd.hseb.rfc.chart.props.PropertyLoadException;
import ohd.hseb.rfc.util.batch.DefaultSystemSettings;
import ohd.hseb.rfc.util.batch.SystemSettings;
import ohd.hseb.rfc.util.data.DataPoint;
import ohd.hseb.rfc.util.graphics.HGlobalFileChooser;
import ohd.hseb.rfc.util.graphics.WindowLocation;

/**
 * ChartMgr is the generic chart window. It holds the chart viewer, the menu
 * items to zoom, to save the image, to save and load property templates and to
 * edit the chart properties, and a coordinate read-out. Subclasses build the
 * menu bar and the property manager.
 */
public abstract class ChartMgr extends JFrame implements ActionListener, ComponentListener, WindowListener,
        PropertyChangeListener, ChartPropertyChangeListener
{
    private static final long serialVersionUID = 1L;

    public final static String PROPCHG_SELECTED_RECTANGLE_CHANGED = "SelectedRectangleChanged";

    public final static String PROPCHG_CHART_REFRESHED = "ChartRefreshed";

    public final static String PROPCHG_UNDERLYING_DATA_CHANGED = "UnderlyingDataChanged";

    public final static String PROPCHG_AXIS_LIMITS_ALTERED = "AxisLimitsAltered";

    /** The file choosers (HGlobalFileChooser numbers) for images and templates */
    private final static int IMAGE_FILE_CHOOSER = 1;

    private final static int TEMPLATE_FILE_CHOOSER = 2;

    protected ChartDrawer _chartDrawer;

    protected ChartMgrChartViewer _viewer;

    protected ChartPropertyManager _propMgr;

    protected Font _menuFont;

    protected Font _buttonFont;

    /**
     * The room taken in the window by the components around the chart, other
     * than the frame's borders and menu bar. Subclasses add their panels.
     */
    protected Dimension _bufferAroundChartInWindow;

    protected JMenuBar _menubar;

    protected JMenu _actionMenu;

    /** A menu used as the read-out of the coordinates clicked on */
    protected JMenu _datatracker;

    protected JMenuItem _closeMI, _saveImageFileMI, _edittitlebarMI, _editChartPropertiesMI,
            _saveChartPropertiesMI, _loadChartPropertiesMI, _zoomInMI, _zoomOutMI, _zoomOutAllMI;

    public ChartMgr()
    {
        super();

        // the window is closed through processClose, which a subclass may refuse
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        // Resize events can arrive before initialize() sets the drawer and the viewer, so
        // componentResized guards against both being null.
        addComponentListener(this);
    }

    /**
     * Build the window around the chart of the given drawer, and show it.
     */
    public void initialize(String title, ChartDrawer drawer) throws ChartCreationException
    {
        setTitle(title);
        _chartDrawer = drawer;

        // The buffer is reset before the subclass builds its menu bar and panels, and the fonts
        // are loaded before it, so the subclass can use them.
        resetToDefault();
        loadGeneralSettings();
        createMenuBar();

        initializeChartViewer(true);
        getContentPane().add(_viewer);

        // The chart is drawn and handed to the viewer before pack() sizes the window.
        recreateAndRefresh();
        // This needs both the viewer and the menu items, so it runs after both exist.
        determineZoomMenuItemStates();
        attachChartShiftActionToViewer();

        addWindowListener(this);

        pack();
        // The location is computed from the packed size, so it comes after pack().
        setLocation(WindowLocation.getLocation(getSize()));
        setVisible(true);
    }

    protected void resetToDefault()
    {
        _bufferAroundChartInWindow = new Dimension(0, 0);
    }

    protected void loadGeneralSettings()
    {
        _menuFont = SystemSettings.retrieveSystemSettingFont("MenuFont", DefaultSystemSettings.DEFAULT_MENU_FONT);
        _buttonFont = SystemSettings.retrieveSystemSettingFont("ButtonFont", DefaultSystemSettings.DEFAULT_BUTTON_FONT);
    }

    /**
     * Build the menu bar, its items and the data tracker.
     */
    protected abstract void createMenuBar();

    /**
     * Make _propMgr a property manager for the current chart, listened to by
     * the chart drawer and this window.
     */
    protected abstract void prepareChartPropertiesManagerForDisplay();

    protected void initializeChartViewer(boolean interactive)
    {
        _viewer = new ChartMgrChartViewer(_chartDrawer, interactive);
        _viewer.addPropertyChangeListener(this);
    }

    /**
     * The number pad keys shift the viewed region, + and - step through the
     * legend.
     */
    protected void attachChartShiftActionToViewer()
    {
        ChartShiftAction shiftAction = new ChartShiftAction();
        shiftAction.attachToComponent(_viewer);
        shiftAction.addPropertyChangeListener(this);
    }

    /**
     * Rebuild the chart and show it.
     */
    public void recreateAndRefresh()
    {
        _chartDrawer.createChart();
        refresh();
    }

    /**
     * Show the chart last built by the drawer.
     */
    public void refresh()
    {
        _viewer.setImage(_chartDrawer.getChartImage());
        _viewer.repaint();
        firePropertyChange(PROPCHG_CHART_REFRESHED, null, this);
    }

    /**
     * Called when a rectangle was drawn on the viewer, or when a subclass
     * wants its listeners to take up the current one.
     */
    protected void reactToBoxDrawn()
    {
        determineZoomMenuItemStates();
        firePropertyChange(PROPCHG_SELECTED_RECTANGLE_CHANGED, null, this);
    }

    /**
     * Zoom in on the rectangle drawn on the viewer.
     */
    protected void processZoomIn()
    {
        Rectangle rect = _viewer.getViewerRectsDrawn().getDrawnSelectedRectangle();
        if (rect == null)
            return;

        // Screen y grows downward, so the lower-left data corner is at (x, y + height) and the
        // upper-right one at (x + width, y). For example, a rectangle at 10,20 with size 30x40
        // spans pixels (10,60) to (40,20).
        _chartDrawer.zoomInOnRegion(_chartDrawer.computeDataCoordinates(rect.x, rect.y + rect.height),
                _chartDrawer.computeDataCoordinates(rect.x + rect.width, rect.y));

        // the rectangle's pixels mean other values in the zoomed chart
        _viewer.getViewerRectsDrawn().removeRectangleToDraw("SelectedRectangle");
        _viewer.getViewerSelectedRectangle().setSelectedRectangle(null);

        reactToAxisLimitsChange();
    }

    protected void processZoomOut()
    {
        _chartDrawer.zoomOutOneLevel();
        reactToAxisLimitsChange();
    }

    protected void processNoZoom()
    {
        _chartDrawer.zoomOutAllLevels();
        reactToAxisLimitsChange();
    }

    private void reactToAxisLimitsChange()
    {
        recreateAndRefresh();
        determineZoomMenuItemStates();
        firePropertyChange(PROPCHG_AXIS_LIMITS_ALTERED, null, this);
    }

    /**
     * Zoom in needs a drawn rectangle, zoom out a previous zoom. Subclasses
     * without zoom items leave them null.
     */
    protected void determineZoomMenuItemStates()
    {
        // Any recorded axis limits mean there is a zoom level to return from.
        boolean zoomed = _chartDrawer.getChartProperties().getLimitsQueue().getNumberOfRecordedAxisLimits() > 0;

        if (_zoomInMI != null)
            _zoomInMI.setEnabled(_viewer.getViewerRectsDrawn().getDrawnSelectedRectangle() != null);
        if (_zoomOutMI != null)
            _zoomOutMI.setEnabled(zoomed);
        if (_zoomOutAllMI != null)
            _zoomOutAllMI.setEnabled(zoomed);
    }

    /**
     * Close and dispose of the window and its property manager.
     */
    protected void processClose(boolean closingViaWindowClosing)
    {
        // The property manager exists only after the properties were edited, so it may be null.
        if (_propMgr != null)
            _propMgr.dispose();

        // The window is hidden before it is disposed.
        setVisible(false);
        dispose();
    }

    /**
     * Called before the standard menu items are processed; returns true when
     * the subclass handled the event.
     */
    protected boolean subclassActionPerformedBefore(ActionEvent e)
    {
        return false;
    }

    /**
     * Called after the standard menu items are processed.
     */
    protected void subclassActionPerformedAfter(ActionEvent e)
    {
    }

    public void actionPerformed(ActionEvent e)
    {
        // When a subclass handles the event, the standard items and the after-hook are both
        // skipped.
        if (subclassActionPerformedBefore(e))
            return;

        if (e.getSource() == _closeMI)
            processClose(false);
        else if (e.getSource() == _saveImageFileMI)
            processSaveImageFile();
        else if (e.getSource() == _edittitlebarMI)
            processEditTitleBar();
        else if (e.getSource() == _editChartPropertiesMI)
            processEditChartProperties();
        else if (e.getSource() == _saveChartPropertiesMI)
            processSaveChartProperties();
        else if (e.getSource() == _loadChartPropertiesMI)
            processLoadChartProperties();
        else if (e.getSource() == _zoomInMI)
            processZoomIn();
        else if (e.getSource() == _zoomOutMI)
            processZoomOut();
        else if (e.getSource() == _zoomOutAllMI)
            processNoZoom();

        // Runs for every event not claimed above, whether or not a standard item matched.
        subclassActionPerformedAfter(e);
    }

    private void processSaveImageFile()
    {
        File file = HGlobalFileChooser.getFileChooser(IMAGE_FILE_CHOOSER).saveFile(this);
        if (file == null)
            return;

        // the image type follows the file's extension; PNG when it has none
        String fileName = file.getAbsolutePath();
        // The check is case-sensitive. A name without one of these endings gets PNG_EXT appended,
        // for example "flow" becomes "flow" + PNG_EXT.
        if (!fileName.endsWith(ChartDrawer.PNG_EXT) && !fileName.endsWith(ChartDrawer.GIF_EXT)
                && !fileName.endsWith(ChartDrawer.JPEG_EXT) && !fileName.endsWith(ChartDrawer.JPG_EXT))
            fileName = fileName + ChartDrawer.PNG_EXT;

        if (!_chartDrawer.createImageFile(fileName))
            JOptionPane.showMessageDialog(this, "Unable to create image file " + fileName + ".",
                    "Save Image File Error!", JOptionPane.ERROR_MESSAGE);
    }

    private void processEditTitleBar()
    {
        String title = JOptionPane.showInputDialog(this, "Enter the window title:", getTitle());
        // Null means the dialog was cancelled, and the title is kept.
        if (title != null)
            setTitle(title);
    }

    private void processEditChartProperties()
    {
        // Must run first, because it sets the _propMgr used on the next line.
        prepareChartPropertiesManagerForDisplay();
        _propMgr.popupChartProperties(_chartDrawer.getChartPropertyManagerSettings(), -1, -1);
    }

    private void processSaveChartProperties()
    {
        File file = HGlobalFileChooser.getFileChooser(TEMPLATE_FILE_CHOOSER).saveFile(this);
        if (file == null)
            return;

        try
        {
            _chartDrawer.processSaveChartProperties(file);
        }
        catch (IOException ioe)
        {
            JOptionPane.showMessageDialog(this, "Unable to save template file " + file.getAbsolutePath() + ":\n"
                    + ioe.getMessage(), "Save Template Error!", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void processLoadChartProperties()
    {
        File file = HGlobalFileChooser.getFileChooser(TEMPLATE_FILE_CHOOSER).chooseFile(this);
        if (file == null)
            return;

        try
        {
            // the drawer rebuilds its chart from the loaded properties
            _chartDrawer.processLoadChartProperties(file);
        }
        catch (PropertyLoadException ple)
        {
            JOptionPane.showMessageDialog(this, "Unable to load template file " + file.getAbsolutePath() + ":\n"
                    + ple.getMessage(), "Load Template Error!", JOptionPane.ERROR_MESSAGE);
            // After a failed load nothing is refreshed.
            return;
        }
        processChartPropertyChange(_chartDrawer.getChartProperties());
    }

    /**
     * The drawer has rebuilt its chart from changed properties: show it, at its
     * new size.
     */
    public void processChartPropertyChange(ChartProperties chartProperties)
    {
        refresh();
        determineZoomMenuItemStates();
        firePropertyChange(PROPCHG_AXIS_LIMITS_ALTERED, null, this);
        // pack() fits the window to the chart, whose size the loaded properties may have changed.
        pack();
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
        if (evt.getPropertyName().equals(ChartMgrChartViewer.PROPCHG_NEW_SELECTED_RECTANGLE))
        {
            reactToBoxDrawn();
        }
        else if (evt.getPropertyName().equals(ChartMgrChartViewer.PROPCHG_NEW_EDITED_VALUE))
        {
            firePropertyChange(PROPCHG_UNDERLYING_DATA_CHANGED, null, this);
        }
        else if (evt.getPropertyName().equals(ChartMgrChartViewer.PROPCHG_CLICKED_DATAPT))
        {
            processClickedPoint((Point) evt.getNewValue());
        }
        else if (evt.getPropertyName().equals(ChartShiftAction.PROPCHG_SHIFT_REQUESTED))
        {
            double[] movements = (double[]) evt.getNewValue();
            // Index 0 is the shift along the x axis and index 1 the shift along the y axis.
            _chartDrawer.shiftZoomedRegionByAxisLimits(movements[0], movements[1]);
            reactToAxisLimitsChange();
        }
        else if (evt.getPropertyName().equals(ChartShiftAction.PROPCHG_LEGEND_SHIFT_REQUESTED))
        {
            if (_chartDrawer instanceof ChartDrawerLegendClickable)
            {
                ChartDrawerLegendClickable drawer = (ChartDrawerLegendClickable) _chartDrawer;
                // The new value is the shift distance as an Integer. The drawer turns it into the
                // legend index to emphasize.
                drawer.reactToLegendClicked(drawer.getNewLegendIndexFromShiftedDistance(((Integer) evt.getNewValue())
                        .intValue()));
                recreateAndRefresh();
            }
        }
        else if (evt.getPropertyName().equals(ChartMgrNavigator.PROPCHG_LIMITS_CHANGED_VIA_NAVIGATOR))
        {
            // the navigator pans the view: the new limits are not a zoom level of their own
            _chartDrawer.getChartProperties().setAxisLimitsFromDataRectangle((DataPoint) evt.getOldValue(),
                    (DataPoint) evt.getNewValue(), false);
            // The data is updated for the new limits before the chart is rebuilt from it.
            _chartDrawer.updateDataForAxisLimitsChange();
            reactToAxisLimitsChange();
        }
    }

    /**
     * A click on a legend entry of a legend-clickable chart emphasizes it;
     * other clicks show their data coordinates in the data tracker.
     */
    private void processClickedPoint(Point pt)
    {
        if (_chartDrawer instanceof ChartDrawerLegendClickable)
        {
            int legendIndex = _chartDrawer.retrieveSeriesLabelIndex(pt);
            // -999 means the click hit no legend entry, so it is treated as a data click.
            if (legendIndex != -999)
            {
                ((ChartDrawerLegendClickable) _chartDrawer).reactToLegendClicked(legendIndex);
                recreateAndRefresh();
                return;
            }
        }

        // Only the first y value is shown, to two decimals, for example "(12.35, 3.00)".
        DataPoint dataPt = _chartDrawer.computeDataCoordinates(pt.x, pt.y);
        if (dataPt != null && _datatracker != null)
            _datatracker.setText(String.format("(%.2f, %.2f)", dataPt.getX(), dataPt.getY(0)));
    }

    /**
     * The chart takes the room the resized window gives it.
     */
    public void componentResized(ComponentEvent e)
    {
        if (_chartDrawer == null || _viewer == null)
            return;

        Insets insets = getInsets();
        int menuBarHeight = 0;
        if (_menubar != null)
            menuBarHeight = _menubar.getPreferredSize().height;

        // For example, an 800x600 window with 4-pixel insets on each side, a 25-pixel menu bar and
        // no buffer gives a 792x567 chart.
        Dimension chartSize = new Dimension(getWidth() - insets.left - insets.right - _bufferAroundChartInWindow.width,
                getHeight() - insets.top - insets.bottom - menuBarHeight - _bufferAroundChartInWindow.height);

        // Resize events that leave the chart size unchanged do not rebuild the chart.
        if (chartSize.width == _chartDrawer.getChartProperties().getChartDimensions().getWidth()
                && chartSize.height == _chartDrawer.getChartProperties().getChartDimensions().getHeight())
            return;

        _chartDrawer.getChartProperties().getChartDimensions().setDimensionsAndChangeDefault(chartSize);
        recreateAndRefresh();
    }

    public void componentMoved(ComponentEvent e)
    {
    }

    public void componentShown(ComponentEvent e)
    {
    }

    public void componentHidden(ComponentEvent e)
    {
    }

    public void windowClosing(WindowEvent e)
    {
        // true tells processClose that the window's close control, not the menu item, asked for
        // the close.
        processClose(true);
    }

    public void windowOpened(WindowEvent e)
    {
    }

    public void windowClosed(WindowEvent e)
    {
    }

    public void windowIconified(WindowEvent e)
    {
    }

    public void windowDeiconified(WindowEvent e)
    {
    }

    public void windowActivated(WindowEvent e)
    {
    }

    public void windowDeactivated(WindowEvent e)
    {
    }

    public ChartDrawer getChartDrawer()
    {
        return _chartDrawer;
    }

    public ChartMgrChartViewer getViewer()
    {
        return _viewer;
    }
}
