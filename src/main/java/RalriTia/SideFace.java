package RalriTia;

class SideFace extends DrawItem {
	private int x;
	private int y;
	private int radiusX;
	private int radiusY;
	private int innerRadiusX;
	private int innerRadiusY;
	private double startAngle;
	private double endAngle;
	private int color;
	private int edgeColor;
	private int tag;

	SideFace(int x, int y, int radiusX, int radiusY, int innerRadiusX, int innerRadiusY, double startAngle, double endAngle, int color, int edgeColor, double looks3d, int tag) {
		// Z-order 2 draws the top face after the order-1 radial sides of RadialLine.
		super(2, looks3d);
		this.x = x;
		this.y = y;
		this.radiusX = radiusX;
		this.radiusY = radiusY;
		this.innerRadiusX = innerRadiusX;
		this.innerRadiusY = innerRadiusY;
		this.startAngle = startAngle;
		this.endAngle = endAngle;
		this.color = color;
		this.edgeColor = edgeColor;
		this.tag = tag;
	}

	/**
	 * The top face of the sector, drawn over the 3D edges (z-order 2). Angles are held in radians
	 * and passed in degrees. A face split in two parts leaves out the radial edge at the split: tag
	 * 1 draws the start edge and tag 2 the end edge in the fill color.
	 */
	void draw(DrawArea d) {
		d.setColorTable(new int[]{this.color}, Chart.SameAsMainColor);
		// Any tag other than 1 or 2 draws both radial edges in the edge color.
		d.drawSectorColors(this.x, this.y, this.radiusX, this.radiusY, this.innerRadiusX, this.innerRadiusY, Math.toDegrees(this.startAngle), Math.toDegrees(this.endAngle), (this.tag == 1) ? this.color : this.edgeColor, (this.tag == 2) ? this.color : this.edgeColor, this.edgeColor, this.color);
	}
}
