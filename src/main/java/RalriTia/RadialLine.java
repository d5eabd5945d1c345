package RalriTia;

class RadialLine extends DrawItem {
	private double x0;
	private double y0;
	private double x1;
	private double y1;
	private int depth;
	private int height;
	private int color;
	private int edgeColor;

	RadialLine(double x0, double y0, double x1, double y1, int depth, int height, int color, int edgeColor, double looks3d) {
		// Z-order 1 places this below the top faces, which SideFace gives z-order 2.
		super(1, looks3d);
		this.x0 = x0;
		this.y0 = y0;
		this.x1 = x1;
		this.y1 = y1;
		this.depth = depth;
		this.height = height;
		this.color = color;
		this.edgeColor = edgeColor;
	}

	/**
	 * The flat side of the sector along a radius: the segment from the inner to the outer point,
	 * shifted by the 3D depth. The fill color is also placed in the color table before drawing.
	 */
	void draw(DrawArea d) {
		d.setColorTable(new int[]{this.color}, Chart.SameAsMainColor);
		d.surface(this.x0, this.y0, this.x1, this.y1, this.depth, this.height, this.edgeColor, this.color);
	}
}
