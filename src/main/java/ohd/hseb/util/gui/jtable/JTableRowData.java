package ohd.hseb.util.gui.jtable;

import java.awt.Color;

/**
 * The data of one table row, looked up by column name.
 */
public interface JTableRowData
{
    /**
     * Negative, zero or positive as this row sorts before, with or after the other in the column.
     */
    public int compare(String columnName, JTableRowData otherRow);

    /**
     * The text the table shows in this column's cell.
     */
    public String getDataValue(String columnName);

    public Color getCellForegroundColor(String columnName);

    /**
     * JTableRowDataTable uses this as the cell background, selected or not.
     */
    public Color getCellBackgroundColor(String columnName);

    public void addCell(BaseTableCell cell);

    public BaseTableCell getCell(String columnName);
}
