package RalriTia;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.Beans;
import java.io.IOException;
import java.io.InputStream;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.Timer;

//
// ChartViewer - the JLabel subclass that displays a chart, supports hot spots from an
// image map, and lets the user scroll and zoom the view port with the mouse.
//
public class ChartViewer extends JLabel 
{
    //
    //*****************************   hot spots   ***************************
    //

    //
    // The image map that enables hot spots
    //
    private String imageMap;
    private ChartClickHandler clickHandler;    

    //
    // The default cursor of the component
    //
    private final Cursor defaultCursor = Cursor.getDefaultCursor();

    //
    // The cursors for showing a hot spot
    //
    private Cursor hotSpotCursor = defaultCursor;
    private boolean hasHotSpotPath = false;

    //
    // Event handling for hot spots
    //
    private Vector /*<HotSpotListener>*/ hotSpotListeners = new Vector();          
    private Vector /*<HotSpotMotionListener>*/ hotSpotMotionListeners = new Vector();
    //
    // The tool tip to be shown when the cursor is not on a hot spot
    //
    private String toolTip;

    //
    // Track the last hot spot found
    //
    private HotSpotEvent lastHotSpotEvent;
    private boolean hasTitle;

    /**
     * Create a chart viewer.
     */
    public ChartViewer() {
        String tip = buildToolTip();
        // On Java versions before 1.4 a null tip is replaced by an empty string before being
        // passed to the superclass.
        if (tip == null && System.getProperty("java.version").compareTo("1.4.0") < 0)
            tip = "";
        super.setToolTipText(tip);

        // At design time only placeholder text is shown and no update timer is created, so any
        // code path that reaches updateTimer at design time fails.
        if (Beans.isDesignTime()) {
            setText("RalriTia Chart Viewer");
            setHorizontalAlignment(CENTER);
        } else {
            // The timer delivers view port updates that were held back while the timer was running
            updateTimer = new Timer(updateDelay, new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    onUpdateTimer(ChartViewer.this);
                }
            });
        }
    }

    //
    // Special handlers
    //
    private static final class ChartClickHandler {
        private String[] areaTags;
        private Hashtable[] areaAttributes;
        private int[][] areaCoords;
        private int lastHitIndex = -1;

        //
        // Constructor for the ChartClickHandler class
        //
        ChartClickHandler(String imageMap) {
            // Extract the areas from the image map, then split the areas using '>'
            areaTags = split(imageMap, ">");
            areaCoords = new int[areaTags.length][];
            areaAttributes = new Hashtable[areaTags.length];

            // Loop through hot spots in the image map and get hot spot coordinates.
            for(int i = 0; i < areaTags.length; ++i) {
                // Get coordinate offsets
                String[] offsets = split(getAttribute(areaTags[i], "coords"), ",");

                // Fewer than three numbers cannot form a circle, rectangle or polygon, so such
                // areas get no coordinates and can never be hit.
                if (offsets.length >= 3) {
                    // Convert the coordinate offsets to integers for performance.
                    int[] coords = new int[offsets.length];
                    // A coordinate that is not an integer makes Integer.parseInt throw
                    // NumberFormatException out of the constructor, so setImageMap fails for the
                    // whole map.
                    for(int j = 0; j < offsets.length; ++j)
                        coords[j] = Integer.parseInt(offsets[j]);
                    areaCoords[i] = coords;
                } else
                    areaCoords[i] = null;
            }
        }

        //
        // Find the hot spot at the given (x, y) coordinate
        //
        public Hashtable findHotSpot(int x, int y) {
            if (areaCoords == null)
                return null;

            // Optimization for large image maps - check the last hot spot found first.
            if ((lastHitIndex >= 0) && (areaCoords.length > 200) &&
                containsPoint(areaCoords[lastHitIndex], x, y))
                return areaAttributes[lastHitIndex];

            // Loop through hot spots in the image map and find the first one containing
            // the given (x, y) coordinate.
            for(int i = 0; i < areaCoords.length; ++i) {
                // Areas with fewer than three coordinates were stored as null by the constructor
                // and are never hit.
                if ((areaCoords[i] != null) && containsPoint(areaCoords[i], x, y)) {
                    // This is the right hot spot. Parses the hot spot if it has not been parsed.
                    if (areaAttributes[i] == null)
                        areaAttributes[i] = parseArea(areaTags[i]);

                    // Hot spots with a path starting with '!' or '~!' are not remembered as the
                    // last hot spot found.
                    String path = (String)areaAttributes[i].get("path");
                    // Paths starting with '!' or "~!" clear the cached index, so the next lookup
                    // always rescans from the first area instead of reusing this one.
                    if ((path != null) && (((path.length() > 0) && (path.charAt(0) == '!')) ||
                        ((path.length() > 1) && (path.charAt(0) == '~') && (path.charAt(1) == '!'))))
                        lastHitIndex = -1;
                    else
                        lastHitIndex = i;
                    
                    // Return the hot spot attributes
                    return areaAttributes[i];
                }
            }

            // The given (x, y) coordinate is not in any hot spot
            lastHitIndex = -1;
            return null;
        }    

        //   
        // Check if a point is inside a circle, rectangle or polygon. 
        //
        private boolean containsPoint(int[] coords, int x, int y) {
            // If there are 3 coordinates, then it is a circle. If the distance between the (x, 
            // y) coordinate and the center is less than or equal to the radius, then the point is
            // inside the circular hot spot.
            if (coords.length == 3) {
                if (((x - coords[0]) * (x - coords[0]) + (y - coords[1]) * (y - coords[1])) <= 
                    (coords[2] * coords[2]))
                    return true;
                else
                    return false;
            }

            // If there are 4 coordinates, then it is a rectangle.
            if (coords.length == 4) 
                if (((x >= coords[0]) && (x <= coords[2]) || (x >= coords[2]) && (x <= coords[0])) &&
                    ((y >= coords[1]) && (y <= coords[3]) || (y >= coords[3]) && (y <= coords[1])))
                    return true;
                else
                    return false;

            // Otherwise it is a polygon. The point is inside if a horizontal line from the point
            // to the left crosses an odd number of edges of the polygon.
            int p2 = coords.length - 2;
            boolean isInside = false;
            for (int p1 = 0; p1 < coords.length; p1 += 2) {
                // Each edge is half-open in y (>= one end, < the other), so a vertex shared by two
                // edges is counted once and a horizontal edge is never counted, which also keeps
                // the division below from dividing by zero.
                if (((y >= coords[p1 + 1]) && (y < coords[p2 + 1])) || 
                    ((y >= coords[p2 + 1]) && (y < coords[p1 + 1])))
                    if (x < ((double)(coords[p1] - coords[p2]) * (y - coords[p2 + 1]) / 
                            (coords[p1 + 1] - coords[p2 + 1]) + coords[p2]))
                        isInside = !isInside;
                p2 = p1;                
            }
            return isInside;
        }    

        //
        // Helper function to get the "{attr}=..." segment from an area tag.
        //
        private String getAttribute(String areaTag, String attrName) {
            // The attribute name is matched case-insensitively, but the first occurrence of
            // "name=" wins, so a name that ends another attribute name (for example "coords="
            // inside "xcoords=") would match there.
            int startPos = areaTag.toUpperCase().indexOf(attrName.toUpperCase() + "=");
            // An absent attribute, or one whose '=' is the last character, yields an empty string
            // rather than null, so callers can split it without a null check.
            if ((startPos < 0) || (startPos + attrName.length() + 1 >= areaTag.length()))
                return "";

            char quoteChar = areaTag.charAt(startPos + attrName.length() + 1);
            // An unquoted value starts right after the '='. Moving startPos back by one makes the
            // shared "+ 2" offsets below land on the first value character in both cases.
            if ((quoteChar != '\"') && (quoteChar != '\'')) {
                // An unquoted value starts right after the '=' and ends at the next space
                --startPos;
                quoteChar = ' ';
            }

            int endPos = areaTag.indexOf(quoteChar, startPos + attrName.length() + 2);
            // With no closing quote or space the value runs to the end of the tag.
            if (endPos < 0)
                return areaTag.substring(startPos + attrName.length() + 2);
            else
                return areaTag.substring(startPos + attrName.length() + 2, endPos);
        }
        
        //
        // Parse an area tag in the image map into a set of attribute names and attribute values.
        //
        private Hashtable parseArea(String areaTag) {
            // We have to extract the "href" attribute first.
            Hashtable attrNames = parseHref(getAttribute(areaTag, "href"));

            // We also need to put the "coords" and "title" attribute in the hash table.
            attrNames.put("coords", getAttribute(areaTag, "coords"));
            attrNames.put("title", decodeEntities(getAttribute(areaTag, "title")));
            return attrNames;
        }

        //
        // Parse the "href" attribute into a set of attribute names and attribute values.
        //
        private Hashtable parseHref(String href) {
            Hashtable attrNames = new Hashtable();

            // Decode HTML encoded characters of the form "&#nnn;".
            href = decodeEntities(href);

            // Extract the URL and the query string part.
            String[] args = splitLimit(href, "?", 2);
            attrNames.put("path", args[0]);

            // No query string
            if (args.length <= 1)
                return attrNames;

            // We have a query string part
            args = split(args[1], "&");

            // Loop through all query parameters in the query string.
            for(int i = 0; i < args.length; ++i) {
                // Get the parameter name and value
                String[] nameValue = splitLimit(args[i], "=", 2);
                String attrName = nameValue[0];

                // The parameter without the "=" sign is treated as having an empty value
                String attrValue = "";
                // A parameter without '=' is stored with an empty value rather than being dropped.
                if (nameValue.length > 1)
                    attrValue = decodePercent(nameValue[1]);

                // Insert the parameter into the hash table. Values of parameters with the same
                // name are joined using the character 31 as separator.
                if (attrNames.containsKey(attrName))
                    attrNames.put(attrName, (String)(attrNames.get(attrName)) +
                        (char)(31) + attrValue);
                else
                    attrNames.put(attrName, attrValue);
            }

            return attrNames;
        }

        //
        // Helper function to decode HTML entities of the form "&#nnn;".
        //
        private String decodeEntities(String s) {
            int startPos = s.indexOf("&#");
            while (startPos >= 0) {
                // A "&#" with no later ';' makes endPos -1; substring then throws, the exception
                // is swallowed, and the text is left as it is.
                int endPos = s.indexOf(";", startPos);
                try {
                // The decoded number is cast to char, so values above 65535 wrap around instead of
                // failing. Example: "&#65;" becomes "A".
                s = s.substring(0, startPos) + (char)Integer.parseInt(
                    s.substring(startPos + 2, endPos)) + s.substring(endPos + 1);
                } catch (Exception e) {}
                // The search resumes one past the replaced position, so a decoded character is not
                // rescanned as the start of a new entity.
                startPos = s.indexOf("&#", startPos + 1);
            }

            return s;
        }

        //
        // Helper function to decode % characters in query parameters using %HH encoding.
        //
        private String decodePercent(String s) {
            int startPos = s.indexOf("%");
            // The loop stops before a trailing '%' because no hex digits can follow it. A '%' with
            // only one character after it makes substring throw; that is swallowed and the text is
            // kept.
            while ((startPos >= 0) && (startPos < s.length() - 1)) {
                try {
                    // Two hex digits become one char. Example: "%41" becomes "A" and "%2F" becomes
                    // "/".
                    s = s.substring(0, startPos) + (char)Integer.parseInt(
                        s.substring(startPos + 1, startPos + 3), 16) + s.substring(startPos + 3);
                } catch (Exception e) {}
                startPos = s.indexOf("%", startPos + (int)1);
            }
        
            return s;                    
        }
        
        //
        // Helper functions to split a string with a given delimiter
        //
        private static String[] splitLimit(String str, String delimiter, int limit) {
            // Work out how many parts are needed            
            int cnt = 1;            
            int pos = str.indexOf(delimiter);
            // The first pass only counts parts, so the array can be sized exactly before the
            // second pass fills it.
            while ((pos != -1) && (++cnt < limit))
                pos = str.indexOf(delimiter, pos + delimiter.length());
                
            // Split str
            String[] parts = new String[cnt];
            cnt = 0;
            int cursor = 0;
            while (cnt < parts.length - 1) {
                pos = str.indexOf(delimiter, cursor);
                parts[cnt] = str.substring(cursor, pos);
                cursor = pos + delimiter.length();
                ++cnt;
            }
            parts[cnt] = str.substring(cursor);
 
            return parts;
        }    
        /**
         * The very large limit means every delimiter splits.
         */
        private static String[] split(String str, String delimiter) {
            return splitLimit(str, delimiter, 99999999);
        }    
    }; 

    /**
     * Get the hot spot information at given (x, y) coordinates
     *
     * @param x the x coordinate of the hot spot
     * @param y the y coordinate of the hot spot
     * @return the hot spot information at given (x, y) coordinates, or null if
     * there are no hot spot at that coordinate.
     */
    public Hashtable getHotSpot(int x, int y) {
        // Mouse coordinates are first shifted by the icon alignment so they are measured in image
        // pixels, which is the space the image map uses.
        if (clickHandler == null)
            return null;
        else
            return clickHandler.findHotSpot((int)Math.round(alignX(x)), (int)Math.round(alignY(y)));
    }

    //
    // Dispatch a hot spot event to the hot spot listeners. Hot spot events use the ids of
    // the mouse events they come from.
    //
    protected void processHotSpotEvent(HotSpotEvent e) {
        // Updates hasTitle and hasHotSpotPath
        int eventId = e.getID();
        // On entering, a non-empty title replaces the tool tip; hasTitle records this so the exit
        // branch restores the default tip only when it was actually replaced.
        if (eventId == MouseEvent.MOUSE_ENTERED) {
            // The top level title detection
            String title = e.get("title");
            hasTitle = (title != null) && (!title.equals(""));
            if (hasTitle)
                super.setToolTipText(title);

            // Update hasHotSpotPath
            String path = e.get("path");
            // A path starting with '~' does not switch to the hot spot cursor.
            hasHotSpotPath = (path != null) && (!path.equals("")) && 
                (path.charAt(0) != '~');
        }

        if (eventId == MouseEvent.MOUSE_EXITED) {
            // The top level title detection
            if (hasTitle)
                super.setToolTipText(buildToolTip());
            hasTitle = false;

            // Update hasHotSpotPath
            hasHotSpotPath = false;
        }

        // Triggers the hot spot listeners
        // Performs a shallow clone of attribute hotSpotListeners.
        Vector listeners = (Vector)hotSpotListeners.clone();

        for(int i = 0; i < listeners.size(); ++i) {
            // Get the listener.
            HotSpotListener hsl = (HotSpotListener)listeners.elementAt(i);

            // Event ids other than the five mouse ids listed are not passed to the listeners.
            switch (eventId) {
                case MouseEvent.MOUSE_CLICKED: hsl.hotSpotClicked(e); break;
                case MouseEvent.MOUSE_PRESSED: hsl.hotSpotPressed(e); break;
                case MouseEvent.MOUSE_RELEASED: hsl.hotSpotReleased(e); break;
                case MouseEvent.MOUSE_ENTERED: hsl.hotSpotEntered(e); break;
                case MouseEvent.MOUSE_EXITED: hsl.hotSpotExited(e); break;
            }
        }
    }

    //
    // Dispatch a hot spot motion event to the hot spot motion listeners
    //
    protected void processHotSpotMotionEvent(HotSpotEvent e) {
        // Triggers the hot spot motion listeners
        // Performs a shallow clone of attribute hotSpotMotionListeners.
        Vector listeners = (Vector)hotSpotMotionListeners.clone();

        for(int i = 0; i < listeners.size(); ++i) {
            // Get the listener.
            HotSpotMotionListener hsml = (HotSpotMotionListener)listeners.elementAt(i);

            switch (e.getID()) {
                case MouseEvent.MOUSE_MOVED: hsml.hotSpotMoved(e); break;
                case MouseEvent.MOUSE_DRAGGED: hsml.hotSpotDragged(e); break;
            }
        }
    }

    /**
     * Handles mouse motion: drives drag scrolling and zooming, then turns changes in the hovered
     * area into exited, entered and moved or dragged hot spot events.
     */
    protected void processMouseMotionEvent(MouseEvent e) {
        super.processMouseMotionEvent(e);

        // While the button is down the drag stays active even outside the plot area, so a drag
        // that leaves the plot keeps scrolling or zooming.
        inViewPort = mouseDown || isInPlotArea(e.getX(), e.getY());
        if (inViewPort) {
            onMouseMove(e);

            if (mouseDown)
                onMouseDrag(e);
        }

        // Track down the current hot spot the mouse is on, and fires the appropriate HotSpotEvent.
        Hashtable currentHotSpot = getHotSpot(e.getX(), e.getY());
        if (currentHotSpot == null) {
            // The mouse is not pointing at any hot spot
            if (lastHotSpotEvent != null) {
                // It was pointing at a hot spot in the last fired event. So we need to
                // fire an exited event.
                processHotSpotEvent(new HotSpotEvent(e, MouseEvent.MOUSE_EXITED, 
                    lastHotSpotEvent.getAttrValues()));
                lastHotSpotEvent = null;
            }
        } else {
            if (lastHotSpotEvent == null)
                // The mouse was not pointing at any hot spot. So now it is pointing at a hot spot,
                // we need to fire an entered event.
                processHotSpotEvent(new HotSpotEvent(e, MouseEvent.MOUSE_ENTERED, currentHotSpot));
            else if (lastHotSpotEvent.getAttrValues() != currentHotSpot) {
                // The mouse was pointing at a hot spot in the last fired event. But now it is
                // pointing at a different hot spot, so we need to fire an exited event
                // for the old hot spot, followed by an entered event for the new hot spot.
                processHotSpotEvent(new HotSpotEvent(e, MouseEvent.MOUSE_EXITED, 
                    lastHotSpotEvent.getAttrValues()));
                processHotSpotEvent(new HotSpotEvent(e, MouseEvent.MOUSE_ENTERED, currentHotSpot));
            }

            // The mouse is pointing at the given hot spot. We need to fire a
            // moved or dragged event.    
            lastHotSpotEvent = new HotSpotEvent(e, e.getID(), currentHotSpot);
            processHotSpotMotionEvent(lastHotSpotEvent);
        }
            
        // The cursor is picked after the hot spot state is updated because it depends on
        // hasHotSpotPath.
        super.setCursor(pickCursor());
    }

    protected void processMouseEvent(MouseEvent e) {
        super.processMouseEvent(e);
        int eventId = e.getID();

        // Update mouseDown and inViewPort variable when they are impacted by the processing
        // of the mouse event
        if(isInPlotArea(e.getX(), e.getY())) {
            switch (eventId) {
                case MouseEvent.MOUSE_PRESSED:
                    mouseDown = true;
                    recordDragStart(e);
                    break;

                case MouseEvent.MOUSE_EXITED:
                    inViewPort = false;
                    break;
            }
        }
        
        // mouseDown is cleared before onMouseRelease runs.
        if (mouseDown && (eventId == MouseEvent.MOUSE_RELEASED)) {
            mouseDown = false;
            onMouseRelease(e);
        }

        // Fire hot spot events
        switch (eventId) {
            case MouseEvent.MOUSE_CLICKED:
            case MouseEvent.MOUSE_PRESSED:
            case MouseEvent.MOUSE_RELEASED:
                Hashtable currentHotSpot = getHotSpot(e.getX(), e.getY());
                if (currentHotSpot != null)                
                    processHotSpotEvent(new HotSpotEvent(e, eventId, currentHotSpot));
                break;

            // Leaving the component sends a final exited event for the area under the mouse, so
            // listeners see balanced entered and exited calls.
            case MouseEvent.MOUSE_EXITED:
                if (lastHotSpotEvent != null) {
                    processHotSpotEvent(new HotSpotEvent(e, eventId, lastHotSpotEvent.getAttrValues()));
                    lastHotSpotEvent = null;
                }
                break;
        }

        super.setCursor(pickCursor());
    }

    //
    // Build the tooltip string by combining toolTip and the registration tag
    //
    private String buildToolTip() {
        String tag = "Created with RalriTia (unregistered)";

        // A licensed copy shows only the user supplied tool tip
        try {
            if (Chart.isLicensed())
                return toolTip;
        } catch (Exception e) {
            return e.toString();
        }

        // The full tool tip String is toolTip + "\n" + tag
        if ((toolTip != null) && (!toolTip.equals("")))
            tag = toolTip + "\n" + tag;

        return tag;
    }

    /**
     * Stores the user tip; what is actually shown is built by buildToolTip or set from a hot
     * spot title.
     */
    public void setToolTipText(String text) {
        toolTip = text;
        if (!hasTitle)
            super.setToolTipText(buildToolTip());
    }

    public String getToolTipText() {
        // In design time mode, return the tool tip set by the user
        if (java.beans.Beans.isDesignTime())
            return toolTip;
        else
            return super.getToolTipText();
    }

    /**
     * The same tip is shown wherever the mouse is; hot spot titles are applied through
     * setToolTipText of the superclass when an area is entered.
     */
    public String getToolTipText(MouseEvent event) {
        return getToolTipText();
    }

    //
    //****************************   chart image   **************************
    //

    private Image image;

    /**
     * Set the image to be displayed.
     *
     * @param image the image to be displayed.
     */
    public void setImage(Image image) {
        // A new image drops the image map and marks the plot area as unknown, so hot spots and
        // plot tests stop matching until setChart or setImageMap supplies new values.
        this.image = image;
        setImageMap(null);
        plotLeft = -1;
        plotTop = -1;
        plotWidth = -1;
        plotHeight = -1;
        
        // Displays the image
        setText("");
        
        if (image == null)
            setIcon(null);
        else
            setIcon(new ImageIcon(image));
    }

    /**
     * Get the image being displayed.
     *
     * @return the image being displayed.
     */
    public Image getImage() {
        return image;
    }

    //
    //****************************   BaseChart   **************************
    //

    private BaseChart chart;

    /**
     * Set the chart object being displayed.
     *
     * @param chart the chart being displayed.
     */
    public void setChart(BaseChart chart)
    {
        this.chart = chart;
        if (this.chart == null)
            return;

        // An existing BufferedImage is passed in to be reused for the new chart.
        if (image != null && image instanceof BufferedImage) {
            // Reuse the existing image
            setImage(chart.makeChart3().outImage((BufferedImage)image));
        } else {
            // Create a new image
            setImage(chart.makeChart3().outImage());
        }

        // Get plot area bounds (left x, top y, right x and bottom y)
        plotLeft = (int)this.chart.getMetric(516);
        plotTop = (int)this.chart.getMetric(520);
        plotWidth = (int)this.chart.getMetric(518) - plotLeft;
        plotHeight = (int)this.chart.getMetric(514) - plotTop;
    }        
    
    /**
     * Get the chart object being displayed.
     *
     * @return the chart object being displayed.
     */
    public BaseChart getChart() {
        return chart;
    }

    //
    //****************************   image map   **************************
    //

    /**
     * Associate an image map with the <*image*> and use the image map to support
     * hot spots on the chart. 
     *
     * @param imageMap the image map to use.
     */
    public void setImageMap(String imageMap) {
        // We need to process mouse events to support hot spots
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
        
        this.imageMap = imageMap;
        // A null map removes all hot spots; otherwise the map is parsed right away.
        if (imageMap == null)
            clickHandler = null;
        else
            clickHandler = new ChartClickHandler(imageMap);
    }        

    /**
     * Get the image map currently associated with the <*image*>.
     *
     * @return the image map currently associated with the <*image*>.
     */
    public String getImageMap() {
        return imageMap;
    }

    //
    //****************************   clean up   **************************
    //

    /**
     * Release the references to the chart and the image map.
     */
    public void disposeReference() {
        // The image and the click handler are kept, so hot spots continue to work after the
        // references are released.
        chart = null;
        imageMap = null;
    }

    //
    //*************************   hot spot events   ***********************
    //
    /**
     * Add a hot spot listener.
     *
     * @param listener - the hot spot Listener to add.
     */
    public void addHotSpotListener(HotSpotListener listener) { 
        if (listener != null)
            hotSpotListeners.addElement(listener);
    }

    /**
     * Remove a hot spot listener.
     *
     * @param listener - the hot spot Listener to remove.
     */
    public void removeHotSpotListener(HotSpotListener listener) { 
        if (listener != null)
            hotSpotListeners.removeElement(listener);
    }

    /**
     * Add a hot spot motion listener.
     *
     * @param listener - the hot spot motion Listener to add.
     */
    public void addHotSpotMotionListener(HotSpotMotionListener listener) { 
        if (listener != null)
            hotSpotMotionListeners.addElement(listener);
    }

    /**
     * Remove a hot spot motion listener.
     *
     * @param listener - the hot spot motion Listener to remove.
     */
    public void removeHotSpotMotionListener(HotSpotMotionListener listener) { 
        if (listener != null)
            hotSpotMotionListeners.removeElement(listener);
    }

    //
    //****************************   cursors   **************************
    //

    //
    // The cursor set by the user, shown when no other cursor applies
    //
    private Cursor currentCursor = defaultCursor;

    //
    // The cursors for zooming and scrolling
    //
    private Cursor zoomInCursor = null;
    private Cursor zoomOutCursor = null;
    private Cursor noZoomCursor = null;
    private Cursor scrollCursor = null;

    //
    // The cursors we loaded from resources in the jar package
    //
    private Hashtable cursorCache = null;

    public void setCursor(Cursor cursor) {
        currentCursor = cursor;
        super.setCursor(cursor);
    }

    /**
     * Gets the cursor used when the mouse is over a hot spot.
     */
    public Cursor getHotSpotCursor() {
        return hotSpotCursor;
    }

    /**
     * Sets the cursor used when the mouse is over a hot spot.
     */
    public void setHotSpotCursor(Cursor cursor) {
        hotSpotCursor = cursor;
    }

    public Cursor getZoomInCursor() {
        return zoomInCursor;
    }

    public void setZoomInCursor(Cursor cursor) {
        zoomInCursor = cursor;
    }

    public Cursor getZoomOutCursor() {
        return zoomOutCursor;
    }

    public void setZoomOutCursor(Cursor cursor) {
        zoomOutCursor = cursor;
    }

    public Cursor getNoZoomCursor() {
        return noZoomCursor;
    }

    public void setNoZoomCursor(Cursor cursor) {
        noZoomCursor = cursor;
    }

    public Cursor getScrollCursor() {
        return scrollCursor;
    }

    public void setScrollCursor(Cursor cursor) {
        scrollCursor = cursor;
    }

    //
    // Load a cursor image from the resources, caching the cursors already loaded
    //
    private Cursor loadCursor(String resourceName, int hotSpotX, int hotSpotY) {
        try {
            if (cursorCache == null)
                cursorCache = new Hashtable();

            Cursor cursor = (Cursor)cursorCache.get(resourceName);
            if (cursor != null)
                return cursor;

            // Only the first read of up to 4096 bytes is used. A missing resource gives a null
            // stream and the read throws NullPointerException, which is not caught here.
            InputStream in = getClass().getClassLoader().getResourceAsStream(resourceName);
            byte[] buffer = new byte[4096];
            int length = in.read(buffer);
            in.close();

            Toolkit toolkit = Toolkit.getDefaultToolkit();
            Cursor newCursor = toolkit.createCustomCursor(toolkit.createImage(buffer, 0, length),
                new Point(hotSpotX, hotSpotY), resourceName);
            // Cursors are cached by resource name, so each image is loaded once per viewer.
            cursorCache.put(resourceName, newCursor);
            return newCursor;
        } catch (IOException e) {
            return null;
        }
    }

    //
    // Use the given cursor if the user has set one, otherwise load the built-in cursor
    //
    private Cursor customOrBuiltInCursor(Cursor cursor, String resourceName, int hotSpotX, 
        int hotSpotY) {
        // A cursor set by the user wins, unless it is the default cursor, which is treated as
        // unset.
        return ((cursor != null) && (cursor != defaultCursor)) ? cursor : 
            loadCursor(resourceName, hotSpotX, hotSpotY);
    }

    //
    // Choose the cursor for the current mouse state
    //
    private Cursor pickCursor() {
        // During a scroll the scroll cursor takes priority over zoom and hot spot cursors.
        // Direction 0 shows an east-west arrow, 1 a north-south arrow, and anything else both
        // directions.
        if (scrolling) {
            if ((scrollCursor != null) && (scrollCursor != defaultCursor))
                return scrollCursor;

            switch (scrollDirection) {
                case 0:
                    return loadCursor("RalriTia/ew.gif", 16, 15);
                case 1:
                    return loadCursor("RalriTia/ns.gif", 16, 15);
                default:
                    return loadCursor("RalriTia/nesw.gif", 15, 14);
            }
        }

        if (inViewPort) {
            switch (mouseUsage) {
                // The built-in cursor is stored back into the field, so later calls return it
                // without another cache lookup.
                case 3:
                    if (canZoomIn())
                        return zoomInCursor = customOrBuiltInCursor(zoomInCursor, 
                            "RalriTia/zoomin.gif", 13, 13);
                    return noZoomCursor = customOrBuiltInCursor(noZoomCursor, 
                        "RalriTia/nozoom.gif", 13, 13);
                case 4:
                    if (canZoomOut())
                        return zoomOutCursor = customOrBuiltInCursor(zoomOutCursor, 
                            "RalriTia/zoomout.gif", 13, 13);
                    return noZoomCursor = customOrBuiltInCursor(noZoomCursor, 
                        "RalriTia/nozoom.gif", 13, 13);
            }
        }

        return hasHotSpotPath ? hotSpotCursor : currentCursor;
    }

    //
    // The plot area of the chart, used to determine whether the mouse is on the plot area.
    //
    private int plotLeft = -1;
    private int plotTop = -1;
    private int plotWidth = -1;
    private int plotHeight = -1;

    //
    // Check if the given point is inside the plot area
    //
    private boolean isInPlotArea(int x, int y) {
        // MathUtil.isBetweenDouble is applied to both axes with the plot bounds computed as left to left+width and top
        // to top+height.
        if (MathUtil.isBetweenDouble(plotLeft, alignX(x), plotLeft + plotWidth) && 
            MathUtil.isBetweenDouble(plotTop, alignY(y), plotTop + plotHeight))
            return true;
        else
            return false;
    }

    //
    // The viewport selection rectangle
    //
    private JLabel selectionTop = null;
    private JLabel selectionBottom = null;
    private JLabel selectionLeft = null;
    private JLabel selectionRight = null;

    private int selectionBorderWidth = 2;
    private Color selectionBorderColor = Color.black;

    //
    // The current mouse usage
    //
    private int mouseUsage = 0;

    //
    // The current scroll and zoom directions
    //
    private int scrollDirection = 0;
    
    private int zoomDirection = 0;
    
    //
    // Track whether the mouse button is up or down
    //
    private boolean mouseDown = false;

    //
    // Track whether the mouse point is in the view port. Only when the mouse
    // point is in the view port do we show mouse interactions like rubber band
    // selection and drag cursors.
    //
    private boolean inViewPort = false;

    //
    // Track if we are currently scrolling
    //
    private boolean scrolling = false;

    //
    // The original viewport location at the time the user starts to drag
    //
    private double dragStartViewPortLeft = 0;
    private double dragStartViewPortTop;

    private void onMouseMove(MouseEvent event) {
    }

    //
    // Handle mouse dragging for scrolling and zooming
    //
    private void onMouseDrag(MouseEvent event) {
        // We only handle left drags
        if (event.getModifiers() != MouseEvent.BUTTON1_MASK)
            return;

        switch (mouseUsage) {
            case 1: case 2:
                // Scroll while dragging (1) or scroll on mouse release (2)
                if (!scrolling && !isDragBeyondMinimum(event, scrollDirection))
                    break;

                scrolling = true;

                if (mouseUsage == 1) {
                    // Instant scrolling (the view port changes on every mouse motion)
                    scrollByDrag(event, false);
                    break;
                }

                // deltaX represent how much has it moved horizontally since the beginning of the
                // drag, subject to the constraint of the scroll direction setting (0 = horizontal
                // only, 1 = vertical only).
                int deltaX = (scrollDirection == 1) ? 0 : event.getX() - dragStartX;
                int deltaY = (scrollDirection == 0) ? 0 : event.getY() - dragStartY;

                // Constrain deltaX so that the viewport does not exceed the left boundary or 
                // right boundary.
                if ((deltaX < 0) && (viewPortLeft + viewPortWidth - viewPortWidth * scaledX(deltaX) 
                    / plotWidth > 1.0))
                    deltaX = fitWidth(Math.min(0, (int)Math.floor((viewPortLeft + viewPortWidth - 
                        1.0) * plotWidth / viewPortWidth)));
                // Example: viewPortLeft 0.2, width 0.5 and plot width 400 allow at most
                // ceil(0.2*400/0.5)=160 pixels of rightward drag, which brings the left edge back
                // to 0.
                if ((deltaX > 0) && ((viewPortWidth * scaledX(deltaX) / plotWidth) > viewPortLeft))
                    deltaX = fitWidth(Math.max(0, (int)Math.ceil(viewPortLeft * plotWidth / 
                        viewPortWidth)));

                // Constrain deltaY so that the viewport does not exceed the top boundary or 
                // bottom boundary.
                if ((deltaY < 0) && (viewPortTop + viewPortHeight - viewPortHeight * scaledY(deltaY) 
                    / plotHeight > 1.0))
                    deltaY = fitHeight(Math.min(0, (int)Math.floor((viewPortTop + viewPortHeight - 
                        1.0) * plotHeight / viewPortHeight)));
                // The vertical clamp uses scaledX, which is the same as scaledY because both
                // return their input unchanged.
                if ((deltaY > 0) && ((viewPortHeight * scaledX(deltaY) / plotHeight) > viewPortTop))
                    deltaY = fitHeight(Math.max(0, (int)Math.ceil(viewPortTop * plotHeight / 
                        viewPortHeight)));

                // Apply new left, top, width and height values to the selection rectangle.
                setSelection(event, plotOriginX(plotLeft) + deltaX, plotOriginY(plotTop) + deltaY,
                    fitWidth(plotWidth), fitHeight(plotHeight));

                // Make sure the selection rectangle is visible.
                setSelectionVisible(event, true);
                break;

            case 3:
                // Zoom in
                boolean isSelecting = canZoomIn() && isDragBeyondMinimum(event, zoomDirection);
                if (isSelecting) {
                    int selLeft = Math.min(event.getX(), dragStartX);
                    int selTop = Math.min(event.getY(), dragStartY);
                    int selWidth = Math.abs(event.getX() - dragStartX);
                    int selHeight = Math.abs(event.getY() - dragStartY);

                    // Apply new left, top, width and height values to the selection rectangle, 
                    // represented the current selected zoom area.
                    switch (zoomDirection) {
                        default:
                            setSelection(event, selLeft, selTop, selWidth, selHeight);
                            break;
                        case 0:
                            // Horizontal only
                            setSelection(event, selLeft, plotOriginY(plotTop), selWidth, 
                                fitHeight(plotHeight));
                            break;
                        case 1:
                            // Vertical only
                            setSelection(event, plotOriginX(plotLeft), selTop, fitWidth(plotWidth), 
                                selHeight);
                            break;
                    }
                }

                // Make sure the selection rectangle is visible when the user is dragging to zoom,
                // and makes sure it is hidden when the use is not zooming.
                setSelectionVisible(event, isSelecting);
                break;
        }
    }

    private void onMouseRelease(MouseEvent event) {
        // We only handle left mouse release
        if (event.getModifiers() != MouseEvent.BUTTON1_MASK)
            return;

        // Turn off the selection rectangle
        setSelectionVisible(event, false);

        // Handle the various mouse usage
        switch (mouseUsage) {
            case 3:
                if (canZoomIn()) {
                    // A short drag counts as a click and zooms by the ratio at the mouse point; a
                    // longer drag zooms into the selected rectangle.
                    if (isDragBeyondMinimum(event, zoomDirection)) {
                        // Zoom into the selection area
                        zoomToSelection(event);
                    } else
                        // Zoom in by zoomInRatio
                        zoomByRatio(event, zoomInRatio);
                }
                break;

            case 4:
                if (canZoomOut())
                    // Zoom out by zoomOutRatio
                    zoomByRatio(event, zoomOutRatio);
                break;

            default:
                // Finish scrolling operation
                if (scrolling) {
                    // In scroll on release mode the view port moves only now. In scroll while
                    // dragging mode it already moved, so only the final notification is sent here.
                    if (mouseUsage == 2)
                        // Scroll on mouse release. Therefore, we notify the viewport listeners 
                        // only when the mouse is released. 
                        scrollByDrag(event, true);
                    else
                        // The view port has already been moved while dragging. Notify the
                        // listeners now that the drag has finished.
                        updateViewPort(false, true);
                }
                break;
        }

        // The scrolling operation is completed.
        scrolling = false;
    }

    private void zoomByRatio(MouseEvent event, double ratio) {
        // Make sure the zoom ratio stays within the threshold (zoom in lower limit and zoom out 
        // upper limit)
        double newWidth = MathUtil.clampDouble(zoomInWidthLimit, viewPortWidth / ratio, zoomOutWidthLimit);
        double newHeight = MathUtil.clampDouble(zoomInHeightLimit, viewPortHeight / ratio, 
            zoomOutHeightLimit);

        // Calculate new ViewPort attributes values, centered at the mouse position
        double newLeft = (alignX(event.getX()) - plotLeft) * viewPortWidth / plotWidth - 
            newWidth / 2.0;
        double newTop = (alignY(event.getY()) - plotTop) * viewPortHeight / plotHeight - 
            newHeight / 2.0;

        // Apply new ViewPort attributes
        applyViewPort(zoomDirection, newLeft, newWidth, newTop, newHeight, true);
    }

    private void scrollByDrag(MouseEvent event, boolean neccessary) {
        // Calculate new ViewPort attributes values
        double newLeft = viewPortWidth * scaledX(dragStartX - event.getX()) / plotWidth;
        double newTop = viewPortHeight * scaledY(dragStartY - event.getY()) / plotHeight;

        // Apply new ViewPort attributes
        applyViewPort(scrollDirection, newLeft, viewPortWidth, newTop, viewPortHeight, neccessary);
    }

    private void zoomToSelection(MouseEvent event) {
        // Calculate the size of the selected zoom area relative to the whole chart
        double newWidth = viewPortWidth * scaledX(Math.abs(dragStartX - event.getX())) / plotWidth;
        double newHeight = viewPortHeight * scaledY(Math.abs(dragStartY - event.getY())) / 
            plotHeight;

        // Calculate new ViewPort attributes values
        double newLeft = viewPortWidth * (alignX(Math.min(dragStartX, event.getX())) - plotLeft) 
            / plotWidth;
        double newTop = viewPortHeight * (alignY(Math.min(dragStartY, event.getY())) - plotTop) /
            plotHeight;

        // Apply new ViewPort attributes
        applyViewPort(zoomDirection, newLeft, newWidth, newTop, newHeight, true);
    }

    /**
     * New left and top are offsets added to the view port position saved at the drag start. A
     * direction of 0 keeps the vertical extent and 1 keeps the horizontal one. Listeners are
     * updated only when a value actually changes.
     */
    private void applyViewPort(int zoomDirection, double newLeft, double newWidth, double newTop, 
        double newHeight, boolean notify) {
        // Retrieve old ViewPort attributes values for calculation purposes
        double oldLeft = viewPortLeft;
        double oldTop = viewPortTop;
        double oldWidth = viewPortWidth;
        double oldHeight = viewPortHeight;

        // Do nothing if the view port is already below the zoom in limits in the affected
        // directions and the request is to make it even smaller (direction 0 = horizontal
        // only, 1 = vertical only).
        if ((((newWidth < viewPortWidth) && (viewPortWidth < zoomInWidthLimit)) || 
            (zoomDirection == 1)) && 
            (((newHeight < viewPortHeight) && (viewPortHeight < zoomInHeightLimit)) || 
            (zoomDirection == 0))) 
            return;

        // Update the horizontal extent unless the direction is vertical only.
        if (zoomDirection != 1) {
            // Calculate adjusted width
            if (newWidth != viewPortWidth) {
                double adjustedWidth = MathUtil.clampDouble(zoomInWidthLimit, newWidth, zoomOutWidthLimit);
                // When clamping changes the size, the edge moves by half the difference so the box
                // stays centred.
                newLeft -= (adjustedWidth - newWidth) / 2.0;
                newWidth = adjustedWidth;
            }

            // Constrain left
            newLeft = MathUtil.clampDouble(0.0, dragStartViewPortLeft + newLeft, 1.0 - newWidth);
        } else {
            newLeft = oldLeft;
            newWidth = oldWidth;
        }

        // Update the vertical extent unless the direction is horizontal only.
        if (zoomDirection != 0) {
            // Calculate adjusted height
            if (newHeight != viewPortHeight) {
                double adjustedHeight = MathUtil.clampDouble(zoomInHeightLimit, newHeight, zoomOutHeightLimit);
                newTop -= (adjustedHeight - newHeight) / 2.0;
                newHeight = adjustedHeight;
            }

            // Constrain top
            newTop = MathUtil.clampDouble(0.0, dragStartViewPortTop + newTop, 1.0 - newHeight);
        } else {
            newTop = oldTop;
            newHeight = oldHeight;
        }

        // If these boundaries do not match the old ones then apply new ViewPort attributes values
        if ((newLeft != oldLeft) || (newTop != oldTop) || (newWidth != oldWidth) || 
            (newHeight != oldHeight)) {
            // Update ViewPort attributes
            viewPortLeft = newLeft;
            viewPortTop = newTop;
            viewPortWidth = newWidth;
            viewPortHeight = newHeight;

            // Notify listeners of the new view port
            updateViewPort(true, notify);
        }
    }

    //
    //******************************   mouse usage   *************************
    //

    /**
     * Gets the mouse usage.
     *
     * @return the mouse usage: 1 to scroll while dragging, 2 to scroll on mouse release,
     * 3 to zoom in, 4 to zoom out. Other values disable scrolling and zooming with the mouse.
     */
    public int getMouseUsage() {
        // The bounds are symmetric because the two corners can come in either order in the image
        // map, so the rectangle test accepts both orderings on each axis.
        return mouseUsage;
    }

    /** 
     * Sets the mouse usage.
     *
     * @param value the mouse usage: 1 to scroll while dragging, 2 to scroll on mouse release,
     * 3 to zoom in, 4 to zoom out. Other values disable scrolling and zooming with the mouse.
     */
    public void setMouseUsage(int value) {
        // To support mouse usage, we must keep track of the mouse event even
        // when no hotspots are defined.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
        mouseUsage = value;
    }

    /**
     * Gets the direction of scrolling using the mouse.
     *
     * @return the direction of scrolling.
     */
    public int getScrollDirection() {
        return scrollDirection;
    }

    /**
     * Sets the direction of scrolling using the mouse.
     *
     * @param direction 0 to scroll horizontally only, 1 to scroll vertically only,
     * other values to scroll in both directions.
     */
    public void setScrollDirection(int direction) {
        scrollDirection = direction;
    }

    /**
     * Gets the direction of zooming using the mouse.
     *
     * @return the direction of zooming.
     */
    public int getZoomDirection() {
        return zoomDirection;
    }

    /**
     * Sets the direction of zooming using the mouse.
     *
     * @param direction 0 to zoom horizontally only, 1 to zoom vertically only,
     * other values to zoom in both directions.
     */
    public void setZoomDirection(int direction) {
        zoomDirection = direction;
    }

    //
    //****************************   zoom and scroll   **********************
    //

    //
    // Zoom ratios
    //
    private double zoomInRatio = 2;
    private double zoomOutRatio = 0.5;

    //
    // Zoom limits
    //
    private double zoomInWidthLimit = 0.01;
    private double zoomOutWidthLimit = 1;
    private double zoomInHeightLimit = 0.01;
    private double zoomOutHeightLimit = 1;

    /**
     * Gets the zoom in ratio when the user clicks to zoom in without dragging.
     *
     * @return the zoom in ratio.
     */
    public double getZoomInRatio() {
        return zoomInRatio;
    }

    /**
     * Sets the zoom in ratio when the user clicks to zoom in without dragging.
     * Values that are not positive are ignored.
     *
     * @param value the zoom in ratio.
     */
    public void setZoomInRatio(double value) {
        // Zero and negative ratios are rejected because the view port size is divided by the
        // ratio.
        if (value > 0) zoomInRatio = value;
    }

    /**
     * Gets the zoom out ratio when the user clicks to zoom out.
     *
     * @return the zoom out ratio.
     */
    public double getZoomOutRatio() {
        return zoomOutRatio;
    }

    /**
     * Sets the zoom out ratio when the user clicks to zoom out.
     * Values that are not positive are ignored.
     *
     * @param value the zoom out ratio.
     */
    public void setZoomOutRatio(double value) {
        if (value > 0) zoomOutRatio = value;
    }

    /**
     * Gets the smallest view port width that can be reached by zooming in.
     *
     * @return the smallest view port width, as a ratio of the width of the whole chart.
     */
    public double getZoomInWidthLimit() {
        return zoomInWidthLimit;
    }

    /**
     * Sets the smallest view port width that can be reached by zooming in.
     *
     * @param value the smallest view port width, as a ratio of the width of the whole chart.
     */
    public void setZoomInWidthLimit(double value) {
        zoomInWidthLimit = value;
    }

    /**
     * Gets the largest view port width that can be reached by zooming out.
     *
     * @return the largest view port width, as a ratio of the width of the whole chart.
     */
    public double getZoomOutWidthLimit() {
        return zoomOutWidthLimit;
    }

    /**
     * Sets the largest view port width that can be reached by zooming out.
     *
     * @param value the largest view port width, as a ratio of the width of the whole chart.
     */
    public void setZoomOutWidthLimit(double value) {
        zoomOutWidthLimit = value;
    }

    /**
     * Gets the smallest view port height that can be reached by zooming in.
     *
     * @return the smallest view port height, as a ratio of the height of the whole chart.
     */
    public double getZoomInHeightLimit() {
        return zoomInHeightLimit;
    }

    /**
     * Sets the smallest view port height that can be reached by zooming in.
     *
     * @param limit the smallest view port height, as a ratio of the height of the whole chart.
     */
    public void setZoomInHeightLimit(double limit) {
        zoomInHeightLimit = limit;
    }

    /**
     * Gets the largest view port height that can be reached by zooming out.
     *
     * @return the largest view port height, as a ratio of the height of the whole chart.
     */
    public double getZoomOutHeightLimit() {
        return zoomOutHeightLimit;
    }

    /**
     * Sets the largest view port height that can be reached by zooming out.
     *
     * @param limit the largest view port height, as a ratio of the height of the whole chart.
     */
    public void setZoomOutHeightLimit(double limit) {
        zoomOutHeightLimit = limit;
    }

    private boolean canZoomIn() {
        // Zooming in is allowed while any affected axis is still above its limit.
        if (((zoomDirection != 1) && (viewPortWidth > zoomInWidthLimit)) ||
            ((zoomDirection != 0) && (viewPortHeight > zoomInHeightLimit)))
            return true;
        else
            return false;
    }

    private boolean canZoomOut() {
        if (((zoomDirection != 1) && (viewPortWidth < zoomOutWidthLimit)) ||
            ((zoomDirection != 0) && (viewPortHeight < zoomOutHeightLimit)))
            return true;
        else
            return false;
    }

    //
    // The distance the mouse point must drag before the drag should be
    // considered to have started
    //
    private int minimumDrag = 5;

    //
    // Track the point where dragging starts
    //
    private int dragStartX = -1;
    private int dragStartY = -1;

    /**
     * Gets the distance the mouse point must drag before the drag should
     * be considered to have started.
     *
     * @return the number of pixels.
     */
    public int getMinimumDrag() {
        return minimumDrag;
    }

    /**
     * Sets the distance the mouse point must drag before the drag should
     * be considered to have started.
     *
     * @param distance the number of pixels.
     */
    public void setMinimumDrag(int distance) {
        minimumDrag = distance;
    }

    private boolean isDragBeyondMinimum(MouseEvent event, int direction) {
        int dx = Math.abs(event.getX() - dragStartX);
        int dy = Math.abs(event.getY() - dragStartY);

        // Checks horizontal only
        if (direction == 0)
            return (dx >= minimumDrag);

        // Checks vertical only
        if (direction == 1)
            return (dy >= minimumDrag);

        // Default - checks horizontal and vertical
        return !((dx < minimumDrag) && (dy < minimumDrag));
    }    
    
    private void recordDragStart(MouseEvent event) {
        // Only a plain left press records the start. Other presses leave the previous start
        // values, which later drag code still reads.
        if (event.getModifiers() == MouseEvent.BUTTON1_MASK) {
            dragStartX = event.getX();
            dragStartY = event.getY();
            // The view port origin is saved here because applyViewPort adds its offsets to these
            // saved values rather than to the current ones.
            dragStartViewPortLeft = viewPortLeft;
            dragStartViewPortTop = viewPortTop;
        }
    }

    //
    // Used to convert from screen coordinates to aligned coordinates.
    //
    private double alignX(int x) {
        // Without an icon there is no offset. Example: a centred 400 pixel icon in a 500 pixel
        // wide label moves x by 50.
        Icon icon = getIcon();
        if (icon != null) {
            Dimension sz = getSize();
            switch(getHorizontalAlignment()) {
                case LEFT:
                    break;

                case CENTER:
                    x -= (sz.width - icon.getIconWidth()) / 2;
                    break;                    

                case RIGHT:
                    x -= (sz.width - icon.getIconWidth());
                    break;                    

                // LEADING and TRAILING are resolved against the component orientation, so
                // right-to-left layouts align the image to the right.
                case LEADING:
                    if (!getComponentOrientation().isLeftToRight())
                        x -= (sz.width - icon.getIconWidth());                        
                    break;

                case TRAILING:
                    if (getComponentOrientation().isLeftToRight())
                        x -= (sz.width - icon.getIconWidth());                        
                    break;
            }
        }

        return x;
    }

    private double alignY(int y) {
        Icon icon = getIcon();
        if (icon != null) {
            Dimension sz = getSize();
            switch(getVerticalAlignment()) {
                case TOP:
                    break;

                case CENTER:
                    y -= (sz.height - icon.getIconHeight()) / 2;
                    break;                    

                case BOTTOM:
                    y -= (sz.height - icon.getIconHeight());
                    break;                    
            }
        }

        return y;
    }
    
    //
    // No scaling
    //
    private double scaledX(int x) {
        return x;
    }

    private double scaledY(int y) {
        return y;
    }

    // 
    // Convert a position in the image to a position in the component.
    //
    private int plotOriginX(int x) {
        // The inverse of alignX. Example: with a 50 pixel offset alignX(60) is 10, and 120-10
        // gives 110, which is 60+50.
        return x * 2 - (int)alignX(x);
    }

    private int plotOriginY(int y) {
        return y * 2 - (int)alignY(y);
    }

    //
    // Return the size unchanged.
    //
    private int fitWidth(int width) {
        return width;
    }

    private int fitHeight(int height) {
        return height;
    }

    //
    // Move the view port selection rectangle and notify the listeners
    //
    private void setSelection(MouseEvent event, int left, int top, int width, int height) {
        // Create borders if the selection rectangle does not exist yet
        if (selectionTop == null)
            createSelectionBorders();

        // The size of a pixel as a ratio of the whole chart
        double scaledWidth = viewPortWidth / fitWidth(plotWidth);
        double scaledHeight = viewPortHeight / fitHeight(plotHeight);

        // Calculate view port rectangle parameters (left and top)
        double rectX = viewPortLeft + (left - plotOriginX(plotLeft)) * scaledWidth;
        double rectY = viewPortTop + (top - plotOriginY(plotTop)) * scaledHeight;

        // Listeners get the selection in view port ratios before the borders are drawn.
        notifyViewPortListeners(new SelectionEvent(event, true, rectX, rectY, width * scaledWidth,
            height * scaledHeight), SELECTION_CHANGED_EVENT);

        selectionTop.setBounds(left, top, width, selectionTop.getHeight());
        // The bottom and right bars are placed so they end on the last pixel of the rectangle.
        selectionBottom.setBounds(left, top + height - selectionBottom.getHeight() + 1, width,
            selectionBottom.getHeight());
        selectionLeft.setBounds(left, top, selectionLeft.getWidth(), height);
        selectionRight.setBounds(left + width - selectionRight.getWidth() + 1, top,
            selectionRight.getWidth(), height);
    }

    //
    // Show or hide the view port selection rectangle
    //
    private void setSelectionVisible(MouseEvent event, boolean visible) {
        // Create borders if the selection rectangle does not exist yet
        if (visible && (selectionTop == null))
            createSelectionBorders();

        // Notify view port listeners that the selection is removed
        if ((!visible) && (selectionTop != null) && selectionTop.isVisible())
            notifyViewPortListeners(new SelectionEvent(event, false, 0, 0, 1, 1), 
                SELECTION_CHANGED_EVENT);

        if (selectionTop != null) {
            selectionTop.setVisible(visible);
            selectionBottom.setVisible(visible);
            selectionLeft.setVisible(visible);
            selectionRight.setVisible(visible);
        }
    }
    
    /**
     * Sets the border width of the selection rectangle.
     *
     * @param width the border width in pixels.
     */ 
    public void setSelectionBorderWidth(int width) {
        selectionBorderWidth = width;

        if (selectionTop != null) {
            selectionTop.setSize(selectionTop.getWidth(), selectionBorderWidth);
            selectionBottom.setSize(selectionBottom.getWidth(), selectionBorderWidth);
            selectionLeft.setSize(selectionBorderWidth, selectionLeft.getHeight());
            selectionRight.setSize(selectionBorderWidth, selectionRight.getHeight());
        }
    }
        
    /**
     * Gets the border width of the selection rectangle.
     *
     * @return the border width in pixels.
     */ 
    public int getSelectionBorderWidth() {
        return selectionBorderWidth;
    }

    /**
     * Sets the border color of the selection rectangle.
     *
     * @param color the border color.
     */ 
    public void setSelectionBorderColor(Color color) {
        selectionBorderColor = color;

        if (selectionTop != null) {
            selectionTop.setBackground(selectionBorderColor);
            selectionBottom.setBackground(selectionBorderColor);
            selectionLeft.setBackground(selectionBorderColor);
            selectionRight.setBackground(selectionBorderColor);
        }
    }

    /**
     * Gets the border color of the selection rectangle.
     *
     * @return the border color.
     */ 
    public Color getSelectionBorderColor() {
        return selectionBorderColor;
    }

    //
    // Create the four borders of the selection rectangle
    //
    private void createSelectionBorders() {
        selectionTop = createBorderLabel(true);
        selectionBottom = createBorderLabel(true);
        selectionLeft = createBorderLabel(false);
        selectionRight = createBorderLabel(false);
    }

    //
    // Helper method called by createSelectionBorders()
    //
    private JLabel createBorderLabel(boolean isHorizontal) {
        JLabel label = new JLabel();
        label.setBackground(selectionBorderColor);
        label.setOpaque(true);
        label.setVisible(false);
        // Horizontal bars start one pixel wide and vertical bars one pixel high; setSelection sets
        // the real length.
        label.setSize((isHorizontal)? 1 : selectionBorderWidth, 
            (isHorizontal)? selectionBorderWidth: 1);
        // Borders are child components of the label, so setSelection places them in component
        // coordinates.
        this.add(label);
        return label;
    }

    //
    // The ViewPort attributes that determines the left edge of the view port.
    //
    private double viewPortLeft = 0;

    /**
     * Sets the left edge of the view port.
     *
     * @param value the left edge of the view port.
     */ 
    public void setViewPortLeft(double value) {
        viewPortLeft = value;
    }

    /**
     * Gets the left edge of the view port.
     *
     * @return the left edge of the view port.
     */ 
    public double getViewPortLeft() {
        return viewPortLeft;
    }

    //
    // The ViewPort attributes that determines the top edge of the view port.
    //
    private double viewPortTop = 0;

    /**
     * Sets the top edge of the view port.
     *
     * @param value the top edge of the view port.
     */ 
    public void setViewPortTop(double value) {
        viewPortTop = value;
    }

    /**
     * Gets the top edge of the view port.
     *
     * @return the top edge of the view port.
     */ 
    public double getViewPortTop() {
        return viewPortTop;
    }

    //
    // The ViewPort attributes that determines the with of the view port.
    //
    private double viewPortWidth = 1;

    /**
     * Sets the width of the view port, as a ratio of the width of the whole chart.
     *
     * @param value the width of the view port.
     */ 
    public void setViewPortWidth(double value) {
        viewPortWidth = value;
    }

    /**
     * Gets the width of the view port, as a ratio of the width of the whole chart.
     *
     * @return the width of the view port.
     */ 
    public double getViewPortWidth() {
        return viewPortWidth;
    }

    //
    // The ViewPort attributes that determines the height of the view port.
    //
    private double viewPortHeight = 1;

    /**
     * Sets the height of the view port, as a ratio of the height of the whole chart.
     *
     * @param value the height of the view port.
     */ 
    public void setViewPortHeight(double value) {
        viewPortHeight = value;
    }

    /**
     * Gets the height of the view port, as a ratio of the height of the whole chart.
     *
     * @return the height of the view port.
     */ 
    public double getViewPortHeight() {
        return viewPortHeight;
    }

    /**
     * Constrain the view port to lie within the whole chart.
     */
    public void validateViewPort()
    {
        // The size is clamped to 0..1 first, because the position limits depend on it. Example:
        // left 0.8 and width 0.5 gives left 0.5.
        viewPortWidth = MathUtil.clampDouble(0.0, viewPortWidth, 1.0);
        viewPortHeight = MathUtil.clampDouble(0.0, viewPortHeight, 1.0);

        viewPortLeft = MathUtil.clampDouble(0.0, viewPortLeft, 1.0 - viewPortWidth);
        viewPortTop = MathUtil.clampDouble(0.0, viewPortTop, 1.0 - viewPortHeight);
    }

    //
    // Update the ViewPort
    //
    private boolean updatingViewPort = false;
    private boolean pendingChanged;
    private boolean pendingSelection;

    //
    // Event types dispatched by notifyViewPortListeners
    //
    private final int VIEW_PORT_CHANGED_EVENT = 0;
    private final int HOT_SPOT_EVENT = 1;
    private final int HOT_SPOT_MOTION_EVENT = 2;
    private final int SELECTION_CHANGED_EVENT = 3;

    /**
     * Validates the view port and notifies the view port listeners. While the update timer
     * is running, the update is held back and delivered when the timer fires.
     * 
     * @param viewPortChanged <code>true</code> if the view port has changed.
     * @param notifyListeners <code>true</code> to notify listeners of the new ViewPort.
     */
    public void updateViewPort(boolean viewPortChanged, boolean notifyListeners) {
        // Calls made while listeners are being notified are ignored, which prevents recursion from
        // listeners that change the view port.
        if (!updatingViewPort) {
            // The changed flag accumulates while updates are held back, but the selection flag
            // keeps only the latest value.
            pendingChanged = pendingChanged || viewPortChanged;
            pendingSelection = notifyListeners;

            // While the timer is running the update is only recorded; flushUpdate delivers it when
            // the timer fires.
            if (updateTimer.isRunning()) return;

            // ViewPort update start
            updatingViewPort = true;

            // Validate ViewPort coordinates
            validateViewPort();

            // Fire ViewPortChangedEvent
            notifyViewPortListeners(new ViewPortChangedEvent(this, pendingChanged, pendingSelection), 
                VIEW_PORT_CHANGED_EVENT);

            // ViewPort has been updated
            updatingViewPort = false;
            pendingChanged = false;
            pendingSelection = false;

            // Restart update timer
            if (updateDelay > 0) {
                updateTimer.setInitialDelay(updateDelay);
                updateTimer.restart();
            }
        }
    }

    /**
     * Checks if the viewer is in the process of firing a ViewPortChangedEvent.
     *
     * @return true if it is in the process of firing a ViewPortChangedEvent, or
     * false otherwise.
     */
    public boolean isInViewPortChangedEvent() {
        return updatingViewPort;
    }

    //
    // Deliver held back view port updates when the timer is triggered.
    //
    private Timer updateTimer;
    private int updateDelay = 20;

    private void flushUpdate() { 
        // Stop timer
        updateTimer.stop();

        // Deliver any update held back while the timer was running
        if (pendingChanged || pendingSelection) 
            updateViewPort(pendingChanged, pendingSelection);
    }
    
    //
    //***************************   view port events   ********************
    //
    
    //
    // The list of ViewPortListeners that will be notified when the view port has changed.
    //
    private Vector /*<ViewPortListener>*/ viewPortListeners = new Vector();

    /**
     * Add a ViewPortListener to receive view port updates.
     *
     * @param listener - the ViewPortListener to add.
     */
    public void addViewPortListener(ViewPortListener listener) { 
        if (listener != null)
            viewPortListeners.addElement(listener);
    }

    /**
     * Remove a ViewPortListener to receive view port updates.
     *
     * @param listener - the ViewPortListener to remove.
     */
    public void removeViewPortListener(ViewPortListener listener) { 
        if (listener != null)
            viewPortListeners.removeElement(listener);
    }

    //
    // Notify the view port listeners when an event is fired.
    //
    private void notifyViewPortListeners(EventObject e, int eventType) {
        // Performs a shallow clone of attribute viewPortListeners.
        Vector listeners = (Vector)viewPortListeners.clone();

        for (int i = 0; i < listeners.size(); i++) {
            // Get the next listener.
            ViewPortListener viewPortListener = (ViewPortListener)listeners.elementAt(i);

            // Pass the event to the listener.
            switch (eventType) {
                case VIEW_PORT_CHANGED_EVENT:
                    viewPortListener.viewPortChanged((ViewPortChangedEvent)e);
                    break;
                case SELECTION_CHANGED_EVENT:
                    viewPortListener.selectionChanged((SelectionEvent)e);
                    break;
            }
        }
    }        
    
    //
    // Called by the update timer.
    //
    static void onUpdateTimer(ChartViewer instance) {
        instance.flushUpdate();
    }
}
