/*
 * Lays out a straight-scale meter in a rectangle given by left, top, length (its extent along x)
 * and thickness (its extent along y), with side choosing which edge carries the scale, ticks and
 * labels. Sides 2 and 8 run values along x; every other side runs them along y. toCoor maps a
 * value to a pixel on that axis, and the tick, label, zone and pointer drawing all read the same
 * geometry fields. Until setMeter is called, that geometry is all zero. Zones are added as layers
 * and pointers are built through createPointer, and both keep a reference back to this meter.
 */
package RalriTia;

public class LinearMeter extends BaseMeter {
	private int left;
	private int top;
	private int length;
	private int thickness;
	private int side;
	private boolean inverted;
	/**
	 * The rail is a line drawn parallel to the scale edge, railOffset pixels beyond the opposite
	 * edge of the bar; pointers are measured from it.
	 */
	private int railOffset = 6;
	private int railColor = Chart.LineColor;
	private int railWidth = 2;

	public LinearMeter(int width, int height, int bgColor, int edgeColor, int raisedEffect) {
		super(width, height, bgColor, edgeColor, raisedEffect);
		// Alignment -1 leaves label placement open, so drawLabel picks it from the side.
		setLabelStyle("bold", 8.0d).setAlignment(-1);
		// These are marker values, not pixel lengths; tickLength turns them into fractions of the
		// bar's cross extent at draw time, after setMeter has fixed the geometry.
		setTickLength(32767, 32766, 32765);
		setLabelPos(false, 0);
		setLineWidth(2, 2, 1, 1);
		setMeterColors(Chart.Transparent, Chart.TextColor, Chart.LineColor);
	}

	public LinearMeter(int width, int height, int bgColor, int edgeColor) {
		this(width, height, bgColor, edgeColor, 0);
	}

	public LinearMeter(int width, int height, int bgColor) {
		this(width, height, bgColor, Chart.Transparent, 0);
	}

	public LinearMeter(int width, int height) {
		this(width, height, Chart.BackgroundColor, Chart.Transparent, 0);
	}

	public void setMeter(int x0, int y0, int length, int width, int side, boolean inverted) {
		this.left = x0;
		this.top = y0;
		this.length = length;
		this.thickness = width;
		this.side = side;
		this.inverted = inverted;
	}

	public void setMeter(int x0, int y0, int length, int width, int side) {
		setMeter(x0, y0, length, width, side, false);
	}

	public void setMeter(int x0, int y0, int length, int width) {
		// Side 4 is not one of the named cases, so it takes the default branches: a vertical scale
		// with its edge line at x = left.
		setMeter(x0, y0, length, width, 4, false);
	}

	public void setRail(int color, int width, int offset) {
		this.railColor = color;
		this.railWidth = width;
		this.railOffset = offset;
	}

	public void setRail(int color, int width) {
		setRail(color, width, 6);
	}

	/**
	 * This form uses offset 10, unlike the two-argument form and the field default, which both use
	 * 6.
	 */
	public void setRail(int color) {
		setRail(color, 2, 10);
	}

	public TextBox addZone(double startValue, double endValue, int color, String label) {
		MeterZone z = new MeterZone(this, startValue, endValue, color, label);
		addLayer(z).setZOrder(4095);
		return z;
	}

	public TextBox addZone(double startValue, double endValue, int color) {
		return addZone(startValue, endValue, color, null);
	}

	/**
	 * True only for sides 8 and 2, the layouts whose values run along x; the nested classes read
	 * it through isMeterHorizontal.
	 */
	private boolean prepareBackground() {
		if (side == 8 || side == 2) {
			return true;
		}
		return false;
	}

	MeterPointer createPointer(double value, int fillColor, int edgeColor) {
		return new LinearPointer(this, value, fillColor, edgeColor);
	}

	double toCoor(double value) {
		// The value is normalized to 0..1 and then flipped when exactly one of inverted and
		// vertical holds, so a plain vertical meter puts the minimum at the bottom. For range
		// 0..100 and value 25: horizontal with left 20 and length 200 gives 20 + 200*0.25 = 70;
		// vertical with top 10 and thickness 200 flips to 0.75 and gives 160.
		double x = (value - minValue) / (maxValue - minValue);
		if (inverted ^ (!prepareBackground())) {
			x = 1.0d - x;
		}
		if (prepareBackground()) {
			return (((double) left) + (((double) length) * x));
		}
		return (((double) top) + (((double) thickness) * x));
	}

	void drawAxisLine(DrawArea d, int yStart, int lineColor) {
		// The edge line lies on the bar side named by side, and the rail lies railOffset beyond
		// the opposite side, stretched 3 pixels past each end. Side 2 puts the edge at the bottom
		// and the rail above, side 8 the reverse, side 6 the edge on the right and the rail to the
		// left, and the default the edge on the left and the rail to the right.
		switch (side) {
			case 2:
				d.line(left, top + thickness, left + length, top + thickness, yStart, lineColor);
				d.line(left - 3, top - railOffset, (left + length) + 3, top - railOffset, railColor, railWidth);
				return;
			case 6:
				d.line(left + length, top, left + length, top + thickness, yStart, lineColor);
				d.line(left - railOffset, top - 3, left - railOffset, (top + thickness) + 3, railColor, railWidth);
				return;
			case 8:
				d.line(left, top, left + length, top, yStart, lineColor);
				d.line(left - 3, (top + thickness) + railOffset, (left + length) + 3, (top + thickness) + railOffset, railColor, railWidth);
				return;
			default:
				d.line(left, top, left, top + thickness, yStart, lineColor);
				d.line((left + length) + railOffset, top - 3, (left + length) + railOffset, (top + thickness) + 3, railColor, railWidth);
				return;
		}
	}

	// 32767 spans the whole scale width; 32766 and 32765 take 6/10 and 3/10 of it
	int tickLength(int value) {
		// Integer division truncates toward zero: with thickness 45, the markers give -45, -270/10
		// = -27 and -135/10 = -13.
		if (value == 32767) {
			return prepareBackground() ? -thickness : -length;
		} else if (value == 32766) {
			return (tickLength(32767) * 6) / 10;
		} else if (value == 32765) {
			return (tickLength(32767) * 3) / 10;
		} else {
			return value;
		}
	}

	void drawTick(DrawArea d, double value, int offset, int lineWidth, int lineColor) {
		int a = tickLength(offset);
		// No tick is drawn for a zero length, a width of zero or less, or the color Chart.Transparent.
		if (a == 0 || lineWidth <= 0 || lineColor == Chart.Transparent) {
			return;
		}
		// Ticks start on the scale edge. The default negative lengths reach back across the bar,
		// while a positive length points outward; on side 8, for example, a line runs from top to
		// top - a.
		double x = toCoor(value);
		switch (side) {
			case 2:
				d.line(x, top + thickness, x, (top + thickness) + a, lineColor, lineWidth);
				return;
			case 6:
				d.line(left + length, x, (left + length) + a, x, lineColor, lineWidth);
				return;
			case 8:
				d.line(x, top, x, top - a, lineColor, lineWidth);
				return;
			default:
				d.line(left, x, left - a, x, lineColor, lineWidth);
				return;
		}
	}

	void drawLabel(DrawArea d, ChartObject b, double value) {
		// z is the label's distance outward from the scale edge. When labelPosEnabled is set, it
		// sits labelPos beyond the inner end of a negative tick, so tick -50 with labelPos 5 gives
		// z = -55. Otherwise a positive tick pushes the label out past its tip, and a tick of zero
		// or less leaves z at labelPos.
		int z = labelPos;
		int a = tickLength(tickLength);
		if (labelPosEnabled) {
			if (a < 0) {
				z = a - labelPos;
			} else {
				z = -labelPos;
			}
		} else if (a > 0) {
			z = a + labelPos;
		}
		switch (side) {
			case 2:
				b.setPos(getCoor(value) + b.posX, (((top + thickness) + z) + b.posY));
				// The auto alignment (-1) is replaced here, once, by one chosen from the side and
				// from labelPosEnabled; an explicit alignment is kept.
				if (b.alignment == -1) {
					b.alignment = labelPosEnabled ? 2 : 8;
					break;
				}
				break;
			case 6:
				b.setPos(((left + length) + z) + b.posX, getCoor(value) + b.posY);
				if (b.alignment == -1) {
					b.alignment = labelPosEnabled ? 6 : 4;
					break;
				}
				break;
			case 8:
				b.setPos(getCoor(value) + b.posX, ((top - z) + b.posY));
				if (b.alignment == -1) {
					b.alignment = labelPosEnabled ? 8 : 2;
					break;
				}
				break;
			default:
				b.setPos((left - z) + b.posX, getCoor(value) + b.posY);
				if (b.alignment == -1) {
					b.alignment = labelPosEnabled ? 4 : 6;
					break;
				}
				break;
		}
		b.drawDefault(d);
	}

	/**
	 * These accessors hand the meter's private geometry to the nested zone and pointer classes.
	 */
	static boolean isMeterHorizontal(LinearMeter b) {
		return b.prepareBackground();
	}

	static int getTop(LinearMeter b) {
		return b.top;
	}

	static int getThickness(LinearMeter b) {
		return b.thickness;
	}

	static int getLeft(LinearMeter b) {
		return b.left;
	}

	static int getLength(LinearMeter b) {
		return b.length;
	}

	static int getStyle(LinearMeter b) {
		return b.side;
	}

	static int getRailOffset(LinearMeter b) {
		return b.railOffset;
	}

	/**
	 * A colored band covering the values from startValue to endValue across the full cross extent
	 * of the bar, with an optional label drawn by the ChartObject base.
	 */
	private static class MeterZone extends ChartObject {
		private LinearMeter meter;
		private double startValue;
		private double endValue;

		MeterZone(LinearMeter m, double startValue, double endValue, int color, String label) {
			this.meter = m;
			this.startValue = startValue;
			this.endValue = endValue;
			setBackground(color, this.fillColor);
			setText(label);
			setFontStyle("bold", 1);
		}

		void drawDefault(DrawArea d) {
			int p1 = meter.getCoor(startValue);
			int p2 = meter.getCoor(endValue);
			// The two ends are ordered so that the size stays positive even when the scale is
			// inverted or runs bottom-up.
			if (p1 > p2) {
				int temp = p1;
				p1 = p2;
				p2 = temp;
			}
			if (LinearMeter.isMeterHorizontal(meter)) {
				setPos(p1, LinearMeter.getTop(meter));
				// The +1 makes the band include both end pixels; for example, p1 100 and p2 150
				// give a width of 51.
				setSize((p2 - p1) + 1, LinearMeter.getThickness(meter) + 1);
			} else {
				setPos(LinearMeter.getLeft(meter), p1);
				setSize(LinearMeter.getLength(meter) + 1, (p2 - p1) + 1);
			}
			super.drawDefault(d);
		}
	}

	private static class LinearPointer extends MeterPointer {
		LinearMeter meter;
		/**
		 * Each table lists x,y pairs: y runs 0..1000 along the pointer from the rail toward the
		 * bar, and x is the sideways offset, scaled by heightScale*0.1 pixels.
		 */
		private static final int[] wedgeShape = {-60, 0, 60, 0, 0, 1000};
		private static final int[] spikeShape = {0, -150, -50, 0, 0, 1000, 50, 0};
		private static final int[] arrowShape = {-20, 0, 20, 0, 20, 650, 50, 650, 0, 1000, -50, 650, -20, 700};
		private static final int[] bulbShape = {-20, 0, 20, 0, 20, 650, 50, 500, 0, 1000, -50, 500, -20, 650};
		private static final int[] barShape = {-5, -50, 5, -50, 5, 1000, -5, 1000};
		private static final int[] diamondShape = {-30, 0, 30, 0, 30, 768, 0, 1000, -30, 768};

		LinearPointer(LinearMeter meter, double v, int fillColor, int edgeColor) {
			this.meter = meter;
			setPos(v);
			setColor(fillColor, edgeColor);
			// A new pointer starts as shape 5 (the diamond) with widthScale 0.75.
			setShape(5, 0.75d);
		}

		void drawDefault(DrawArea d) {
			int[] s = this.shapeCoords;
			// Custom coordinates win over shapeType; an unknown type number falls back to the
			// spike.
			if (s == null) {
				switch (shapeType) {
					case 0:
						s = spikeShape;
						break;
					case 1:
						s = wedgeShape;
						break;
					case 2:
						s = arrowShape;
						break;
					case 3:
						s = bulbShape;
						break;
					case 4:
						s = barShape;
						break;
					case 5:
						s = diamondShape;
						break;
					default:
						s = spikeShape;
						break;
				}
			}
			int x0 = meter.getCoor(this.position);
			// polygon holds the x coordinates and y the y coordinates, one point per pair, so an
			// odd-length array drops its last entry.
			int[] polygon = new int[(s.length / 2)];
			int[] y = new int[polygon.length];
			for (int i = 0; i < polygon.length; i++) {
				switch (LinearMeter.getStyle(meter)) {
					case 2:
						polygon[i] = (int) (((double) x0) - ((heightScale * 0.1d) * ((double) s[(i * 2) + 0])));
						// The along-axis span is railOffset plus thickness*widthScale, starting at
						// the rail. For example, with top 100, railOffset 6, thickness 50 and
						// widthScale 0.75, the span is 43.5, so a point at 1000 lands at 94 + 43 =
						// 137 and a point at 0 lands on the rail at 94.
						y[i] = (LinearMeter.getTop(meter) - LinearMeter.getRailOffset(meter)) + ((int) ((((double) (LinearMeter.getRailOffset(meter) + (LinearMeter.getThickness(meter) * widthScale))) / 1000.0d) * ((double) s[(i * 2) + 1])));
						break;
					case 6:
						polygon[i] = (LinearMeter.getLeft(meter) - LinearMeter.getRailOffset(meter)) + ((int) ((((double) (LinearMeter.getRailOffset(meter) + (LinearMeter.getLength(meter) * widthScale))) / 1000.0d) * ((double) s[(i * 2) + 1])));
						y[i] = (int) (((double) x0) + ((heightScale * 0.1d) * ((double) s[(i * 2) + 0])));
						break;
					case 8:
						polygon[i] = (int) (((double) x0) + ((heightScale * 0.1d) * ((double) s[(i * 2) + 0])));
						y[i] = ((LinearMeter.getTop(meter) + LinearMeter.getThickness(meter)) + LinearMeter.getRailOffset(meter)) - ((int) ((((double) (LinearMeter.getRailOffset(meter) + (LinearMeter.getThickness(meter) * widthScale))) / 1000.0d) * ((double) s[(i * 2) + 1])));
						break;
					default:
						// Vertical layouts use length as the cross extent and swap the roles of x
						// and y, mirroring the horizontal cases.
						polygon[i] = ((LinearMeter.getLeft(meter) + LinearMeter.getLength(meter)) + LinearMeter.getRailOffset(meter)) - ((int) ((((double) (LinearMeter.getRailOffset(meter) + (LinearMeter.getLength(meter) * widthScale))) / 1000.0d) * ((double) s[(i * 2) + 1])));
						y[i] = (int) (((double) x0) - ((heightScale * 0.1d) * ((double) s[(i * 2) + 0])));
						break;
				}
			}
			d.polygon(polygon, y, this.borderColor, this.color);
		}
	}
}
