package ohd.hseb.rfc.chart;

import RalriTia.Chart;
import RalriTia.XYChart;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Class used to set zones on the RalriTia object
 * 
 */
public class ChartDrawerZones
{
 
	/**
	 * Axis codes accepted by addZone. A zone stored with any other code is kept but drawn on no
	 * axis.
	 */
	public static final int X_AXIS = 0;
	public static final int PRIMARY_Y_AXIS = 1;
	public static final int SECONDARY_Y_AXIS = 2;
	
	/*Lists of RalriTia zone specifications */
    private List _zoneAxis;
	/**
	 * Parallel lists: index i in all four describes one zone. Every add and remove must touch all
	 * four to keep them aligned.
	 */
	private List _zoneMinimums;
	private List _zoneMaximums;
	private List _zoneColors;
	

	 /**
	  * ChartDrawerZones constructor. Sets up empty lists for zone specifications to be 
	  * stored in.
	  * 
	  * 
	  */       
	public ChartDrawerZones() {
		 
		_zoneAxis = new ArrayList();
		_zoneMinimums = new ArrayList();
		_zoneMaximums = new ArrayList();
		_zoneColors = new ArrayList();
	}
	
	/**
	 * Add one zone to the list of zones in this object.
	 * 
	 * @param axis axis with which zone is associated
	 * @param minimum minimum value of zone
	 * @param maximum maximum value of zone
	 * @param color color of zone
	 */  
	public void addZone(int axis, double minimum, double maximum, Color color) {
		
		_zoneAxis.add(new Integer(axis));
		_zoneMinimums.add(new Double(minimum));
		_zoneMaximums.add(new Double(maximum));
		_zoneColors.add(color);
	
	}
	
	/**
	 * Remove zone.
	 * 
	 * @param which number of zone to remove
	 */    
	public void removeZone(int which) {
		
		// Removing a zone shifts later zones down by one. An index out of range throws from the
		// first list, before any list has changed.
		_zoneAxis.remove(which);
		_zoneMinimums.remove(which);
		_zoneMaximums.remove(which);
		_zoneColors.remove(which);
		
	}
	
	/**
	 * Draws one stored zone on the axis named by its code; the Java color is converted to a
	 * RalriTia color at draw time.
	 */
	private void drawZoneOnChart(XYChart chart, int which) {
		
		if (((Integer)_zoneAxis.get(which)).intValue() == X_AXIS) {
			chart.xAxis().addZone(((Double)_zoneMinimums.get(which)).doubleValue(), 
					((Double)_zoneMaximums.get(which)).doubleValue(), Chart.CColor((Color)_zoneColors.get(which)));
		}
		else if (((Integer)_zoneAxis.get(which)).intValue() == PRIMARY_Y_AXIS) {
			chart.yAxis().addZone(((Double)_zoneMinimums.get(which)).doubleValue(), 
					((Double)_zoneMaximums.get(which)).doubleValue(), Chart.CColor((Color)_zoneColors.get(which)));
		}
		else if (((Integer)_zoneAxis.get(which)).intValue() == SECONDARY_Y_AXIS) {
			chart.yAxis2().addZone(((Double)_zoneMinimums.get(which)).doubleValue(), 
					((Double)_zoneMaximums.get(which)).doubleValue(), Chart.CColor((Color)_zoneColors.get(which)));
		}
		
	}
	

	/**
	 * Set all zones on chart.
	 * 
	 * @param chart RalriTia object to display zones
	 */    
	public void drawZonesOnChart(XYChart chart) {
		
		// Zones are drawn in the order they were added.
		for (int i=0; i<_zoneAxis.size(); i++)
			drawZoneOnChart(chart, i);
		
	}
	
	
}
