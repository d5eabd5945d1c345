package RalriTia;

import java.util.Collections;
import java.util.Vector;

//
// A legend included in a chart. Typically used for showing the legend of data sets in a chart.
//
public class LegendBox extends ChartObject {

    private Vector entries = new Vector();  // All the legend entries in the box
    int keyWidth = -1;                      // The width of the key box
    int keyHeight = -1;                     // The height of the key box
    int keySymbolWidth = -1;                // The width of the key symbol
    private int keySpacingX = -1;           // The horizontal space between keys
    private int keySpacingY = -1;           // The vertical space between keys
    private int cols = 1;                   // The number of columns
    private boolean reversed = false;       // Whether legend order is reversed
    private boolean multiLine = false;      // Whether the key width is doubled
    private boolean grid;                   // Whether the keys are laid out in a grid
    int keyBorderColor = Chart.LineColor;   // The color of key border lines
    int keyBorderWidth = 0;                 // The width of the key border
    private boolean laidOut = false;        // Whether the layout has been done

    //
    // Create an empty legend box.
    //
    public LegendBox() {
        // Initialize parameters specific to the legend box
        fontSize = 10.0;
        alignment = 7;
        grid = true;
    }

    //
    // Set the number of columns in the legend box.
    //
    // @param cols - the number of columns in the legend box. Positive numbers
    // mean use that number of columns. -2 means as many columns as fit. Other
    // values flow the keys in lines.
    //
    public void setCols(int cols) {
        // Remember the number of cols, and whether the keys are laid out in a grid
        grid = (cols > 0) || (cols == -2);
        // grid is derived from cols here. Changing cols after layout has run has no effect on that
        // layout.
        this.cols = cols;
    }

    //
    // Reverse the order of legend keys.
    //
    // @param reverse - true if legend order should be reversed.
    //
    public void setReverse(boolean reverse) {
        reversed = reverse;
    }

    //
    // Reverse the order of legend keys. Equivalent to setReverse(true).
    //
    public void setReverse() {
        setReverse(true);
    }

    //
    // Internal method to add a key to the legend box.
    //
    // @param keyId - the id of the legend key.
    // @param userText - the text to be displayed in the key.
    // @param keyColor - the color of the key.
    // @param symbolWidth - The width of the key symbol.
    // @param imageMap - The image map handler for the key.
    //
    void addEntry(int keyId, LabelFormatter userText, int keyColor, int symbolWidth, ImageMapHandler imageMap) {
        entries.addElement(new LegendEntry(this, keyId, userText, keyColor, symbolWidth, imageMap));
    }

    //
    // Internal method to add a key to the legend box.
    //
    // @param keyId - the id of the legend key.
    // @param userText - the text to be displayed in the key.
    // @param keyColor - the color of the key.
    // @param symbolWidth - The width of the key symbol.
    // @param drawArea - the DrawArea used to draw the key.
    //
    void addEntry(int keyId, LabelFormatter userText, int keyColor, int symbolWidth, DrawArea drawArea) {
        // A null drawArea is passed on as a null handler, not wrapped.
        addEntry(keyId, userText, keyColor, symbolWidth, (drawArea == null) ? null : new DrawAreaImageMap(drawArea));
    }

    //
    // Internal method to add a key to the legend box.
    //
    // @param keyId - the id of the legend key.
    // @param userText - the text to be displayed in the key.
    // @param keyColor - the color of the key.
    // @param symbolWidth - The width of the key symbol.
    //
    void addEntry(int keyId, LabelFormatter userText, int keyColor, int symbolWidth) {
        addEntry(keyId, userText, keyColor, symbolWidth, (ImageMapHandler)null);
    }

    //
    // Internal method to add a key to the legend box.
    //
    // @param keyId - the id of the legend key.
    // @param userText - the text to be displayed in the key.
    // @param keyColor - the color of the key.
    //
    void addEntry(int keyId, LabelFormatter userText, int keyColor) {
        addEntry(keyId, userText, keyColor, 0, (ImageMapHandler)null);
    }

    //
    // Add a key to the legend box.
    //
    // @param text - the text to be displayed in the key.
    // @param keyColor - the color of the key.
    // @param symbolWidth - The width of the key symbol.
    // @param drawArea - the DrawArea used to draw the key.
    //
    public void addKey(String text, int keyColor, int symbolWidth, DrawArea drawArea) {
        // The default id is the current count plus one, so ids run 1, 2, 3 and so on. Mixing in
        // custom ids can produce duplicate ids; nothing here rejects them.
        addKey(entries.size() + 1, text, keyColor, symbolWidth, drawArea);
    }

    //
    // Add a key to the legend box.
    //
    // @param text - the text to be displayed in the key.
    // @param keyColor - the color of the key.
    // @param symbolWidth - The width of the key symbol.
    //
    public void addKey(String text, int keyColor, int symbolWidth) {
        addKey(text, keyColor, symbolWidth, null);
    }

    //
    // Add a key to the legend box.
    //
    // @param text - the text to be displayed in the key.
    // @param keyColor - the color of the key.
    //
    public void addKey(String text, int keyColor) {
        addKey(text, keyColor, 0, null);
    }

    //
    // Add a key to the legend box with a custom id.
    //
    // @param keyId - the id of the legend key.
    // @param text - the text to be displayed in the key.
    // @param keyColor - the color of the key.
    // @param symbolWidth - The width of the key symbol.
    // @param drawArea - the DrawArea used to draw the key.
    //
    public void addKey(int keyId, String text, int keyColor, int symbolWidth, DrawArea drawArea) {
        addEntry(keyId, new TextEntry(text), keyColor, symbolWidth, drawArea);
    }

    //
    // Add a key to the legend box with a custom id.
    //
    // @param keyId - the id of the legend key.
    // @param text - the text to be displayed in the key.
    // @param keyColor - the color of the key.
    // @param symbolWidth - The width of the key symbol.
    //
    public void addKey(int keyId, String text, int keyColor, int symbolWidth) {
        addKey(keyId, text, keyColor, symbolWidth, null);
    }

    //
    // Add a key to the legend box with a custom id.
    //
    // @param keyId - the id of the legend key.
    // @param text - the text to be displayed in the key.
    // @param keyColor - the color of the key.
    //
    public void addKey(int keyId, String text, int keyColor) {
        addKey(keyId, text, keyColor, 0, null);
    }

    //
    // Same as addKey with a custom id.
    //
    // @param dataSetNo - the id of the legend key.
    // @param text - the text to be displayed in the key.
    // @param keyColor - the color of the key.
    // @param symbolWidth - The width of the key symbol.
    // @param drawArea - the DrawArea used to draw the key.
    //
    public void addKey2(int dataSetNo, String text, int keyColor, int symbolWidth, DrawArea drawArea) {
        addKey(dataSetNo, text, keyColor, symbolWidth, drawArea);
    }

    //
    // Same as addKey with a custom id.
    //
    // @param dataSetNo - the id of the legend key.
    // @param text - the text to be displayed in the key.
    // @param keyColor - the color of the key.
    // @param symbolWidth - The width of the key symbol.
    //
    public void addKey2(int dataSetNo, String text, int keyColor, int symbolWidth) {
        addKey(dataSetNo, text, keyColor, symbolWidth, null);
    }

    //
    // Same as addKey with a custom id.
    //
    // @param dataSetNo - the id of the legend key.
    // @param text - the text to be displayed in the key.
    // @param keyColor - the color of the key.
    //
    public void addKey2(int dataSetNo, String text, int keyColor) {
        addKey(dataSetNo, text, keyColor, 0, null);
    }

    //
    // Set the size of the key box.
    //
    // @param width - the width of the key box.
    // @param height - the height of the key box.
    // @param symbolWidth - the width of the symbol in the key box.
    //
    public void setKeySize(int width, int height, int symbolWidth) {
        keyWidth = width;
        keyHeight = height;
        keySymbolWidth = symbolWidth;
    }

    //
    // Set the size of the key box.
    //
    // @param width - the width of the key box.
    // @param height - the height of the key box.
    //
    public void setKeySize(int width, int height) {
        setKeySize(width, height, -1);
    }

    //
    // Set the size of the key box.
    //
    // @param size - the width of the key box.
    //
    public void setKeySize(int size) {
        setKeySize(size, -1, -1);
    }

    //
    // Set the spacing between keys.
    //
    // @param horizontalSpacing - the horizontal space between keys.
    // @param verticalSpacing - the vertical space between keys.
    //
    public void setKeySpacing(int horizontalSpacing, int verticalSpacing) {
        keySpacingX = horizontalSpacing;
        keySpacingY = verticalSpacing;
    }

    //
    // Set the spacing between keys.
    //
    // @param spacing - the horizontal space between keys.
    //
    public void setKeySpacing(int spacing) {
        setKeySpacing(spacing, -1);
    }

    //
    // Set the key border color.
    //
    // @param keyBorderColor - the color of the key border lines.
    // @param keyBorderWidth - the width of the key border lines.
    //
    public void setKeyBorder(int keyBorderColor, int keyBorderWidth) {
        this.keyBorderColor = keyBorderColor;
        this.keyBorderWidth = keyBorderWidth;
    }

    //
    // Set the key border color.
    //
    // @param keyBorderColor - the color of the key border lines.
    //
    public void setKeyBorder(int keyBorderColor) {
        setKeyBorder(keyBorderColor, 0);
    }

    //
    // Get the image coordinates of the specified entry in the legend box.
    //
    // @param legendId - the position of the entry within the legend box, a number
    //between 0 and n - 1, where n is the number of entries in the legend.
    //
    // @return the image coordinates as a coordinate string (xTopLeft, yTopLeft,
    //xBottomRight, yBottomRight). Returns null if the legend entry does not
    //exist.
    //
    public String getImageCoor(int legendId, int extraX, int extraY) {
        // The index is the position in the list. After layout, that is the order after sorting and
        // any reversal, which can differ from the order in which keys were added. Out-of-range
        // indexes, negative ones included, return null.
        if ((legendId >= 0) && (legendId < entries.size())) {
            LegendEntry entry = (LegendEntry)entries.elementAt(legendId);
            // The same posX + marginLeft and posY + marginTop offsets are used in drawLegend, so the reported area
            // matches where the entry is drawn.
            int x = entry.getX() + posX + marginLeft;
            int y = entry.getY() + posY + marginTop;
            // The bottom-right corner is inclusive, hence the -1. A 50-pixel-wide entry at x = 10
            // ends at 59.
            return ImageMapUtils.coordsToString(new int[] {x, y, x + entry.getWidth() - 1, y
                + entry.getHeight() - 1}, extraX, extraY);
        } else
            return null;
    }

    //
    // Get the image coordinates of the specified entry in the legend box.
    //
    // @param legendId - the position of the entry within the legend box, a number
    //between 0 and n - 1, where n is the number of entries in the legend.
    //
    // @return the image coordinates as a coordinate string (xTopLeft, yTopLeft,
    //xBottomRight, yBottomRight). Returns null if the legend entry does not
    //exist.
    //
    public String getImageCoor(int legendId) {
        return getImageCoor(legendId, 0, 0);
    }

    //
    // Same as getImageCoor.
    //
    public String getImageCoor2(int dataSetNo, int extraX, int extraY) {
        return getImageCoor(dataSetNo, extraX, extraY);
    }

    //
    // Same as getImageCoor.
    //
    public String getImageCoor2(int dataSetNo) {
        return getImageCoor(dataSetNo);
    }

    //
    // Get the complete HTML image map for the legend box.
    //
    // @param hrefFormat - the format for the href in each area tag in the
    //image map.
    // @param queryFormat - the format for the URL query associated with each
    //hot spot. If not specified (null or empty string), the query will be
    //"dataSet={dataSet}&dataSetName={dataSetName}".
    // @param toolTipFormat - the format for the tool tips.
    //
    // @return the HTML image map of the legend box.
    //
    public String getHTMLImageMap(String hrefFormat, String queryFormat, String toolTipFormat, int extraX, int extraY) {
        if (MathUtil.isEmpty(queryFormat))
            queryFormat = "dataSet={dataSet}&dataSetName={dataSetName}";
        hrefFormat = ImageMapUtils.appendQuery(hrefFormat, queryFormat);

        StringBuffer ret = new StringBuffer();
        for (int i = 0; i < entries.size(); ++i) {
            String coor = getImageCoor(i, extraX, extraY);
            if (coor != null) {
                LegendEntry entry = (LegendEntry)entries.elementAt(i);
                // The same entry object formats both the href and the tool tip, with different
                // mode arguments, 2 and 1.
                ImageMapUtils.appendAreaStart(ret, coor, entry.formatText(hrefFormat, 2),
                    entry.formatText(toolTipFormat, 1));
            }
        }

        return ret.toString();
    }

    //
    // Get the complete HTML image map for the legend box.
    //
    // @param hrefFormat - the format for the href in each area tag in the
    //image map.
    // @param queryFormat - the format for the URL query associated with each
    //hot spot. If not specified (null or empty string), the query will be
    //"dataSet={dataSet}&dataSetName={dataSetName}".
    // @param toolTipFormat - the format for the tool tips.
    //
    // @return the HTML image map of the legend box.
    //
    public String getHTMLImageMap(String hrefFormat, String queryFormat, String toolTipFormat) {
        return getHTMLImageMap(hrefFormat, queryFormat, toolTipFormat, 0, 0);
    }

    //
    // Get the complete HTML image map for the legend box.
    //
    // @param hrefFormat - the format for the href in each area tag in the
    //image map.
    // @param queryFormat - the format for the URL query associated with each
    //hot spot. If not specified (null or empty string), the query will be
    //"dataSet={dataSet}&dataSetName={dataSetName}".
    //
    // @return the HTML image map of the legend box.
    //
    public String getHTMLImageMap(String hrefFormat, String queryFormat) {
        return getHTMLImageMap(hrefFormat, queryFormat, null, 0, 0);
    }

    //
    // Get the complete HTML image map for the legend box.
    //
    // @param hrefFormat - the format for the href in each area tag in the
    //image map.
    //
    // @return the HTML image map of the legend box.
    //
    public String getHTMLImageMap(String hrefFormat) {
        return getHTMLImageMap(hrefFormat, null, null, 0, 0);
    }

    //
    // Get the key width. We return keyWidth if specified (>= 0). Otherwise, a
    // default size is used.
    //
    // @return the key width.
    //
    int getKeyWidth() {
        return (keyWidth >= 0) ? keyWidth : (int)Math.round(getFontWidth());
    }

    //
    // Get the key height. We return keyHeight if specified (>= 0). Otherwise, a
    // default size is used.
    //
    // @return the key height.
    //
    int getKeyHeight() {
        return (keyHeight >= 0) ? keyHeight : (int)Math.round(getFontWidth());
    }

    //
    // Layout the legend box.
    //
    // @param drawArea the DrawArea object where the box can draw itself on.
    //
    void layout(DrawArea drawArea) {
        // Layout runs only once. Later calls return at once, so the sort, the reversal and the
        // defaults below are never applied twice; a second reversal would undo the first.
        if (laidOut)
            return;
        // The flag is set before any work, so a call made while layout is still in progress also
        // returns at once.
        laidOut = true;

        // Sort the legend entries
        Collections.sort(entries);

        // Reverse the legend sequence if required
        if (reversed)
            Collections.reverse(entries);

        // Set default formatting
        if (MathUtil.isEmpty(text))
            text = "{dataSetName}";
        // Only -1 selects the default, which depends on whether the keys are in a grid.
        if (fillColor == -1)
            fillColor = grid ? Chart.LineColor : Chart.Transparent;

        // Measure the width and height of the entries
        int hasPlain = 0;
        int hasSized = 0;
        // The maxima start from the font sizes, so a default key is never smaller than those values,
        // even when every entry is smaller.
        int maxWidth = (int)getFontHeight();
        int maxHeight = (int)getFontWidth();
        for (int i = 0; i < entries.size(); ++i) {
            LegendEntry entry = (LegendEntry)entries.elementAt(i);
            TextStyleFlags tsf = entry.measure(drawArea);
            // An entry counts toward the maximum size only when both of its dimensions are
            // nonzero. An entry with one zero dimension does not change maxWidth or maxHeight.
            if ((tsf.spacing != 0) && (tsf.indent != 0)) {
                hasSized = 1;
                maxWidth = Math.max(maxWidth, tsf.spacing);
                maxHeight = Math.max(maxHeight, tsf.indent);
            }
            hasPlain |= tsf.bold ? 1 : 0;
            // multiLine becomes true as soon as both a sized entry and a plain entry have been
            // seen, in any order, or when any entry reports tsf.italic. This method never resets it to
            // false, and it doubles maxWidth below.
            multiLine |= (hasSized != 0) && (hasPlain != 0);
            multiLine |= tsf.italic;
        }

        // Allow some extra spacing
        if (multiLine)
            maxWidth *= 2;

        // If the key size is not given, set it to maxWidth x maxHeight
        if (keyWidth == -1)
            keyWidth = maxWidth;
        // Only -1 means unset here. Any other negative value set by the caller is kept as it is.
        if (keyHeight == -1)
            keyHeight = maxHeight;
        if (keySymbolWidth == -1)
            keySymbolWidth = (int)(getFontHeight() / 2);

        // Default spacing between keys
        if (keySpacingX == -1)
            keySpacingX = (int)(getFontHeight() * (grid ? 2 : 3));
        if (keySpacingY == -1)
            keySpacingY = (int)(getFontWidth() * 0.2);

        // Default margins
        if (marginLeft == -1)
            marginLeft = (int)getFontHeight();
        if (marginRight == -1)
            marginRight = marginLeft;
        if (marginTop == -1)
            marginTop = (int)getFontWidth();
        if (marginBottom == -1)
            marginBottom = marginTop;

        // If the number of columns is given (either positive number, or -2), then
        // we can set the column width as <availableWidth> / <number of colummns>
        int colWidth;
        // With 0 or 1 column, the column width is wrapWidth minus both margins when it is positive, and
        // 1073741823 (2^30 - 1) otherwise.
        if ((cols == 0) || (cols == 1))
            colWidth = (wrapWidth > 0) ? wrapWidth - marginLeft - marginRight : 1073741823;
        else {
            // drawArea must not be null on this path, because its width is read.
            colWidth = getAvailableWidth(drawArea.getWidth()) - marginLeft - marginRight;
            // Example: available width 400, both margins 10, cols = 3, keySpacingX = 20 gives colWidth
            // (380 - 2 * 20) / 3 = 113. Integer division drops the remainder.
            if (grid && (cols > 1) && (cols != -2))
                colWidth = (colWidth - (cols - 1) * keySpacingX) / cols;
        }

        // Layout all the legend entries
        for (int i = 0; i < entries.size(); ++i)
            ((LegendEntry)entries.elementAt(i)).layoutText(drawArea, colWidth, maxLines);

        // Layout the keys and set the size of the box
        if (grid)
            layoutGrid(drawArea.getWidth());
        else
            layoutVertical(drawArea.getWidth());
    }

    //
    // Draw the legend box.
    //
    // @param drawArea the DrawArea object to draw on.
    // @param cx the x offset of the drawing.
    // @param cy the y offset of the drawing.
    //
    void drawLegend(DrawArea drawArea, int cx, int cy) {
        // The box is drawn before the entries, so the entries appear on top of it.
        drawBackground(drawArea, cx, cy);

        // Draw all the legend entries
        for (int i = 0; i < entries.size(); ++i)
            ((LegendEntry)entries.elementAt(i)).draw(drawArea, posX + marginLeft + cx, posY + marginTop + cy,
                fontColor, multiLine);
    }

    //
    // Determine the available horizontal space
    //
    private int getAvailableWidth(int width) {
        if (wrapWidth > 0)
            return wrapWidth;
        if (this.width > 0)
            return this.width;

        switch (alignment) {
            case 2:
            case 5:
            case 8:
                // Example: posX = 300 and width = 800 give min(300, 500) * 2 = 600.
                return Math.min(posX, width - posX) * 2;
            case 3:
            case 6:
            case 9:
                return posX;
            default:
                return width - posX;
        }
    }

    //
    // Layout the keys in lines, starting a new line when a key does not fit,
    // and set the size of the box
    //
    private void layoutVertical(int width) {
        // The margins are subtracted from the available width, so a line wraps when the next key
        // would reach the inner edge.
        int avail = getAvailableWidth(width) - marginLeft - marginRight;

        int currX = 0;
        int currY = 0;
        int currLineHeight = 0;
        int maxX = 0;
        for (int i = 0; i < entries.size(); ++i) {
            LegendEntry entry = (LegendEntry)entries.elementAt(i);

            currLineHeight = Math.max(currLineHeight, entry.getHeight());
            // The first entry never starts a new line, so a first entry wider than avail still
            // stays on the first line.
            if (i != 0)
                if ((currX + keySpacingX + entry.getWidth()) >= avail) {
                    // begin new line
                    currY += currLineHeight + keySpacingY;
                    currX = 0;
                    currLineHeight = entry.getHeight();
                } else
                    currX += keySpacingX;

            // Positions here are relative to the box contents. setBoxSize later shifts every entry
            // by extraX and extraY.
            entry.setPosition(currX, currY);
            currX += entry.getWidth();
            maxX = Math.max(maxX, currX);
        }

        // Now we know the required width and height of the legend box
        setBoxSize(maxX, currY + currLineHeight);
    }

    //
    // Layout the keys in grids and set the size of the box
    //
    private void layoutGrid(int width) {
        // First we need to determine the no of columns and column width
        int maxColWidth = 0;
        for (int i = 0; i < entries.size(); ++i)
            maxColWidth = Math.max(maxColWidth, ((LegendEntry)entries.elementAt(i)).getWidth());

        // All the operands are int, so the division already truncates and floor changes nothing.
        // Example: available width 400, both margins 10, keySpacingX = 20, widest entry 80 gives (380 +
        // 20) / 100 = 4 columns. max(1, ...) keeps at least one column.
        int numCols = (((cols <= 0) || (cols == -2)) ? Math.max(1,
            (int)Math.floor((getAvailableWidth(width) - marginLeft - marginRight + keySpacingX)
                / (maxColWidth + keySpacingX))) : cols);
        // When width is not positive, each column is as wide as the widest entry. Otherwise width, minus
        // both margins and the gaps, is shared evenly among the columns, with a minimum of 1.
        double colWidth = (this.width <= 0) ? maxColWidth : Math.max(1.0, ((double)(this.width - marginLeft
            - marginRight - (numCols - 1) * keySpacingX) / (double)numCols));

        // Assign position to the keys
        int currLineHeight = 0;
        int currY = 0;
        for (int i = 0; i < entries.size(); ++i) {
            // Keys fill the grid row by row. A new row starts at every multiple of numCols.
            int col = i % numCols;
            if ((col == 0) && (i != 0)) {
                currY += currLineHeight + keySpacingY;
                currLineHeight = 0;
            }

            LegendEntry entry = (LegendEntry)entries.elementAt(i);
            currLineHeight = Math.max(currLineHeight, entry.getHeight());
            // Example: col = 2, keySpacingX = 20, colWidth = 80 gives x = round(2 * 100) = 200.
            entry.setPosition((int)Math.round(col * (keySpacingX + colWidth)), currY);
        }

        // Now we know the required width and height of the legend box
        setBoxSize((int)Math.round(numCols * (colWidth + keySpacingX) - keySpacingX), currY + currLineHeight);
    }

    //
    // Set the size of the box
    //
    private void setBoxSize(int maxWidth, int maxHeight) {
        // If the size of the legend has not been set, we can determine it here
        int extraX = 0;
        // When width is not positive, the box width is computed from the contents and posX is moved
        // according to alignment. Otherwise width is kept, and the unused width becomes the extraX offset for
        // the entries.
        if (width <= 0) {
            width = maxWidth + marginLeft + marginRight;

            switch (alignment) {
                case 2:
                case 5:
                case 8:
                    // Shift left by half width
                    posX -= maxWidth / 2 + marginLeft;
                    break;
                case 3:
                case 6:
                case 9:
                    // Shift left by width
                    posX -= width - 1;
                    break;
                default:
                    // Already left aligned
                    break;
            }
        } else {
            // Obey the horizontal alignment
            posX -= DrawArea.alignOffset(width, alignment);
            extraX = DrawArea.alignOffset(width - maxWidth - marginLeft - marginRight, alignment);
        }

        int extraY = 0;
        // Same rule vertically: height is computed from the contents only when it is not positive.
        // Otherwise the spare height becomes extraY.
        if (height <= 0) {
            height = maxHeight + marginTop + marginBottom;

            switch (alignment) {
                case 1:
                case 2:
                case 3:
                    // Shift up by height
                    posY -= height - 1;
                    break;
                case 4:
                case 5:
                case 6:
                    // Shift up by half height
                    posY -= maxHeight / 2 + marginTop;
                    break;
                default:
                    // Already top aligned
                    break;
            }
        } else {
            // Obey the vertical alignment
            posY -= DrawArea.alignOffsetV(height, alignment);
            extraY = DrawArea.alignOffsetV(height - maxHeight - marginTop - marginBottom, alignment);
        }

        // We know the required size of the legend box. We can then align
        // keys based on the alignment setting
        for (int i = 0; i < entries.size(); ++i)
            ((LegendEntry)entries.elementAt(i)).translate(extraX, extraY);
    }
}
