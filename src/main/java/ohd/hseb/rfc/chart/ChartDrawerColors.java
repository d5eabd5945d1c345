/*
 * Holds the eight colors a chart drawer paints with: interior and exterior backgrounds,
 * foreground, a special line, grid, the x-equals-y line, the selection rectangle line and the
 * cross hair. The constructor fills every field from the DEFAULT constants through resetToDefault,
 * and loadSettings then replaces each field with a color looked up by its own setting token.
 * Because loadSettings hands each field's current color into its lookup, the result depends on
 * what was set before it runs.
 */
package ohd.hseb.rfc.chart;

import java.awt.Color;

import ohd.hseb.rfc.util.batch.SystemSettings;
import ohd.hseb.rfc.util.graphics.HSwingFactory;

public class ChartDrawerColors
{
   public final static Color DEFAULT_BGCOLOR = Color.white;
   public final static Color DEFAULT_FGCOLOR = Color.black;
   public final static Color DEFAULT_BRLINE_COLOR = Color.green;
   public final static Color DEFAULT_GRID_COLOR = new Color(160,160,160);
   public final static Color DEFAULT_XYLINE_COLOR = Color.orange;
   public final static Color DEFAULT_ZLINE_COLOR = Color.darkGray;
   public final static Color DEFAULT_CROSSHAIR_COLOR = new Color(204,102,0);
   public final static Color DEFAULT_EXTERIOR_BGCOLOR = new Color(195,236,245);
   
   private Color _interiorBGColor;
   private Color _exteriorBGColor;
   private Color _fgColor;
   private Color _specialLineColor;
   private Color _gridColor;
   private Color _xyLineColor;
   private Color _zoomLineColor;
   private Color _crossHairLineColor;
   
   public ChartDrawerColors()
   {
      resetToDefault();      
   }
   
   /**
    * Overwrites every field, including any changed by setters or loadSettings, so calling it first
    * makes the defaults what loadSettings passes into each lookup.
    */
   public void resetToDefault()
   {
      _interiorBGColor = DEFAULT_BGCOLOR;
      _exteriorBGColor = DEFAULT_EXTERIOR_BGCOLOR;
      _fgColor = DEFAULT_FGCOLOR;
      _specialLineColor = DEFAULT_BRLINE_COLOR;
      _gridColor = DEFAULT_GRID_COLOR;
      _xyLineColor = DEFAULT_XYLINE_COLOR;
      _zoomLineColor = DEFAULT_ZLINE_COLOR;
      _crossHairLineColor = DEFAULT_CROSSHAIR_COLOR;
      
   }
   /**
    * Tokens match fields by position: bgToken feeds the interior background, brLineToken the
    * special line and zoomLineToken the selected rectangle line.
    */
   public void loadSettings(String bgToken, String exteriorBGToken, String fgToken, String brLineToken, 
         String gridToken,String xyLineToken, String zoomLineToken, String crossHairLineToken)
   {
      // Same pattern for every field: the current color is written as a comma-separated string and
      // passed with the token to SystemSettings.retrieveSystemSettingString, and the string
      // returned is parsed back into a Color using the same comma separator.
      _interiorBGColor = HSwingFactory.processColorString(
         SystemSettings.retrieveSystemSettingString(bgToken,
               HSwingFactory.generateColorString(_interiorBGColor, ',')),',');
      _exteriorBGColor = HSwingFactory.processColorString(
            SystemSettings.retrieveSystemSettingString(exteriorBGToken,
                  HSwingFactory.generateColorString(_exteriorBGColor, ',')),',');
      
      _fgColor = HSwingFactory.processColorString(SystemSettings.retrieveSystemSettingString(fgToken,
         HSwingFactory.generateColorString(_fgColor, ',')),',');
      
      _specialLineColor = HSwingFactory.processColorString(SystemSettings.retrieveSystemSettingString(brLineToken,
            HSwingFactory.generateColorString(_specialLineColor, ',')),',');
      
      _gridColor = HSwingFactory.processColorString(SystemSettings.retrieveSystemSettingString(gridToken,
         HSwingFactory.generateColorString(_gridColor, ',')),',');
      
      _xyLineColor = HSwingFactory.processColorString(SystemSettings.retrieveSystemSettingString(xyLineToken,
            HSwingFactory.generateColorString(_xyLineColor, ',')),',');
      
      _zoomLineColor = HSwingFactory.processColorString(SystemSettings.retrieveSystemSettingString(zoomLineToken,
            HSwingFactory.generateColorString(_zoomLineColor, ',')),',');
      
      _crossHairLineColor = HSwingFactory.processColorString(SystemSettings.retrieveSystemSettingString(crossHairLineToken,
            HSwingFactory.generateColorString(_crossHairLineColor, ',')),',');
      
   }
   
   public Color getPlotInteriorBGColor(){return _interiorBGColor;}
   public Color getPlotExteriorBGColor(){return _exteriorBGColor;}
   public Color getFGColor(){return _fgColor;}
   public Color getSpecialLineColor(){return _specialLineColor;}
   public Color getGridColor(){return _gridColor;}
   public Color getXEqualYLineColor(){return _xyLineColor;}
   public Color getSelectedRectangleLineColor(){return _zoomLineColor;}
   public Color getCrossHairLineColor(){return _crossHairLineColor;}
   
   /**
    * Setters store the given Color as is, with no null check, so a null passed here is what the
    * matching getter returns.
    */
   public void setPlotInteriorBGColor(Color color){_interiorBGColor = color;}
   public void setPlotExteriorBGColor(Color color){_exteriorBGColor = color;}
   public void setFGColor(Color color){_fgColor = color;}
   public void setSpecialLineColor(Color color){_specialLineColor = color;}
   public void setGridColor(Color color){_gridColor = color;}
   public void setXEqualYLineColor(Color color){_xyLineColor = color;}
   public void setSelectedRectangleLineColor(Color color){_zoomLineColor = color;}
   public void setCrossHairLineColor(Color color){_crossHairLineColor = color;}
   
   public static void main(String args[])
   {
      

   }

}
