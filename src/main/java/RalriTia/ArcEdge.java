/*
 * Holds the geometry and colors of one elliptical arc segment, with its start and end angles kept
 * in radians, and draws it by loading its single color into the draw area's color table and
 * calling DrawArea.cylinder.
 */
package RalriTia;

class ArcEdge extends DrawItem {
	private int x;
	private int y;
	private int radiusX;
	private int radiusY;
	private double startAngle;
	private double endAngle;
	private int depth;
	private int height;
	private int color;
	private int edgeColor;

	ArcEdge(int x, int y, int radiusX, int radiusY, double startAngle, double endAngle, int depth, int height, int color, int edgeColor, double looks3d) {
		super(1, looks3d);
		this.x = x;
		this.y = y;
		this.radiusX = radiusX;
		this.radiusY = radiusY;
		this.startAngle = startAngle;
		this.endAngle = endAngle;
		this.depth = depth;
		this.height = height;
		this.color = color;
		this.edgeColor = edgeColor;
	}

	void draw(DrawArea d) {
		d.setColorTable(new int[]{this.color}, Chart.SameAsMainColor);
		// Angles go from radians to degrees here, and the height is negated on the way in, so a
		// stored height of 10 reaches cylinder as -10.
		d.cylinder(this.x, this.y, this.radiusX, this.radiusY, Math.toDegrees(this.startAngle), Math.toDegrees(this.endAngle), this.depth, -this.height, this.edgeColor, this.color);
	}
}
