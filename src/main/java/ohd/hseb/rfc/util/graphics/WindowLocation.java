package ohd.hseb.rfc.util.graphics;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;

/**
 * Where new windows are placed: centered on the screen.
 */
public class WindowLocation
{
    /**
     * Returns the upper left corner that centers a window of the given size; a window larger
     * than the screen is placed at the screen's corner.
     */
    public static Point getLocation(Dimension size)
    {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        return new Point(Math.max(0, (screen.width - size.width) / 2),
                         Math.max(0, (screen.height - size.height) / 2));
    }
}
