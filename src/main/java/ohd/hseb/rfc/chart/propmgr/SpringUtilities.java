package ohd.hseb.rfc.chart.propmgr;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * Grid placement for containers laid out by a SpringLayout.
 */
public class SpringUtilities
{
    /**
     * Places the first rows*cols children of parent, row by row, in a grid whose columns are as
     * wide as their widest cell and whose rows are as tall as their tallest cell. The grid starts
     * at (initialX, initialY), cells are xPad/yPad apart, and the parent is sized to hold it.
     * The parent must use a SpringLayout.
     */
    public static void makeCompactGrid(Container parent, int rows, int cols,
            int initialX, int initialY, int xPad, int yPad)
    {
        // The cast throws ClassCastException unless parent uses a SpringLayout.
        SpringLayout layout = (SpringLayout) parent.getLayout();
        // Columns are placed across with WEST and WIDTH, rows down with NORTH and HEIGHT; each
        // call returns the spring where the last pad ends.
        Spring east = placeLines(layout, parent, cols, rows, true, initialX, xPad, SpringLayout.WEST, SpringLayout.WIDTH);
        Spring south = placeLines(layout, parent, rows, cols, false, initialY, yPad, SpringLayout.NORTH, SpringLayout.HEIGHT);

        // The last pad is the right and bottom margin.
        SpringLayout.Constraints parentConstraints = layout.getConstraints(parent);
        // Tying the parent's EAST and SOUTH to the grid's ends makes the parent's size follow its
        // cells.
        parentConstraints.setConstraint(SpringLayout.EAST, east);
        parentConstraints.setConstraint(SpringLayout.SOUTH, south);
    }

    /**
     * Places the columns (or rows) one after the other from initial: each line of cells gets the
     * size of its largest cell (sizeName WIDTH or HEIGHT) and starts (startEdge WEST or NORTH)
     * pad after the previous one. Returns where the last line's pad ends.
     */
    private static Spring placeLines(SpringLayout layout, Container parent, int lines, int cellsPerLine,
            boolean columns, int initial, int pad, String startEdge, String sizeName)
    {
        // The number of cells per row, needed in both passes because children are indexed row by
        // row.
        int cols = columns ? lines : cellsPerLine;
        Spring start = Spring.constant(initial);
        for (int line = 0; line < lines; line++)
        {
            SpringLayout.Constraints[] cells = new SpringLayout.Constraints[cellsPerLine];
            Spring size = Spring.constant(0);
            for (int k = 0; k < cellsPerLine; k++)
            {
                // With 3 columns, column 1 takes children 1, 4 and 7 and row 1 takes children 3, 4
                // and 5. Fewer than rows*cols children makes getComponent throw.
                Component component = parent.getComponent(columns ? k * cols + line : line * cols + k);
                cells[k] = layout.getConstraints(component);
                size = Spring.max(size, cells[k].getConstraint(sizeName));
            }
            // The size is set only after the first loop has taken the largest over every cell, so
            // all cells of a line get the same size.
            for (int k = 0; k < cellsPerLine; k++)
            {
                cells[k].setConstraint(startEdge, start);
                cells[k].setConstraint(sizeName, size);
            }
            // With initial 6, line sizes 40 and 30 and pad 5, the lines start at 6 and 51, and 86
            // is returned.
            start = Spring.sum(start, Spring.sum(size, Spring.constant(pad)));
        }
        return start;
    }
}
