package ohd.hseb.rfc.chart;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JPanel;

import ohd.hseb.rfc.chart.props.AxisLimitsAndSpacing;
import ohd.hseb.rfc.util.data.DataPoint;
import ohd.hseb.rfc.util.graphics.HSwingFactory;
import ohd.hseb.rfc.util.graphics.NavigatorCanvas;
import ohd.hseb.rfc.util.graphics.PixelPoint;
import ohd.hseb.rfc.util.misc.HNumber;

public class ChartMgrNavigator extends JPanel implements
        PropertyChangeListener, MouseListener
{
    private static final long serialVersionUID = 1L;

    private final static int MINIMUM_BUFFER_AROUND_CANVAS = 15;

    public final static String PROPCHG_LIMITS_CHANGED_VIA_NAVIGATOR = "LimitsChangedViaNavigator";

    private ChartDrawer _navigatedChartDrawer;

    private NavigatorCanvas _navigatorCanvas;

    private DataPoint _originalAxesLowerBounds;

    private DataPoint _originalAxesUpperBounds;

    private Dimension _allowedPanelDimensions;

    private boolean _preferredSizeIsSet;

    public ChartMgrNavigator(ChartDrawer navigatedChartDrawer,
            Dimension allowedPanelDimensions)
    {
        super();

        _navigatedChartDrawer = navigatedChartDrawer;
        _allowedPanelDimensions = allowedPanelDimensions;

        _navigatorCanvas = new NavigatorCanvas();
        _navigatorCanvas.setReactToMouseEvents(true);
        _navigatorCanvas.addPropertyChangeListener(this);

        createDisplay();

        _preferredSizeIsSet = false;

        // Listen for mouse events so panel can respond to single left-mouse
        // button clicks, to indicate to the parent canvas to shift its current
        // view in the correct direction
        _navigatorCanvas.addMouseListener(this);
        this.addMouseListener(this);
    }

    @Override
    public void paint(Graphics g)
    {
        super.paint(g);

        if (_navigatorCanvas.doesCanvasNeedPainting() == true)
        {
            _navigatorCanvas.repaint();
        }
    }

    public void createDisplay()
    {
        this.setLayout(new GridBagLayout());

        Insets theinsets = new Insets(0, 0, 0, 0);
        GridBagConstraints constraints = HSwingFactory
                .returnGridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                        GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        theinsets, 0, 0);
        this.add(_navigatorCanvas, constraints);
    }

    /**
     * Compute the rectangle that indicates the current zoom's portion (upper-
     * left and lower-right points) of the entire chart.
     */
    private void updateCanvasCurrentViewedRectangle()
    {
        if (_navigatorCanvas.getReactToMouseEvents() == false)
        {
            // Expected to get here when the chart is totally empty, and we
            // don't want to draw any view rectangle
            _navigatorCanvas.setCurrentViewedRectangle(null);
            return;
        }

        // Calculate the point that is the upper-left corner of the chart:
        PixelPoint minimumPoint = computeDrawnPixelPointInNavigatorScaleFromDataPoint(new DataPoint(
                _navigatedChartDrawer.getChartProperties().getXAxisProps()
                        .getLimits().getMinimum(), _navigatedChartDrawer
                        .getChartProperties().getPrimaryYAxisProps()
                        .getLimits().getMaximum()));

        // Calculate the point that is the lower-right corner of the chart:
        PixelPoint maximumPoint = computeDrawnPixelPointInNavigatorScaleFromDataPoint(new DataPoint(
                _navigatedChartDrawer.getChartProperties().getXAxisProps()
                        .getLimits().getMaximum(), _navigatedChartDrawer
                        .getChartProperties().getPrimaryYAxisProps()
                        .getLimits().getMinimum()));

        _navigatorCanvas.setCurrentViewedRectangle(new Rectangle(minimumPoint
                .getX(), minimumPoint.getY(),
                (maximumPoint.getX() - minimumPoint.getX()),
                (maximumPoint.getY() - minimumPoint.getY())));
    }

    /**
     * Used after the user draws a rectangle on the Navigator to tell the parent
     * ChartDrawer what bounds to show the chart in.
     */
    private void updateChartDrawerFromNavigatorCanvas()
    {
        // Compute the point that is the lower-left corner of the new chart
        // bounds rectangle:
        PixelPoint lowerLimitsPixels = new PixelPoint(_navigatorCanvas
                .getCurrentViewedRectangle().x,
                _navigatorCanvas.getCurrentViewedRectangle().y
                        + _navigatorCanvas.getCurrentViewedRectangle().height);

        // Compute the point that is the upper-right corner of the new chart
        // bounds rectangle:
        PixelPoint upperLimitsPixels = new PixelPoint(_navigatorCanvas
                .getCurrentViewedRectangle().x
                + _navigatorCanvas.getCurrentViewedRectangle().width,
                _navigatorCanvas.getCurrentViewedRectangle().y);

        DataPoint lowerBounds = computeDataPointFromPixelPointInNavigatorScale(lowerLimitsPixels);
        DataPoint upperBounds = computeDataPointFromPixelPointInNavigatorScale(upperLimitsPixels);

        firePropertyChange(PROPCHG_LIMITS_CHANGED_VIA_NAVIGATOR, lowerBounds,
                upperBounds);
    }

    private void computePreferredSize(Rectangle plotAreaRectangle)
    {
        // As a cheap compromise, instead of having to resize a lot, we force
        // the initial size of the navigator, and compute the size of the full
        // chart image based around that

        // Determine the scaling factor between the full-size chart and the
        // navigator image (so there is no distortion). This is determined by
        // which limit is hit first (width or height):
        double scalingFactor = Math
                .min((_allowedPanelDimensions.getWidth() - 20.0)
                        / plotAreaRectangle.getWidth(),
                        (_allowedPanelDimensions.getHeight() - (1 * 10))
                                / plotAreaRectangle.getHeight());

        setPreferredSize(new Dimension(
                (int) (scalingFactor * plotAreaRectangle.getWidth()) + (1 * 5),
                (int) (scalingFactor * plotAreaRectangle.getHeight()) + (2 * 5)));
    }

    public void refreshBackgroundImage(Image newBackgroundImage,
            Rectangle plotAreaRectangle, boolean rebuildPanelFromScratch)
    {
        if (_preferredSizeIsSet == false)
            computePreferredSize(plotAreaRectangle);

        if (_navigatedChartDrawer.isChartEmpty())
            _navigatorCanvas.setReactToMouseEvents(false);
        else
            _navigatorCanvas.setReactToMouseEvents(true);

        acquireOriginalAxisLimitsFromChartDrawer();

        _navigatorCanvas.setBackgroundImageComponents(newBackgroundImage,
                plotAreaRectangle);

        // Compute Navigator's preferred size of viewing area, leaving a small
        // buffer so the right/bottom edges of the image can be used
        _navigatorCanvas
                .computeScaleFactorAndPreferredSize(new Dimension(
                        (int) (getPreferredSize().getWidth())
                                - MINIMUM_BUFFER_AROUND_CANVAS,
                        (int) (getPreferredSize().getHeight())
                                - MINIMUM_BUFFER_AROUND_CANVAS));
        updateCanvasCurrentViewedRectangle();

        if (rebuildPanelFromScratch)
        {
            this.remove(_navigatorCanvas);
            createDisplay();
        }

        _navigatorCanvas.repaint();
    }

    /**
     * Compute the location of a DataPoint if in the Navigator's scale, given a
     * data point that is in the original scale. To compute the drawn data
     * point, we need the original scale of the data, plus the current scale of
     * the data (NavigatorImageSize). To compute the original data point from
     * the drawn data point, we need the two same elements (original scale and
     * current scale of the data).
     */
    private PixelPoint computeDrawnPixelPointInNavigatorScaleFromDataPoint(
            DataPoint pointInOriginalScale)
    {
        PixelPoint results = new PixelPoint();

        // pointInOriginalScale may be out of the range of the original lower
        // and upper bounds at no error. It could come from a modified user
        // coordinate outside current coordinate space.

        results.setX((int) (_navigatorCanvas.getBackgroundImageSize()
                .getWidth()
                * (pointInOriginalScale.getX() - _originalAxesLowerBounds
                        .getX()) / (_originalAxesUpperBounds.getX() - _originalAxesLowerBounds
                .getX())));

        // Flip the results of Y because we must negate the elements of the
        // Y-Axis, (-, +) instead of (+, -) when it is given to draw functions,
        // be cause mouse and drawing coordinates start with (0, 0) in the upper
        // left corner.
        results.setY((int) _navigatorCanvas.getBackgroundImageSize()
                .getHeight()
                - (int) (_navigatorCanvas.getBackgroundImageSize().getHeight()
                        * (pointInOriginalScale.getY(0) - _originalAxesLowerBounds
                                .getY(0)) / (_originalAxesUpperBounds.getY(0) - _originalAxesLowerBounds
                        .getY(0))));

        return results;
    }

    /**
     * Compute the location of a PixelPoint if in the chart's scale, given a
     * point in the viewer's scale. To compute the new pixel point, we need the
     * original scale of the data, plus the current scale of the data (my
     * NavigatorImageSize). To compute the drawn pixel point from the new pixel
     * point, we need the two same elements (original scale and current scale of
     * the data).
     * 
     * This is the opposite of
     * computeDrawnPixelPointInNavigatorScaleFromDataPoint.
     * 
     * @param pointInViewer
     */
    private DataPoint computeDataPointFromPixelPointInNavigatorScale(
            PixelPoint pointInViewer)
    {
        DataPoint results = new DataPoint(3);

        results
                .setX(HNumber
                        .roundDouble(
                                _originalAxesLowerBounds.getX()
                                        + ((_originalAxesUpperBounds.getX() - _originalAxesLowerBounds
                                                .getX()) * ((double) pointInViewer
                                                .getX() / (double) _navigatorCanvas
                                                .getBackgroundImageSize().width)),
                                _navigatedChartDrawer.getChartProperties()
                                        .getXAxisProps().getLimits()
                                        .getDecimalPlacesForAxisLabels()));

        // Flip the results of Y because we must negate the elements of the
        // Y-Axis, (-, +) instead of (+, -) when it is given to draw functions,
        // be cause mouse and drawing coordinates start with (0, 0) in the upper
        // left corner.
        results
                .setY(0,
                        HNumber
                                .roundDouble(
                                        _originalAxesLowerBounds.getY(0)
                                                + (_originalAxesUpperBounds
                                                        .getY(0) - _originalAxesLowerBounds
                                                        .getY(0)) * ((double) _navigatorCanvas
                                                        .getBackgroundImageSize().height - (double) pointInViewer
                                                        .getY()) / (double) _navigatorCanvas
                                                        .getBackgroundImageSize().height,
                                        _navigatedChartDrawer
                                                .getChartProperties()
                                                .getPrimaryYAxisProps()
                                                .getLimits()
                                                .getDecimalPlacesForAxisLabels()));

        // Secondary y axis must be dealt with because it may not exist
        if (_navigatedChartDrawer.isSecondaryYAxisVisible())
        {
            results
                    .setY(
                            1,
                            HNumber
                                    .roundDouble(
                                            _originalAxesLowerBounds.getY(1)
                                                    + (_originalAxesUpperBounds
                                                            .getY(1) - _originalAxesLowerBounds
                                                            .getY(1)) * ((double) _navigatorCanvas
                                                            .getBackgroundImageSize().height - (double) pointInViewer
                                                            .getY()) / (double) _navigatorCanvas
                                                            .getBackgroundImageSize().height,
                                            _navigatedChartDrawer
                                                    .getChartProperties()
                                                    .getSecondaryYAxisProps()
                                                    .getLimits()
                                                    .getDecimalPlacesForAxisLabels()));
        }
        else
        {
            results.setY(1, -999.0);
        }

        return results;
    }

    /**
     * Acquire the original x-, primary y- and secondary y-axis limits of the
     * chart drawer and store them as the original lower and upper axis bounds.
     */
    private void acquireOriginalAxisLimitsFromChartDrawer()
    {
        AxisLimitsAndSpacing xAxisLimits = _navigatedChartDrawer
                .getChartProperties().getXAxisProps().getLimits();
        AxisLimitsAndSpacing yAxisLimits = _navigatedChartDrawer
                .getChartProperties().getPrimaryYAxisProps().getLimits();
        AxisLimitsAndSpacing secondaryYAxisLimits = _navigatedChartDrawer
                .getChartProperties().getSecondaryYAxisProps().getLimits();

        List originalLimits = _navigatedChartDrawer.getChartProperties()
                .getLimitsQueue().retrieveOriginalLimits();

        if (originalLimits != null && originalLimits.size() > 0)
        {
            xAxisLimits = (AxisLimitsAndSpacing) originalLimits.get(0);
            yAxisLimits = (AxisLimitsAndSpacing) originalLimits.get(1);
            secondaryYAxisLimits = (AxisLimitsAndSpacing) originalLimits.get(2);
        }

        // Once we know the x- and y-axis limits are correct, store them in our
        // original axes bounds DataPoints
        _originalAxesLowerBounds = new DataPoint(xAxisLimits.getMinimum(),
                yAxisLimits.getMinimum(), secondaryYAxisLimits.getMinimum());
        _originalAxesUpperBounds = new DataPoint(xAxisLimits.getMaximum(),
                yAxisLimits.getMaximum(), secondaryYAxisLimits.getMaximum());
    }

    public boolean doesNavigatorNeedPainting()
    {
        return _navigatorCanvas.doesCanvasNeedPainting();
    }

    @Override
    public void setPreferredSize(Dimension dim)
    {
        super.setPreferredSize(new Dimension((int) dim.getWidth(),
                (int) dim.getHeight()));

        _preferredSizeIsSet = true;
    }

    public void setNavigatedChartDrawer(ChartDrawer cd)
    {
        _navigatedChartDrawer = cd;
    }

    public Image getCurrentFullSizeChartImage()
    {
        return _navigatorCanvas.getFullSizeImage();
    }

    public Rectangle getCurrentPlotAreaRectangle()
    {
        return _navigatorCanvas.getNavigatedPartOfImageRectangle();
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
        if (evt.getPropertyName().equalsIgnoreCase("AxisLimitsAltered"))
        {
            updateCanvasCurrentViewedRectangle();

            this.repaint();
        }

        if (evt.getPropertyName().equalsIgnoreCase(
                "NewCurrentViewedRectangle"))
        {
            updateChartDrawerFromNavigatorCanvas();

            this.repaint();
        }
    }

    public void mouseClicked(MouseEvent e)
    {
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    public void mousePressed(MouseEvent e)
    {
        // Mouse coordinates are relative to the event source; when the canvas
        // itself is the source, its origin is (0, 0).
        Point canvasLocation = _navigatorCanvas.getLocation();
        if (e.getSource() == _navigatorCanvas)
            canvasLocation = new Point(0, 0);

        // Create info on boundaries of Navigator
        Dimension canvasSize = _navigatorCanvas.getBackgroundImageSize();

        double xMovement = 0.0;
        double yMovement = 0.0;

        // If the user clicks left of the navigator, shift charts left
        if (e.getPoint().x < canvasLocation.x)
            xMovement = -0.1;

        if (e.getPoint().x > canvasLocation.x + canvasSize.width)
            xMovement = 0.1;

        if (e.getPoint().y < canvasLocation.y)
            yMovement = 0.1;

        if (e.getPoint().y > canvasLocation.y + canvasSize.height)
            yMovement = -0.1;

        // Send a fractional movement, according to the way ChartDrawer expects
        // it.
        double[] movements =
        { xMovement, yMovement };

        firePropertyChange(ChartShiftAction.PROPCHG_SHIFT_REQUESTED, null,
                movements);
    }

    public void mouseReleased(MouseEvent e)
    {
    }
}
