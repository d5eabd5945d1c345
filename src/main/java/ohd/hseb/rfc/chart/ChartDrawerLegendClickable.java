package ohd.hseb.rfc.chart;

/**
 * Implemented by charts that react to clicks on the legend; positions are in RalriTia pixel
 * units.
 */
public interface ChartDrawerLegendClickable
{
   public void reactToLegendClicked(int mouseClickLocationInRalriTiaPixelUnits);

   public int getNewLegendIndexFromShiftedDistance(int legendPixelHeight);

}
