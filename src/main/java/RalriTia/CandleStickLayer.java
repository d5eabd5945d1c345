package RalriTia;

public class CandleStickLayer extends BaseBoxLayer
{
//
// Draw a candle stick item
//
void drawItem(ItemPainter itemPainter, int dataIndex, int x)
{
    DataSet high = getDataSet(0);
    DataSet low = getDataSet(1);

    double highValue = getValueAtDataItem(0, dataIndex);
    double lowValue = getValueAtDataItem(1, dataIndex);
    double openValue = getValueAtDataItem(2, dataIndex);
    double closeValue = getValueAtDataItem(3, dataIndex);
    // With one of open and close missing, the candle is drawn at the other value with zero height.
    if (openValue == Chart.NoValue)
        openValue = closeValue;
    if (closeValue == Chart.NoValue)
        closeValue = openValue;

    //
    // Set the fill color depending on whether the candle is a positive or 
    // negative candle
    //
    drawArea.setColorTableEntry(openValue <= closeValue ? high.color : low.color, Chart.SameAsMainColor);

    //
    // Draw the hi-lo line. If the hi-lo value is not used, ignore the hi-lo 
    // line.
    //
    if ((highValue != Chart.NoValue) && (lowValue != Chart.NoValue))
    {
        int ybase = getYCoor(highValue, high.yAxis);
        int ytop = getYCoor(lowValue, high.yAxis);
        // This parses as (ybase < ytop) ^ reversed, so the order also follows the axis direction.
        if (ybase < ytop ^ reversed)
        {
            int tmp = ybase;
            ybase = ytop;
            ytop = tmp;
        }
        itemPainter.drawLine(x, ybase, x, ytop, low.color2, lineWidth);
    }

    //
    // Draw the candle. If the open-close value is not used, ignore the 
    // candlestick.
    //
    if ((openValue != Chart.NoValue) && (closeValue != Chart.NoValue))
        itemPainter.drawRect(x - leftPad, getYCoor(openValue, high.yAxis), x + 
            rightPad, getYCoor(closeValue, high.yAxis), leftPad == 0 || rightPad == 0 ? Chart.SameAsMainColor : high.color2, 
            Chart.SameAsMainColor, borderColor2);
}

String getDefaultHtmlFormat()
{
    return 
        "x={x}&xLabel={xLabel}&high={high}&low={low}&open={open}&close={close}";
}

String getDefaultLabelFormat()
{
    return "{open}\n{high}\n{low}\n{close}";
}

/**
 * The order matches data set indexes 0 to 3 used in drawItem. Other tags go to the base class.
 */
private static final String[] FIELD_NAMES = { "high", "low", "open", 
    "close" };
void applyFormatTag(TextTemplate tt, String tag, int dataSetIndex, int
    dataIndex, double dataValue)
{
    if (!setLabelText(tt, FIELD_NAMES, tag, dataIndex))
        super.applyFormatTag(tt, tag, dataSetIndex, dataIndex, dataValue);
}

}
