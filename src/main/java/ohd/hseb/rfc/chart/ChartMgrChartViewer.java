/*
 * Displays a chart image and lets the user mark it with the mouse, in one of two modes chosen by
 * _drawRectangleMode. In rectangle mode a left press inside the plot sets an origin, drags stretch
 * a rubber-band rectangle, and the release stores it in _viewerRectsDrawn and fires
 * PROPCHG_NEW_SELECTED_RECTANGLE. In editing-point mode, entered through switchToEditingPointMode,
 * guide lines follow the mouse and the release fires PROPCHG_NEW_EDITED_VALUE. Temporary marks are
 * erased by copying regions back from a snapshot taken before drawing, not by a full repaint. The
 * plot corners computed in setImage bound every mark, so setImage must come before mouse input.
 */
package ohd.hseb.rfc.chart;

import RalriTia.ChartViewer;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import ohd.hseb.rfc.util.data.DataPoint;

/**
 * ChartMgrChartViewer class For the ChartMgr application Controls an instance of 
 * the ChartViewer class to display chart images
 * 
 */
public class ChartMgrChartViewer extends ChartViewer 
	implements MouseListener, MouseMotionListener
{ 
	
	static final String CLASSNAME = "ChartMgrChartViewer";
	
	private static final long serialVersionUID = 1L;

	
	/**
	 * Extra lines painted over the chart image on every paint, after the chart itself.
	 */
	private ChartViewerLinesDrawn _viewerLinesDrawn;
	/**
	 * Rectangles kept across repaints; a finished selection is stored here under the key
	 * "SelectedRectangle".
	 */
	private ChartViewerRectanglesDrawn _viewerRectsDrawn;

	/**
	 * Rubber-band rectangle in pixel coordinates while the user drags; an x of -999 means no
	 * rectangle.
	 */
	private Rectangle _currentSelectedRectangle;
	/**
	 * Pixel position of the editing marker; an x of -999 means no marker.
	 */
	private Point _currentEditingPoint;
	
	private ChartViewerModeMenu _chartViewerModeMenu;
	
	public final static String PROPCHG_NEW_SELECTED_RECTANGLE = "NewSelectedRectangle";
	public final static String PROPCHG_NEW_EDITED_VALUE = "NewEditedValue";	
	public final static String PROPCHG_CLICKED_DATAPT = "ClickDataPt";
	
	

	/**
	 * Where the current press began in rectangle mode, or the fixed origin given to
	 * switchToEditingPointMode; null means nothing is being drawn.
	 */
	private Point _drawingOriginPoint;
	
	/**
	 * Which coordinates follow the mouse in editing mode; each one set also adds a guide line
	 * across the plot.
	 */
	private boolean _editXAxis;
	private boolean _editYAxis;
	
	/**
	 * Snapshot of the painted viewer; the unpaint methods copy regions of it back to erase marks.
	 */
	private Image _cleanImage;

	private ChartDrawer _drawer;

	private boolean _drawRectangleMode;

	private Image _viewedImage;

	/**
	 * Pixel corners of the plot area set in setImage; null until then.
	 */
	private Point _upperLeftPt;

	private Point _lowerRightPt;
	
	private ChartViewerSelectedRectangle _viewerSelectedRectangle;
	
	
	/**
	 * Basic constructor for a ChartViewer, that can be interactive or non-
	 * interactive.
	 * 
	 */
	public ChartMgrChartViewer(ChartDrawer drawer, boolean interactive)
	{

		super();
		
		this._viewerLinesDrawn = new ChartViewerLinesDrawn(this);
		this._viewerRectsDrawn = new ChartViewerRectanglesDrawn();
		
		_drawer = drawer;
		
		_drawRectangleMode = true;		
		_viewerSelectedRectangle = new ChartViewerSelectedRectangle(drawer);

		// Both markers start at the -999 sentinel, so the presence checks report false.
		clearCurrentEditingPoint();
		clearCurrentSelectedRectangle();
		
		// A non-interactive viewer never registers itself for mouse events, so the handlers below
		// stay idle.
		if (interactive == true)
		{
			this.addMouseListener(this);
			this.addMouseMotionListener(this);
		}
	
	}

	/**
	 * Only the listeners present at this call are copied onto the menu; listeners added to the
	 * viewer later are not.
	 */
	public void attachPopupModeMenu() {
		_chartViewerModeMenu = new ChartViewerModeMenu(this);
		
		if (this.getPropertyChangeListeners() != null)
			for (int i=0; i<this.getPropertyChangeListeners().length; i++)				
				_chartViewerModeMenu.addPropertyChangeListener(this.getPropertyChangeListeners()[i]);
			
	}
	
	/**
	 * paint method Paints this canvas (to the extent that it already is 
	 * painted, i.e. if fillArea(), loadFromArrays() etc have been involved)
	 */
	@Override
	public void paint(Graphics g)
	{

		// The chart image is painted first so the overlays below land on top of it.
		super.paint(g);

		// paint our own stuff on it as well
		Stroke originalStroke = ((Graphics2D)g).getStroke();

		// The stroke is saved before and restored after the lines are painted, so the rectangles
		// and editing point are drawn with the original stroke.
		_viewerLinesDrawn.paintLinesOntoGraphic(g);

		((Graphics2D)g).setStroke(originalStroke);
	
		_viewerRectsDrawn.paintRectanglesOntoGraphic(g);

		// The editing marker is painted on every paint, so it survives a repaint while present.
		paintCurrentEditingPoint(g);

	
	}
	
	
	/**
	 * Renders the whole viewer, overlays included, into an off-screen image the size of the
	 * component.
	 */
	private void recordCleanImage() {
		
        _cleanImage = createImage(this.getSize().width, this.getSize().height);    
        paint(_cleanImage.getGraphics());
		
	}

	
	/**
	 * A zero-size rectangle at the press point makes isRectanglePresent true, which the drag
	 * handler needs before it stretches the rectangle.
	 */
	private void intializeSelectedDrawnRectangle(int inX, int inY) {

		_currentSelectedRectangle = new Rectangle(inX, inY, 0, 0);
		
		recordCleanImage();
		
	}
	
	
	
	/**
	 * A click with no movement along one axis gives zero width or height and stores nothing.
	 */
	private void keepCurrentDrawnRectangleInViewerRectsDrawn() {
	
		if (_currentSelectedRectangle.width == 0 ||
			_currentSelectedRectangle.height == 0)
			return;
		
		_viewerRectsDrawn.addRectangleToDraw("SelectedRectangle", 
									_drawer.getGeneralColorProperties().getSelectedRectangleLineColor(), 
									_currentSelectedRectangle);

	}

	private void clearCurrentSelectedRectangle() {
		
		_currentSelectedRectangle = new Rectangle(-999, -999, 0, 0);
		
	}
	
	/**
	 * Copies the snapshot over the rectangle grown by one pixel on each side, e.g. a rectangle at
	 * (10,20) of size 30x40 restores (9,19) to (41,61); transparent snapshot pixels come out in
	 * the plot interior colour.
	 */
	private void unpaintCurrentSelectedRectangle(Graphics g) {
		
		if (isRectanglePresent() == false)
			return;
				
		// can't clear rectangle if clean image is null
		if (_cleanImage == null)
			return;
			
		Point oldp = _currentSelectedRectangle.getLocation();
		Dimension oldd = _currentSelectedRectangle.getSize();
				
		// the area is enlarged by one pixel on each side so the outline is fully removed
		// clear previously drawn rectangle using the "clean image"
		g.drawImage(_cleanImage, oldp.x - 1, oldp.y - 1, oldp.x + oldd.width + 1, oldp.y + oldd.height + 1, 
						oldp.x - 1, oldp.y - 1, oldp.x + oldd.width + 1, oldp.y + oldd.height + 1,
						_drawer.getGeneralColorProperties().getPlotInteriorBGColor(), this);

	}
	
	/**
	 * Only the outline is drawn; width or height of zero paints nothing.
	 */
	private void paintCurrentSelectedRectangle(Graphics g) {
		
		if (isRectanglePresent() == false)
			return;
		
		// do not paint anything if the rectangle has no positive width or height
		if (_currentSelectedRectangle.width <= 0 ||
			_currentSelectedRectangle.height <= 0)
			return;
		
		g.setColor(_drawer.getGeneralColorProperties().getSelectedRectangleLineColor());
		g.drawRect(_currentSelectedRectangle.x, _currentSelectedRectangle.y, 
						_currentSelectedRectangle.width, _currentSelectedRectangle.height);

	}

	
	/**
	 * The point is first clamped into the plot (the passed Point is changed in place), then the
	 * rectangle is built from the smaller and larger of each coordinate so dragging up or left
	 * works: origin (100,80) and point (60,120) give x=60, y=80, width 40, height 40.
	 */
	private void recordCurrentSelectedRectangle(Point currentpt) {
		
		if (currentpt.x < _upperLeftPt.x)
			currentpt.x = _upperLeftPt.x;
		if (currentpt.y < _upperLeftPt.y)
			currentpt.y = _upperLeftPt.y;
		if (currentpt.x > _lowerRightPt.x)
			currentpt.x = _lowerRightPt.x;
		if (currentpt.y > _lowerRightPt.y)
			currentpt.y = _lowerRightPt.y;
		
		
		int lox = Math.min(_drawingOriginPoint.x, currentpt.x);
		int loy = Math.min(_drawingOriginPoint.y, currentpt.y);
		int hix = Math.max(_drawingOriginPoint.x, currentpt.x);
		int hiy = Math.max(_drawingOriginPoint.y, currentpt.y);
	
		_currentSelectedRectangle.x = lox;
		_currentSelectedRectangle.y = loy;
		_currentSelectedRectangle.width = hix - lox;
		_currentSelectedRectangle.height = hiy - loy;
			

	}
	
	/**
	 * The order matters: the old outline is erased using its own bounds before those bounds are
	 * cleared, and only then are the new bounds recorded and painted. Drawing goes straight to
	 * getGraphics rather than waiting for paint.
	 */
	protected void updateCurrentSelectedRectangle(Point currentpt) {
	
		unpaintCurrentSelectedRectangle(this.getGraphics());
				
		this.clearCurrentSelectedRectangle();

		recordCurrentSelectedRectangle(currentpt);
				
		paintCurrentSelectedRectangle(this.getGraphics());
		
	}

	
	
	
	
	
	
	
	private void clearCurrentEditingPoint() {
		
		_currentEditingPoint = new Point(-999, -999);
		
	}
	
	
	/**
	 * With size s from retrieveLargestSymbolSize, erases a 3-pixel-wide strip for each guide line,
	 * then a square reaching s/2+2 each way, e.g. s=10 restores from x-7 to x+7.
	 */
	private void unpaintCurrentEditingPoint(Graphics g) {
		
		if (isEditingPointPresent() == false)
			return;
				
		// can't clear the editing point if clean image is null
		if (_cleanImage == null)
			return;
			
		
		if (_editXAxis == true)
			// clear previously drawn line using the "clean image"
			g.drawImage(_cleanImage, _currentEditingPoint.x - 1, _upperLeftPt.y - 1, 
										_currentEditingPoint.x + 1, _lowerRightPt.y + 1, 
										_currentEditingPoint.x - 1, _upperLeftPt.y - 1, 
										_currentEditingPoint.x + 1, _lowerRightPt.y + 1, 
										this);

		
		if (_editYAxis == true)
			// clear previously drawn line using the "clean image"
			g.drawImage(_cleanImage, _upperLeftPt.x - 1, _currentEditingPoint.y - 1, 
										_lowerRightPt.x + 1, _currentEditingPoint.y + 1, 
										_upperLeftPt.x - 1, _currentEditingPoint.y - 1, 
										_lowerRightPt.x + 1, _currentEditingPoint.y + 1, 
										this);
			
		// clear out the whole symbol here too, just in case it (and not the line, or not both) is here
		int largestSymbolSize = _drawer.getChartProperties().getLegendProps().retrieveLargestSymbolSize();
		
		g.drawImage(_cleanImage, 
					_currentEditingPoint.x - largestSymbolSize / 2 - 2, _currentEditingPoint.y - largestSymbolSize / 2 - 2,
					_currentEditingPoint.x + largestSymbolSize / 2 + 2, _currentEditingPoint.y + largestSymbolSize / 2 + 2,
					_currentEditingPoint.x - largestSymbolSize / 2 - 2, _currentEditingPoint.y - largestSymbolSize / 2 - 2,
					_currentEditingPoint.x + largestSymbolSize / 2 + 2, _currentEditingPoint.y + largestSymbolSize / 2 + 2,
					this);
		

	}

	
	
	/**
	 * The circle has the diameter of the largest legend symbol and is drawn only when the point
	 * lies inside the plot corners.
	 */
	private void paintCurrentEditingPoint(Graphics g) {
		
		if (isEditingPointPresent() == true) {
		
			g.setColor(_drawer.getGeneralColorProperties().getSelectedRectangleLineColor());
			
			if (_editXAxis == true)
				g.drawLine(_currentEditingPoint.x, _upperLeftPt.y, _currentEditingPoint.x, _lowerRightPt.y);
			
			if (_editYAxis == true)
				g.drawLine(_upperLeftPt.x, _currentEditingPoint.y, _lowerRightPt.x, _currentEditingPoint.y);
			
			// are we over the plot? then draw a circle around the editing point
			if (_upperLeftPt.x <= _currentEditingPoint.x &&
				_lowerRightPt.x >= _currentEditingPoint.x &&
				_upperLeftPt.y <= _currentEditingPoint.y &&
				_lowerRightPt.y >= _currentEditingPoint.y) {
				
				
				int largestSymbolSize = _drawer.getChartProperties().getLegendProps().retrieveLargestSymbolSize();
				
				
				g.drawOval(_currentEditingPoint.x - largestSymbolSize/2, _currentEditingPoint.y - largestSymbolSize/2,
						largestSymbolSize, largestSymbolSize);
				
			}
		}

	}

	
	/**
	 * After clamping, the point starts as a copy of the origin and only the edited coordinates
	 * take the mouse's: origin (50,200), mouse (70,150) with only Y edited gives (50,150).
	 */
	private void recordCurrentEditingPoint(Point currentpt) {
		
		if (currentpt.x < _upperLeftPt.x)
			currentpt.x = _upperLeftPt.x;
		if (currentpt.y < _upperLeftPt.y)
			currentpt.y = _upperLeftPt.y;
		if (currentpt.x > _lowerRightPt.x)
			currentpt.x = _lowerRightPt.x;
		if (currentpt.y > _lowerRightPt.y)
			currentpt.y = _lowerRightPt.y;
	
		_currentEditingPoint = new Point(_drawingOriginPoint.x, _drawingOriginPoint.y);
		
		if (_editXAxis == true)
			_currentEditingPoint.x = currentpt.x;
		if (_editYAxis == true)
			_currentEditingPoint.y = currentpt.y;
					
	}
	
	/**
	 * Same erase, clear, record, paint order as the rectangle update.
	 */
	protected void updateCurrentEditingPoint(Point currentpt) {
	
		unpaintCurrentEditingPoint(this.getGraphics());
				
		this.clearCurrentEditingPoint();

		recordCurrentEditingPoint(currentpt);
				
		paintCurrentEditingPoint(this.getGraphics());
		
	}
	
	/**
	 * The snapshot is taken here so the first unpaint has an image to restore from; the origin
	 * supplies the coordinates that are not edited.
	 */
	public void switchToEditingPointMode(Point originPoint, boolean editXAxis, boolean editYAxis) {
		
		recordCleanImage();
		
		_drawingOriginPoint = originPoint;
				
		_editXAxis = editXAxis;
		_editYAxis = editYAxis;
		
		_drawRectangleMode = false;
		
	}
	
	/**
	 * Clearing the origin makes mouseReleased ignore releases until the next press sets it.
	 */
	public void switchToDrawRectangleMode() {
		
		clearDrawingOriginPoint();
		
		_drawRectangleMode = true;
		
		
	}
	
	
	private void clearDrawingOriginPoint() {
		
		_drawingOriginPoint = null;
		
	}
	
	
	/**
	 * A null origin or a -999 coordinate means no drag is in progress.
	 */
	public boolean isUserActivelyDrawingToViewer() {
		
		if (_drawingOriginPoint == null ||
			_drawingOriginPoint.x == -999 ||
			_drawingOriginPoint.y == -999)
			return false;
		
		return true;
		
	}
	
	
	/**
	 * Only x is checked; the sentinel always sets both coordinates together.
	 */
	public boolean isRectanglePresent() {
		
		if (_currentSelectedRectangle.x == -999)
			return false;

		return true;
		
	}

	public boolean isEditingPointPresent() {
		
		if (_currentEditingPoint.x == -999)
			return false;
		
		return true;
		
	}

	
	
	
	/**
	 * Another button opens the popup menu only when one is attached and the click lands inside the
	 * plot, where computeDataCoordinates is not null. A left click inside the plot clears both
	 * markers and fires the pixel point.
	 */
	public void mouseClicked(MouseEvent e) {

		if (e.getButton() != MouseEvent.BUTTON1) {
			
			if (_chartViewerModeMenu != null) {
				
				
		          DataPoint dataPt = _drawer.computeDataCoordinates(e.getX(), e.getY());

		          // did they click outside the plot?
		          if (dataPt == null)
		              return;
				
		          _chartViewerModeMenu.show (this, e.getPoint().x, e.getPoint().y);
		          
		          return;
		          
			}
			else
				return;
			
		}
				
          DataPoint dataPt = _drawer.computeDataCoordinates(e.getX(), e.getY());

          // did they click outside the plot?
          if (dataPt == null)
              return;

          
          clearCurrentSelectedRectangle();
          clearCurrentEditingPoint();
          
          firePropertyChange(PROPCHG_CLICKED_DATAPT, null, e.getPoint());
	         
	}

	public void mouseEntered(MouseEvent e) {
		
	}

	public void mouseExited(MouseEvent e) {
		
	}

	/**
	 * Only a left press inside the plot starts anything.
	 */
	public void mousePressed(MouseEvent e) {

		if (e.getButton() != MouseEvent.BUTTON1)
			return;

        DataPoint dataPt = _drawer.computeDataCoordinates(e.getX(), e.getY());

        // did they click outside the plot?
        if (dataPt == null)
            return;
		
		// The markers are cleared before any snapshot is taken, so the snapshot holds no stale
		// marker.
		clearCurrentSelectedRectangle();
		clearCurrentEditingPoint();
		
		
		// we must be in draw rectangle mode		
		if (_drawRectangleMode == true) {
			
			// wipe out previously drawn rectangle
			_viewerRectsDrawn.removeRectangleToDraw("SelectedRectangle");
			
			// Asks for a repaint so the removed selection disappears from screen.
			this.repaint();
			
			_drawingOriginPoint = new Point(e.getPoint().x, e.getPoint().y);
										
			// Starts the rubber band at the press point and takes the snapshot used to erase it
			// while dragging.
			this.intializeSelectedDrawnRectangle(_drawingOriginPoint.x, _drawingOriginPoint.y);			
			
		}
		// we must be in edit points mode
		else {

			// record the clean image so the editing marks can be removed from the plot later
     		recordCleanImage();
			
			// The first marker position comes from the press point, clamped to the plot.
			this.updateCurrentEditingPoint(e.getPoint());

			
		}	        
	
		
	}

	public void mouseReleased(MouseEvent e) {
		
		if (e.getButton() != MouseEvent.BUTTON1)
			return;

		// A release with no press inside the plot has no origin and is ignored.
		if (this.isUserActivelyDrawingToViewer() == false)
			return;
		
		Point releasept = new Point(e.getX(), e.getY());

		// we must be in draw rectangle mode
		if (_drawRectangleMode == true) {
			
			// The release point gives the final rectangle before it is stored.
			updateCurrentSelectedRectangle(releasept);

			keepCurrentDrawnRectangleInViewerRectsDrawn();
			
			// Clearing the rectangle and the origin ends the drag, so later drags and releases do
			// nothing until a new press.
			clearCurrentSelectedRectangle();
			
			clearDrawingOriginPoint();

			// update data controlled by viewerSelectedRectangle
			_viewerSelectedRectangle.setSelectedRectangle(_viewerRectsDrawn.getDrawnSelectedRectangle());
			
			// Old false and new true differ, so the property change event is not dropped as an
			// unchanged value.
			firePropertyChange(PROPCHG_NEW_SELECTED_RECTANGLE, false, true);
			
		} 
		else {

			// No marker means the press landed outside the plot.
			if (_currentEditingPoint.x == -999)
				return;
			
			updateCurrentEditingPoint(e.getPoint());
			
			// The event is fired before the marker is cleared, so listeners can still read
			// getCurrentEditingPoint.
			firePropertyChange(PROPCHG_NEW_EDITED_VALUE, false, true);

			clearCurrentEditingPoint();

		}
		
					
		
	}

	/**
	 * No button check here; a drag acts only after a press inside the plot created a rectangle or
	 * marker.
	 */
	public void mouseDragged(MouseEvent e) {

		// we must be in draw rectangle mode		
		if (_drawRectangleMode == true) {
		
			if (isRectanglePresent() == false)
				return;
	        
			Point currentpt = new Point(e.getX(), e.getY());
			
			updateCurrentSelectedRectangle(currentpt);
		
		} 
		else {
			
			if (_currentEditingPoint.x == -999)
				return;
			
			updateCurrentEditingPoint(e.getPoint());
			
		}
	        
	        
	} 
	    		
	public void mouseMoved(MouseEvent e) {
		
	}
	
	
	@Override
	public void setImage(Image image) {

		super.setImage(image);
		
		_viewedImage = image;
		
		// Pixel y grows downward, so the upper-left corner uses the x minimum with the primary y
		// maximum, and the lower-right the x maximum with the y minimum.
		_upperLeftPt = new Point(_drawer.getChart().getXCoor(_drawer.getChartProperties().getXAxisProps().getLimits().getMinimum()),
				 				_drawer.getChart().getYCoor(_drawer.getChartProperties().getPrimaryYAxisProps().getLimits().getMaximum()));
		_lowerRightPt = new Point(_drawer.getChart().getXCoor(_drawer.getChartProperties().getXAxisProps().getLimits().getMaximum()),
								_drawer.getChart().getYCoor(_drawer.getChartProperties().getPrimaryYAxisProps().getLimits().getMinimum()));

	}

	
	
	public Point getDrawingOriginPoint() {
		return _drawingOriginPoint;
	}

	public void setDrawingOriginPoint(Point originPoint) {
		_drawingOriginPoint = originPoint;
	}

	public Point getCurrentEditingPoint() {
		return _currentEditingPoint;
	}

	/**
	 * Keeps the selected-rectangle helper on the same drawer as the viewer.
	 */
	public void setChartDrawer(ChartDrawer drawer) {
		_drawer = drawer;
		
		_viewerSelectedRectangle.setChartDrawer(_drawer);
	}

	/**
	 * Only flips the mode; unlike the switchTo methods it neither takes a snapshot nor sets the
	 * origin.
	 */
	public void setSelectDataMode(boolean selectDataMode) {
		_drawRectangleMode = selectDataMode;
	}
	
	public boolean isInDrawRectangleMode() {
		
		return _drawRectangleMode;
	}
	
	
	public void setEditXAxis(boolean editXAxis) {

		_editXAxis = editXAxis; 
	}
	
	public void setEditYAxis(boolean editYAxis) {

		_editYAxis = editYAxis; 
	}

	public Image getViewedImage() {
		return _viewedImage;
	}
	
	public ChartViewerSelectedRectangle getViewerSelectedRectangle() {
		return _viewerSelectedRectangle;
	}
	
	/**
	 * Returns the live rectangle object, which the mouse handlers keep changing.
	 */
	public Rectangle getCurrentSelectedRectangle() {
		return _currentSelectedRectangle;
	}

	public ChartViewerModeMenu getModeMenu() {
		return _chartViewerModeMenu;
	}

	public ChartViewerLinesDrawn getViewerLinesDrawn() {
		return _viewerLinesDrawn;
	}

	public ChartViewerRectanglesDrawn getViewerRectsDrawn() {
		return _viewerRectsDrawn;
	}

	public Point getLowerRightPoint() {
		return _lowerRightPt;
	}

	public Point getUpperLeftPoint() {
		return _upperLeftPt;
	}

	public ChartDrawer getChartDrawer() {
		return _drawer;
	}


}
