package RalriTia;

//<summary>
//The InterLineLayer class fills the band between two lines.
//</summary>
public class InterLineLayer extends Layer
{
	//
	// Constructor
	//
	/// <param name="lineA">The LineObj representing the line A.</param>
	/// <param name="lineB">The LineObj representing the line B.</param>
	/// <param name="lineColor">The line color.</param>
	/// <param name="altLineColor">The alternative line color. Use -1 for the same as lineColor.</param>
	InterLineLayer(LineObj lineA, LineObj lineB, int lineColor, int altLineColor)
	{
		// lineA or lineB may be null, in which case drawData draws nothing.
		this.lineA = lineA;
		this.lineB = lineB;

		this.lineColor = lineColor;
		// An altLineColor of -1 means the same color as lineColor. gapColor and altGapColor start
		// from the lineColor and altLineColor arguments as passed, until setGapColor is called.
		this.altLineColor = (altLineColor == -1) ? lineColor : altLineColor;
		this.gapColor = lineColor;
		this.altGapColor = altLineColor;
	}

	//
	// Line A
	//
	private LineObj lineA;
	//
	// Line B
	//
	private LineObj lineB;
	//
	// Line color
	//
	private int lineColor;
	//
	// Alt line color
	//
	private int altLineColor;
	//
	// Gap color
	//
	private int gapColor;
	//
	// Alt gap color
	//
	private int altGapColor;

	//
	// <summary>
	// Sets the gap colors.
	// </summary>
	// <param name="normalGapColor">The gap color.</param>
	// <param name="altGapColor">The alternative gap color. Use -1 for
	// not defined (same as normalGapColor).</param>
	public void setGapColor(int normalGapColor, int altGapColor)
	{
		this.gapColor = normalGapColor;
		// -1 means the same color as normalGapColor.
		this.altGapColor = (altGapColor == -1) ? normalGapColor: altGapColor;
	}

	// <summary>
	// Sets the gap colors.
	// </summary>
	// <param name="normalGapColor">The gap color.</param>
	public void setGapColor(int normalGapColor) {
		setGapColor(normalGapColor, -1);
	}

	//
	// Draws the interline fill.
	//
	void drawData()
	{
		//
		// Render only if both lines are available
		//
		if ((null != lineA) && (null != lineB))
			LineObj.drawFilledBand(createDefaultPainter(), lineA, lineB, lineColor, altLineColor, gapColor, altGapColor, 
				plotLeft, plotTop, plotWidth, plotHeight);
	}

	//
	// This layer has no shape coordinates.
	//
	int[] getShapeCoords(int height, int xCoor) {
		return null;
	}
}
