package ohd.hseb.rfc.chart.props;

import java.awt.Color;
import java.awt.Font;
import java.util.StringTokenizer;

import ohd.hseb.rfc.util.batch.InputToken;

/**
 * A text with its font and color (titles, axis titles, tick labels), stored in a template file as
 * "text;font name;font size;font style;red;green;blue". The text "&lt;default&gt;" stands for the
 * default property's text.
 */
public class LabelProperty extends AbstractProperty
{
    private static final Font DEFAULT_FONT = new Font("Serif", Font.BOLD, 10);

    private String _text;
    private Font _font;
    private Color _color;

    /** true when the text was given as "<default>", so it is written back that way */
    protected boolean _textIsDefault;

    public LabelProperty()
    {
        // A label with empty text, the default font and black.
        this("");
    }

    public LabelProperty(String text)
    {
        this(text, DEFAULT_FONT, Color.BLACK);
    }

    public LabelProperty(String text, Font font, Color color)
    {
        _text = text;
        _font = font;
        _color = color;
    }

    public LabelProperty(LabelProperty base)
    {
        copyFrom(base);
    }

    public String getText()
    {
        return _text;
    }

    public void setText(String t)
    {
        _text = t;
    }

    public void setTextAndChangeDefault(String t)
    {
        _text = t;
        // Clearing the flag makes the text be written as given instead of as "<default>".
        _textIsDefault = false;
        _propertyIsDefaultValue = false;
    }

    public Font getFont()
    {
        return _font;
    }

    public void setFont(Font f)
    {
        _font = f;
    }

    public Color getColor()
    {
        return _color;
    }

    public void setColor(Color c)
    {
        _color = c;
    }

    public void setColorAndChangeDefault(Color c)
    {
        _color = c;
        _propertyIsDefaultValue = false;
    }

    /**
     * Takes the default property's text back, leaving font and color as they are.
     */
    public void resetThisPropertyToDefaultTextOnly()
    {
        if (getDefaultChartProperty() == null)
        {
            return;
        }
        _text = ((LabelProperty) getDefaultChartProperty()).getText();
        // Only the text counts as default again; _propertyIsDefaultValue stays as it is.
        _textIsDefault = true;
    }

    @Override
    public void copyFrom(ChartProperty base)
    {
        super.copyFrom(base);
        LabelProperty label = (LabelProperty) base;
        _text = label.getText();
        _font = label.getFont();
        _color = label.getColor();
        // Font and Color are immutable, so sharing them with base is harmless.
        _textIsDefault = label._textIsDefault;
    }

    /**
     * Reads "text;font name;font size;font style;red;green;blue". Fields left off keep their
     * current values; nothing is changed if a number does not parse.
     */
    @Override
    public void readInPropertyFromString(String value) throws ChartPropertyException
    {
        // "<default>" may be part of a longer text, such as "<default> (cfs)"; every occurrence is
        // replaced. A default property must be set.
        boolean defaultValueUsed = value.indexOf("<default>") >= 0;
        if (defaultValueUsed)
        {
            value = value.replaceAll("<default>", ((LabelProperty) getDefaultChartProperty()).getText());
        }

        // Fields start from the current values, so "Title;Arial" keeps the size, style and color.
        String[] fields = { _text, _font.getFamily(), "" + _font.getSize(), "" + _font.getStyle(),
                "" + _color.getRed(), "" + _color.getGreen(), "" + _color.getBlue() };
        StringTokenizer tokenizer = new StringTokenizer(value, ";", false);
        int first = 0;
        // StringTokenizer skips empty tokens, so a leading ";" would otherwise put the font name
        // into the text.
        if (value.startsWith(";"))
        {
            // an empty text gives no token of its own
            fields[0] = "";
            first = 1;
        }
        // Fields past the seventh are ignored.
        for (int i = first; i < fields.length && tokenizer.hasMoreTokens(); i++)
        {
            fields[i] = tokenizer.nextToken();
        }

        try
        {
            // Font takes the style before the size; the string gives the size first.
            Font font = new Font(fields[1], Integer.parseInt(fields[3]), Integer.parseInt(fields[2]));
            // The components must be 0 to 255; Color throws IllegalArgumentException for others,
            // not ChartPropertyException.
            _color = new Color(Integer.parseInt(fields[4]), Integer.parseInt(fields[5]), Integer.parseInt(fields[6]));
            // The font is assigned only after the color parses, so a bad number leaves both
            // unchanged.
            _font = font;
        }
        catch (NumberFormatException ne)
        {
            throw new ChartPropertyException("Problem reading in a numerical parameter from " + value);
        }
        // Set after the parsing, so a failure also leaves the text unchanged.
        _text = fields[0];
        _textIsDefault = defaultValueUsed;
        _propertyIsDefaultValue = false;
    }

    /**
     * The template line of this label, built so subclasses can append fields to its value.
     */
    protected InputToken buildInputToken()
    {
        String text = _text;
        if (_textIsDefault)
        {
            // Written as the placeholder so the label follows later changes to the default text.
            text = "<default>";
        }
        // The text must not contain ";", which would split it into separate fields on reading.
        return new InputToken(_templateFileTokens[0], text + ";" + _font.getFamily() + ";" + _font.getSize() + ";"
                + _font.getStyle() + ";" + _color.getRed() + ";" + _color.getGreen() + ";" + _color.getBlue());
    }

    @Override
    public String writePropertyToString()
    {
        return buildInputToken().computeCommandLine();
    }
}
