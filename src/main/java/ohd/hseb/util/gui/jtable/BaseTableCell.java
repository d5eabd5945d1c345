package ohd.hseb.util.gui.jtable;

/**
 * One cell of a JTableRowData row.
 */
public class BaseTableCell
{
}
