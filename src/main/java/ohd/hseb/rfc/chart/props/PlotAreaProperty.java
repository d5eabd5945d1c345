package ohd.hseb.rfc.chart.props;

import java.awt.Rectangle;
import java.util.StringTokenizer;

import ohd.hseb.rfc.util.batch.InputToken;

/**
 * Chart property for the plot area rectangle, stored as one template token with the value
 * "x;y;width;height".
 */
public class PlotAreaProperty extends AbstractProperty
{
    private Rectangle _rect;

    
    public PlotAreaProperty()
    {
        super();
        _rect = new Rectangle(0, 0, 0, 0);
    }
    /**
     * Keeps the caller's Rectangle. Because readInPropertyFromString changes its fields in place,
     * the caller sees those changes.
     */
    public PlotAreaProperty(Rectangle rect)
    {
        super();
        _rect = rect;
    }
    
    public PlotAreaProperty(ChartProperty base)
    {
        super();
        copyFrom(base);
    }

    public Rectangle getRect()
    {
        return _rect;
    }

    public void setRect(Rectangle rect)
    {
        this._rect = rect;
    }
    
    /**
     * Sets the value of the Rectangle, and also sets the
     * propertyIsDefaultValue to false.
     * @param rect The new rectangle defining the area.
     */
    public void setRectAndChangeDefault(Rectangle rect)
    {
        _rect = rect;
        _propertyIsDefaultValue = false;
    }
    


    @Override
	public void copyFrom(ChartProperty base)
    {
        super.copyFrom(base);
        // Copies base's rectangle so the two properties do not share one.
        _rect = new Rectangle(((PlotAreaProperty)base).getRect());
    }

    
    /**
     * Reads in the plot area rectangle from a string in the following 
     * order:
     * <ol>
     * <li>rectangle top left x coordinate
     * <li>rectangle top left y coordinate
     * <li>rectangle width
     * <li>rectangle height
     * </ol>
     * If any of the items in the list above is missing (say you are trying
     * to read in 2 pieces of information, the x and y coordinates, then
     * the last two rectangle properties are not reset and stay the same.
     */
    @Override
	public void readInPropertyFromString(String str)
        throws ChartPropertyException
    {
        // StringTokenizer skips empty fields, so "10;;20" sets x to 10 and y to 20. A field cannot
        // be left blank to keep its value.
        StringTokenizer tokenizer = new StringTokenizer(str, ";", false);

        
        // Start from the current values so that trailing fields left out keep them.
        int x = _rect.x;
        int y = _rect.y;
        int width = _rect.width;
        int height = _rect.height;
       
        try
        {
            if (tokenizer.hasMoreElements())
            {
                x = Integer.parseInt((String)tokenizer.nextElement());
            }
            if (tokenizer.hasMoreElements())
            {
                y = Integer.parseInt((String)tokenizer.nextElement());
            }
            if (tokenizer.hasMoreElements())
            {
                width = Integer.parseInt((String)tokenizer.nextElement());
            }
            if (tokenizer.hasMoreElements())
            {
                height = Integer.parseInt((String)tokenizer.nextElement());
            }
        }
        catch(NumberFormatException ne)
        {
            throw new ChartPropertyException("Problem reading in a numerical parameter from " + 
                str); 
        }
        
        // Fields are set only after every number has parsed, so a bad number leaves the rectangle
        // unchanged.
        _rect.x = x;
        _rect.y = y;
        _rect.width = width;
        _rect.height = height;
        _propertyIsDefaultValue = false;
    }
    
    /**
     * Writes out the plot area rectangle so that it can be reconstructed
     * again using the <code>readInPropertyFromTemplateFile</code> method.
     * This writes out the plot area in the following order:
     * <ol>
     * <li>rectangle top left x coordinate
     * <li>rectangle top left y coordinate
     * <li>rectangle width
     * <li>rectangle height
     * </ol>
     * @return The plot area rectangle in one string.
     * @see #readInPropertyFromTemplateFile
     */
    @Override
	public String writePropertyToString()
    {
        // Example: the default rectangle is written as "0;0;0;0".
        InputToken intok = new InputToken(_templateFileTokens[0], 
            _rect.x + ";" + _rect.y + ";" + _rect.width + ";" + _rect.height);
        return intok.computeCommandLine();
    }

}
