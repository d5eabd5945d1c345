package ohd.hseb.rfc.chart.props;

import ohd.hseb.rfc.util.batch.InputToken;

/**
 * AxisProperty Properties necessary for ohd.hseb.rfc.chart rendering of an axis
 *
 */
public class AxisProperty extends AbstractProperty {

    // Constants
    // --------------------------------------------------------------------------------------------------------------------
    /** constant used when no rotation is indicated */
    public static final int ROTATE_NONE = 0;

    /** constant used when 90 degree rotation is indicated */
    public static final int ROTATE_90 = 90;

    /** constant used when 180 degree rotation is indicated */
    public static final int ROTATE_180 = 180;

    /** constant used when 270 degree rotation is indicated */
    public static final int ROTATE_270 = 270;

    // Data Members
    // --------------------------------------------------------------------------------------------------------------------
    // The following objects store the various attribute details of the axis
    // only some of the properties used in the class are
    // used depending on whether this is the primary y-axis, secondary y-axis,
    // or the x-axis

    // PROPERTIES USED BY ALL AXIS
    private LabelProperty _axisLabelProps;

    private LimitsProperty _axisLimitsProps;

    // properties that only apply to the x-axis
    private DateFormatProperty _axisDateFormatProps;

    private int _axisAnnotation;

    // properties that apply to secondary and primary y-axes
    // these should be copied out of the x-axis label properties
    private LabelProperty _tickLabelProps;

    // properties for axes with categorical values
    private AxisValuesProperty _axisValuesProps;

    // Constructors
    // --------------------------------------------------------------------------------------------------------------------
    /**
     * default construction of empty axis properties (default label is placed in label text properties)
     * 
     * @param label
     *            default label to use
     */
    public AxisProperty(String label) {
        _axisLabelProps = new LabelProperty(label);

        _axisDateFormatProps = new DateFormatProperty();

        _axisLimitsProps = new LimitsProperty(new AxisLimitsAndSpacing(1.0, 0.0, -999.0));

        // Annotation starts at 0 degrees, one of the four angles readInPropertyFromString accepts.
        _axisAnnotation = ROTATE_NONE;

        // The title and the tick labels get separate LabelProperty objects built from the same
        // text, so editing one leaves the other alone.
        _tickLabelProps = new LabelProperty(label);

        _axisValuesProps = new AxisValuesProperty();
    }

    /**
     * standard copy constructor
     * 
     * @param base
     *            AxisProperty from which to base new object
     */
    public AxisProperty(AxisProperty base) {
        // do a copy
        copyFrom(base);
    }

    // Methods
    // --------------------------------------------------------------------------------------------------------------------
    /**
     * get the LabelProperty object for the axis title
     * 
     * @return the LabelProperty object for the axis title
     */
    public LabelProperty getAxisLabelProps() {
        return _axisLabelProps;
    }

    /**
     * set the LabelProperty object for the axis title
     * 
     * @param props
     *            LabelProperty object for the axis title
     */
    public void setAxisLabelProps(LabelProperty props) {
        _axisLabelProps = props;
    }

    /**
     * get the DateFormatProperty object for the axis
     * 
     * @return the DateFormatProperty object for the axis
     */
    public DateFormatProperty getAxisDateFormatProps() {
        return _axisDateFormatProps;
    }

    /**
     * set the DateFormatProperty object for the axis
     * 
     * @param props
     *            DateFormatProperty object for the axis
     */
    public void setAxisDateFormatProps(DateFormatProperty props) {
        _axisDateFormatProps = props;
    }

    /**
     * get the axis annotation
     * 
     * @return the axis annotation
     */
    public int getAxisAnnotation() {
        return _axisAnnotation;
    }

    /**
     * set the angle to rotate the x axis annotation
     * 
     * @param annotation
     *            the angle to rotate the ticks. Either: 0, 90, 180, 270
     */
    public void setAxisAnnotation(int annotation) {
        // No range check and no change to the default flag here. Any int is stored, unlike
        // readInPropertyFromString, which only takes 0, 90, 180 or 270.
        _axisAnnotation = annotation;
    }

    /**
     * set the angle to rotate the x axis annotation, and sets the propertyIsDefault flag to false
     * 
     * @param annotation
     *            the angle to rotate the ticks. Either: 0, 90, 180, 270
     */
    public void setAxisAnnotationAndChangeDefault(int annotation) {
        _axisAnnotation = annotation;
        // Clearing the flag makes the loader write this rotation out, since it only writes
        // properties that are not default.
        _propertyIsDefaultValue = false;
    }

    /**
     * get the tick label label properties
     * 
     * @return tick label label properties
     */
    public LabelProperty getTickLabelProps() {
        return _tickLabelProps;
    }

    /**
     * set the tick label label properties
     * 
     * @param props
     *            label properties for tick labels
     */
    public void setTickLabelLabelProps(LabelProperty props) {
        _tickLabelProps = props;
    }

    /**
     * get the limits properties
     * 
     * @return limits properties
     */
    public LimitsProperty getAxisLimitsProps() {
        return _axisLimitsProps;
    }

    /**
     * set the numeric limits of the axis
     * 
     * @param limits
     *            to set
     */
    public void setLimits(AxisLimitsAndSpacing limits) {
        // Copies into the existing limits object instead of replacing it, so a reference already
        // obtained from getLimits sees the new values.
        getAxisLimitsProps().getLimits().copyParameters(limits);
    }

    /**
     * get the numeric limits for this axis
     * 
     * @return AxisLimitsAndSpacing object for this axis
     */
    public AxisLimitsAndSpacing getLimits() {
        return getAxisLimitsProps().getLimits();
    }

    /**
     * get the axis values properties for axes with presentational names
     * 
     * @return axis labels if applicable for axes with category names
     */
    public AxisValuesProperty getAxisValuesProps() {
        return _axisValuesProps;
    }

    /**
     * reset this property back to the default value and readjust all children to default values
     */
    @Override
    public void resetThisToDefault() {
        // sanity bounds check, if there is no default chart value
        if (getDefaultChartProperty() == null) {
            // Without a default property nothing is reset, and the default flag keeps its current
            // value.
            return;
        }

        // copy in default values
        super.copyFrom(this.getDefaultChartProperty());

        // copy in values specific to this class
        _axisAnnotation = ((AxisProperty) this.getDefaultChartProperty()).getAxisAnnotation();

        // sets to true
        _propertyIsDefaultValue = true;
    }

    /**
     * do a copy
     * 
     * @param base
     *            AxisProperty from which to base new object
     */
    @Override
    public void copyFrom(ChartProperty base) {
        // copy of base class properties (this also handles children)
        super.copyFrom(base);

        // specific copies of class properties
        // deep copy these references
        _axisLabelProps = new LabelProperty(((AxisProperty) base).getAxisLabelProps());

        _axisDateFormatProps = new DateFormatProperty(((AxisProperty) base).getAxisDateFormatProps());

        _tickLabelProps = new LabelProperty(((AxisProperty) base).getTickLabelProps());

        _axisAnnotation = ((AxisProperty) base).getAxisAnnotation();
        // The limits object is replaced here, so a reference previously returned by getLimits no
        // longer follows this axis after a copy.
        _axisLimitsProps = new LimitsProperty(((AxisProperty) base).getAxisLimitsProps());

        _axisValuesProps = new AxisValuesProperty(((AxisProperty) base).getAxisValuesProps());
    }

    /**
     * read in the annotation angle
     * 
     * @param value
     *            read in value from template file
     * @throws ChartPropertyException
     *             if a problem occurred reading in the values
     */
    @Override
    public void readInPropertyFromString(String value) throws ChartPropertyException {
        try {
            // the property is stored as an integer multiplier of 90 degrees
            int newAnnotation = 90 * Integer.parseInt(value);

            // The value counts quarter turns. "1" gives 90 and "3" gives 270, while "4" (360) or
            // "-1" (-90) is rejected.
            if (newAnnotation == 0 || newAnnotation == 90 || newAnnotation == 180 || newAnnotation == 270) {
                // update the annotation
                _axisAnnotation = newAnnotation;
            } else {
                // On rejection the annotation and the default flag are left unchanged.
                throw new ChartPropertyException("The annotation specified by " + _templateFileTokens[0]
                        + " was found to be '" + value + "', which is invalid (must be 0,90,180,or 270).");
            }

        } catch (NumberFormatException nfe) {
            throw new ChartPropertyException("The annotation specified by " + _templateFileTokens[0]
                    + " was found to be '" + value + "', which is not an integer.");
        }

        // Reached only after a valid angle was stored.
        _propertyIsDefaultValue = false;
    }

    /**
     * write out the rotation angle number
     * 
     * @return string which can be written out to file
     */
    @Override
    public String writePropertyToString() {
        // Writes quarter turns again. For example, 270 becomes "3", which readInPropertyFromString
        // turns back into 270.
        InputToken intok = new InputToken(_templateFileTokens[0], ((_axisAnnotation / 90) + ""));
        return intok.computeCommandLine();
    }

}
