package ohd.hseb.rfc.util.graphics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Static factory for the Swing widgets of every window, plus the string forms of colours and
 * fonts used in settings and template files:
 * <ul>
 * <li>colour: "r,g,b" (0-255 each) or the name of a java.awt.Color constant, e.g. "red";
 * <li>font: "name;style;size", style being plain, bold, italic or bolditalic (as in the system
 * settings file);
 * </ul>
 * the separator is passed by the caller.
 */
public class HSwingFactory
{
    /**
     * Marks the start of each area's coordinates in an image map.
     */
    private static final String IMAGE_MAP_COORDS = "coords=\"";
    /**
     * Indexed by Font.getStyle(): PLAIN 0, BOLD 1, ITALIC 2 and BOLD|ITALIC 3.
     */
    private static final String[] STYLE_NAMES = { "plain", "bold", "italic", "bolditalic" };

    // <<<< LAYOUT >>>>

    public static GridBagConstraints returnGridBagConstraints(int gridx, int gridy, int gridwidth,
            int gridheight, double weightx, double weighty, int anchor, int fill, Insets insets,
            int ipadx, int ipady)
    {
        return new GridBagConstraints(gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor,
                fill, insets, ipadx, ipady);
    }

    // <<<< BUTTONS AND MENU ITEMS >>>>

    public static JButton createJButton(String text, Font font, ActionListener listener)
    {
        return setUpButton(new JButton(text), font, listener);
    }

    /**
     * Sets the font and adds the listener (when not null).
     */
    private static <T extends AbstractButton> T setUpButton(T button, Font font, ActionListener listener)
    {
        button.setFont(font);
        if (listener != null)
            button.addActionListener(listener);
        return button;
    }

    /**
     * All buttons share one listener, which can tell them apart by their text, the default action
     * command.
     */
    public static JButton[] createJButtons(String[] names, Font font, ActionListener listener)
    {
        JButton[] buttons = new JButton[names.length];
        for (int i = 0; i < names.length; i++)
            buttons[i] = createJButton(names[i], font, listener);
        return buttons;
    }

    /**
     * Centers the buttons in a box with glue at both ends.
     */
    public static Box createJButtonBox(JButton[] buttons, int[] groupSizes, int axis)
    {
        return createJButtonBox(buttons, groupSizes, axis, true, true);
    }

    /**
     * Lays the buttons out along axis (a BoxLayout axis) in groups of groupSizes[i] buttons; the
     * groups are spread apart by glue, the buttons within a group sit 5 pixels apart.
     * 
     * @param leadingGlue whether glue comes before the first group
     * @param trailingGlue whether glue comes after the last group
     */
    public static Box createJButtonBox(JButton[] buttons, int[] groupSizes, int axis,
            boolean leadingGlue, boolean trailingGlue)
    {
        Box box = new Box(axis);
        if (leadingGlue)
            box.add(Box.createGlue());
        int next = 0;
        for (int group = 0; group < groupSizes.length; group++)
        {
            // Glue goes only between groups here; the two ends get glue only through the flags.
            if (group > 0)
                box.add(Box.createGlue());
            // Stops when the buttons run out, so larger group sizes leave later groups short or
            // empty; buttons past the sum of groupSizes are never added.
            for (int i = 0; i < groupSizes[group] && next < buttons.length; i++, next++)
            {
                // The 5-pixel gap goes before every button of a group but the first.
                if (i > 0)
                    box.add(Box.createRigidArea(new Dimension(5, 5)));
                box.add(buttons[next]);
            }
        }
        if (trailingGlue)
            box.add(Box.createGlue());
        return box;
    }

    /**
     * @param accelerator the key stroke that triggers the item, or null for none
     */
    public static JMenuItem createJMenuItem(String text, Font font, ActionListener listener,
            KeyStroke accelerator)
    {
        return setUpMenuItem(new JMenuItem(text), font, listener, accelerator);
    }

    public static JRadioButtonMenuItem createJRadioButtonMenuItem(String text, Font font,
            ActionListener listener, KeyStroke accelerator)
    {
        return setUpMenuItem(new JRadioButtonMenuItem(text), font, listener, accelerator);
    }

    private static <T extends JMenuItem> T setUpMenuItem(T item, Font font, ActionListener listener,
            KeyStroke accelerator)
    {
        if (accelerator != null)
            item.setAccelerator(accelerator);
        return setUpButton(item, font, listener);
    }

    /**
     * A tool bar button showing the icon found on the class path at iconResource; pressing it
     * clicks menuItem.
     */
    public static MenuItemTriggeringButton createMenuItemTriggeringToolBarButton(String iconResource,
            JMenuItem menuItem)
    {
        MenuItemTriggeringButton button = new MenuItemTriggeringButton();
        // ClassLoader.getResource is used, so the path is taken from the class path root and
        // carries no leading slash.
        button.setIcon(new ImageIcon(HSwingFactory.class.getClassLoader().getResource(iconResource)));
        button.setMenuItem(menuItem);
        return button;
    }

    /**
     * @param listener told when the button is selected or deselected; may be null
     */
    public static JRadioButton createJRadioButton(String text, Font font, ItemListener listener,
            boolean selected)
    {
        // No action listener here; the item listener reports deselection as well as selection.
        JRadioButton button = setUpButton(new JRadioButton(text, selected), font, null);
        if (listener != null)
            button.addItemListener(listener);
        return button;
    }

    public static JCheckBox createJCheckBox(String text, Font font, boolean selected)
    {
        return setUpButton(new JCheckBox(text, selected), font, null);
    }

    // <<<< CHOICES, LABELS AND TEXT >>>>

    public static JComboBox createJComboBox(String[] choices, Font font)
    {
        return createJComboBox(Arrays.asList(choices), font);
    }

    public static JComboBox createJComboBox(List choices, Font font)
    {
        // toArray copies the choices, so later changes to the list do not reach the box.
        JComboBox box = new JComboBox(choices.toArray());
        box.setFont(font);
        return box;
    }

    /**
     * Whether one of the box's choices equals s exactly.
     */
    public static boolean searchJComboBoxForString(String s, JComboBox box)
    {
        for (int i = 0; i < box.getItemCount(); i++)
        {
            // String.valueOf gives every item a text form, "null" for a null item, so items that
            // are not strings compare by their toString.
            if (String.valueOf(box.getItemAt(i)).equals(s))
                return true;
        }
        return false;
    }

    public static JLabel createJLabel(String text, Font font, Color foreground)
    {
        return createJLabel(text, font, foreground, JLabel.LEADING);
    }

    /**
     * @param alignment the horizontal alignment, a SwingConstants value
     */
    public static JLabel createJLabel(String text, Font font, Color foreground, int alignment)
    {
        JLabel label = new JLabel(text, alignment);
        label.setFont(font);
        label.setForeground(foreground);
        return label;
    }

    public static JTextField createJTextField(String text, Font font, int columns)
    {
        JTextField field = new JTextField(text, columns);
        field.setFont(font);
        return field;
    }

    public static JSpinner createJSpinner(Font font, int columns, double value, double minimum,
            double maximum, double step)
    {
        // A double model: value, bounds and step are held as Doubles, and value must lie between
        // minimum and maximum or the model rejects it.
        return setUpSpinner(new JSpinner(new SpinnerNumberModel(value, minimum, maximum, step)), font, columns);
    }

    public static JSpinner createJSpinner(Font font, int columns, int value, int minimum,
            int maximum, int step)
    {
        return setUpSpinner(new JSpinner(new SpinnerNumberModel(value, minimum, maximum, step)), font, columns);
    }

    private static JSpinner setUpSpinner(JSpinner spinner, Font font, int columns)
    {
        spinner.setFont(font);
        // A number model gets a NumberEditor, a DefaultEditor, so the cast holds; the columns of
        // its text field set the spinner's width.
        JTextField field = ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField();
        field.setFont(font);
        field.setColumns(columns);
        return spinner;
    }

    // <<<< PANELS AND SCROLL PANES >>>>

    public static JSplitPane createJSPlitPane(int orientation, JPanel first, JPanel second,
            boolean continuousLayout)
    {
        // Unlike the JSplitPane constructor, continuousLayout comes last here.
        return new JSplitPane(orientation, continuousLayout, first, second);
    }

    /**
     * An empty panel that takes up the space left in a layout.
     */
    public static JPanel createFillerJPanel()
    {
        JPanel panel = new JPanel();
        // Not opaque, so the parent's background shows through.
        panel.setOpaque(false);
        return panel;
    }

    public static TitledBorder createTitledBorder(Border border, String title, Font font)
    {
        TitledBorder titledBorder = new TitledBorder(border, title);
        titledBorder.setTitleFont(font);
        return titledBorder;
    }

    /**
     * An empty JList in a scroll pane; the JList is the viewport's view.
     */
    public static JScrollPane createScrollPanedJList(Font font)
    {
        JList list = new JList();
        list.setFont(font);
        return new JScrollPane(list);
    }

    /**
     * A JList showing the items of data, in a scroll pane; the JList is the viewport's view.
     */
    public static JScrollPane createScrollPanedJList(Font font, List data)
    {
        JScrollPane pane = createScrollPanedJList(font);
        ((JList) pane.getViewport().getView()).setListData(data.toArray());
        return pane;
    }

    /**
     * A JTextArea in a scroll pane; the text area is the viewport's view.
     */
    public static JScrollPane createScrollPanedJTextArea(Font font, String text, int rows,
            int columns, boolean editable, boolean lineWrap)
    {
        JTextArea area = new JTextArea(text, rows, columns);
        area.setFont(font);
        area.setEditable(editable);
        area.setLineWrap(lineWrap);
        return new JScrollPane(area);
    }

    public static JScrollPane createScrollPanedJTextField(Font font, String text, boolean editable)
    {
        // Zero columns lets the field take its width from its text.
        return createScrollPanedJTextField(font, text, 0, editable);
    }

    /**
     * A JTextField in a scroll pane; the text field is the viewport's view.
     */
    public static JScrollPane createScrollPanedJTextField(Font font, String text, int columns,
            boolean editable)
    {
        JTextField field = createJTextField(text, font, columns);
        field.setEditable(editable);
        return new JScrollPane(field);
    }

    // <<<< COLOURS AND FONTS AS STRINGS >>>>

    public static String generateColorString(Color color, char separator)
    {
        // The empty string forces string concatenation, so the ints and the separator char are
        // joined, not added; e.g. (255, 128, 0) with ',' gives "255,128,0".
        return color.getRed() + "" + separator + color.getGreen() + separator + color.getBlue();
    }

    /**
     * Reads "r,g,b" (with the given separator) or a colour name such as "red" or "LIGHT_GRAY";
     * returns null when the string is neither.
     */
    public static Color processColorString(String s, char separator)
    {
        // StringTokenizer merges runs of separators and drops empty fields, so "1,,2" counts as
        // two tokens.
        StringTokenizer tokenizer = new StringTokenizer(s, String.valueOf(separator));
        try
        {
            // Exactly three fields are read as r,g,b; any other count is tried as a Color field
            // name.
            if (tokenizer.countTokens() == 3)
                return new Color(Integer.parseInt(tokenizer.nextToken().trim()),
                        Integer.parseInt(tokenizer.nextToken().trim()),
                        Integer.parseInt(tokenizer.nextToken().trim()));
            // The name must match a public static field of Color exactly, e.g. "red" or "RED"; a
            // field that is not a Color, such as the inherited OPAQUE, fails the cast and gives
            // null.
            return (Color) Color.class.getField(s.trim()).get(null);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public static String generateFontString(Font font, char separator)
    {
        // E.g. a bold 12-point Serif with ';' gives "Serif;bold;12".
        return font.getName() + separator + STYLE_NAMES[font.getStyle()] + separator + font.getSize();
    }

    /**
     * Reads "name;style;size" (with the given separator); returns null when it cannot.
     */
    public static Font processFontString(String s, char separator)
    {
        StringTokenizer tokenizer = new StringTokenizer(s, String.valueOf(separator));
        try
        {
            // A missing field makes nextToken throw, which ends in null.
            String name = tokenizer.nextToken().trim();
            String styleName = tokenizer.nextToken().trim().toLowerCase();
            int size = Integer.parseInt(tokenizer.nextToken().trim());
            // Matched by substring, so "bold", "bolditalic" and "italicbold" all work and an
            // unknown word gives plain.
            int style = (styleName.contains("bold") ? Font.BOLD : Font.PLAIN)
                    | (styleName.contains("italic") ? Font.ITALIC : Font.PLAIN);
            return new Font(name, style, size);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * The font name as the chart library reads it: the name followed by " Bold" and/or " Italic".
     */
    public static String generateRalriTiaFontString(Font font)
    {
        // E.g. a bold italic Serif gives "Serif Bold Italic".
        return font.getName() + (font.isBold() ? " Bold" : "") + (font.isItalic() ? " Italic" : "");
    }

    /**
     * Whether the colour is dark enough that text on it should be light; judged by its perceived
     * brightness (0.299 r + 0.587 g + 0.114 b below half of 255).
     */
    public static boolean isColorDark(Color color)
    {
        // E.g. pure blue weighs 0.114 * 255 = 29.1 and is dark; pure yellow weighs 76.2 + 149.7 =
        // 225.9 and is light.
        return (0.299 * color.getRed() + 0.587 * color.getGreen() + 0.114 * color.getBlue()) < 128;
    }

    /**
     * Whether the point lies in one of the rectangles of a chart image map: every
     * coords="x1,y1,x2,y2" in imageMap (one area or a whole map) is tested, edges included.
     * A null map holds no area.
     */
    public static boolean isPointWithinRalriTiaImageCoordinates(Point point, String imageMap)
    {
        if (imageMap == null)
            return false;
        int start = imageMap.indexOf(IMAGE_MAP_COORDS);
        while (start >= 0)
        {
            start += IMAGE_MAP_COORDS.length();
            // Each coords value runs to the next quote and must be closed by one; its parts must
            // be whole numbers, as parseInt requires.
            String[] coords = imageMap.substring(start, imageMap.indexOf('"', start)).split(",");
            // Only four-value areas are tested as rectangles; other areas, polygons among them,
            // are passed over.
            if (coords.length == 4
                    && point.x >= Integer.parseInt(coords[0].trim()) && point.x <= Integer.parseInt(coords[2].trim())
                    && point.y >= Integer.parseInt(coords[1].trim()) && point.y <= Integer.parseInt(coords[3].trim()))
                return true;
            // The search goes on from inside the current coords, so it finds the next area.
            start = imageMap.indexOf(IMAGE_MAP_COORDS, start);
        }
        return false;
    }
}
