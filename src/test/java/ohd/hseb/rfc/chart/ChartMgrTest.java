/*
 * Drives a chart window around the line chart drawer from ChartDrawerTest by calling listeners,
 * menu items and mouse handlers directly. One test edits the property dialog and checks the
 * chart's properties, axis limits and image. Another drags a rectangle on the viewer and zooms in
 * on it. A third pans the zoomed chart through the navigator. A timer polls for the modal property
 * dialog, and every window is disposed after each test.
 */
package ohd.hseb.rfc.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Test;

import ohd.hseb.rfc.chart.propmgr.ChartPropertyManager;
import ohd.hseb.rfc.chart.propmgr.MySlider;
import ohd.hseb.rfc.chart.propmgr.NumericalLimitsEditingPanel;
import ohd.hseb.rfc.chart.propmgr.TextFontChooserPanel;
import ohd.hseb.rfc.util.data.DataPoint;
import ohd.hseb.rfc.util.graphics.HSwingFactory;
import ohd.hseb.rfc.util.graphics.NavigatorCanvas;
import ohd.hseb.rfc.util.graphics.TestDialogs;

/**
 * The chart window on the line chart of ChartDrawerTest: its property manager edits the chart,
 * and a rectangle drawn on the chart is zoomed in on.
 */
public class ChartMgrTest
{
    /** A chart window whose menu has the items the tests use. */
    static class TestChartMgr extends ChartMgr
    {
        private static final long serialVersionUID = 1L;

        TestChartMgr(ChartDrawer drawer) throws ChartCreationException
        {
            initialize("Test Chart", drawer);
        }

        /**
         * Builds only the three menu items the tests click; each gets the window itself as its
         * third argument, and the tests rely on their clicks changing the chart.
         */
        protected void createMenuBar()
        {
            _editChartPropertiesMI = HSwingFactory.createJMenuItem("Edit Chart Properties", _menuFont, this, null);
            _zoomInMI = HSwingFactory.createJMenuItem("Zoom In", _menuFont, this, null);
            _zoomOutMI = HSwingFactory.createJMenuItem("Zoom Out", _menuFont, this, null);
            _actionMenu = new JMenu("Actions");
            _actionMenu.add(_editChartPropertiesMI);
            _actionMenu.add(_zoomInMI);
            _actionMenu.add(_zoomOutMI);
            _menubar = new JMenuBar();
            _menubar.add(_actionMenu);
            setJMenuBar(_menubar);
        }

        /**
         * The drawer's settings are initialized before its properties go to the dialog. Both the
         * drawer and the window listen for changes: the tests expect the axis limits and the
         * viewed image to change after OK.
         */
        protected void prepareChartPropertiesManagerForDisplay()
        {
            _chartDrawer.initializeChartPropertyManagerSettings();
            _propMgr = new ChartPropertyManager(this, _chartDrawer.getChartProperties());
            _propMgr.addChartPropertyChangeListener(_chartDrawer);
            _propMgr.addChartPropertyChangeListener(this);
        }
    }

    @After
    public void closeWindows()
    {
        // Disposing every window also closes a dialog left open by a failed test, so it cannot
        // block the next one.
        for (Window window : Window.getWindows())
            window.dispose();
    }

    /** Types a new plot title and primary y limits into the dialog, as a user would, and presses OK. */
    private static void editInDialog(ChartPropertyManager dialog)
    {
        // Walks the dialog's component tree: the first font chooser in the title panel, then its
        // first text area.
        JTextArea title = TestDialogs.find(TestDialogs.find(dialog.getTitlePanel(), TextFontChooserPanel.class).get(0), JTextArea.class).get(0);
        title.setText("Flow at the gauge");
        // setText alone fires no key events, so one typed key is sent to the area's listeners to
        // register the new title.
        for (KeyListener listener : title.getKeyListeners())
            listener.keyTyped(new KeyEvent(title, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'e'));

        // the primary y-axis panel's sliders: the maximum, then the minimum
        List<MySlider> sliders = TestDialogs.find(TestDialogs.find(dialog.getOtherPanel(), NumericalLimitsEditingPanel.class).get(0), MySlider.class);
        JTextField maximum = sliders.get(0).getTextField();
        maximum.setText("60");
        // postActionEvent acts like pressing Enter in the field, so the slider takes the typed
        // value.
        maximum.postActionEvent();
        JTextField minimum = sliders.get(1).getTextField();
        minimum.setText("-10");
        minimum.postActionEvent();

        TestDialogs.button(dialog.getContentPane(), "OK").doClick();
    }

    @Test
    public void propertyManagerChangesTitleAndYLimitsAndTheChartIsRedrawn() throws Exception
    {
        ChartDrawer drawer = ChartDrawerTest.createDrawer();
        final TestChartMgr mgr = new TestChartMgr(drawer);
        // Kept to compare by identity after the edit.
        Image before = mgr.getViewer().getViewedImage();
        double yMinimumBefore = drawer.getChart().yAxis().getMinValue();

        // The timer runs on the event thread every 200 ms, stops itself when the showing dialog is
        // found, then edits it and presses OK.
        Timer editor = new Timer(200, event -> {
            for (Window window : Window.getWindows())
                if (window.isShowing() && window instanceof ChartPropertyManager)
                {
                    ((Timer) event.getSource()).stop();
                    editInDialog((ChartPropertyManager) window);
                }
        });
        editor.start();
        // the dialog is modal: this returns when OK was pressed (on the event thread, so the
        // timer presses it only while the dialog waits)
        TestDialogs.onEventThread(() -> mgr._editChartPropertiesMI.doClick());

        assertEquals("Flow at the gauge", drawer.getChartProperties().getPlotTitle().getText());
        // labels not touched in the dialog stay default, so a template leaves them out
        assertTrue(drawer.getChartProperties().getXAxisProps().getAxisLabelProps().isThisPropertyDefault());
        assertFalse(drawer.getChartProperties().getPlotTitle().isThisPropertyDefault());
        assertEquals(-10.0, drawer.getChartProperties().getPrimaryYAxisProps().getLimits().getMinimum(), 0);
        assertEquals(60.0, drawer.getChartProperties().getPrimaryYAxisProps().getLimits().getMaximum(), 0);
        assertEquals(-10.0, drawer.getChart().yAxis().getMinValue(), 0);
        assertEquals(60.0, drawer.getChart().yAxis().getMaxValue(), 0);
        // A new image object shows the chart was redrawn, not just its properties changed.
        assertNotSame(before, mgr.getViewer().getViewedImage());

        // the old limits are one zoom level back
        assertTrue(mgr._zoomOutMI.isEnabled());
        // Zooming out restores the limits from before the edit; with no earlier level left, the
        // item is disabled again.
        mgr._zoomOutMI.doClick();
        assertEquals(yMinimumBefore, drawer.getChart().yAxis().getMinValue(), 0);
        assertFalse(mgr._zoomOutMI.isEnabled());
    }

    @Test
    public void rectangleDrawnOnTheChartIsZoomedInOnAndSelectsItsPoints() throws Exception
    {
        // the mouse event class is set up before the window shows: set up while the toolkit
        // dispatches the window's events, it can deadlock with it
        Class.forName(MouseEvent.class.getName());
        ChartDrawer drawer = ChartDrawerTest.createDrawer();
        TestChartMgr mgr = new TestChartMgr(drawer);
        ChartMgrChartViewer viewer = mgr.getViewer();
        assertFalse(mgr._zoomInMI.isEnabled());

        // a drag from (x 2, y 35) to (x 4, y 5)
        java.awt.Point from = drawer.computePixelCoordinates(2, 35);
        java.awt.Point to = drawer.computePixelCoordinates(4, 5);
        // Calling the viewer's handlers directly runs the drag synchronously, without the event
        // queue.
        viewer.mousePressed(new MouseEvent(viewer, MouseEvent.MOUSE_PRESSED, 0, 0, from.x, from.y, 1, false, MouseEvent.BUTTON1));
        viewer.mouseDragged(new MouseEvent(viewer, MouseEvent.MOUSE_DRAGGED, 0, 0, to.x, to.y, 1, false, MouseEvent.BUTTON1));
        viewer.mouseReleased(new MouseEvent(viewer, MouseEvent.MOUSE_RELEASED, 0, 0, to.x, to.y, 1, false, MouseEvent.BUTTON1));

        ChartViewerSelectedRectangle selection = viewer.getViewerSelectedRectangle();
        // The selection spans x 2..4 and y 5..35 in data terms: (3, 20) is inside, x 1 lies left
        // of it and y 40 above it.
        assertTrue(selection.isWithinSelectedRectangle(3, 20, false));
        assertFalse(selection.isWithinSelectedRectangle(1, 20, false));
        assertFalse(selection.isWithinSelectedRectangle(3, 40, false));
        assertTrue(mgr._zoomInMI.isEnabled());

        mgr._zoomInMI.doClick();
        // The 0.1 tolerance allows for rounding from data to pixels and back.
        assertEquals(2.0, drawer.getChartProperties().getXAxisProps().getLimits().getMinimum(), 0.1);
        assertEquals(4.0, drawer.getChartProperties().getXAxisProps().getLimits().getMaximum(), 0.1);
        // the rectangle is used up by the zoom
        assertNull(viewer.getViewerRectsDrawn().getDrawnSelectedRectangle());
        assertTrue(selection.isSelectedRectangleEmpty());
        assertFalse(mgr._zoomInMI.isEnabled());
    }

    @Test
    public void draggingTheNavigatorsRectanglePansTheZoomedChart() throws Exception
    {
        // Runs the pan once with one y axis, then again with a drawer that adds a second one.
        draggingTheNavigatorsRectanglePansTheZoomedChart(ChartDrawerTest.createDrawer());

        // with a second y axis (the same flows in hundredths) the pan keeps that axis's limits too
        final DefaultDataSource stages = new DefaultDataSource();
        stages.addNumericalSeries("Stage", new double[] { 1, 2, 3, 4, 5 }, new double[] { 0, 0.1, 0.4, 0.2, 0.3 }, 1);
        // createPlotData is overridden to set the secondary series after the primary data;
        // initialize and createChart must run before the window is built.
        ChartDrawer drawer = new ChartDrawerTest.LineChartDrawer()
        {
            public void createPlotData()
            {
                super.createPlotData();
                setSecondaryPlotData(stages);
            }
        };
        drawer.initialize(true);
        drawer.createChart();
        draggingTheNavigatorsRectanglePansTheZoomedChart(drawer);
        // The second axis keeps the 0.1..0.2 range from the zoom, since the pan moves only
        // horizontally.
        assertEquals(0.1, drawer.getChartProperties().getSecondaryYAxisProps().getLimits().getMinimum(), 0.01);
        assertEquals(0.2, drawer.getChartProperties().getSecondaryYAxisProps().getLimits().getMaximum(), 0.01);
    }

    private void draggingTheNavigatorsRectanglePansTheZoomedChart(ChartDrawer drawer) throws Exception
    {
        Class.forName(MouseEvent.class.getName());
        TestChartMgr mgr = new TestChartMgr(drawer);
        // The third value of each point is the second y axis value; recreateAndRefresh makes the
        // chart show the zoomed region before the navigator copies its image.
        drawer.zoomInOnRegion(new DataPoint(2, 10, 0.1), new DataPoint(3, 20, 0.2));
        mgr.recreateAndRefresh();
        double width = drawer.getChartProperties().getXAxisProps().getLimits().getMaximum()
                - drawer.getChartProperties().getXAxisProps().getLimits().getMinimum();

        ChartMgrNavigator navigator = new ChartMgrNavigator(drawer, new Dimension(200, 200));
        // Listeners in both directions: a drag in the navigator updates the chart window, and
        // chart changes update the navigator.
        navigator.addPropertyChangeListener(mgr);
        mgr.addPropertyChangeListener(navigator);
        navigator.refreshBackgroundImage(mgr.getViewer().getViewedImage(), drawer.getPlotAreaRectangle(), true);
        NavigatorCanvas canvas = TestDialogs.find(navigator, NavigatorCanvas.class).get(0);
        // Copied so the later comparisons hold the rectangle as it was before any drag.
        Rectangle viewed = new Rectangle(canvas.getCurrentViewedRectangle());

        // a press outside the viewed rectangle drags nothing
        canvas.mousePressed(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
        canvas.mouseDragged(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, 0, 0, 30, 1, 1, false, MouseEvent.BUTTON1));
        assertEquals(viewed, canvas.getCurrentViewedRectangle());

        // Pressing at the rectangle's centre starts a drag that moves it.
        int x = viewed.x + viewed.width / 2, y = viewed.y + viewed.height / 2;
        canvas.mousePressed(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
        canvas.mouseDragged(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, 0, 0, x + 20, y, 1, false, MouseEvent.BUTTON1));
        canvas.mouseReleased(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0, 0, x + 20, y, 1, false, MouseEvent.BUTTON1));

        // the chart shows the same width further right, and the navigator marks it
        double minimum = drawer.getChartProperties().getXAxisProps().getLimits().getMinimum();
        // The region started at x 2, so a 20 pixel drag to the right must move the minimum past
        // 2.1.
        assertTrue(minimum > 2.1);
        assertEquals(width, drawer.getChartProperties().getXAxisProps().getLimits().getMaximum() - minimum, 0.05);
        assertEquals(minimum, drawer.getChart().xAxis().getMinValue(), 0.01);
        // The navigator's rectangle moved by the drag's 20 pixels, within one pixel.
        assertEquals(viewed.x + 20, canvas.getCurrentViewedRectangle().x, 1);
    }
}
