package RalriTia;

import java.util.Collections;
import java.util.Vector;

///////////////////////////////////////////////////////////////////////////////////////
//                                PieChart class
///////////////////////////////////////////////////////////////////////////////////////

/**
 * A PieChart represents a pie chart.
 */
public class PieChart extends BaseChart
{
	//
	// private members
	//

	// settings
	private Sector[] sectors = null;
	private Vector explodeGroups = new Vector(); //ExplodeGroup[]

	// cached parameters
	private int centerX, centerY; // coor of the pie center
	private int pieRadius, donutRadius; // the outer and inner radius of the pie (inner radius = 0 is normal pie, otherwise donut)
	private double startAngle; // start angle of the sectors
	private double angle3D; // elevation of the 3D view
	private double depth3D; // depth of the 3D pie
	private double[] explodeOffsets = null;	// explosion offsets
	private boolean useFlatTilt; // whether 3D perspective should be used or not

	// pie labels options
	private ChartObject labelStyle = new ChartObject();
	private int labelPos; // number of pixels away from the edge
	private int labelPosMode;
	private int labelSpacing;
	private int labelGap;
	private int joinLineColor;
	private int joinLineWidth;
	private int lineColor;

	///////////////////////////////////////////////////////////////////////////////////
	// Compute the fraction of the total for each sector
	private void render()
	{
		if (sectors == null) return;

		// Each sector gets its share of the sum of all values. If the sum is zero, all
		// sectors get an equal share.
		int ii;
		double sum = 0;
		for (ii = 0; ii < sectors.length; ++ii)
		{
			// NoValue entries are left out of the sum, so they never take part of the total.
			if (sectors[ii].unsetValue != Chart.NoValue)
				sum += sectors[ii].unsetValue;
		}
		for (ii = 0; ii < sectors.length; ++ii)
		{
			if (sum == 0)
			{
				// When the sum is zero every sector gets an equal share, whatever its value. For
				// example, 4 sectors each get 0.25.
				sectors[ii].radius = 1 / (double)sectors.length;
			}
			else if (sectors[ii].unsetValue != Chart.NoValue)
			{
				sectors[ii].radius = sectors[ii].unsetValue / sum;
			}
			else
			{
				// A NoValue entry gets a zero share when the sum is non-zero, and layoutSectors
				// then draws it as a minute sector.
				sectors[ii].radius = 0;
			}
		}
	}

	//
	// Layout the sectors
	//
	private void layoutSectors(double StartAngle)
	{
		//
		// Parameter normalization
		//
		int a1 = 0;
		int a2 = 0;
		int b1 = 0;
		int b2 = 0;
		double tiltAngle3D = 0;
		if (useFlatTilt)
		{
			// 3D perspective mode
			tiltAngle3D = Math.toRadians(angle3D);
			a1 = b1 = pieRadius;
			a2 = b2 = donutRadius;
		}
		else
		{
			// non-perspective mode
			tiltAngle3D = Math.PI;
			// In non-perspective mode the vertical radii are scaled by |cos(angle3D)|. For
			// example, radius 70 at 45 degrees gives b1 = (int)(70 * 0.707) = 49.
			double ratio3D = Math.abs(Math.cos(Math.toRadians(angle3D)));
			a1 = pieRadius;
			b1 = (int)(pieRadius * ratio3D);
			a2 = donutRadius;
			b2 = (int)(donutRadius * ratio3D);
		}
		// With tiltAngle3D = PI (non-perspective), sin is 0 and cos is -1, so xDepth3D = 0 and
		// yDepth3D = -depth3D.
		double sinX3D = Math.sin(tiltAngle3D);
		double cosX3D = Math.cos(tiltAngle3D);
		int xDepth3D = (int)Math.round(depth3D * sinX3D);
		int yDepth3D = (int)Math.round(depth3D * cosX3D);

		// The end angle of the previous sector
		double oldEndAngle = 0;

		// Determine the rotation direction of the sector angles
		boolean isClockwise = StartAngle >= 0;
		// The sign of StartAngle carries the direction. setStartAngle stores anticlockwise angles
		// as (angle - 360), so even 0 anticlockwise arrives as -2*PI and stays negative.
		StartAngle = Math.abs(StartAngle);

		// Iterate through the sectors
		int ii;
		if (sectors != null)
		{
			for (ii = 0; ii < sectors.length; ++ii)
			{
				// Determine the end angle of the sector
				double endAngle = 0;
				// A share of 1 or more is drawn as a full circle less 1e-11 rad, so the start and
				// end angles stay distinct.
				if (sectors[ii].radius >= 1)
				{
					// Special case - 1 sector only, or 1 item with non-zero width only. Just draw a full sector
					// to keep the algorithm robust.
					endAngle = oldEndAngle + Math.PI * 2 - 0.00000000001;
				}
				else if (sectors[ii].radius <= 0)
				{
					// Special case - zero width sector. Just treat as a minute sector to keep the algorithm robust.
					endAngle = oldEndAngle + 0.00000000001;
				}
				else
				{
					// Normal case
					endAngle = oldEndAngle + sectors[ii].radius * 2 * Math.PI;
				}

				// Calculate the explosion offset
				int explodeX = 0;
				int explodeY = 0;
				// If the offsets array is shorter than the sectors, the remaining sectors get no
				// per-sector offset.
				if ((explodeOffsets != null) && (ii < explodeOffsets.length))
				{
					explodeX = (int)Math.round(explodeOffsets[ii] * sinX3D);
					explodeY = (int)Math.round(explodeOffsets[ii] * cosX3D);
				}

				// Set the sector position and dimension
				if (isClockwise)
				{
					// Clockwise rotation
					sectors[ii].setGeometry(centerX - explodeX, centerY + explodeY,  a1, b1, a2, b2,
						ImageMapUtils.normalizeAngle(oldEndAngle + StartAngle), ImageMapUtils.normalizeAngle(endAngle + StartAngle),
						xDepth3D + explodeX, yDepth3D + explodeY, tiltAngle3D, (explodeOffsets != null) && (explodeOffsets.length > 0));
				}
				else
				{
					// Anticlockwise rotation
					sectors[ii].setGeometry(centerX - explodeX, centerY + explodeY, a1, b1, a2, b2,
						ImageMapUtils.normalizeAngle(-endAngle - StartAngle), ImageMapUtils.normalizeAngle(-oldEndAngle - StartAngle),
						xDepth3D + explodeX, yDepth3D + explodeY, tiltAngle3D, (explodeOffsets != null) && (explodeOffsets.length > 0));
				}

				// Sector angles accumulate, so each sector starts where the previous one ended.
				oldEndAngle = endAngle;
			}

			// Handle sector grouping by explosion
			if ((explodeGroups != null) && (sectors.length > 0))
			{
				for (ii = 0; ii < explodeGroups.size(); ++ii)
				{
					ExplodeGroup g = (ExplodeGroup)explodeGroups.elementAt(ii);
					// Group ends are clamped into the valid sector range, so out-of-range numbers
					// still apply to the first or last sector.
					int first = MathUtil.clamp(0, g.startSector, sectors.length - 1);
					int last = MathUtil.clamp(0, g.endSector, sectors.length - 1);
					// Groups that span the whole pie are skipped, because moving every sector
					// together would only shift the pie.
					if (!((first == 0) && (last == sectors.length - 1)) && (first - last != 1))
					{
						double midAngle = ImageMapUtils.midAngle(sectors[first].startAngle, sectors[last].endAngle);
						// -1 means a quarter of the radius. For example, radius 70 gives 17
						// pixels.
						int explode = (g.distance == -1) ? pieRadius / 4 : g.distance;
						if (explode != 0)
						{
							int explodeX = (int)Math.round(explode * Math.sin(midAngle));
							// The vertical shift is scaled by b1/pieRadius so that it follows the
							// flattened ellipse. pieRadius is at least 1, so this never divides by
							// zero.
							int explodeY = (int)Math.round(explode * Math.cos(midAngle) * b1 / pieRadius);
							// A group that wraps past the last sector is unrolled. For example,
							// with 6 sectors, first=4 and last=1 become last=7, and the loop visits 4, 5, 0,
							// 1.
							if (last < first) last += sectors.length;
							for (int i = first; i <= last; ++i)
							{
								Sector s = sectors[i % sectors.length];
								s.centerX += explodeX;
								s.centerY -= explodeY;
							}
						}
					}
				}
			}
		}
	}

	///////////////////////////////////////////////////////////////////////////////////
	// Format a label text
	private String formatLabel(int sectorNo, String text, int applyMethod)
	{
		TextTemplate t = new TextTemplate(text, applyMethod);
		return formatLabelTemplate(t, sectorNo);
	}

	// Perform actual label formatting on a label template
	String formatLabelTemplate(TextTemplate t, int sectorNo)
	{
		//for performance, use local variable to access the sector
		Sector s = sectors[sectorNo];

		// Process each tag in the format string
		String tag;
		while ((tag = t.nextValueTag()) != null)
		{
			if (tag.equals("label") || tag.equals("dataSetName"))
				t.write(s.text);
			else if(tag.equals("value"))
				t.write(formatter.format(t.getTagArgument(), s.unsetValue));
			else if(tag.equals("percent"))
			{
				String fmt = t.getTagArgument();
				if (MathUtil.isEmpty(fmt)) fmt = "2";
				t.write(formatter.format(fmt, s.radius * 100));
			}
			else if(tag.equals("sector") || tag.equals("dataSet"))
				t.write(formatter.format(t.getTagArgument(), sectorNo));
			else
				applyTemplate(t, formatter, -1, sectorNo, tag);
		}

		// Output the result string
		return t.substitute(formatter);
	}

	///////////////////////////////////////////////////////////////////////////////////
	// constructor
	//

	/**
	 * <p>This constructor is used to create a PieChart with the given dimension.
	 *
	 * @param width the width of the PieChart image in pixels.
	 * @param height the height of the PieChart image in pixels.
	 * @param bgColor the background color of the PieChart image.
	 * @param edgeColor the color used to draw a border around the image.
	 * @param raisedEffect add raised effect to the pie chart.
	 */
	public PieChart(int width, int height, int bgColor, int edgeColor, int raisedEffect)
	{
		// Default data values
		setPieSize(150, 100, 70);
		set3D(0);
		startAngle = 0;

		// Default label style
		labelPos = -1;
		labelPosMode = 1;
		labelSpacing = -1;
		labelGap = -1;
		labelStyle.edgeColor = -1;
		joinLineColor = -1;
		joinLineWidth = 1;
		lineColor = -1;

		// Initialize the base chart
		setSize(width, height);
		setBackground(bgColor, edgeColor, raisedEffect);
	}

	/**
	 * <p>This constructor is used to create a PieChart with the given dimension.
	 *
	 * @param width the width of the PieChart image in pixels.
	 * @param height the height of the PieChart image in pixels.
	 * @param bgColor the background color of the PieChart image.
	 * @param edgeColor the color used to draw a border around the image.
	 */
	public PieChart(int width, int height, int bgColor, int edgeColor)
	{
		this(width, height, bgColor, edgeColor, 0);
	}

	/**
	 * <p>This constructor is used to create a PieChart with the given dimension.
	 *
	 * @param width the width of the PieChart image in pixels.
	 * @param height the height of the PieChart image in pixels.
	 * @param bgColor the background color of the PieChart image.
	 */
	public PieChart(int width, int height, int bgColor)
	{
		this(width, height, bgColor, 0xff000000, 0);
	}

	/**
	 * <p>This constructor is used to create a PieChart with the given dimension.
	 *
	 * @param width the width of the PieChart image in pixels.
	 * @param height the height of the PieChart image in pixels.
	 */
	public PieChart(int width, int height)
	{
		this(width, height, 0xffff0000, 0xff000000, 0);
	}

	///////////////////////////////////////////////////////////////////////////////////
	// Public API
	//

	/**
	 * <p>Set the pie size and position. By default, the pie is centered at (150, 100)
	 * with a radius of 70 pixels.
	 *
	 * @param centerX x coordinate of the centre of the pie
	 * @param centerY y coordinate of the centre of the pie
	 * @param radius x-radius of the pie
	 */
	public void setPieSize(int centerX, int centerY, int radius)
	{
		setDonutSize(centerX, centerY, radius, 0);
	}

	/**
	 * <p>Set the donut size and position. If the inner radius is larger than the outer
	 * radius, the two are swapped.
	 *
	 * @param centerX x coordinate of the centre of the pie
	 * @param centerY y coordinate of the centre of the pie
	 * @param outerRadius x-radius of the outer ring of the pie
	 * @param innerRadius x-radius of the inner ring of the pie
	 */
	public void setDonutSize(int centerX, int centerY, int outerRadius, int innerRadius)
	{
		// The radii are swapped so that the outer radius is always the larger one.
		if (innerRadius > outerRadius)
		{
			int t = outerRadius;
			outerRadius = innerRadius;
			innerRadius = t;
		}
		this.centerX = centerX;
		this.centerY = centerY;
		// The outer radius is kept at 1 or more and the inner radius at 0 or more. Later code
		// divides by pieRadius.
		pieRadius = ((outerRadius > 1) ? outerRadius : 1);
		donutRadius = ((innerRadius > 0) ? innerRadius : 0);
	}

	/**
	 * <p>Sets the pie to a 3D pie with the specified depth. 0 means a 2D pie
	 * (default).
	 *
	 * @param depth3D depth of the 3D pie in pixels. If <i>depth3D</i> is -1,
	 * the depth will be automatically computed to be (height / 20), with a minimum of 1.
	 * @param angle3D the view angle of the 3D pie. If it is -1, the view angle is 0 for a
	 * zero depth and 45 otherwise.
	 * @param useFlatTilt if false, the 3D view is simulated by vertically scaling the pie.
	 * If true, the pie is not scaled and the depth is drawn along the view angle.
	 */
	public void set3D(int depth3D, double angle3D, boolean useFlatTilt)
	{
		this.depth3D = depth3D;
		this.angle3D = angle3D;
		this.useFlatTilt = useFlatTilt;

		// Supply reasonable defaults if undefined values are used
		if (this.depth3D == -1) this.depth3D = Math.max(height / 20, 1);
		if (this.angle3D == -1)
		{
			// This tests the parameter rather than the field, so depth -1 (automatic depth) still
			// gets the 45 degree view.
			if (depth3D == 0)
			{
				this.angle3D = 0;
			}
			else
			{
				this.angle3D = 45;
			}
		}
	}

	/**
	 * <p>Sets the pie to a 3D pie with the specified depth. 0 means a 2D pie
	 * (default). The simulated 3D perspective is done by vertically scaling the pie.
	 *
	 * @param depth3D depth of the 3D pie in pixels. If <i>depth3D</i> is -1,
	 * the depth will be automatically computed to be (height / 20), with a minimum of 1.
	 * @param angle3D the view angle of the 3D pie.
	 */
	public void set3D(int depth3D, double angle3D)
	{
		set3D(depth3D, angle3D, false);
	}

	/**
	 * <p>Sets the pie to a 3D pie with the specified depth. 0 means a 2D pie
	 * (default). The view angle is 45 degrees for a non-zero depth. The simulated 3D
	 * perspective is done by vertically scaling the pie.
	 *
	 * @param depth3D depth of the 3D pie in pixels. If <i>depth3D</i> is -1,
	 * the depth will be automatically computed to be (height / 20), with a minimum of 1.
	 */
	public void set3D(int depth3D)
	{
		set3D(depth3D, -1, false);
	}

	/**
	 * <p>Sets the pie to a 3D pie with the depth automatically computed to be
	 * (height / 20), with a minimum of 1. The view angle is 45 degree. The simulated 3D perspective
	 * is done by vertically scaling the pie.
	 */
	public void set3D()
	{
		set3D(-1, -1, false);
	}

	/**
	 * <p>Sets the 3D offsets of individual sectors.
	 *
	 * @param explodeOffsets offsets of the sectors from the center of the pie.
	 * Positive values means the sector will be exploded; while negative values
	 * means the sector will be contracted.
	 * @param angle3D the view angle of the 3D pie. If it is -1, 45 is used.
	 * @param useFlatTilt if false, the 3D view is simulated by vertically scaling the pie.
	 * If true, the pie is not scaled and the depth is drawn along the view angle.
	 */
	public void set3D(double[] explodeOffsets, double angle3D, boolean useFlatTilt)
	{
		// Copy the per-sector offsets
		if ((explodeOffsets != null) && (explodeOffsets.length != 0))
		{
			// The offsets are copied, so later changes to the caller's array do not affect the
			// chart. An empty or null array clears the offsets.
			this.explodeOffsets = new double[explodeOffsets.length];
			for (int ii = 0; ii < explodeOffsets.length; ++ii)
			{
				this.explodeOffsets[ii] = explodeOffsets[ii];
			}
		}
		else
			this.explodeOffsets = null;

		// The view angle
		this.angle3D = (angle3D == -1) ? 45 : angle3D;

		// useFlatTilt
		this.useFlatTilt = useFlatTilt;
	}

	/**
	 * <p>Sets the 3D offsets of individual sectors.
	 * The simulated 3D perspective is done by vertically scaling the pie.
	 *
	 * @param explodeOffsets offsets of the sectors from the center of the pie.
	 * Positive values means the sector will be exploded; while negative values
	 * means the sector will be contracted.
	 * @param angle3D the view angle of the 3D pie.
	 */
	public void set3D(double[] explodeOffsets, double angle3D)
	{
		set3D(explodeOffsets, angle3D, false);
	}

	/**
	 * <p>Sets the 3D offsets of individual sectors.
	 * The view angle is 45 degree. The simulated 3D perspective is done by vertically scaling the pie.
	 *
	 * @param explodeOffsets offsets of the sectors from the center of the pie.
	 * Positive values means the sector will be exploded; while negative values
	 * means the sector will be contracted.
	 */
	public void set3D(double[] explodeOffsets)
	{
		set3D(explodeOffsets, 45, false);
	}

	/**
	 * Same as <i>set3D</i>.
	 */
	public void set3D2(double[] explodeOffsets, double angle3D, boolean useFlatTilt)
	{
		set3D(explodeOffsets, angle3D, useFlatTilt);
	}

	/**
	 * Same as <i>set3D</i>.
	 */
	public void set3D2(double[] explodeOffsets, double angle3D)
	{
		set3D(explodeOffsets, angle3D);
	}

	/**
	 * Same as <i>set3D</i>.
	 */
	public void set3D2(double[] explodeOffsets)
	{
		set3D(explodeOffsets);
	}

	/**
	 * <p>Sets the start angle and direction of the first sector.
	 *
	 * @param startAngle start angle in degrees.
	 * @param isClockwise true if the sectors are laid out clockwise.
	 */
	public void setStartAngle(double startAngle, boolean isClockwise)
	{
		// Normalize startingAngle
		startAngle = startAngle % 360;
		// This normalizes the angle into [0, 360) before the direction is encoded. For example,
		// -90 becomes 270, and anticlockwise it is stored as -90.
		if (startAngle < 0) startAngle += 360;

		// Convert the angle to the internal representation
		this.startAngle = isClockwise ? startAngle : (startAngle - 360);
	}

	/**
	 * <p>Sets the start angle of the first sector.
	 *
	 * @param startAngle start angle in degrees.
	 */
	public void setStartAngle(double startAngle)
	{
		setStartAngle(startAngle, true);
	}

	/**
	 * <p>Indicates a sector is to be exploded (or contracted) when drawing the
	 * PieChart.
	 *
	 * @param sectorNo the sector to be exploded.
	 * @param distance the number of pixels to explode (or contract) the sector.
	 * -1 means one quarter of the pie radius.
	 */
	public void setExplode(int sectorNo, int distance)
	{
		setExplodeGroup(sectorNo, sectorNo, distance);
	}

	/**
	 * <p>Indicates a sector is to be exploded (or contracted) when drawing the
	 * PieChart. The sector will be exploded by a default distance of one quarter
	 * of the pie radius.
	 *
	 * @param sectorNo the sector to be exploded.
	 */
	public void setExplode(int sectorNo)
	{
		setExplode(sectorNo, -1);
	}

	/**
	 * <p>Indicates a group of sectors are to be exploded (or contracted) when drawing
	 * the PieChart.
	 *
	 * @param startSectorNo starting sector number to be exploded.
	 * @param endSectorNo ending sector number to be exploded.
	 * @param distance the number of pixels to explode (or contract) the sectors.
	 * -1 means one quarter of the pie radius.
	 */
	public void setExplodeGroup(int startSectorNo, int endSectorNo, int distance)
	{
		// Groups accumulate. Each call adds another group and none are removed.
		explodeGroups.addElement(new ExplodeGroup(startSectorNo, endSectorNo, distance));
	}

	/**
	 * <p>Indicates a group of sectors are to be exploded (or contracted) when drawing the
	 * PieChart. By default, the sectors will be exploded by a distance of one quarter of
	 * the pie radius.
	 *
	 * @param startSectorNo starting sector number to be exploded.
	 * @param endSectorNo ending sector number to be exploded.
	 */
	public void setExplodeGroup(int startSectorNo, int endSectorNo)
	{
		setExplodeGroup(startSectorNo, endSectorNo, -1);
	}

	/**
	 * <p>Sets the label format string for the pie (and donut) chart.
	 *
	 * @param formatString the format string for the pie (and donut) chart.
	 * The parameter arguments are:
	 * <ul>
	 * <li>{label} or {dataSetName} - label defined for the sector</li>
	 * <li>{value} - value</li>
	 * <li>{percent} - the sector expressed as a percentage of the total pie</li>
	 * <li>{sector} or {dataSet} - sector number</li>
	 * </ul>
	 */
	public void setLabelFormat(String formatString)
	{
		labelStyle.text = formatString;
	}


	/**
	 * <p>Sets the label style to use for the PieChart.
	 *
	 * @param fontName the name of the font
	 * @param fontSize the font size in points
	 * @param fontColor the font color
	 * @return the TextBox representing the label style.
	 */
	public TextBox setLabelStyle(String fontName, double fontSize, int fontColor)
	{
		labelStyle.fontName = fontName;
		labelStyle.fontSize = fontSize;
		labelStyle.fontColor = fontColor;
		return labelStyle;
	}


	/**
	 * <p>Sets the label style to use for the PieChart, using the default font color.
	 *
	 * @param fontName the name of the font
	 * @param fontSize the font size in points
	 * @return the TextBox representing the label style.
	 */
	public TextBox setLabelStyle(String fontName, double fontSize)
	{
		return setLabelStyle(fontName, fontSize, 0xffff0002);
	}


	/**
	 * <p>Sets the label style to use for the PieChart, using 8 points and the default
	 * font color.
	 *
	 * @param fontName the name of the font
	 * @return the TextBox representing the label style.
	 */
	public TextBox setLabelStyle(String fontName)
	{
		return setLabelStyle(fontName, 8, 0xffff0002);
	}


	/**
	 * <p>Sets the label style to use for the PieChart, using the default font,
	 * 8 points and the default font color.
	 *
	 * @return the TextBox representing the label style.
	 */
	public TextBox setLabelStyle()
	{
		return setLabelStyle(null, 8, 0xffff0002);
	}

	/**
	 * <p>Sets the label position and join line color.
	 *
	 * @param label the label position. Values up to 0x7fff give the distance of the
	 * labels from the pie edge in pixels and select label layout mode 1. Larger values
	 * select label layout mode 0 and use the lower 15 bits as the distance.
	 * @param joinLineColor the color to draw the join line.
	 */
	public void setLabelPos(int label, int joinLineColor)
	{
		// Values above 0x7fff select mode 0, and the low 15 bits give the distance. For example,
		// 0x8014 gives mode 0 with distance 20.
		if (label <= 0x7fff)
		{
			labelPos = label;
			labelPosMode = 1;
		}
		else
		{
			labelPos = label & 0x7fff;
			labelPosMode = 0;
		}
		this.joinLineColor = joinLineColor;
	}

	/**
	 * <p>Sets the label position.
	 *
	 * @param label the label position. Values up to 0x7fff give the distance of the
	 * labels from the pie edge in pixels and select label layout mode 1. Larger values
	 * select label layout mode 0 and use the lower 15 bits as the distance.
	 */
	public void setLabelPos(int label)
	{
		setLabelPos(label, -1);
	}

	/**
	 * <p>Sets the label layout method.
	 *
	 * @param layoutMethod the label layout method. Labels of sectors using method 0 are
	 * placed at the sides of the pie and spread out vertically so that they do not overlap.
	 */
	public void setLabelLayout(int layoutMethod)
	{
		setLabelLayout(layoutMethod, -1, -1, -1);
	}

	/**
	 * <p>Sets the label layout method, the label position and the vertical range within
	 * which overlapping side labels are spread out.
	 *
	 * @param layoutMethod the label layout method to be applied.
	 * @param pos the distance of the labels from the pie edge in pixels.
	 * @param topBound the top y coordinate of the range the labels may use. -1 means 0.
	 * @param bottomBound the bottom y coordinate of the range the labels may use. -1 means
	 * the chart height.
	 */
	public void setLabelLayout(int layoutMethod, int pos, int topBound, int bottomBound)
	{
		labelPosMode = layoutMethod;
		labelPos = pos;
		labelSpacing = topBound;
		labelGap = bottomBound;
	}

	/**
	 * Modifies the label layout method.
	 *
	 * @param layoutMethod the label layout method to use.
	 * @param pos the distance of the labels from the pie edge in pixels.
	 * @param topBound the top y coordinate of the range the labels may use.
	 */
	public void setLabelLayout(int layoutMethod, int pos, int topBound)
	{
		setLabelLayout(layoutMethod, pos, topBound, -1);
	}

	/**
	 * Modifies the label layout method.
	 *
	 * @param layoutMethod the label layout method to use.
	 * @param pos the distance of the labels from the pie edge in pixels.
	 */
	public void setLabelLayout(int layoutMethod, int pos)
	{
		setLabelLayout(layoutMethod, pos, -1, -1);
	}

	/**
	 * Modifies the label join line color and width.
	 *
	 * @param color color of the join line
	 * @param lineWidth line width of the join line in pixel
	 */
	public void setJoinLine(int color, int lineWidth)
	{
		joinLineColor = color;
		joinLineWidth = lineWidth;
	}

	/**
	 * Modifies the label join line color.
	 *
	 * @param color color of the join line
	 */
	public void setJoinLine(int color)
	{
		setJoinLine(color, 1);
	}

	/**
	 * <p>Sets the pie sector line color, and label join line color. A value of -1
	 * leaves the respective color unchanged.
	 *
	 * @param seperatorColor the pie sector line color.
	 * @param jointLineColor the label join line color.
	 */
	public void setLineColor(int seperatorColor, int jointLineColor)
	{
		// -1 means "leave unchanged" here, so -1 itself cannot be set as a color through this
		// method.
		if (seperatorColor != -1) this.lineColor = seperatorColor;
		if (jointLineColor != -1) this.joinLineColor = jointLineColor;
	}

	/**
	 * <p>Sets the pie sector line color.
	 *
	 * @param seperatorColor the pie sector line color.
	 */
	public void setLineColor(int seperatorColor)
	{
		setLineColor(seperatorColor, -1);
	}

	/**
	 * <p>Sets the arrays representing the data of the sectors.
	 *
	 * @param data an array representing the data.
	 * @param labels an array containing the labels for each sector. You may use null
	 * to omit the labels.
	 */
	public void setData(double data[], String labels[])
	{
		// Initialize the sectors from the data
		sectors = null;

		// Check data
		if ((data == null) || (data.length == 0)) return;

		// The number of sectors to draw is determined by the number of data items
		sectors = new Sector[data.length];

		// Initialise sectors
		for(int i = 0; i < data.length; ++i)
		{
			sectors[i] = new Sector(i);
			sectors[i].unsetValue = data[i];
			// Labels beyond the end of the labels array are left unset.
			if ((labels != null) && (i < labels.length)) sectors[i].text = labels[i];
		}
	}

	/**
	 * <p>Sets the array representing the data of the sectors.
	 *
	 * @param data an array representing the data.
	 */
	public void setData(double data[])
	{
		setData(data, null);
	}

	/**
	 * <p>Gets a sector by its sector number for further customization. The sector
	 * number starts from 0 for the first sector.
	 *
	 * @param sectorNo sector number of the sector to obtain.
	 * @return a Sector object for further customization, or null if there is no such sector.
	 */
	public Sector sector(int sectorNo)
	{
		if ((sectors != null) && (sectors.length > sectorNo))
		{
			return sectors[sectorNo];
		}

		return null;
	}

	/**
	 * <p>Gets the HTML Areas for creating an image map.
	 *
	 * @param url the url for the image map areas. If it is "{disable}", no image map
	 * is generated.
	 * @param queryFormat the query format for the hrefs. It may contain template
	 * arguments such as "{label}", "{value}" and "{percent}".
	 * @param extraAttr extra attributes for the areas. It may contain template arguments.
	 * @param xOffset the x offset of the areas.
	 * @param yOffset the y offset of the areas.
	 *
	 * @return the html areas as a string, or null if there are no sectors or the url
	 * is "{disable}".
	 */
	public String getHTMLImageMap(String url, String queryFormat, String extraAttr, int xOffset, int yOffset)
	{
		// No sectors in the pie chart
		if ((sectors == null) || (sectors.length == 0)) return null;
		// "{disable}" turns off the image map entirely.
		if ((url != null) && (url.equals("{disable}"))) return null;

		// Calculate the href string first
		String hrefString = ImageMapUtils.replaceDefault(queryFormat, "sector={sector}&label={label}&value={value}&percent={percent}");
		hrefString = ImageMapUtils.appendQuery(url, hrefString);

		// Show each sector and its label
		StringBuffer htmlMap = new StringBuffer();
		for (int i = 0; i < sectors.length; ++i)
		{
			Sector s = sectors[i];

			// Get and format the hot spot coor string
			String coorStr = s.getImageCoor(xOffset, yOffset);
			if (coorStr != null)
			{
				// Format the href and extra attributes
				String hrefFormat = formatLabel(i, hrefString, 2);
				String tooltipFormat = formatLabel(i, extraAttr, 1);
				ImageMapUtils.appendAreaStart(htmlMap, coorStr, hrefFormat, tooltipFormat);

				// Add another hot spot on the label
				coorStr = s.getLabelCoor(xOffset, yOffset);
				// The label hot spot reuses the sector's href and attributes, so clicking either
				// one gives the same link.
				if (coorStr != null)
					ImageMapUtils.appendAreaStart(htmlMap, coorStr, hrefFormat, tooltipFormat);
			}
		}
		return htmlMap.toString();
	}

	///////////////////////////////////////////////////////////////////////////////////
	// legend
	///////////////////////////////////////////////////////////////////////////////////
	void layoutLegendItems()
	{
		// For each item in the pie chart
		int ii;
		render();
		// render() runs before the null checks, so the shares are computed even when there is no
		// legend.
		if ((legend == null) || (sectors == null)) return;
		for (ii = 0; ii < sectors.length; ++ii)
		{
			Sector s = sectors[ii];
			// Entries that are NoValue or have an empty label get no legend entry.
			if ((s.unsetValue != Chart.NoValue) && !MathUtil.isEmpty(s.text))
				legend.addEntry((ii + 1) * 10000, new PieLabelFormatter(this, ii), s.fillColor);
		}
	}

	///////////////////////////////////////////////////////////////////////////////////
	// plot area
	///////////////////////////////////////////////////////////////////////////////////
	void layoutPlotArea()
	{
		if (sectors == null) return;

		//
		// Parameter normalization
		//

		// If lineColor is undefined, use the default
		if (lineColor == 0xffffffff) lineColor = 0xffff0007;

		// If label format is undefined, use default
		if ((labelStyle.text == null) || (labelStyle.text.length() == 0))
		{
			labelStyle.text = (labelPosMode == 1) ? "&label&\n&percent&%" :
				"{label} ({percent}%)";
		}

		// Cache default parameters
		if (labelPos == -1)
			labelPos = (int)((labelPosMode == 1) ? pieRadius / 10 : pieRadius * 0.35);

		// Set default label join line color
		if (joinLineColor == -1) joinLineColor = (labelPosMode == 1) ? 0xff000000 : 0xffff0001;

		// Set default label color
		if (labelStyle.edgeColor == -1)
			labelStyle.edgeColor = (labelPosMode == 1) ? 0xff000000 : 0xffff0007;

		// Layout sectors
		layoutSectors(Math.toRadians(startAngle));

		// Layout sector labels
		int ii;
		for (ii = 0; ii < sectors.length; ++ii)
		{
			Sector s = sectors[ii];

			if (s.unsetValue != Chart.NoValue)
			{
				// Set default properties for the sector
				setColor(0xffff0007, s.fillColor);
				if (s.joinColor == -1) s.joinColor = joinLineColor;
				if (s.joinWidth == -1) s.joinWidth = joinLineWidth;
				if (s.sideColor == -1) s.sideColor = lineColor;
				if (s.borderColor == -1) s.borderColor = halfColor(s.fillColor);
				if (s.borderWidth == -1) s.borderWidth = halfColor(s.sideColor);
				if (s.labelDistance == -1) s.labelDistance = labelPos;
				if (s.labelAlignment == -1) s.labelAlignment = labelPosMode;
				// The sector takes a copy of the shared label style but keeps its own format text.
				if (s.label.fontSize < 0)
				{
					String t = s.label.text;
					s.label = (ChartObject)labelStyle.clone();
					s.label.text = t;
				}
				// An empty per-sector format falls back to the chart-wide format, which is then
				// expanded with this sector's values.
				if (MathUtil.isEmpty(s.label.text)) s.label.text = labelStyle.text;
				s.label.text = formatLabel(ii, s.label.text, 4);

				// Lay out the sector label
				s.layoutLabel(drawArea);
			}
		}

		// Fill the labelSpacing and labelGap to default values if necessary.
		if (labelSpacing == -1) labelSpacing = 0;
		// Unset bounds default to 0 and b, and spreadLabels keeps the labels within this range.
		if (labelGap == -1) labelGap = height;

		// Find the first sector label pointing rightwards
		int startIndex;
		// This finds the index where the run of rightwards labels (s <= PI) begins, wrapping
		// around the end of the array if needed.
		if (sectors[0].labelAngle <= Math.PI)
		{
			// Go back from the last sector to find where the rightwards pointing labels start
			for (startIndex = sectors.length - 1; startIndex >= 0; --startIndex)
			{
				if (sectors[startIndex].labelAngle > Math.PI)
					break;
			}
			// If every sector is <= PI, the loop ends at -1 and this wraps to 0.
			startIndex = (startIndex + 1) % sectors.length;
		}
		else
		{
			// Find the first sector label pointing rightwards
			for (startIndex = 1; startIndex < sectors.length; ++startIndex)
			{
				if (sectors[startIndex].labelAngle <= Math.PI)
					break;
			}
		}

		// Layout the sector labels pointing rightwards.
		Vector visibleSectors = new Vector(); //Sector[]
		for (ii = 0; ii < sectors.length; ++ii)
		{
			Sector s = sectors[(startIndex + ii) % sectors.length];
			if (s.labelAngle <= Math.PI)
			{
				if ((s.unsetValue != Chart.NoValue) && (s.labelAlignment == 0) && (s.joinX >= 0))
				{
					// Place the label to the right of the pie
					s.label.posX = centerX + pieRadius + s.labelDistance;

					// The label will only be rendered after layout is done
					visibleSectors.addElement(s);
				}
			}
			else
			{
				// The remaining labels point leftwards
				break;
			}
		}

		// Spread out the rightwards pointing labels
		if (startAngle < 0) Collections.reverse(visibleSectors);
		spreadLabels(visibleSectors);

		// Layout the sector labels pointing leftwards.
		visibleSectors.clear();
		// The loop continues from where the rightwards run stopped, so each sector is visited once
		// across both passes.
		for ( ; ii < sectors.length; ++ii)
		{
			Sector s = sectors[(startIndex + ii) % sectors.length];
			if ((s.unsetValue != Chart.NoValue) && (s.labelAlignment == 0) && (s.joinX >= 0))
			{
				// Place the label to the left of the pie
				s.label.posX = centerX - pieRadius - s.labelDistance - s.label.width;

				// The label will only be rendered after layout is done
				visibleSectors.addElement(s);
			}
		}

		// Spread out the leftwards pointing labels
		if (startAngle >= 0) Collections.reverse(visibleSectors);
		spreadLabels(visibleSectors);
	}

	///////////////////////////////////////////////////////////////////////////////////
	// draw the plot area
	void drawPlotArea()
	{
		// If not sectors, return
		if (sectors == null) return;

		// Collect all shape items of the sectors
		Vector items = new Vector(sectors.length * 5); //DrawItem[]
		int ii;
		// Each sector adds its shape items. They are sorted and then drawn from the last to the
		// first, so items are painted in z-order.
		for (ii = 0; ii < sectors.length; ++ii) sectors[ii].collectShapes(drawArea, items);

		// Sort the items
		Collections.sort(items);

		// Draw them according to the z-order
		for (ii = items.size() - 1; ii >= 0; --ii) ((DrawItem)items.elementAt(ii)).draw(drawArea);

		// Draw the labels for all sectors after the shapes
		for (ii = 0; ii < sectors.length; ++ii) sectors[ii].drawLabel(drawArea);
	}


	//--------------------------------------------------------
	// Nudge a given sector label up. Returns amount of movement.
	//--------------------------------------------------------
	private int nudgeLabel(Vector sectors, int ii, int up, int down, int maxDown)
	{
		int delta;
		ChartObject s1 = ((Sector)sectors.elementAt(ii)).label;

		// Limit the upward movement, moving the rest downwards up to maxDown
		int availableRange = (down + up + ((Sector)sectors.elementAt(ii)).tag + 1) / 2;
		if (up > availableRange)
		{
			down += up - availableRange;
			up = availableRange;
			if (down > maxDown)
			{
				up += down - maxDown;
				down = maxDown;
			}
		}

		// Space between the label and the top bound
		delta = s1.posY - labelSpacing;

		// If not enough, nudge the above sector label first.
		if (ii > 0)
		{
			ChartObject s2 = ((Sector)sectors.elementAt(ii - 1)).label;

			// Determine the amount of space between the two labels
			delta = s1.posY - s2.posY - s2.height;

			// If the gap between the labels are not enough to handle the up space, nudge the above label.
			if (delta < up)
			{
				// When the gap above is too small, the label above is nudged first (recursively),
				// and the space it frees is added to delta.
				delta += nudgeLabel(sectors, ii - 1, up - delta, down, maxDown);
			}
		}

		// The amount of nudge will not be more than the amount of space in-between.
		if (delta > up) delta = up;

		// Perform the movement if space is enough
		if (delta <= 0) return 0;

		// This is the only place where labels move up. The return value is the actual movement,
		// which can be less than requested.
		s1.posY -= delta;
		((Sector)sectors.elementAt(ii)).tag -= delta;
		return delta;
	}

	//-----------------------------------------------------------------------------
	// Spread out contiguous sector labels of the same side so that they do not
	// overlap, keeping them above the bottom bound.
	//-----------------------------------------------------------------------------
	private void spreadLabels(Vector sectors)
	{
		int ii;
		for (ii = 1; ii < sectors.size(); ++ii)
		{
			// The label of the current sector (s2) and the label of the above sector (s1).
			ChartObject s2 = ((Sector)sectors.elementAt(ii)).label;
			ChartObject s1 = ((Sector)sectors.elementAt(ii - 1)).label;

			// Determine the amount of overlap between the two labels
			int gap = s1.posY + s1.height - s2.posY;

			// If the overlap is less or equal to zero, the labels do not overlap each
			// other, ie. they may touch each other.
			if (gap <= 0) continue;

			// Labels overlapping. We need to nudge the labels to remove the overlapping.

			//
			// Each label is nudged by half of the overlap if there is space below.
			//

			// Available space
			int down = gap / 2;

			// Can only nudge down up to the bottom bound
			if (s2.posY + s2.height + down > labelGap) down = labelGap - s2.posY - s2.height;

			// Nudge this label as well as labels above to make space for the label
			int rgap = nudgeLabel(sectors, ii - 1, gap - down, down, labelGap - s2.posY - s2.height);

			// Nudge the current label down.
			s2.posY += gap - rgap;
			((Sector)sectors.elementAt(ii)).tag += gap - rgap;
		}
	}
}
