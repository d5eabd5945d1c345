package ohd.hseb.rfc.chart.props;

import java.util.StringTokenizer;

import ohd.hseb.rfc.util.batch.InputToken;
import ohd.hseb.rfc.util.graphics.PixelPoint;

/**
 * ChartBoxProperty This class holds the properties necessary to determine the position and placement of a chart box
 * object
 * 
 */
public class ChartBoxProperty extends AbstractProperty {

    // Data Members
    // --------------------------------------------------------------------------------------------------------------------
    /** flag to determine whether this chart box is inside or outside of the plot area */
    private boolean _isBoxInsidePlot;

    /**
     * flag to determine whether box position should be automatically computed adjacent to existing elements or should be
     * taken from template token settings (false)
     */
    private boolean _automaticallyPositionBox;

    /** pixel position to draw chart box */
    private PixelPoint _position;

    // Constructors
    // --------------------------------------------------------------------------------------------------------------------
    /**
     * default constructor constructs empty property
     */
    public ChartBoxProperty() {
        _isBoxInsidePlot = false;
        _automaticallyPositionBox = true;
        // A new box is outside the plot and positioned automatically, starting at pixel 0,0.
        _position = new PixelPoint(0, 0);
    }

    /**
     * copy constructor
     * 
     * @param base
     *            object to copy
     */
    public ChartBoxProperty(ChartBoxProperty base) {
        copyFrom(base);
    }

    // Methods
    // --------------------------------------------------------------------------------------------------------------------
    /**
     * do a copy
     * 
     * @param base
     *            ChartBoxProperty object from which to base new object
     */
    @Override
    public void copyFrom(ChartProperty base) {
        // copy of base class properties (this also handles children)
        super.copyFrom(base);

        // copies of specific
        // deep copy these objects
        _isBoxInsidePlot = ((ChartBoxProperty) base).getIsBoxInsidePlot();
        _automaticallyPositionBox = ((ChartBoxProperty) base).getAutomaticallyPositionBox();
        // A new PixelPoint is made so that moving this box later does not move the base box.
        _position = new PixelPoint(((ChartBoxProperty) base).getPosition());
    }

    /**
     * if this box's position changes, it pushes the change into the default property, because it is possible that this
     * property's default value will be copied over (e.g. loading a template)
     * 
     * @param pos
     *            position of chart box
     */
    public void updatePositionForAutomaticComputation(PixelPoint pos) {
        // push the change into the default property
        // if there is no default, ignore this push
        if (this.getDefaultChartProperty() != null) {
            ((ChartBoxProperty) this.getDefaultChartProperty()).setPosition(pos);
        }

        // if this position is supposed to be automatically adjusted,
        // then move it
        if (_automaticallyPositionBox) {
            // The same PixelPoint object goes to the default property and, when automatic, to this
            // box, so mutating it afterwards moves both. A box with automatic positioning off
            // keeps its own position while its default still follows.
            setPosition(pos);
        }
    }

    /**
     * set position of the chart box
     * 
     * @param pos
     *            position of chart box
     */
    public void setPosition(PixelPoint pos) {
        // Stores the reference without copying and leaves the default flag unchanged.
        _position = pos;
    }

    /**
     * set position of the chart box and override the default value flag
     * 
     * @param pos
     *            position of chart box
     */
    public void setPositionAndChangeDefault(PixelPoint pos) {
        _position = pos;
        _propertyIsDefaultValue = false;
    }

    /**
     * get the position of the chart box
     * 
     * @return position of chart box
     */
    public PixelPoint getPosition() {
        return _position;
    }

    /**
     * set whether we should use an automatic function for determing position.
     * 
     * @param automatic
     */
    public void setAutomaticallyPositionBox(boolean automatic) {
        _automaticallyPositionBox = automatic;
    }

    /**
     * set whether we should use an automatic function for determing position, and change the property default value
     * flag
     * 
     * @param automatic
     */
    public void setAutomaticallyPositionBoxAndChangeDefault(boolean automatic) {
        _automaticallyPositionBox = automatic;
        _propertyIsDefaultValue = false;
    }

    /**
     * get whether we should use an automatic function for determing position.
     * 
     * @return automatic - whether we should use an automatic function for determing position.
     */
    public boolean getAutomaticallyPositionBox() {
        return _automaticallyPositionBox;
    }

    /**
     * set whether this chart box is placed inside the plot area.
     * 
     * @param inside
     *            true to place inside plot
     */
    public void setIsBoxInsidePlot(boolean inside) {
        _isBoxInsidePlot = inside;
    }

    /**
     * set whether this chart box is placed inside the plot area, and change the property default value flag
     * 
     * @param inside
     *            true to place inside plot
     */
    public void setIsBoxInsidePlotAndChangeDefault(boolean inside) {
        _isBoxInsidePlot = inside;
        _propertyIsDefaultValue = false;
    }

    /**
     * return whether this chart box is placed inside the plot area.
     * 
     * @return true to place inside plot
     */
    public boolean getIsBoxInsidePlot() {
        return _isBoxInsidePlot;
    }

    /**
     * read in a chart box property value
     * 
     * @param value
     *            read in value from template file
     * @throws ChartPropertyException
     *             if a problem occurred reading in the values
     */
    @Override
    public void readInPropertyFromString(String value) throws ChartPropertyException {
        boolean defaultValueUsed = false;

        // if we find the '<default>' token, replace it with the default value
        if (value.indexOf("<default>") >= 0) {
            defaultValueUsed = true;
            value = value.replace("<default>", ((ChartBoxProperty) getDefaultChartProperty()).fieldsString());
        }

        StringTokenizer tokenizer = new StringTokenizer(value, ";", false);

        // Fields start at the current values, so a shorter string only changes the leading fields.
        // "true" alone sets only the inside flag and keeps the rest.
        boolean boxInside = _isBoxInsidePlot;
        boolean auto = _automaticallyPositionBox;
        String pixelPos = _position + "";

        try {
            if (tokenizer.hasMoreElements()) {
                // Boolean.parseBoolean never throws. Anything but "true" in any letter case, such
                // as "yes", reads as false.
                boxInside = Boolean.parseBoolean((String) tokenizer.nextElement());
            }

            if (tokenizer.hasMoreElements()) {
                auto = Boolean.parseBoolean((String) tokenizer.nextElement());
            }

            if (tokenizer.hasMoreElements()) {
                pixelPos = (String) tokenizer.nextElement();
            }
        } catch (Exception e) {
            throw new ChartPropertyException("Problems parsing property string '" + value + "'.");
        }

        // The position is parsed straight into _position, so it is applied before the two flags
        // below. If it fails, the flags keep their old values.
        if (!_position.fromString(pixelPos)) {
            throw new ChartPropertyException("Unable to parse position string '" + pixelPos + "'.");
        }


        // if we got here, reading in values worked, so set the class values
        _isBoxInsidePlot = boxInside;
        _automaticallyPositionBox = auto;

        // Cleared only when the position parsed.
        _propertyIsDefaultValue = false;
    }

    @Override
    public String writePropertyToString() {
        InputToken intok = new InputToken(_templateFileTokens[0], fieldsString());

        return intok.computeCommandLine();
    }

    /**
     * The fields as inside;automatic;position, the order in which readInPropertyFromString reads them.
     */
    private String fieldsString() {
        return _isBoxInsidePlot + ";" + _automaticallyPositionBox + ";" + _position;
    }
}
