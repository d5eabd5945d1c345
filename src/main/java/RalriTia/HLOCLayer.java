package RalriTia;

//
// High Low Open Close layer
//
public class HLOCLayer extends BaseBoxLayer
{
	private int colorMethod = 0;
	/**
	 * With this default threshold, mode 2 colors a close that has no earlier close with posColor
	 * unless the close lies below -1.7E308.
	 */
	private double colorThreshold = -1.7E308;
	private int upColor;
	private int downColor;

    //
    // Determines how the ticks are colored
    //
    // colorMethod:
    //      - 0 means the vertical line, the open tick and the close tick use the colors
    //        of their data sets.
    //
    //      - 1 means all lines of a tick are drawn in negColor if the open value is above
    //        the close value, otherwise in posColor.
    //
    //      - 2 means all lines of a tick are drawn in negColor if the close value is below
    //        the previous close value, otherwise in posColor.
    //
    // colorThreshold: the reference value used in mode 2 when there is no previous close value.
    public void setColorMethod(int colorMethod, int posColor, int negColor, double colorThreshold)
    {   
        this.colorMethod = colorMethod;
        this.upColor = posColor;
        this.downColor = negColor;
        this.colorThreshold = colorThreshold;
    }

    public void setColorMethod(int colorMethod, int posColor, int negColor)
    {   
        setColorMethod(colorMethod, posColor, negColor, -1.7E308);
    }

	void prepareDataSets()
	{
		// The data sets are high, low, open and close in that order, matching the getValue indices
		// in drawItem. Defaults are filled before the base class prepares the sets, and a first
		// set with color -1 falls back to the chart's auto color.
		if (dataSets.size() > 0) {
			// The default color is the color of the first dataset, or the "auto color" if
			// it has none.
			int dftLineColor = getDataSet(0).color;
			if (dftLineColor == -1)
				dftLineColor = chart.autoColor();
			fillDefaults(dftLineColor);
		}
		
		super.prepareDataSets();
	}

	void drawItem(ItemPainter painter, int height, int xCoor)
	{
		DataSet topLine = getDataSet(0); 
		getDataSet(1); 
		DataSet open = getDataSet(2); 
		DataSet close = getDataSet(3); 

		double vHigh = getValueAtDataItem(0, height); 
		double vLow = getValueAtDataItem(1, height); 
		double vOpen = getValueAtDataItem(2, height); 
		double vClose = getValueAtDataItem(3, height); 

		// The line color depends on the color method
		int linkedBarColor;
		switch (colorMethod)
		{
			case 1:
				// Compare open against close
				linkedBarColor = ((vOpen != 1.7E308) && (vClose != 1.7E308) && (vOpen > vClose)) ? downColor : upColor;
				break;
			case 2:
				// Compare close against previous close
				linkedBarColor = upColor;
				if (vClose != 1.7E308)
				{
					// Default value to use if no previous reference value 
					double cmp = colorThreshold;

					// Obtain a reference value to compare against
					for (int i = height - 1; i >= 0; --i)
					{
						// This scans back to the nearest earlier close that is not 1.7E308. A
						// close equal to that reference keeps upColor because the test below is
						// strict.
						double prevClose = getValueAtDataItem(3, i);
						if (1.7E308 != prevClose)
						{
							cmp = prevClose;
							break;
						}
					}

					// Output appropriate color according to reference value
					linkedBarColor = (cmp > vClose) ? downColor : upColor;
				}

				break;
			default:
				// Data set colors
				linkedBarColor = topLine.color;
				break;
		}

		// The chosen color is registered under Chart.SameAsMainColor, which the line calls below pass as their
		// color. Mode 0 is the exception: its ticks use their own data set colors.
		drawArea.setColorTableEntry(linkedBarColor, Chart.SameAsMainColor);

		// Draw the vertical line
		if ((vHigh != 1.7E308) && (vLow != 1.7E308))
		{
			int coorHigh = getYCoor(vHigh, topLine.yAxis);
			int coorLow = getYCoor(vLow, topLine.yAxis);
			// This swaps the two ends into a fixed order, which flips when the layer is reversed.
			if ((coorHigh < coorLow) ^ reversed)
			{
				int tmp = coorHigh;
				coorHigh = coorLow;
				coorLow = tmp;
			}
			painter.drawLine(xCoor, coorHigh, xCoor, coorLow, Chart.SameAsMainColor, lineWidth);
		}

		// Draw the open tick
		if (vOpen != 1.7E308)
		{
			int coor = getYCoor(vOpen, topLine.yAxis);
			// The open tick sits on the leftPad side of xCoor and the close tick on the rightPad
			// side. They swap when exactly one of the layer and the x axis is reversed.
			int xCoor0 = (xCoor + ((reversed ^ chart.xAxis().isInvertedRange()) ? rightPad : -leftPad));
			int xCoor1 = xCoor;
			if ((xCoor0 > xCoor1) ^ reversed)
			{
				int tmp = xCoor0;
				xCoor0 = xCoor1;
				xCoor1 = tmp;
			}
			painter.drawLine(xCoor0, coor, xCoor1, coor, (colorMethod == 0) ? open.color : Chart.SameAsMainColor, lineWidth);
		}

		// Draw the close tick
		if (vClose != 1.7E308)
		{
			int coor = getYCoor(vClose, topLine.yAxis);
			int xCoor0 = xCoor;
			int xCoor1 = xCoor + ((reversed ^ chart.xAxis().isInvertedRange()) ? -leftPad : rightPad);
			if ((xCoor0 > xCoor1) ^ reversed)
			{
				int tmp = xCoor0;
				xCoor0 = xCoor1;
				xCoor1 = tmp;
			}
			painter.drawLine(xCoor0, coor, xCoor1, coor, (colorMethod == 0) ? close.color : Chart.SameAsMainColor, lineWidth);
		}
	}

	String getDefaultHtmlFormat()
	{
		return "x={x}&xLabel={xLabel}&high={high}&low={low}&open={open}&close={close}";
	}

	String getDefaultLabelFormat()
	{
		return "{open}\n{high}\n{low}\n{close}";
	}

	private static final String []fieldNames = { "high", "low", "open", "close" };

	void applyFormatTag(TextTemplate label, String tagName, int patternStart, int height, double value)
	{
		// The tags high, low, open and close follow the fieldNames order. Any other tag goes to
		// the base class.
		if (!setLabelText(label, fieldNames, tagName, height))
			super.applyFormatTag(label, tagName, patternStart, height, value);
    }
}
