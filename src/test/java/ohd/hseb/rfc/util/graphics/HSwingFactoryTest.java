/*
 * Checks that HSwingFactory's string helpers give back what they are given: the image-map hit test
 * on rect areas, colours written as comma lists or given by name, and fonts written as
 * name;style;size.
 */
package ohd.hseb.rfc.util.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;

import org.junit.Test;

/**
 * The string rules of HSwingFactory: chart image-map hit tests, colour and font strings.
 */
public class HSwingFactoryTest
{
    @Test
    public void imageMapHitTestCoversEveryRectangleEdgesIncluded()
    {
        // This rectangle runs from (10,20) to (30,40). The corner (10,40) hits because the edges
        // are included; x 31 lies past the right edge and y 19 above the top.
        String area = "shape=\"rect\" coords=\"10,20,30,40\"";
        assertTrue(HSwingFactory.isPointWithinRalriTiaImageCoordinates(new Point(10, 40), area));
        assertFalse(HSwingFactory.isPointWithinRalriTiaImageCoordinates(new Point(31, 30), area));
        assertFalse(HSwingFactory.isPointWithinRalriTiaImageCoordinates(new Point(20, 19), area));

        // A whole map: the second area is hit; circles are not rectangles.
        String map = "<area shape=\"circle\" coords=\"100,100,50\">\n<area " + area.replace("10,20", "0,0") + " title=\"t\">\n";
        // The replace turns the second area into 0,0 to 30,40, so (5,5) hits. (100,100) is the
        // circle's centre, but circles are not tested, and that point lies outside the rectangle.
        assertTrue(HSwingFactory.isPointWithinRalriTiaImageCoordinates(new Point(5, 5), map));
        assertFalse(HSwingFactory.isPointWithinRalriTiaImageCoordinates(new Point(100, 100), map));
        // A null map counts as no hit rather than an error.
        assertFalse(HSwingFactory.isPointWithinRalriTiaImageCoordinates(new Point(5, 5), null));
    }

    @Test
    public void colourAndFontStringsReadBackWhatIsWritten()
    {
        Color orange = new Color(255, 128, 0);
        assertEquals("255,128,0", HSwingFactory.generateColorString(orange, ','));
        // Spaces around the numbers are tolerated when parsing.
        assertEquals(orange, HSwingFactory.processColorString(" 255, 128 ,0", ','));
        assertEquals(Color.LIGHT_GRAY, HSwingFactory.processColorString("lightGray", ','));
        // Two components, or an unknown colour name, give null.
        assertNull(HSwingFactory.processColorString("255,128", ','));
        assertNull(HSwingFactory.processColorString("mauve", ','));

        Font font = new Font("Serif", Font.BOLD | Font.ITALIC, 14);
        // The style is written as one lowercase word, "bolditalic".
        assertEquals("Serif;bolditalic;14", HSwingFactory.generateFontString(font, ';'));
        assertEquals(font, HSwingFactory.processFontString("Serif;bolditalic;14", ';'));
        // A string with no size field gives null.
        assertNull(HSwingFactory.processFontString("Serif;bold", ';'));
        // The other format joins the name and the style words with spaces.
        assertEquals("Serif Bold Italic", HSwingFactory.generateRalriTiaFontString(font));
    }
}
