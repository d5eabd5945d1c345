package ohd.hseb.rfc.chart.props;

import ohd.hseb.rfc.util.batch.InputToken;
import ohd.hseb.rfc.util.batch.SystemSettings;

/**
 * Chart property holding one axis's limits and spacing, stored in a template file as five tokens:
 * minimum, maximum, tick spacing, label spacing and scale.
 */
public class LimitsProperty extends AbstractProperty
{
    private AxisLimitsAndSpacing _limits;

    public LimitsProperty()
    {
        super();
        _limits = new AxisLimitsAndSpacing();
    }

    /**
     * Keeps the passed object itself, so the setters below also change the caller's limits.
     */
    public LimitsProperty(AxisLimitsAndSpacing limits)
    {
        super();
        _limits = limits;
    }

    
    /**
     * copyFrom casts base to LimitsProperty, so any other property type throws ClassCastException.
     */
    public LimitsProperty(ChartProperty base)
    {
        super();
        copyFrom(base);
    }
    
    public AxisLimitsAndSpacing getLimits()
    {
        return _limits;
    }

    public double getMinimum()
    {
        return _limits.getMinimum();
    }

    public double getMaximum()
    {
        return _limits.getMaximum();
    }

    public double getTickSpacing()
    {
        return _limits.getTickSpacing();
    }

    public double getLabelSpacing()
    {
        return _limits.getLabelSpacing();
    }
    
    public double getScale()
    {
        return _limits.getScale();
    }
    
    /**
     * Plain setters leave _propertyIsDefaultValue unchanged; use the AndChangeDefault variants to
     * mark a user edit.
     */
    public void setMinimum(double value)
    {
        _limits.setMinimum(value);
    }

    public void setMaximum(double value)
    {
        _limits.setMaximum(value);
    }

    public void setTickSpacing(double value)
    {
        _limits.setTickSpacing(value);
    }

    public void setLabelSpacing(double value)
    {
        _limits.setLabelSpacing(value);
    }
    
    public void setScale(double value)
    {
        _limits.setScale(value);
    }

    /**
     * Sets a new Axis Limits min value and change the default to indicate that the
     * property no longer has the default value.
     * @param value The new minimum value
     */
    public void setMinimumAndChangeDefault(double value)
    {
        _limits.setMinimum(value);
        _propertyIsDefaultValue = false;
    }

    /**
     * Sets a new Axis Limits max value and change the default to indicate that the
     * property no longer has the default value.
     * @param value The new maximum value
     */    
    public void setMaximumAndChangeDefault(double value)
    {
        _limits.setMaximum(value);
        _propertyIsDefaultValue = false;
    }

    /**
     * Sets a new Axis Limits major tick spacing  and change the default to indicate that the
     * property no longer has the default value.
     * @param value The new tick spacing value
     */
    public void setTickSpacingAndChangeDefault(double value)
    {
        _limits.setTickSpacing(value);
        _propertyIsDefaultValue = false;        
    }

    /**
     * Sets a new Axis Limits label value spacing  and change the default to indicate that the
     * property no longer has the default value.
     * @param value The new label spacing value
     */
    public void setLabelSpacingAndChangeDefault(double value)
    {
        _limits.setLabelSpacing(value);
        _propertyIsDefaultValue = false;
    }
    
    /**
     * Sets a new Axis Limits scale and change the default to indicate that the
     * property no longer has the default value.
     * @param value The new scale value
     */
    public void setScaleAndChangeDefault(double value)
    {
        _limits.setScale(value);
        _propertyIsDefaultValue = false;
    }
    
    
    
    

    @Override
    public void copyFrom(ChartProperty base)
    {
        super.copyFrom(base);
        // Gives this property its own limits object, so later edits do not reach base.
        _limits = new AxisLimitsAndSpacing(((LimitsProperty)base).getLimits());
    }

    /**
     * Reads in a series of doubles describing the values of the AxisLimitsAndSpacing
     * in the following order:
     * <ul>
     * <li>MINIMUM
     * <li>MAXIMUM
     * <li>TICKSPACING
     * <li>LABELSPACING
     * <li>SCALE
     * </ul>
     * The last 3 items in the list may be left off if the AxisLimitsAndSpacing is supposed
     * to be responsible for setting the tick, label and scale settings.
     * 
     */
    @Override
    public boolean readInPropertyFromTemplateFile(SystemSettings settings)
        throws ChartPropertyException
    {
        // _templateFileTokens must hold at least five names, in this order. A missing or empty
        // setting leaves the current value alone.
        String minValue = settings.getSettingString(_templateFileTokens[0]);
        String maxValue = settings.getSettingString(_templateFileTokens[1]);
        String tickValue = settings.getSettingString(_templateFileTokens[2]);
        String labelValue = settings.getSettingString(_templateFileTokens[3]);
        String scaleValue = settings.getSettingString(_templateFileTokens[4]);

        // Min and max start from the current limits, so a missing one keeps its value and still
        // takes part in the ordering check below.
        double min = _limits.getMinimum();
        double max = _limits.getMaximum();
        // -999.0 marks a setting that was not specified
        double tick = -999.0;
        double label = -999.0;
        double scale = -999.0;
        // Becomes true once any one of the five settings is present.
        boolean returnValue = false;
        
        try
        {
            if (minValue != null && minValue.length() > 0)
            {
                min = Double.parseDouble(minValue);
                setMinimum(min);
                returnValue = true;
                _propertyIsDefaultValue = false;
            }
        }
        catch (NumberFormatException nfe)
        {
            throw new ChartPropertyException("The minimum specified by " +
                _templateFileTokens[0] + " was found to be '" + minValue +
                "' which is not a number.");
        }
        try
        {
            if (maxValue != null && maxValue.length() > 0)
            {
                max = Double.parseDouble(maxValue);
                setMaximum(max);
                returnValue = true;
                _propertyIsDefaultValue = false;
            }
        }
        catch (NumberFormatException nfe)
        {
            throw new ChartPropertyException("The maximum specified by " +
                _templateFileTokens[1] + " was found to be '" + maxValue +
                "' which is not a number.");
        }
        try
        {
            if (tickValue != null && tickValue.length() > 0)
            {
                tick = Double.parseDouble(tickValue);
                setTickSpacing(tick);
                returnValue = true;
                _propertyIsDefaultValue = false;
            }
        }
        catch (NumberFormatException nfe)
        {
            throw new ChartPropertyException("The tick spacing specified by " +
                _templateFileTokens[2] + " was found to be '" + tickValue +
                "' which is not a number.");
        }
        try
        {
            if (labelValue != null && labelValue.length() > 0)
            {
                label = Double.parseDouble(labelValue);
                setLabelSpacing(label);
                returnValue = true;
                _propertyIsDefaultValue = false;
            }
        }
        catch (NumberFormatException nfe)
        {
            throw new ChartPropertyException("The label spacing specified by " +
                _templateFileTokens[3] + " was found to be '" + labelValue +
                "' which is not a number.");
        }
        try
        {
            if (scaleValue != null && scaleValue.length() > 0)
            {
                scale = Double.parseDouble(scaleValue);
                setScale(scale);
                returnValue = true;
                _propertyIsDefaultValue = false;
            }
        }
        catch (NumberFormatException nfe)
        {
            throw new ChartPropertyException("The axis scale specified by " +
                _templateFileTokens[4] + " was found to be '" + scaleValue +
                "' which is not a number.");
        }
        

        // Unless all three of tick, label and scale were given, all three are recomputed. A value
        // of exactly -999 in the file counts as not given, which matches what
        // writePropertyToString writes for computed spacing.
        if (tick == -999.0 ||
            label == -999.0 ||
            scale == -999.0)
        {
            _limits.forceTickSpacingRecomputation();
        }
        else
        {
            _limits.setAutoCalculateTickSpacingSettings(false);
        }
        
        //make sure that the minimum is below the maximum:
        if (getMinimum() >= getMaximum())
        {
            throw new ChartPropertyException("The axis minimum value " +
                getMinimum() + " is not smaller than the maximum value " +
                getMaximum());
        }

        return returnValue;
    }

    
    /**
     * Generates a string that can be read in by the 
     * <code>readInPropertyFromTemplateFile()</code> method to reproduce this
     * LimitsProperty.
     * @return A string representing the property in a chart template file.
     * @see #readInPropertyFromTemplateFile
     */
    @Override
    public String writePropertyToString()
    {
        // Writes five lines in the order readInPropertyFromTemplateFile expects.
        String results = "";

        InputToken intok = new InputToken(_templateFileTokens[0], 
            _limits.getMinimum() + "");
        results += intok.computeCommandLine() + "\n";

        intok = new InputToken(_templateFileTokens[1], 
            _limits.getMaximum() + "");
        results += intok.computeCommandLine() + "\n";

        double tick = -999.0;
        double label = -999.0;
        double scale = -999.0;
        // Computed spacing is written as -999.0 for tick, label and scale, so a reloaded property
        // recomputes it instead of fixing the current values.
        if (!_limits.doesTickSpacingNeedToBeCalculated())
        {
            tick = _limits.getTickSpacing();
            label = _limits.getLabelSpacing();
            scale = _limits.getScale();
        }

        
        intok = new InputToken(_templateFileTokens[2], 
            tick + "");
        results += intok.computeCommandLine() + "\n";

        intok = new InputToken(_templateFileTokens[3], 
            label + "");
        results += intok.computeCommandLine() + "\n";
        
        intok = new InputToken(_templateFileTokens[4], 
            scale + "");
        results += intok.computeCommandLine();

        return results;
    }
    

}
