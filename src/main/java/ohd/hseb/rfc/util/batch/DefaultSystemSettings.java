/*
 * Supplies fallback fonts and a foreground colour as shared constants for use where the system
 * settings name none.
 */
package ohd.hseb.rfc.util.batch;

import java.awt.Color;
import java.awt.Font;

/**
 * The fonts and colours used when the system settings name none.
 */
public class DefaultSystemSettings
{
    /**
     * Only the border font is bold; border, label and text-field fonts use TimesRoman, the rest
     * Courier, all at 12 points.
     */
    public static final Font DEFAULT_BORDER_FONT = new Font("TimesRoman", Font.BOLD, 12);
    public static final Font DEFAULT_BUTTON_FONT = new Font("Courier", Font.PLAIN, 12);
    public static final Font DEFAULT_LABEL_FONT = new Font("TimesRoman", Font.PLAIN, 12);
    public static final Font DEFAULT_LIST_FONT = new Font("Courier", Font.PLAIN, 12);
    public static final Font DEFAULT_MENU_FONT = new Font("Courier", Font.PLAIN, 12);
    public static final Font DEFAULT_TABLE_FONT = new Font("Courier", Font.PLAIN, 12);
    public static final Font DEFAULT_TEXTFIELD_FONT = new Font("TimesRoman", Font.PLAIN, 12);
    public static final Font DEFAULT_TEXT_FONT = new Font("Courier", Font.PLAIN, 12);
    /**
     * Black is the fallback colour for foreground text.
     */
    public static final Color DEFAULT_FOREGROUND = Color.BLACK;
}
