/*
 * The chart's pixel size, held in one Dimension. Template reading fills both sides from two tokens
 * before changing anything, and writing gives one line per token, width line first. Both template
 * methods index _templateFileTokens at 0 and 1, so the array set through setTemplateFileTokens
 * must hold two tokens.
 */
package ohd.hseb.rfc.chart.props;

import java.awt.Dimension;

import ohd.hseb.rfc.util.batch.InputToken;
import ohd.hseb.rfc.util.batch.SystemSettings;

/**
 * The chart's size in pixels, stored in a template file under two tokens: width, then height.
 */
public class DimensionProperty extends AbstractProperty
{
    /**
     * The constructor and setters keep the Dimension they are given, so a caller that still holds
     * it shares it; only copyFrom makes a new one.
     */
    private Dimension _dimensions;

    public DimensionProperty(Dimension d)
    {
        _dimensions = d;
    }

    public DimensionProperty(DimensionProperty base)
    {
        copyFrom(base);
    }

    public int getWidth()
    {
        return _dimensions.width;
    }

    public int getHeight()
    {
        return _dimensions.height;
    }

    public void setDimensions(Dimension d)
    {
        _dimensions = d;
    }

    public void setDimensionsAndChangeDefault(Dimension d)
    {
        _dimensions = d;
        _propertyIsDefaultValue = false;
    }

    @Override
    public void copyFrom(ChartProperty base)
    {
        super.copyFrom(base);
        // A new Dimension, so resizing the copy leaves the base property's size unchanged.
        _dimensions = new Dimension(((DimensionProperty) base)._dimensions);
    }

    /**
     * Reads the width and the height; either may be missing, and a missing one keeps its value.
     */
    @Override
    public boolean readInPropertyFromTemplateFile(SystemSettings settings) throws ChartPropertyException
    {
        boolean found = false;
        // Works on a copy: if the width parses but the height does not, the exception leaves
        // _dimensions and the default flag as they were.
        Dimension d = new Dimension(_dimensions);
        for (int i = 0; i < 2; i++)
        {
            String value = settings.getSettingString(_templateFileTokens[i]);
            if (value == null || value.length() == 0)
            {
                continue;
            }
            try
            {
                if (i == 0)
                {
                    d.width = Integer.parseInt(value);
                }
                else
                {
                    d.height = Integer.parseInt(value);
                }
            }
            catch (NumberFormatException nfe)
            {
                throw new ChartPropertyException("The size specified by " + _templateFileTokens[i] + " was found to be '"
                        + value + "', which is not an integer.");
            }
            found = true;
        }
        // Example: width "800", height missing, old size 640x480 gives 800x480 marked non-default;
        // with both missing nothing changes and false is returned.
        if (found)
        {
            setDimensionsAndChangeDefault(d);
        }
        return found;
    }

    @Override
    public String writePropertyToString()
    {
        // Both lines come back as one string, separated by a newline.
        return new InputToken(_templateFileTokens[0], "" + _dimensions.width).computeCommandLine() + "\n"
                + new InputToken(_templateFileTokens[1], "" + _dimensions.height).computeCommandLine();
    }
}
