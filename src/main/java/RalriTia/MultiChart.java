/*
 * Places several charts at fixed offsets on one canvas. addChart records each chart with its
 * position; the layout passes go to every chart in the order they were added, and drawPlotArea
 * merges each rendered chart at its offset. Metrics of the main chart are shifted by its slot
 * position, and image maps from all charts are joined with their offsets applied.
 */
package RalriTia;

import java.util.Vector;

public class MultiChart extends BaseChart {
	private Vector charts = new Vector();
	private BaseChart mainChart = null;

	public MultiChart(int width, int height, int bgColor, int edgeColor, int raisedEffect) {
		setSize(width, height);
		setBackground(bgColor, edgeColor, raisedEffect);
	}

	public MultiChart(int width, int height, int bgColor, int edgeColor) {
		this(width, height, bgColor, edgeColor, 0);
	}

	public MultiChart(int width, int height, int bgColor) {
		this(width, height, bgColor, Chart.Transparent, 0);
	}

	public MultiChart(int width, int height) {
		this(width, height, Chart.BackgroundColor, Chart.Transparent, 0);
	}

	public void addChart(int x, int y, BaseChart c) {
		// A null chart is silently ignored.
		if (c != null) {
			this.charts.addElement(new ChartSlot(x, y, c));
		}
	}

	public void setMainChart(BaseChart c) {
		this.mainChart = c;
	}

	private int indexOf(BaseChart c) {
		int i = 0;
		while (i < this.charts.size()) {
			// Charts are compared by identity, so a chart added twice matches its first slot.
			if (((ChartSlot) this.charts.elementAt(i)).chart == c) {
				return i;
			}
			i++;
		}
		return -1;
	}

	double getMetric(int metric) {
		// Only metrics whose bits above the low byte equal 512 are shifted, and only when a main
		// chart is set. For example, 520 has a low byte of 8, so the slot's y is added; other low
		// bytes add x. A main chart that was never added is returned unshifted.
		if ((metric & -256) != 512 || this.mainChart == null) {
			return super.getMetric(metric);
		}
		int c = indexOf(this.mainChart);
		if (c >= 0) {
			ChartSlot s = (ChartSlot) this.charts.elementAt(c);
			int m = metric & 255;
			return this.mainChart.getMetric(metric) + ((double) ((m == 8 || m == 2) ? s.y : s.x));
		}
		return this.mainChart.getMetric(metric);
	}

	public String getHTMLImageMap(String imageMapName, String hrefFormat, String hotSpotToolTip, int offsetX, int offsetY) {
		StringBuffer imageMap = new StringBuffer();
		for (int i = 0; i < this.charts.size(); i++) {
			ChartSlot s = (ChartSlot) this.charts.elementAt(i);
			// Each chart's map is built with the offsets moved by its slot position, and empty
			// maps are skipped.
			String m = s.chart.getHTMLImageMap(imageMapName, hrefFormat, hotSpotToolTip, offsetX + s.x, offsetY + s.y);
			if (!MathUtil.isEmpty(m)) {
				imageMap.append(m);
			}
		}
		return imageMap.toString();
	}

	void layoutLegendItems() {
		for (int i = 0; i < this.charts.size(); i++) {
			((ChartSlot) this.charts.elementAt(i)).chart.layoutLegend();
		}
	}

	void layoutPlotArea() {
		for (int i = 0; i < this.charts.size(); i++) {
			((ChartSlot) this.charts.elementAt(i)).chart.layout();
		}
	}

	void drawPlotArea() {
		for (int i = 0; i < this.charts.size(); i++) {
			ChartSlot s = (ChartSlot) this.charts.elementAt(i);
			// Charts are rendered and merged one by one, in the order they were added.
			this.drawArea.merge(s.chart.makeChart(), s.x, s.y, 7, 0);
		}
	}
}
