/*
 * Works out pixel positions for a chart's plot area, legend and title inside an overall image
 * size, from the bounds that RalriTia text and legend boxes report as image coordinate strings. A
 * caller registers the boxes, calls initialize with the image size, then layoutChart, which stores
 * the plot rectangle, legend corner and title geometry in fields. The autoPosition methods read
 * those stored results and move the boxes, so they belong after layoutChart. The title, y axis 1
 * and x axis title boxes are read unconditionally in layoutChart; the y axis 2, legend and legend
 * title boxes are optional.
 */
package ohd.hseb.rfc.chart;

import RalriTia.LegendBox;
import RalriTia.TextBox;

import java.awt.Rectangle;

import ohd.hseb.rfc.chart.props.ChartProperties;
import ohd.hseb.rfc.util.graphics.PixelPoint;
import ohd.hseb.rfc.util.misc.Messenger;
import ohd.hseb.rfc.util.misc.SegmentedLine;

public class ChartDrawerLayoutCoordinator
{   
   // Constants associated with certain components
   public static final int X1_COORD = 0;
   /**
    * Together with X1_COORD these index the four-element arrays returned by
    * computeCompnonentFromImageCoorString.
    */
   public static final int Y1_COORD = 1;
   public static final int X2_COORD = 2;
   public static final int Y2_COORD = 3;
   /**
    * Pixel gap kept between components and between components and the image edges.
    */
   public static final int BUFFER = 10;      
   
   private TextBox _titleBox;
   private TextBox _xAxisTitleBox;
   private TextBox _yAxis1TitleBox;
   private TextBox _yAxis2TitleBox;
   private TextBox _legendTitleBox;
   private LegendBox _legendBox;
      
   private int _overallWidth;
   private int _overallHeight; 
   
   private int _xTitleUpperLeftPosition;   
   private int _titleWidth;
   private int _titleHeight;   
   
   private int _xAxisHeight;
   
   private int _legendUpperLeftXPosition;
   private int _legendUpperLeftYPosition;
   
   private Rectangle _plotAreaRectangle;
   
   /**
    * Set true only at the end of layoutChart and never reset here.
    */
   private boolean _chartLaidOut;
  
   private ChartProperties _chartProperties;
   
   
   public ChartDrawerLayoutCoordinator(ChartProperties chartProperties)
   {
      _chartProperties = chartProperties;
      _chartLaidOut = false;
      _plotAreaRectangle = null;
   }
   
   
   /**
    * With corners at (0,0) and the overall size, the title gets x 10 and width overallWidth minus
    * 20 (580 for a width of 600), while title height and x axis height both come out 0.
    */
   public void initialize(int overallWidth, int overallHeight)
   {
      _overallWidth = overallWidth;
      _overallHeight = overallHeight;
      
      PixelPoint upLeft = new PixelPoint(0,0);
      PixelPoint upRight = new PixelPoint(overallWidth, 0);
      PixelPoint downRight = new PixelPoint(overallWidth, overallHeight);
      PixelPoint downLeft = new PixelPoint(0, overallHeight);
      
      setTitleXUpperLeftPosition(upLeft.getX() + BUFFER);
      setTitleWidth(upRight.getX() - upLeft.getX() - 2*BUFFER);
      setTitleHeight(Math.max(upLeft.getY(), upRight.getY()));
      setXAxisHeight(Math.max(_overallHeight - downRight.getY(), _overallHeight - downLeft.getY()));
   }
   
   /**
    * Computes the positions and sizes of the plot area, legend and title.
    * 
    * @param plotAreaRect plot area to use, or null to compute it
    */
   public void layoutChart(Rectangle plotAreaRect)
   {
      //*************** Collect or Set Up Component Coordinate Info
      int[] coorValues;
      
      // title
      coorValues = computeCompnonentFromImageCoorString(_titleBox.getImageCoor());
      // The title box's bottom edge, used as the band the title needs above the plot.
      int titleHeightOffScreen = coorValues[Y2_COORD]; // distance from upper left

      // y axis 1 title
      coorValues = computeCompnonentFromImageCoorString(_yAxis1TitleBox.getImageCoor());
      // The y axis 1 title sits at negative x, so negating X1 gives how far it reaches past the
      // left edge; for X1 of -40 the width is 40.
      int yAxis1Width = -1*coorValues[X1_COORD];
      
      // y axis 2 title
      int yAxis2Width = 0;
      if(_yAxis2TitleBox != null)
      {
         coorValues = computeCompnonentFromImageCoorString(_yAxis2TitleBox.getImageCoor());
         // How far the y axis 2 title reaches past the right edge.
         yAxis2Width = coorValues[X2_COORD] - _overallWidth;         
      }
      
      // legend
      int legendWidth = 0;
      int legendTitleWidth = 0;
      int legendTitleHeight = 0;      
      if(_legendBox != null)
      {         
         coorValues = computeCompnonentFromImageCoorString(_legendBox.getImageCoor());
         legendWidth = coorValues[X2_COORD] - coorValues[X1_COORD];
      }

      // legend title if it exists
      if(_legendTitleBox != null)
      {
         coorValues = computeCompnonentFromImageCoorString(_legendTitleBox.getImageCoor());
         legendTitleWidth = coorValues[X2_COORD] - coorValues[X1_COORD];
         legendTitleHeight =  coorValues[Y2_COORD] - coorValues[Y1_COORD];
      }
      
      // x axis title
      coorValues = computeCompnonentFromImageCoorString(_xAxisTitleBox.getImageCoor());
      // How far the x axis title reaches below the bottom edge.
      int xAxisHeightOffScreen = coorValues[Y2_COORD] - _overallHeight;
      
      
      //***************** Determine Components' Positions/Sizes
         
      setTitleHeight(Math.max(getTitleHeight(), titleHeightOffScreen));
      // The larger of the stored and measured values is kept and reread, so the plot area is
      // computed from the stored value.
      titleHeightOffScreen = getTitleHeight();
      setXAxisHeight(Math.max(getXAxisHeight(), xAxisHeightOffScreen));
      xAxisHeightOffScreen = getXAxisHeight();

      
      // Determine plot area position and size
      if(plotAreaRect == null)
      {
         // Example, legend outside the plot: image 600x400, yAxis1Width 40, title bottom 30, no y
         // axis 2, legend width 100, legend title width 80, x axis overhang 35 gives x 50, y 50,
         // width 600-50-0-10-100-10 = 430 and height 400-50-35-10 = 305.
         _plotAreaRectangle = new Rectangle();      
         _plotAreaRectangle.x = BUFFER + yAxis1Width;
         _plotAreaRectangle.y = BUFFER + titleHeightOffScreen + BUFFER;         
         
         if(_chartProperties.getLegendProps().getLegendBoxProps().getIsBoxInsidePlot())
         {  _plotAreaRectangle.width = _overallWidth - _plotAreaRectangle.x - yAxis2Width - BUFFER;
         }
         else // legend not inside the plot
         {  _plotAreaRectangle.width = _overallWidth - _plotAreaRectangle.x - yAxis2Width - BUFFER - 
                     Math.max(legendWidth, legendTitleWidth) - BUFFER;
         }
         _plotAreaRectangle.height = _overallHeight - _plotAreaRectangle.y - xAxisHeightOffScreen - BUFFER;
      }      
      else // taking position from caller
      {
         // The caller's Rectangle is stored itself, not a copy, so later changes to it are seen
         // here.
         _plotAreaRectangle = plotAreaRect;
      }         
      
      // Determine legend's position and size
      if(_chartProperties.getLegendProps().getLegendBoxProps().getIsBoxInsidePlot())
      {
         // Inside the plot the legend hugs the upper right corner; with the example plot it lands
         // at (50+430-10-100, 60) = (370, 60).
         _legendUpperLeftXPosition = _plotAreaRectangle.x + _plotAreaRectangle.width - BUFFER - legendWidth;
         _legendUpperLeftYPosition = _plotAreaRectangle.y + BUFFER;
      }
      else// expecting the box to be to the right of the plot
      {
         // Outside the plot the legend starts one buffer right of the plot and y axis 2 title,
         // lowered by the legend title height; with a title 20 high that is (490, 80).
         _legendUpperLeftXPosition = _plotAreaRectangle.x + _plotAreaRectangle.width + yAxis2Width + BUFFER;   
         _legendUpperLeftYPosition = _plotAreaRectangle.y + legendTitleHeight + BUFFER;
      }
      
      // ****************** Wrap up
      _chartLaidOut = true;

      // Confirm that title does not start left of the plot area and bump forward if appropriate:
      if(_xTitleUpperLeftPosition < _plotAreaRectangle.x)
      {
         // The title loses the width it would have left of the plot; from x 10 and width 580 with
         // a plot at x 50 it becomes x 50 and width 540.
         setTitleWidth(getTitleWidth() - (_plotAreaRectangle.x - _xTitleUpperLeftPosition));
         _xTitleUpperLeftPosition = _plotAreaRectangle.x;
      }     
      
      Messenger.writeMsg(81980,
         "Positions of GUI Items: plot area = (" +
         _plotAreaRectangle.x + "," + 
         _plotAreaRectangle.y + "," +          
         _plotAreaRectangle.width + "," + 
         _plotAreaRectangle.height + ");" +
         " legend upper left = (" + 
         _legendUpperLeftXPosition + "," +
         _legendUpperLeftYPosition + ");" + 
         " title upper left x = " + 
         _xTitleUpperLeftPosition  + ".\n");      
   }
   
   public void autoPositionAndSizeTitle()
   {
      // Places the title's top so its bottom sits one buffer above the plot, clamped at 0; a plot
      // at y 50 with title height 30 gives 10.
      int yPosition = Math.max(0,(
         getPlotAreaRectangle().y - BUFFER - getTitleHeight()));
      
      _titleBox.setPos(getTitleXUpperLeftPosition(), yPosition);
      _titleBox.setWidth(getTitleWidth());      
      
      // Must be careful about titles that are taller than the allocated area
      // -- can mask the plot itself:
      _titleBox.setHeight(getTitleHeight());
   }
   
   
   /**
    * Place the legend relative to the plot area
    */
   public void  autoPositionLegend()
   {
      
      
      
         int xPosition = getLegendUpperLeftXPosition();
         int yPosition = getLegendUpperLeftYPosition();
         _legendBox.setPos(xPosition,yPosition);
      
   }
   
   /**
    * Places the legend title directly above the legend box.
    *
    */
   public void autoPositionLegendTitleRelativeToLegend()
   {
      if(_legendTitleBox == null)
      {
         return;         
      }         
      
      // Uses the bounds the legend box reports at this moment, so the title follows wherever the
      // legend box currently is.
      int[] coorValues = computeCompnonentFromImageCoorString(_legendBox.getImageCoor());
      int[] titleCoorValues = computeCompnonentFromImageCoorString(_legendTitleBox.getImageCoor());
               
      int titleHeight = titleCoorValues[Y2_COORD] - titleCoorValues[Y1_COORD];
      
      int xPosition = coorValues[X1_COORD];
      // Moving the title up by its own height makes its bottom edge meet the legend's top edge,
      // left edges aligned.
      int yPosition = coorValues[Y1_COORD] - titleHeight;
               
      _legendTitleBox.setPos(xPosition, yPosition);
   }

   /**
    * Indicates whether or not the chart has been laid out.
    *  
    */
   public boolean hasChartBeenLaidOut(){return _chartLaidOut;}
   
   public void setTitleXUpperLeftPosition(int titlePos)
   {_xTitleUpperLeftPosition = titlePos;}
   
   public int getTitleXUpperLeftPosition(){return _xTitleUpperLeftPosition;}
   
   public void setTitleWidth(int width){_titleWidth = width;}
   public int getTitleWidth(){return _titleWidth;}
   
   public void setTitleHeight(int height){_titleHeight = height;}
   public int getTitleHeight(){return _titleHeight;}
   
   public void setPlotAreaRectangle(Rectangle rect){_plotAreaRectangle = rect;}
   public Rectangle getPlotAreaRectangle(){return _plotAreaRectangle;}
   
   public void setXAxisHeight(int height){_xAxisHeight = height;}
   public int getXAxisHeight(){return _xAxisHeight;}
   
   public void setLegendUpperLeftXPosition(int xPosition)
   {_legendUpperLeftXPosition = xPosition;}
   
   public int getLegendUpperLeftXPosition(){return _legendUpperLeftXPosition;}
   
   public void setLegendUpperLeftYPosition(int yPosition)
   {_legendUpperLeftYPosition = yPosition;}
   
   public int getLegendUpperLeftYPosition(){return _legendUpperLeftYPosition;}

   public void setTitleBox(TextBox titleBox){_titleBox = titleBox;}
   public TextBox getTitleBox(){return _titleBox;}
   
   public void setXAxisTitleBox(TextBox xAxisBox){_xAxisTitleBox = xAxisBox;}
   public TextBox getXAxisTitleBox(){return _xAxisTitleBox;}
   
   public void setYAxis1TitleBox(TextBox y1AxisBox){_yAxis1TitleBox = y1AxisBox;}
   public TextBox getYAxis1TitleBox(){return _yAxis1TitleBox;}
   
   public void setYAxis2TitleBox(TextBox y2AxisBox){_yAxis2TitleBox = y2AxisBox;}
   public TextBox getYAxis2TitleBox(){return _yAxis2TitleBox;}
   
   public void setLegendTitleBox(TextBox legendTitleBox){_legendTitleBox = legendTitleBox;}
   public TextBox getLegendTitleBox(){return _legendTitleBox;}
   
   public void setLegendBox(LegendBox legendBox){_legendBox = legendBox;}
   public LegendBox getLegendBox(){return _legendBox;}   
   
   // Freestanding tools
   
   /**
    * Return the x1, y1, x2 and y2 coordinates of a component
    * based on the component's image coordinate string.
    * 
    * @param componentString
    * 
    * @return the four coordinates, or null if they cannot be parsed
    */
   public static int[] computeCompnonentFromImageCoorString(String componentString)
   {
      int[] coorValues;
    
      // Drops a fixed 21-character prefix and the last character, then splits the rest on commas
      // into X1, Y1, X2, Y2; a remainder of 5,-40,120,30 yields {5, -40, 120, 30}.
      String numbersString = 
         componentString.substring(21,componentString.length()-1); 
      SegmentedLine segLine = new SegmentedLine(numbersString,",",false);
      
      
      // Boundaries of component
      coorValues = new int[4];
      try
      {
         coorValues[X1_COORD] = Integer.parseInt(segLine.getASegment(0));
         coorValues[Y1_COORD] = Integer.parseInt(segLine.getASegment(1));
         coorValues[X2_COORD] = Integer.parseInt(segLine.getASegment(2));
         coorValues[Y2_COORD] = Integer.parseInt(segLine.getASegment(3));
      }
      catch(NumberFormatException nfe)
      {
         // Any segment that is not an integer makes the whole result null rather than a partial
         // array.
         return null;
      }
      return coorValues;
   }

}
