package ohd.hseb.rfc.chart.props;

import RalriTia.Chart;

import java.awt.Color;
import java.awt.Font;
import java.util.StringTokenizer;

import ohd.hseb.rfc.chart.ChartDrawerSeriesSymbol;
import ohd.hseb.rfc.util.batch.InputToken;

/**
 * Legend label for a plotted series plus its symbol shape, symbol size, line width and plot type.
 * The template token is the label with its spaces removed.
 */
public class SeriesProperty extends LabelProperty
{
    /**
     * Plot type codes for _plotType. The plot type is neither written to nor read from the
     * template string.
     */
    public static final int SCATTER_PLOT = 0;
    public static final int LINE_PLOT = 1;
    public static final int BAR_PLOT = 2;
    public static final int SPECIALLINE_PLOT = 3;
    
    /**
     * A shape name may end with FILL_STRING, as in this default.
     */
    public static final String DEFAULT_SYMBOL = "CIRCLE_FILL";
    
    /**
     * Entry i here pairs with entry i of SHAPE_INTEGERS, so a new shape needs an entry at the same
     * index in both arrays.
     */
    public static final String [] SHAPE_STRINGS = 
    {"NONE", "CIRCLE", "CROSS", "DIAMOND", "SQUARE", 
     "STAR5", "STAR6", "STAR8", "HEX", "OCT",
     "X", "UP_TRI", "LEFT_TRI", "RIGHT_TRI", "DOWN_TRI",
     "PENT"};
    
    public static String FILL_STRING = "_FILL";
    
    // RalriTia shape codes, in the same order as SHAPE_STRINGS
    private static final int [] SHAPE_INTEGERS = 
    {-999, 7, Chart.CrossShape(), 2,
     1, Chart.StarShape(5), Chart.StarShape(6), Chart.StarShape(8),
     Chart.PolygonShape(6), Chart.PolygonShape(8), Chart.Cross2Shape(0.2),
     3, 5, 4,
     6, Chart.PolygonShape(5)};

    
    private String _shapeStr;
    private int _lineWidth;
    private int _symbolSize;
    private int _plotType;

    public SeriesProperty(String label, Font outsideLegendFont, String shapeStr, 
        Color color, int lineWidth, int symbolSize, int plotType)
    {
        super(label, outsideLegendFont, color);
        _shapeStr = shapeStr;
        _lineWidth = lineWidth;
        _symbolSize = symbolSize;
        _plotType = plotType;
        
        // Example: the label "Observed Flow" gives the token "ObservedFlow". A null label throws
        // NullPointerException here.
        String templateToken = label;
        templateToken = templateToken.replaceAll(" ", "");
        
        setTemplateFileTokens(templateToken);
    }
    
    /**
     * Calls the copyFrom(SeriesProperty) overload, because base's static type is SeriesProperty.
     */
    public SeriesProperty(SeriesProperty base)
    {
        super();
        copyFrom(base);
    }
    
    /**
     * This overload is chosen only when the argument's static type is SeriesProperty. Otherwise
     * the ChartProperty override below runs. Both copy the same four fields.
     */
    public void copyFrom(SeriesProperty base)
    {
        super.copyFrom(base);
        _shapeStr = base.getShapeStr() + "";
        _lineWidth = base.getLineWidth();
        _plotType = base.getPlotType();
        _symbolSize = base.getSymbolSize();
    }

    /**
     *  Creates a ChartDrawerSeriesSymbol representing what this object
     *  describes.
     *  @return The ChartDrawerSeriesSymbol for this series. 
     */
    public ChartDrawerSeriesSymbol getSeriesSymbol()
    {
        return new ChartDrawerSeriesSymbol(_shapeStr, getColor());
    }
    
    public String getShapeStr()
    {
        return _shapeStr;
    }

    public void setShapeStr(String shapeStr)
    {
        this._shapeStr = shapeStr;
    }
    
    public void setShapeStrAndChangeDefault(String shapeStr)
    {
        _shapeStr = shapeStr;
        _propertyIsDefaultValue = false;
    }
    
    public int getLineWidth()
    {
        return _lineWidth;
    }

    public void setLineWidth(int width)
    {
        _lineWidth = width;
    }
    
    public void setLineWidthAndChangeDefault(int width)
    {
        _lineWidth = width;
        _propertyIsDefaultValue = false;
    }
    
    public int getSymbolSize()
    {
        return _symbolSize;
    }

    public void setSymbolSize(int size)
    {
        _symbolSize = size;
    }
    
    public void setSymbolSizeAndChangeDefault(int size)
    {
        _symbolSize = size;
        _propertyIsDefaultValue = false;
    }
 
    
    public int getPlotType()
    {
        return _plotType;
    }

    public void setPlotType(int type)
    {
        _plotType = type;
    }
    
    public void setPlotTypeAndChangeDefault(int type)
    {
        _plotType = type;
        _propertyIsDefaultValue = false;
    }
    
    
    /**
     * Generates a string that can be read in by the 
     * <code>readInPropertyFromTemplateFile()</code> method to reproduce this
     * SeriesProperty.
     * @return A string representing the property in a chart template file.
     * @see #readInPropertyFromTemplateFile
     */
    @Override
	public String writePropertyToString()
    {
        // Appends shape, symbol size and line width, in the order readInPropertyFromString reads
        // them after the label fields.
        InputToken intok = super.buildInputToken();
        
        String value = intok.getValue();
        value += ";" + getShapeStr() + ";" + _symbolSize + ";" + _lineWidth;
        intok.setValue(value);
        
        return intok.computeCommandLine();
    }
    

    
    /**
     * Copies all of the settings from the passed in base property to this
     * instance of the property.
     * 
     * @param base The property to copy
     */
    @Override
	public void copyFrom(ChartProperty base)
    {        
        super.copyFrom(base);
        _shapeStr = ((SeriesProperty)base).getShapeStr();
        _lineWidth =  ((SeriesProperty)base).getLineWidth();
        _symbolSize = ((SeriesProperty)base).getSymbolSize();
        _plotType = ((SeriesProperty)base).getPlotType();
    }
    
    

    /**
     * Reads in the series property from a string in the following 
     * order:
     * <ol>
     * <li>text
     * <li>font name
     * <li>font size
     * <li>font style
     * <li>red value of color
     * <li>green value of color
     * <li>blue value of color
     * <li>symbol shape
     * <li>symbol size
     * <li>line width       
     * </ol>
     * If any of the items in the list above is missing (say you are trying
     * to read in 2 pieces of information, text string and font name), then
     * the remaining properties are not reset and stay the same.
     * 
     * @param str A string including the above fields as tokens delimited
     *   by semicolons.
     */
     @Override
	public void readInPropertyFromString(String str)
        throws ChartPropertyException
     {
          boolean defaultValueUsed = false;
          
          // Every "<default>" is replaced with the default property's text, and its presence is
          // recorded for _textIsDefault.
          if (str.indexOf("<default>") >= 0)
          {
               defaultValueUsed = true;
               str = str.replaceAll("<default>", ((LabelProperty)getDefaultChartProperty()).getText());
          }
          
          // Runs of semicolons count as one delimiter, so every earlier field must be present to
          // reach a later one.
          StringTokenizer tokenizer = new StringTokenizer(str, ";", false);

          // Start from the current values so that trailing fields left out keep them.
          String title = getText();
          String fontName = getFont().getFamily();
          int fontSize = getFont().getSize();
          int fontStyle = getFont().getStyle();
          int r = getColor().getRed();
          int g = getColor().getGreen();
          int b = getColor().getBlue();
          String shapeStr = getShapeStr();
          int lineWidth = _lineWidth;
          int symbolSize = _symbolSize;
          
          try
          {
               if (str.startsWith(";"))
               {
                    // an empty text gives no token of its own
                    title = "";
               }
               else if (tokenizer.hasMoreElements())
               {
                    title = (String)tokenizer.nextElement();
               }
               if (tokenizer.hasMoreElements())
               {
                    fontName = (String)tokenizer.nextElement();
               }            
               if (tokenizer.hasMoreElements())
               {
                    fontSize = Integer.parseInt((String)tokenizer.nextElement());
               }
               if (tokenizer.hasMoreElements())
               {
                    fontStyle = Integer.parseInt((String)tokenizer.nextElement());
               }
               if (tokenizer.hasMoreElements())
               {
                    r = Integer.parseInt((String)tokenizer.nextElement());
               }
               if (tokenizer.hasMoreElements())
               {
                    g = Integer.parseInt((String)tokenizer.nextElement());
               }
               if (tokenizer.hasMoreElements())
               {
                    b = Integer.parseInt((String)tokenizer.nextElement());
               }
               if (tokenizer.hasMoreElements())
               {
                    shapeStr = (String)tokenizer.nextElement();
               }
               if (tokenizer.hasMoreElements())
               {
                    symbolSize = Integer.parseInt((String)tokenizer.nextElement());
               }
               if (tokenizer.hasMoreElements())
               {
                    lineWidth = Integer.parseInt((String)tokenizer.nextElement());
               }
          }
          catch(NumberFormatException ne)
          {
               throw new ChartPropertyException("Problem reading in a numerical parameter from " + 
                                                str); 
          }
          
          // Nothing is applied until all fields have parsed, so a bad number leaves this property
          // unchanged.
          setText(title);
          // Font takes style before size, while the string gives size before style.
          setFont(new Font(fontName, fontStyle, fontSize));
          setColor(new Color(r, g, b));
          setShapeStr(shapeStr);
          setSymbolSize(symbolSize);
          setLineWidth(lineWidth);
          
          // The text counts as default only when the string used "<default>".
          _textIsDefault = defaultValueUsed;
          _propertyIsDefaultValue = false;
     }

}
