/*
 * Declares zoom operations: zoom into the region spanned by two data points, zoom out one or all
 * levels, and shift the zoomed region.
 */
package ohd.hseb.rfc.chart;

import ohd.hseb.rfc.util.data.DataPoint;

public interface ChartDrawerZoomable {

	public void zoomInOnRegion(DataPoint beginAxisScalePoint, DataPoint endAxisScalePoint);
		
	public void zoomOutOneLevel();
		
	public void zoomOutAllLevels();
		
	public void shiftZoomedRegionByAxisScales(double shiftAmountAxisXScale, double shiftAmountAxisYScale);
	
	public void shiftZoomedRegionByAxisLimits(double shiftAmountAxisXLimits, double shiftAmountAxisYLimits);
			
	

}
