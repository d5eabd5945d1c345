/*
 * Holds the state all meter pointers share: the value position, fill and edge colors, a shape
 * given either as a built-in type number or as custom coordinate pairs, and two scale factors.
 * Subclasses read these fields when they draw; LinearPointer, for one, uses shapeCoords whenever
 * it is non-null and otherwise picks a table from shapeType.
 */
package RalriTia;

public abstract class MeterPointer extends Layer2 {
	int shapeType;
	int[] shapeCoords;
	int color;
	int borderColor;
	double widthScale = 1.0d;
	double heightScale = 1.0d;
	double position;

	public void setColor(int fillColor, int edgeColor) {
		// An edge color of -1 means the edge takes the fill color.
		if (edgeColor == -1) {
			edgeColor = fillColor;
		}
		this.color = fillColor;
		this.borderColor = edgeColor;
	}

	public void setColor(int fillColor) {
		setColor(fillColor, -1);
	}

	public void setPos(double value) {
		this.position = value;
	}

	public void setShape(int s, double widthScale, double heightScale) {
		this.shapeType = s;
		// 1.7E308 is the overloads' marker for "leave this scale unchanged", so only the factors
		// actually passed are applied.
		if (widthScale != 1.7E308) {
			this.widthScale = widthScale;
		}
		if (heightScale != 1.7E308) {
			this.heightScale = heightScale;
		}
		// Clearing the custom coordinates lets the chosen shape type take effect.
		this.shapeCoords = null;
	}

	public void setShape(int s, double widthScale) {
		setShape(s, widthScale, 1.7E308);
	}

	public void setShape(int s) {
		setShape(s, 1.7E308, 1.7E308);
	}

	public void setShape(int[] s, double widthScale, double heightScale) {
		// shapeType is left as it is; it is used again only if the coordinates are later cleared.
		this.shapeCoords = s;
		if (widthScale != 1.7E308) {
			this.widthScale = widthScale;
		}
		if (heightScale != 1.7E308) {
			this.heightScale = heightScale;
		}
	}

	public void setShape(int[] s, double widthScale) {
		setShape(s, widthScale, 1.7E308);
	}

	public void setShape(int[] s) {
		setShape(s, 1.7E308, 1.7E308);
	}

	public void setShape2(int[] s, double widthScale, double heightScale) {
		setShape(s, widthScale, heightScale);
	}

	public void setShape2(int[] s, double widthScale) {
		setShape(s, widthScale, 1.7E308);
	}

	public void setShape2(int[] s) {
		setShape(s, 1.7E308, 1.7E308);
	}
}
