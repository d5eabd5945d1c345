/*
 * Binds one pie chart and sector index so each template formats against that sector.
 */
package RalriTia;

class PieLabelFormatter extends LabelFormatter
{
   private PieChart chart;
   private int sectorIndex;
    
   PieLabelFormatter(PieChart c, int s)
   {
      chart = c;
      sectorIndex = s;
   }

   String format(String tplt, int path) 
   {
      return chart.formatLabelTemplate(new TextTemplate(tplt, path), sectorIndex);
   }

}
