package ohd.hseb.rfc.util.graphics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

/**
 * NavigatorCanvas shows a small copy of the navigated part (the plot area) of
 * a full-size chart image, with a rectangle marking the part currently viewed.
 * The user can drag that rectangle; when the drag ends, the property change
 * "NewCurrentViewedRectangle" is fired.
 */
public class NavigatorCanvas extends JPanel implements MouseListener, MouseMotionListener
{
    private static final long serialVersionUID = 1L;

    public final static String PROPCHG_NEW_CURRENT_VIEWED_RECTANGLE = "NewCurrentViewedRectangle";

    private Image _fullSizeImage;

    /** The part of the full-size image that is navigated (in its pixels) */
    private Rectangle _navigatedPartOfImageRectangle;

    /** The navigated part's size as drawn on this canvas */
    private Dimension _backgroundImageSize;

    /** The currently viewed part, in this canvas' pixels; null draws none */
    private Rectangle _currentViewedRectangle;

    private boolean _reactToMouseEvents;

    /**
     * Set by every change that alters the drawing and cleared at the end of a paint; callers read
     * it through doesCanvasNeedPainting.
     */
    private boolean _canvasNeedsPainting;

    /** Where the mouse was last pressed or dragged to; null when not dragging */
    private Point _dragPoint;

    public NavigatorCanvas()
    {
        super();

        _backgroundImageSize = new Dimension(0, 0);
        _reactToMouseEvents = true;
        _canvasNeedsPainting = true;

        addMouseListener(this);
        addMouseMotionListener(this);
    }

    /**
     * Draw the navigated part of the image, scaled to the canvas, and the
     * currently viewed rectangle over it.
     */
    @Override
    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);

        if (_fullSizeImage != null && _navigatedPartOfImageRectangle != null)
        {
            Rectangle r = _navigatedPartOfImageRectangle;
            // Scales the source rectangle r into the background size; e.g. a 400x200 part drawn at
            // 200x100 is halved.
            g.drawImage(_fullSizeImage, 0, 0, _backgroundImageSize.width, _backgroundImageSize.height,
                    r.x, r.y, r.x + r.width, r.y + r.height, this);
        }

        if (_currentViewedRectangle != null)
        {
            g.setColor(Color.RED);
            // drawRect covers width + 1 by height + 1 pixels.
            g.drawRect(_currentViewedRectangle.x, _currentViewedRectangle.y,
                    _currentViewedRectangle.width, _currentViewedRectangle.height);
        }

        _canvasNeedsPainting = false;
    }

    /**
     * Set the full-size image and the part of it (the plot area) that this
     * canvas shows.
     */
    public void setBackgroundImageComponents(Image fullSizeImage, Rectangle navigatedPartOfImageRectangle)
    {
        _fullSizeImage = fullSizeImage;
        _navigatedPartOfImageRectangle = navigatedPartOfImageRectangle;
        _canvasNeedsPainting = true;
    }

    /**
     * Scale the navigated part of the image, keeping its aspect ratio, so it
     * fits within the given size, and make that this canvas' preferred size.
     */
    public void computeScaleFactorAndPreferredSize(Dimension maximumSize)
    {
        // The smaller ratio lets both sides fit; e.g. a 400x200 part in a 300x300 limit gives
        // min(0.75, 1.5) = 0.75. setBackgroundImageComponents must have set the rectangle first.
        double scaleFactor = Math.min(maximumSize.getWidth() / _navigatedPartOfImageRectangle.getWidth(),
                maximumSize.getHeight() / _navigatedPartOfImageRectangle.getHeight());

        // Truncating to int can shorten a side by up to one pixel; the example gives 300x150.
        _backgroundImageSize = new Dimension((int) (scaleFactor * _navigatedPartOfImageRectangle.getWidth()),
                (int) (scaleFactor * _navigatedPartOfImageRectangle.getHeight()));

        setPreferredSize(_backgroundImageSize);
        setMinimumSize(_backgroundImageSize);
        _canvasNeedsPainting = true;
    }

    public void mousePressed(MouseEvent e)
    {
        // Only presses check whether the canvas reacts, so a drag already under way goes on to its
        // release.
        if (!_reactToMouseEvents || _currentViewedRectangle == null)
            return;

        // A drag starts only on a press inside the viewed rectangle.
        if (_currentViewedRectangle.contains(e.getPoint()))
            _dragPoint = e.getPoint();
    }

    public void mouseDragged(MouseEvent e)
    {
        if (_dragPoint == null)
            return;

        // The object passed to setCurrentViewedRectangle is moved in place, so whoever holds it
        // sees each step.
        _currentViewedRectangle.translate(e.getX() - _dragPoint.x, e.getY() - _dragPoint.y);
        _dragPoint = e.getPoint();
        repaint();
    }

    public void mouseReleased(MouseEvent e)
    {
        if (_dragPoint == null)
            return;

        _dragPoint = null;
        // A null old value makes the event fire even though the rectangle is the same object,
        // moved in place.
        firePropertyChange(PROPCHG_NEW_CURRENT_VIEWED_RECTANGLE, null, _currentViewedRectangle);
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

    public void mouseMoved(MouseEvent e)
    {
    }

    public boolean doesCanvasNeedPainting()
    {
        return _canvasNeedsPainting;
    }

    public Dimension getBackgroundImageSize()
    {
        return _backgroundImageSize;
    }

    public Rectangle getCurrentViewedRectangle()
    {
        return _currentViewedRectangle;
    }

    public void setCurrentViewedRectangle(Rectangle rect)
    {
        _currentViewedRectangle = rect;
        _canvasNeedsPainting = true;
    }

    public boolean getReactToMouseEvents()
    {
        return _reactToMouseEvents;
    }

    public void setReactToMouseEvents(boolean react)
    {
        _reactToMouseEvents = react;
    }

    public Image getFullSizeImage()
    {
        return _fullSizeImage;
    }

    public Rectangle getNavigatedPartOfImageRectangle()
    {
        return _navigatedPartOfImageRectangle;
    }
}
