/*
 * Describes a marker placed at a value, with its own mark, font and line colors, a line width, a
 * draw-on-top flag and an alignment; getLine exposes it as a LineObj whose valueAt reports the
 * mark's offset.
 */
package RalriTia;

public class Mark extends ChartObject {
	double value = 0.0d;
	int offset;
	int markColor = Chart.LineColor;
	/**
	 * This copies markColor once, at construction; later changes to markColor reach lineColor only
	 * through setMarkColor.
	 */
	int lineColor = this.markColor;
	int lineWidth = 1;
	boolean drawOnTop = true;
	boolean autoAlign = true;

	private class MarkLineObj extends LineObj {
		private Mark mark;
		final Mark owner;

		MarkLineObj(Mark a) {
			this.owner = Mark.this;
			this.mark = a;
		}

		double valueAt(double x) {
			return Mark.getMarkOffset(this.mark, x);
		}
	}

	Mark() {
		this.alignment = -1;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public void setMarkColor(int markColor, int fontColor, int lineColor) {
		this.markColor = markColor;
		// Passing -1 makes the font or line color follow markColor.
		this.fontColor = fontColor == -1 ? markColor : fontColor;
		this.lineColor = lineColor == -1 ? markColor : lineColor;
	}

	public void setMarkColor(int markColor, int fontColor) {
		setMarkColor(markColor, fontColor, -1);
	}

	public void setMarkColor(int markColor) {
		setMarkColor(markColor, -1, -1);
	}

	public void setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
	}

	public void setDrawOnTop(boolean drawOnTop) {
		this.drawOnTop = drawOnTop;
	}

	@Override
	public void setAlignment(int alignment) {
		this.alignment = alignment;
		// Any explicit alignment turns autoAlign off, and -1 turns it back on.
		this.autoAlign = this.alignment == -1;
	}

	public LineObj getLine() {
		// Each call builds a new line object tied to this mark.
		return new MarkLineObj(this);
	}

	private double getOffset(double zValue) {
		return (double) this.offset;
	}

	static double getMarkOffset(Mark mark, double zValue) {
		// The z value is ignored, so the line reports the same offset everywhere.
		return mark.getOffset(zValue);
	}
}
