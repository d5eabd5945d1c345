package ohd.hseb.rfc.chart;

import RalriTia.Chart;

import java.awt.Color;

/**
 * Class used to retrieve a RalriTia polygon, star, etc. shape based on a string.
 * 
 */
public class ChartDrawerSeriesSymbol
{

    /*Default symbol to use if a symbol string is not provided or cannot be decoded */
    public static final String DEFAULT_SYMBOL = "CIRCLE_FILL";
    /*Translations of RalriTia shape names to String versions, and mapping between them */
    public static final String[] SHAPE_STRINGS ={"NONE", "CIRCLE", "CROSS", "DIAMOND", "SQUARE", "STAR5", "STAR6", "STAR8", "HEX", "OCT", "X", "UP_TRI", "LEFT_TRI", "RIGHT_TRI", "DOWN_TRI", "PENT"};
    /**
     * Kept parallel to SHAPE_STRINGS by index, so both arrays must keep the same length and order.
     * "NONE" maps to -999, the same value returned for an unrecognized name.
     */
    private static final int[] SHAPE_INTEGERS = {-999, 7, Chart.CrossShape(0.2), 2, 1, Chart.StarShape(5), Chart.StarShape(6), Chart.StarShape(8), Chart.PolygonShape(6), Chart.PolygonShape(8), Chart.Cross2Shape(0.2), 3, 5, 4, 6, Chart.PolygonShape(5)};

    /*Suffix to add to a shape string if the user wants the symbol fill to be the same 
     * as the series color. */
    public static String FILL_STRING = "_FILL";

    /*Colors that will be used if no color is specified for the series lines and symbol, 
     * or if the specified text color can't be decoded */
    public static final Color[] DEFAULT_COLORS = {Color.RED, Color.BLUE, Color.GREEN, Color.ORANGE, Color.MAGENTA, new Color(0, 128, 0), Color.CYAN, Color.DARK_GRAY, Color.GRAY, Color.LIGHT_GRAY, Color.PINK, Color.BLACK};
    
    private int _symbol;
    private int _lineColor;
    private int _fillColor;
    
    
	 /**
	  * ChartDrawerSeriesSymbol constructor. Given a string, the shape is extracted from it, 
	  * and stored in a private class member.
	  * 
	  * @param shape shape description to be interpreted into a RalriTia shape
	  * @param lineColor - color of the lines in the symbol (and the entire symbol if fill is enabled)
	  */       
    public ChartDrawerSeriesSymbol(
    		String shape,
    		Color lineColor) {
    	
    	boolean fill = false;

    	// A null shape becomes an empty string, which matches no entry, so the symbol is -999 and
    	// fill stays off.
    	String check = shape;
    	if (shape == null) 
    		check = "";
    	else {
    		
    		// strip the fill suffix, if present, to get the bare shape name
    		if (shape.toUpperCase().endsWith(FILL_STRING)) {
    			fill = true;
    			// The suffix test is case-insensitive, but the cut is made on the original string.
    			// For example, "star5_fill" gives "star5", which later matches "STAR5" regardless
    			// of case.
    			check = shape.substring(0, shape.length() - FILL_STRING.length());
    		}
       		
    	}

    	// DEFAULT_SYMBOL is not applied here; an unrecognized name is stored as -999.
    	_symbol = computeSymbolFromString(check);
    	
    	// convert java color to RalriTia color
    	_lineColor = Chart.CColor(lineColor);
    	
    	
    	
    	// Without the suffix the symbol is drawn as an outline only.
    	if (fill == false) {
    		_fillColor = Chart.Transparent;
    	}
    	else {
    		// fill with the same color as the lines
    		_fillColor = Chart.CColor(lineColor);
    	}
 	
    }

    
	/**
	 * Compute the symbol int from the shape string.
	 * 
	 * @param shape shape description to be interpreted into a RalriTia shape
	 * @return RalriTia equivalent of shape string, or -999 if the string is not recognized
	 */    
    public int computeSymbolFromString(String shape) {

        // The comparison ignores case and the first match wins. The shape must be non-null; the
        // constructor ensures this.
        for(int i = 0; i < SHAPE_STRINGS.length; i++)
        {
            if(shape.equalsIgnoreCase(SHAPE_STRINGS[i]))
            	return SHAPE_INTEGERS[i];
        }

        return -999; 
    	
    }


	/**
	 * Accessor for symbol member.
	 * 
	 * @return symbol
	 */  
	public int getSymbol() {
		return _symbol;
	}


	/**
	 * Accessor for lineColor member.
	 * 
	 * @return lineColor
	 */  
	public int getLineColor() {
		return _lineColor;
	}

	/**
	 * Accessor for fillColor member.
	 * 
	 * @return fillColor
	 */  
	public int getFillColor() {
		return _fillColor;
	}


}
