package RalriTia;

/// <summary>
/// A CDMLTable is a table of text cells drawn on a DrawArea. A cell can span several
/// columns and rows, and its style can be set for the whole table, for a row, for a
/// column or for the cell itself.
/// </summary>
public class CDMLTable extends Layer2
{
    //
    // The DrawArea that the table belongs to
    //
    private DrawArea area;

    //
    // The location of the table
    //
    private int offsetX = 0;
    private int offsetY = 0;
    private int alignment = 7;

    // 
    // number of rows and columns
    //
    private int rowCount;
    private int colCount;


    //
    // cells are stored as a row major array
    //
    private Cell[] cells;

    //
    // a text box used as a place holder when painting empty cells
    //
    private Cell placeholder = null;

    //
    // style order count, start at 0, and increment when a row or column style is created
    //
    private int styleCounter;

    //
    // the default style
    //
    private Cell defaultStyle;

    //
    // array storing the column styles
    //
    private Cell[] colStyles = null;

    //
    // array storing the row styles
    //
    private Cell[] rowStyles = null;

    //
    // indicates if the layout is out of date
    //
    private boolean layoutDirty = true;

    //
    // the width of each col
    //
    private int[] colWidths = null;

    //
    // the height of each row
    //
    private int[] rowHeights = null;

    //
    // the current col style when drawing a cell
    //
    private int currentColStyle;

    //
    // the current row style when drawing a cell
    //
    private int currentRowStyle;

    //
    // Internal Constructor
    //
    CDMLTable(DrawArea drawArea, int cols, int rows)
    {
        area = drawArea;
        colCount = cols;
        rowCount = rows;
        cells = new Cell[rowCount * colCount];
        styleCounter = 0;
        // Order Integer.MAX_VALUE marks the table default, the end of the style chain in
        // Cell.getDefaults.
        defaultStyle = new Cell(null, this, -1, -1, Integer.MAX_VALUE);
        defaultStyle.setBackground(0xff000000, 0);
    }


    private Cell cellAt(int col, int row)
    {
        return cells[(row * colCount) + col];
    }

    private void setCellAt(int col, int row, Cell c)
    {
        cells[(row * colCount) + col] = c;
    }


    /// <summary>
    /// Update the position of the table.
    /// </summary>
    /// <param name="x">X-coordinate of the reference point.</param>
    /// <param name="y">Y-coordinate of the reference point.</param>
    /// <param name="align">Alignment of the table with respect to the reference point.</param>
    public void setPos(int x, int y, int align)
    {
        offsetX = x;
        offsetY = y;
        alignment = align;
    }

    /// <summary>
    /// Update the position of the table, using alignment 7.
    /// </summary>
    /// <param name="x">X-coordinate of the reference point.</param>
    /// <param name="y">Y-coordinate of the reference point.</param>
    public void setPos(int x, int y)
    {
        setPos(x, y, 7);
    }

    /// <summary>
    /// Set the text for the cell at the given coordinates. This is equivalent to
    /// <code>setCell(x, y, 1, 1, text);</code>
    /// </summary>
    /// <param name="col">The column position of the cell. The left-most column is position 0.</param>
    /// <param name="row">The row position of the cell. The top row is position 0.</param>
    /// <param name="text">The text of the cell.</param>
    public void setCell(int col, int row, String text)
    {
        setCell(col, row, 1, 1, text);
    }

    /// <summary>
    /// Set the text for the cell at the given coordinate to be the given string, and spans for
    /// the given number of columns and rows.
    /// </summary>
    /// <param name="col">The column position of the top-left cell. The left-most column is position 0.
    /// </param>
    /// <param name="row">The row position of the top-left cell. The top row is position 0.</param>
    /// <param name="colSpan">The number of columns to span.</param>
    /// <param name="rowSpan">The number of rows to span.</param>
    /// <param name="text">The text of the cell.</param>
    public void setCell(int col, int row, int colSpan, int rowSpan, String text)
    {
        // A top-left position outside the table is ignored silently.
        if (!MathUtil.isBetween(0, col, colCount - 1) ||
            !MathUtil.isBetween(0, row, rowCount - 1))
        {
            return;
        }

        //
        // Adjust the span
        //
        colSpan = MathUtil.clamp(1, colSpan, colCount - col);
        rowSpan = MathUtil.clamp(1, rowSpan, rowCount - row);

        //
        // Use existing cell if it is top-left corner in spanning
        //
        Cell cell = cellIfOrigin(col, row);
        if (cell == null)
        {
            cell = new Cell(area, this, col, row, 0);
        }

        //
        // Update the cell
        //
        cell.setText(text);

        //
        // Clear spanning information for all cells within span
        //
        for (int i = 0; i < colSpan; ++i)
        {
            for (int j = 0; j < rowSpan; ++j)
            {
                clearSpan(col + i,row + j);
            }
        }

        //
        // Fill the cell array
        //
        for (int i = 0; i < colSpan; ++i)
        {
            for (int j = 0; j < rowSpan; ++j)
            {
                setCellAt(col + i, row + j, cell);
            }
        }
    }

    // Clears any span information for the given cell
    private void clearSpan(int col, int row)
    {
        if (!MathUtil.isBetween(0, col, colCount - 1) ||
            !MathUtil.isBetween(0, row, rowCount - 1))
        {
            return;
        }
        Cell cell = cellAt(col, row);
        if (cell == null)
        {
            return;
        }

        //
        // Compute the top-left corner of the span
        //
        while ((col > 0) && (cell == cellAt(col - 1, row)))
        {
            --col;
        }
        while ((row > 0) && (cell == cellAt(col, row - 1)))
        {
            --row;
        }

        //
        // Compute the right edge of the span
        //
        int col2;
        for (col2 = col + 1; (col2 < colCount) && (cell == cellAt(col2, row)); ++col2)
        {
        }

        //
        // Compute the bottom edge of the span
        //
        int row2;
        for (row2 = row + 1; (row2 < rowCount) && (cell == cellAt(col, row2)); ++row2)
        {
        }

        //
        // Clear the cell array that contains cell to null
        //
        for (int i = col; i < col2; ++i)
        {
            for (int j = row; j < row2; ++j)
            {
                setCellAt(i, j, null);
            }
        }
    }

    /// <summary>
    /// Inserts an empty row before the specific row position. 
    /// </summary>
    ///
    /// <param name="row">The row position of the new row. The value is clamped to the range 0 to 
    /// <see cref="CDMLTable.getNoOfRows"/>.</param>
    ///
    /// <returns>The number of rows after adding the row.</returns>
    public int insertRow(int row)
    {
        //
        // clamp the row value
        //
        row = MathUtil.clamp(0, row, rowCount);

        //
        // copy all elements before the row over, and move all elements
        // after the row down one row
        //
        Cell[] newcells = new Cell[(rowCount + 1) * colCount];
        System.arraycopy(cells, 0, newcells, 0, row * colCount);
        System.arraycopy(cells, row * colCount, newcells, (row + 1) *
            colCount, cells.length - (row * colCount));
        cells = newcells;

        //
        // Update the row style similarly
        //
        if (rowStyles != null)
        {
            Cell[] newstyles = new Cell[rowCount + 1];
            // The new row gets no row style, and styles after it move down with their rows.
            shiftCells(rowStyles, 0, newstyles, 0, rowCount, row);
            rowStyles = newstyles;
        }

        //
        // Update the cell locations to reflect the extra row
        //
        ++rowCount;
        for (int j = row + 1; j < rowCount; ++j)
        {
            int baseIndex = j * colCount;
            for (int i = 0; i < colCount; ++i)
            {
                Cell c = cells[i + baseIndex];
                if (c == null)
                {
                    continue;
                }

                // A cell whose origin is at or after the insertion point has its stored row moved
                // down once. The neighbour test picks out its top-left position, whose left and
                // upper neighbours differ from it.
                if (Cell.getRow(c) >= row) 
                {
                    if (((i == 0) || (c != cells[i + baseIndex - 1])) && (c != cells[i + baseIndex - colCount]))
                    {
                        Cell.setRow(c, Cell.getRow(c) + 1);
                    }
                }
                else if (j == row + 1)
                {
                    newcells[i + baseIndex - colCount] = c;
                }
            }
        }

        //
        // Layout out-of-date
        //
        layout();

        //
        // Return the new row count
        //
        return rowCount;
    }

    /// <summary>
    /// Appends a row to the end of the table.
    /// </summary>
    /// <returns>The number of rows in the table after appending the row.</returns>
    public int appendRow()
    {
        return insertRow(Integer.MAX_VALUE);
    }

    /// <summary>
    /// Returns the number of rows in the table.
    /// </summary>
    /// <returns>The number of rows in the table.</returns>
    public int getNoOfRows()
    {
        return rowCount;
    }

    /// <summary>
    /// Inserts an empty column to the left of the specific column position. 
    /// </summary>
    /// <param name="col">The column position to insert. The value is clamped to the range 0 to 
    /// <see cref="CDMLTable.getNoOfCols"/>.</param>
    /// <returns>The number of columns after adding the column.</returns>
    public int insertCol(int col)
    {
        //
        // Clamp the col value
        //
        col = MathUtil.clamp(0, col, colCount);

        //
        // Copy all elements before the col over, and move all elements
        // after the col right one column
        //
        Cell[] newcells = new Cell[(colCount + 1) * rowCount];
        // Each row is copied with an empty slot at col.
        for (int j = 0; j < rowCount; ++j)
        {
            shiftCells(cells, j * colCount, newcells,
                j * (colCount + 1), colCount, col); 
        }
        cells = newcells;

        //
        // Update the col style arrays similarly
        //
        if (colStyles != null)
        {
            Cell[] newstyles = new Cell[colCount + 1];
            shiftCells(colStyles, 0, newstyles, 0, colCount, col);
            colStyles = newstyles;
        }

        //
        // Update the cell locations to reflect the extra column
        //
        ++colCount;
        for (int row = 0; row < rowCount; ++row)
        {
            int baseIndex = row * colCount;
            for (int i = col + 1; i < colCount; ++i)
            {
                Cell c = cells[i + baseIndex];
                if (c == null)
                {
                    continue;
                }

                // This mirrors insertRow: stored columns at or after col shift once, at the
                // top-left position, and spans crossing col are stretched into the new column.
                if (Cell.getCol(c) >= col) 
                {
                    if ((c != cells[i + baseIndex - 1]) && ((row == 0) || (c != cells[i + baseIndex - colCount])))
                    {
                        Cell.setCol(c, Cell.getCol(c) + 1);
                    }
                }
                else if (i == col + 1)
                {
                    newcells[col + baseIndex] = c;
                }
            }
        }

        //
        // Layout out-of-date
        //
        layout();

        //
        // Return the new column count
        //
        return colCount;
    }

    /// <summary>
    /// Appends a column to the end of the table.
    /// </summary>
    /// <returns>The number of columns in the table.</returns>
    public int appendCol()
    {
        return insertCol(Integer.MAX_VALUE);
    }

    /// <summary>
    /// Returns the number of columns in the table.
    /// </summary>
    /// <returns>The number of columns in the table.</returns>
    public int getNoOfCols()
    {
        return colCount;
    }

    //
    // Shift elements from one array to another, skipping one position in the
    // destination array.
    //
    private void shiftCells(Cell[] src, int srcPos, Cell[] dest, int destPos, 
        int len, int shiftPos)
    {
        // This copies len elements and leaves dest[destPos + shiftPos] null. For example, [a, b,
        // c] with shiftPos 1 gives [a, null, b, c].
        System.arraycopy(src, srcPos, dest, destPos, shiftPos);
        System.arraycopy(src, srcPos + shiftPos, dest, destPos + shiftPos + 1, 
            len - shiftPos);
    }

    /// <summary>
    /// Returns the default text box style for the CDMLTable. Setting the attributes in the returned
    /// TextBox will change the default style of all the cells in the table that are not 
    /// overwritten by a column style or row style or cell style.
    /// </summary>
    /// <returns>A TextBox object that represents the default style of the cells in the table.
    /// This TextBox object is created automatically.</returns>
    public TextBox getStyle()
    {
        return defaultStyle;
    }

    /// <summary>
    /// Returns the style for a row in the table. Setting the attributes in the returned
    /// TextBox will change the style of all the cells in the row that are not overwritten
    /// by a column style or cell style.
    /// </summary>
    /// <param name="row">The row position. It must be within the range 0 to (getNoOfRows()-1).</param>
    /// <returns>A TextBox object that represents the style of a row in the table, or null if
    /// the row is out of range. This TextBox object is created automatically.</returns>
    public TextBox getRowStyle(int row)
    {
        if (!MathUtil.isBetween(0, row, rowCount - 1))
        {
            return null;
        }

        //
        // Array is created only when the first style is asked for
        //
        if (rowStyles == null)
        {
            // Row and column styles take increasing order values. The order decides which of the
            // two pickStyle returns first.
            rowStyles = new Cell[rowCount];
        }

        //
        // The row style is created on demand
        //
        if (rowStyles[row] == null)
        {
            rowStyles[row] = new Cell(null, this, -1, row, ++styleCounter);
        }
        return rowStyles[row];
    }

    /// <summary>
    /// Returns the style for a column in the table. Setting the attributes in the returned 
    /// TextBox will change the style of all the cells in the column that are not overwritten
    /// by a row style or cell style.
    /// </summary>
    /// <param name="col">The column position. It must be within the range 0 to (getNoOfCols()-1).</param>
    /// <returns>A TextBox object that represents the style of a column in the table, or null if
    /// the column is out of range. This TextBox object is created automatically.</returns>
    public TextBox getColStyle(int col)
    {
        if (!MathUtil.isBetween(0, col, colCount - 1))
        {
            return null;
        }

        //
        // Array is created only when the first style is asked for
        //
        if (colStyles == null)
        {
            colStyles = new Cell[colCount];
        }

        //
        // The column style is created on demand
        //
        if (colStyles[col] == null)
        {
            colStyles[col] = new Cell(null, this, col, -1, ++styleCounter);
        }
        return colStyles[col];
    }

    /// <summary>
    /// Returns the style for a cell in the table. Setting the attributes in the returned
    /// TextBox will change the style of the cell. The cell style takes precedence over the
    /// column and row style.
    /// </summary>
    /// <param name="col">The column position. It must be within the range 0 to (getNoOfCols()-1).</param>
    /// <param name="row">The row position. It must be within the range 0 to (getNoOfRows()-1).</param>
    /// <returns>A TextBox object that represents the style of a cell in the table, or null if
    /// the position is out of range. This TextBox object is created automatically.</returns>
    public TextBox getCellStyle(int col, int row)
    {
        if (!MathUtil.isBetween(0, col, colCount - 1) ||
            !MathUtil.isBetween(0, row, rowCount - 1))
        {
            return null;
        }
        // An empty position gets a new 1 by 1 cell with null text. A position inside a span
        // returns the spanning cell.
        Cell cell = cellAt(col, row);
        if (cell == null)
        {
            setCell(col, row, null);
            cell = cellAt(col, row);
        }
        return cell;
    }

    private void setCurrentStyleIndex(int col, int row)
    {
        // -1 means no style for that column or row.
        currentColStyle = (colStyles == null) || (colStyles[col] == null) ? 
            -1 : col; 
        currentRowStyle = (rowStyles == null) || (rowStyles[row] == null) ? 
            -1 : row;
    }

    /**
     * The result depends on shared state that a cell with order 0 sets up. Each call returns the
     * next style and marks it used. Successive calls give the row or column style with lower
     * order, then the other one, then defaultStyle.
     */
    private DefaultableTextBox pickStyle()
    {
        Cell ostyle = currentColStyle >= 0 ? colStyles[currentColStyle] :
            null;
        Cell tstyle = currentRowStyle >= 0 ? rowStyles[currentRowStyle] :
            null;

        //
        // If both are not null, pick the one with lower order count
        //
        if ((ostyle != null) && (tstyle != null))
        {
            if (Cell.getOrder(ostyle) < Cell.getOrder(tstyle))
            {
                currentColStyle = -1;
                return ostyle;
            }
            currentRowStyle = -1;
            return tstyle;
        }

        //
        // If only one of them is not null, pick that one, otherwise the default style
        //
        currentRowStyle = -1;
        currentColStyle = -1;
        return ostyle != null ? ostyle : (tstyle != null ? tstyle : 
            defaultStyle);
    }

    //
    // Returns the cell if the given coordinate is the top-left corner of that cell span, or 
    // null otherwise. A top-left corner is needed for painting and dimension calculations.
    //
    private Cell cellIfOrigin(int col, int row)
    {
        Cell cell = cellAt(col, row);
        return ((cell != null) && (col == Cell.getCol(cell)) && (row == Cell.getRow(cell))) ? cell : null;
    }

    /// <summary>
    /// Marks the layout of the table as out of date. The layout contains the column widths
    /// and row heights of the table, and is recomputed when it is next needed.
    /// </summary>
    public void layout()
    {
        layoutDirty = true;
    }

    //
    // Sum of column widths from 0 to col - 1.
    //
    private int sumColWidths(int col)
    {
        int result = 0;
        for (int i = 0; i < col; ++i)
        {
            result += getColWidth(i);
        }
        return result;
    }

    //
    // Sum of row heights from 0 to row - 1.
    //
    private int sumRowHeights(int row)
    {
        int result = 0;
        for (int j = 0; j < row; ++j)
        {
            result += getRowHeight(j);
        }
        return result;
    }

    //
    // Returns the width setting of the column style, or -1 if there is no column style.
    //
    private int colStyleOrder(int col)
    {
        return ((colStyles != null) && (colStyles[col] != null)) ?
            colStyles[col].getWidthSetting() : -1;
    }

    //
    // Returns the height setting of the row style, or -1 if there is no row style.
    //
    private int rowStyleOrder(int row)
    {
        return ((rowStyles != null) && (rowStyles[row] != null)) ?
            rowStyles[row].getHeightSetting() : -1;
    }

    /// <summary>
    /// Get the width of a column.
    /// </summary>
    /// <param name="col">The column position. It must be within the range 0 to (getNoOfCols() - 1).</param>
    /// <returns>The width (in pixels).</returns>
    public int getColWidth(int col)
    {
        // The column must be in range; it is not checked.
        if (layoutDirty)
        {
            computeSizes();
        }
        return colWidths[col];
    }

    /// <summary>
    /// Get the height of a row.
    /// </summary>
    /// <param name="row">The row position. It must be within the range 0 to (getNoOfRows() - 1).</param>
    /// <returns>The height (in pixels).</returns>
    public int getRowHeight(int row)
    {
        if (layoutDirty)
        {
            computeSizes();
        }
        return rowHeights[row];
    }

    /// <summary>
    /// Get the total width of the table.
    /// </summary>
    /// <returns>The width (in pixels).</returns>
    public int getWidth()
    {
        int result = 0;
        for (int i = 0; i < colCount; ++i)
        {
            result += getColWidth(i);
        }
        return result;
    }

    /// <summary>
    /// Get the total height of the table.
    /// </summary>
    /// <returns>The height (in pixels).</returns>
    public int getHeight()
    {
        int result = 0;
        for (int j = 0; j < rowCount; ++j)
        {
            result += getRowHeight(j);
        }
        return result;
    }


    //
    // Computes the dimension information
    //
    private void computeSizes()
    {
        //
        // Reset the layout of each cell
        //
        for (int row = 0; row < rowCount; ++row)
        {
            for (int col = 0; col < colCount; ++col)
            {
                // Only top-left positions are reset, so each span cell is handled once.
                DefaultableTextBox cell = cellIfOrigin(col, row);
                if (cell != null)
                {
                    cell.resetLayout();
                }
            }
        }

        //
        // Compute column widths and row heights
        //
        computeColWidths();
        computeRowHeights();
        layoutDirty = false;
    }

    //
    // Computes the column widths
    //
    private void computeColWidths()
    {
        //
        // Create array of column widths.
        //
        if ((colWidths == null) || (colWidths.length != colCount))
        {
            colWidths = new int[colCount];
        }
        boolean hasSpan = false;

        //
        // Compute column widths for non-spanning cols. For cols without any
        // settings, width is the max width of all cells without spans.
        //
        for (int col = 0; col < colCount; ++col)
        {
            int colWidth = colStyleOrder(col);
            boolean nullCol = colWidth <= 0;
            for (int row = 0; row < rowCount; ++row)
            {
                DefaultableTextBox cell = cellIfOrigin(col, row);
                if (cell == null)
                {
                    continue;
                }
                // Column-spanning cells are only flagged here and handled in the second pass.
                // Cells that span only rows still count toward the width.
                if ((col < colCount - 1) && (cell == cellAt(col + 1, row)))
                {
                    hasSpan = true;
                }
                else if (nullCol)
                {
                    // As with setHeight(0) below, a zero width lets the cell compute its width.
                    cell.setWidth(0);
                    colWidth = Math.max(colWidth, cell.getWidth());
                }
            }
            // An empty auto column, still at -1 or 0, gets width 0.
            colWidths[col] = Math.max(0, colWidth);
        }
        if (hasSpan)
        {
            //
            // For cols with spanning cells, start with the width computed using
            // cols with non-spanning cells.
            //
            int[] newcolwidths = new int[colCount];
            System.arraycopy(colWidths, 0, newcolwidths, 0, colCount);

            //
            // Process spanning cells. If possible, without violating column
            // width settings, increases width of one or more colums of a span
            // (computed using non-spanning cells).
            //
            for (int col = 0; col < colCount - 1; ++col)
            {
                for (int row = 0; row < rowCount; ++row)
                {
                    DefaultableTextBox cell = cellIfOrigin(col, row);
                    if ((cell == null) || (cell != cellAt(col + 1, row)))
                    {
                        continue;
                    }
                    //
                    // Determine the span. Accumulate the current widths and the
                    // width settings, and count the cols without a width setting.
                    //
                    int endCol;
                    for (endCol = col + 2; (endCol < colCount) && (cell == cellAt(endCol, row)); ++endCol)
                    {
                    }
                    int width = 0;
                    int proportional = 0;
                    int pcnt = 0;
                    for (int i = col; i < endCol; ++i)
                    {
                        // A fixed column keeps its setting as its width, so width - proportional
                        // is the total of the auto columns.
                        width += colWidths[i];
                        int colWidth = colStyleOrder(i);
                        if (colWidth > 0)
                        {
                            proportional += colWidth;
                        }
                        else
                        {
                            ++pcnt;
                        }
                    }

                    //
                    // If all cols of the span have width settings, or the span is
                    // already wide enough, skip this span
                    //
                    if (pcnt == 0)
                    {
                        continue;
                    }
                    cell.setWidth(0);
                    int width2 = cell.getWidth();
                    if (width >= width2)
                    {
                        continue;
                    }

                    //
                    // If the adjustable cols have no width yet
                    //
                    if (proportional == width)
                    {
                        //
                        // Share the missing width equally among them
                        //
                        int colWidth = (width2 - width + pcnt - 1) / pcnt;
                        for (int i = col; i < endCol; ++i)
                        {
                            if (colStyleOrder(i) <= 0)
                            {
                                newcolwidths[i] = Math.max(newcolwidths[i],
                                    colWidth);
                            }
                        }
                        continue;
                    }

                    //
                    // For general spans, partitions unconsumed width to
                    // adjustable cols based on their original width proportion
                    //
                    double factor = (width2 - proportional) / (double) (width - proportional);
                    for (int i = col; i < endCol; ++i)
                    {
                        if (colStyleOrder(i) <= 0)
                        {
                            newcolwidths[i] = Math.max(newcolwidths[i], (int) Math.ceil(colWidths[i] * factor));
                        }
                    }
                }
            }
            colWidths = newcolwidths;
        }
    }

    //
    // Computes the row heights
    //
    private void computeRowHeights()
    {
        //
        // Create array of row heights.
        //
        if ((rowHeights == null) || (rowHeights.length != rowCount))
        {
            rowHeights = new int[rowCount];
        }
        boolean hasSpan = false;

        //
        // Compute row heights for non-spanning rows. For rows without any
        // settings, height is the max height of all cells without spans.
        //
        for (int row = 0; row < rowCount; ++row)
        {
            int rowHeight = rowStyleOrder(row);
            boolean nullRow = rowHeight <= 0;
            for (int col = 0; col < colCount; ++col)
            {
                DefaultableTextBox cell = cellIfOrigin(col, row);
                if (cell == null)
                {
                    continue;
                }
                if ((row < rowCount - 1) && (cell == cellAt(col, row + 1)))
                {
                    hasSpan = true;
                }
                else if (nullRow)
                {
                    // A cell whose columns have zero total width adds nothing to the row height.
                    int colWidth = 0;
                    for (int i = col; (i < colCount) && (cell == cellAt(i, row)); ++i)
                    {
                        colWidth += colWidths[i];
                    }
                    if (colWidth > 0)
                    {
                        // The + 1 matches the width paintBox sets, so the height is measured at
                        // the drawing width.
                        cell.setWidth(colWidth + 1); // lay out the text at the column width
                        cell.setHeight(0); // let the cell compute its height
                        rowHeight = Math.max(rowHeight, cell.getHeight());
                    }
                }
            }
            rowHeights[row] = Math.max(0, rowHeight);
        }
        if (hasSpan)
        {
            //
            // For rows with spanning cells, start with the height computed using
            // rows with non-spanning cells.
            //
            int[] newrowheights = new int[rowCount];
            System.arraycopy(rowHeights, 0, newrowheights, 0, rowCount);

            //
            // Process spanning cells. If possible, without violating row height
            // settings, increases height of one or more rows of a span
            // (computed using non-spanning cells).
            //
            for (int row = 0; row < rowCount - 1; ++row)
            {
                for (int col = 0; col < colCount; ++col)
                {
                    DefaultableTextBox cell = cellIfOrigin(col, row);
                    if ((cell == null) || (cell != cellAt(col, row + 1)))
                    {
                        continue;
                    }
                    //
                    // Determine the span. Accumulate the current heights and the
                    // height settings, and count the rows without a height setting.
                    //
                    int endRow;
                    for (endRow = row + 2; (endRow < rowCount) && (cell == cellAt(col, endRow)); ++endRow)
                    {
                    }
                    int height = 0;
                    int proportional = 0;
                    int pcnt = 0;
                    for (int i = row; i < endRow; ++i)
                    {
                        height += rowHeights[i];
                        int rowHeight = rowStyleOrder(i);
                        if (rowHeight > 0)
                        {
                            proportional += rowHeight;
                        }
                        else
                        {
                            ++pcnt;
                        }
                    }

                    //
                    // If all rows of the span have height settings, or the span is
                    // already high enough, skip this span
                    //
                    if (pcnt == 0)
                    {
                        continue;
                    }
                    int endCol;
                    for (endCol = col + 1; (endCol < colCount) && (cell == cellAt(endCol, row)); ++endCol)
                    {
                    }
                    int width = 0;
                    for (int i = col; i < endCol; ++i)
                    {
                        width += colWidths[i];
                    }
                    // The width passed is the sum of the columns the cell spans, with the same +
                    // 1.
                    cell.setWidth(width + 1);
                    cell.setHeight(0);
                    int height2 = cell.getHeight();
                    if (height >= height2)
                    {
                        continue;
                    }

                    //
                    // If the adjustable rows have no height yet
                    //
                    if (proportional == height)
                    {
                        //
                        // Share the missing height equally among them
                        //
                        int rowHeight = (height2 - height + pcnt - 1) / pcnt;
                        for (int i = row; i < endRow; ++i)
                        {
                            if (rowStyleOrder(i) <= 0)
                            {
                                newrowheights[i] = Math.max(newrowheights[i],
                                    rowHeight);
                            }
                        }
                        continue;
                    }

                    //
                    // For general spans, partitions unconsumed height to
                    // adjustable rows based on their original height proportion
                    //
                    double factor = (height2 - proportional) /
                        (double) (height - proportional);
                    for (int i = row; i < endRow; ++i)
                    {
                        if (rowStyleOrder(i) <= 0)
                        {
                            newrowheights[i] = Math.max(newrowheights[i],
                                (int) Math.ceil(rowHeights[i] * factor));
                        }
                    }
                }
            }
            rowHeights = newrowheights;
        }
    }

    //
    // Draw the object at its default location
    //
    void drawDefault(DrawArea d)
    {
        // getWidth and getHeight recompute the layout first if it is out of date.
        paintCells(d, offsetX + DrawArea.alignOffset(getWidth(), alignment), 
            offsetY + DrawArea.alignOffsetV(getHeight(), alignment));
    }


    //
    // Draws the table
    //
    private void paintCells(DrawArea d, int left, int top)
    {
        for (int ypos = 0; ypos < rowCount; ++ypos)
        {
            for (int xpos = 0; xpos < colCount; ++xpos)
            {
                //
                // Skip positions covered by a span that starts elsewhere; use the
                // placeholder for empty positions
                //
                Cell cell = cellIfOrigin(xpos, ypos);
                Cell result = cell;
                if (result == null)
                {
                    // A position inside a span that starts elsewhere is drawn as part of that
                    // span.
                    if (cellAt(xpos, ypos) != null)
                    {
                        continue;
                    }
                    if (placeholder == null)
                    {
                        // One shared placeholder is moved to each empty position. With order 0 it
                        // picks up that position's row, column or default style.
                        placeholder = new Cell(area, this, -1, -1, 0);
                    }
                    placeholder.setPosition(xpos, ypos);
                    result = placeholder;
                }

                //
                // Determine the span structure of the rectangle
                //
                int width = getColWidth(xpos);
                int height = getRowHeight(ypos);
                if (cell != null)
                {
                    int xpos2;
                    for (xpos2 = xpos + 1; (xpos2 < colCount) && (cell == cellAt(xpos2, ypos)); ++xpos2)
                    {
                        width += getColWidth(xpos2); // Add consumed width
                    }
                    for (int ypos2 = ypos + 1; (ypos2 < rowCount) && (cell == cellAt(xpos, ypos2)); ++ypos2)
                    {
                        height += getRowHeight(ypos2); // Add consumed height
                    }
                }
                // Zero-width columns and zero-height rows are not painted.
                if ((width <= 0) || (height <= 0))
                {
                    continue;
                }

                //
                // Paint the rectangle
                //
                paintBox(d, result, left + sumColWidths(xpos), top + 
                    sumRowHeights(ypos), width, height);
            }
        }
    }

    //
    // Paint the box
    //
    private void paintBox(DrawArea d, TextBox box, int xpos, int ypos, int width,
        int height)
    {
        box.setWidth(width + 1);
        box.setHeight(height + 1);
        box.drawText(d, xpos, ypos);
    }

    static void setCurrentStyle(CDMLTable table, int col, int row)
    {
        table.setCurrentStyleIndex(col, row);
    }

    static DefaultableTextBox getPickedStyle(CDMLTable table)
    {
        return table.pickStyle();
    }


    //
    // A subclass of TextBox to support column and row based settings (dynamic
    // defaults).
    //
    private static class Cell extends DefaultableTextBox
    {
        private CDMLTable table; // The parent table
        private int col; // Leftmost column
        private int row; // Topmost row
        private int order; // The order index of settings

        //
        // Constructor
        //
        Cell(DrawArea area, CDMLTable t, int x, int y, int o)
        {
            super(area);
            table = t;
            col = x;
            row = y;
            order = o;
        }

        //
        // Set row and col values
        //
        void setPosition(int x, int y)
        {
            col = x;
            row = y;
        }

        //
        // Get default value. The table's default style uses the inherited
        // defaults; other cells take the column, row or table style.
        //
        DefaultableTextBox getDefaults()
        {
            // The table default ends the chain. A cell with order 0, such as a real cell or the
            // placeholder, starts a new lookup from its position. Row and column styles continue
            // the lookup.
            if (order == Integer.MAX_VALUE)
            {
                return super.getDefaults();
            }
            if (order == 0)
            {
                CDMLTable.setCurrentStyle(table, col, row);
            }
            return CDMLTable.getPickedStyle(table);
        }

        // 
        // Update the cell size. A row style only keeps the height, and a
        // column style only keeps the width.
        // 
        public void setSize(int w, int h)
        {
            // A row style (col -1) keeps only the height, and a column style (row -1) keeps only
            // the width. Cells and the default style keep both.
            if ((col == -1) || (row != -1))
            {
                setHeight(h);
            }
            if ((row == -1) || (col != -1))
            {
                setWidth(w);
            }
        }


        //
        // Gets a cell row.
        //
        static int getRow(Cell c)
        {
            return c.row;
        }

        //
        // Sets a cell row.
        //
        static void setRow(Cell c, int r)
        {
            c.row = r;
        }

        //
        // Gets a cell col.
        //
        static int getCol(Cell c)
        {
            return c.col;
        }

        //
        // Sets a cell col.
        //
        static void setCol(Cell c, int col)
        {
            c.col = col;
        }

        //
        // Return the cell order.
        //
        static int getOrder(Cell c)
        {
            return c.order;
        }
    }
}
