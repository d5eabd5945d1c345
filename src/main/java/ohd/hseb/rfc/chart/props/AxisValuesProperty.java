package ohd.hseb.rfc.chart.props;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import ohd.hseb.rfc.util.batch.InputToken;
import ohd.hseb.rfc.util.misc.HString;

/**
 * AxisValuesProperty Properties necessary for rendering of a named axis with values set for each plot point instead of a
 * range.
 */
public class AxisValuesProperty extends AbstractProperty {

    // Data Members
    // --------------------------------------------------------------------------------------------------------------------

    // The following objects store the custom labels for axis that map
    // each plot point to a category name instead of sequential numbering
    private List _axisLabels;

    // Constructors
    // --------------------------------------------------------------------------------------------------------------------
    /**
     * default construction of basic axis label properties
     */
    public AxisValuesProperty() {
        _axisLabels = new ArrayList();
    }

    /**
     * construct based on existing properties
     * 
     * @param labels
     *            label string values
     */
    public AxisValuesProperty(List labels) {
        // The given list is stored as is, not copied, so later changes to that list show up in
        // this property.
        _axisLabels = labels;
    }

    /**
     * standard copy constructor
     * 
     * @param base
     *            AxisValuesProperty from which to base new object
     */
    public AxisValuesProperty(ChartProperty base) {
        // do a copy
        copyFrom(base);
    }

    // Methods
    // --------------------------------------------------------------------------------------------------------------------
    /**
     * get axis labels
     * 
     * @return axis labels
     */
    public List getAxisLabels() {
        return _axisLabels;
    }

    /**
     * get label at specified index
     * 
     * @param index
     *            label position
     * @return label value
     */
    public String getLabel(int index) {
        return (String) _axisLabels.get(index);
    }

    /**
     * set the label at specified index
     * 
     * @param index
     *            label position
     * @param value
     *            label value
     */
    public void setLabel(int index, String value) {
        // Replaces an existing entry only. The index must be below the current size or the list
        // throws.
        _axisLabels.set(index, value);
    }

    /**
     * set the label at specified index and change default
     * 
     * @param index
     *            label position
     * @param value
     *            label value
     */
    public void setLabelAndChangeDefault(int index, String value) {
        _axisLabels.set(index, value);
        _propertyIsDefaultValue = false;
    }

    /**
     * set the labels and change default
     * 
     * @param labels
     */
    public void setLabelsAndChangeDefault(List labels) {
        _axisLabels = labels;
        _propertyIsDefaultValue = false;
    }

    /**
     * @param labels
     *            the lbls to set
     */
    public void setLabels(List labels) {
        _axisLabels = labels;
    }

    /**
     * do a copy
     * 
     * @param base
     *            AxisValuesProperty from which to base new object
     */
    @Override
    public void copyFrom(ChartProperty base) {
        // copy of base class properties (this also handles children)
        super.copyFrom(base);

        // Builds a fresh list so this copy and base never share one. Appending "" turns each label
        // into a String, and a null label becomes "null".
        _axisLabels = new ArrayList();

        for (int i = 0; i < ((AxisValuesProperty) base).getAxisLabels().size(); i++) {
            _axisLabels.add(((AxisValuesProperty) base).getLabel(i) + "");
        }
    }

    /**
     * read in a set of x-axis labels
     * 
     * @param value
     *            read in value from template file
     * @throws ChartPropertyException
     *             if a problem occurred reading in the values
     */
    @Override
    public void readInPropertyFromString(String value) throws ChartPropertyException {
        StringTokenizer tok = new StringTokenizer(value, ";", false);

        // sanity check on the number of tokens
        // this is a problem since the axis value labels don't have a one-to-one
        // mapping to the _templateFileTokens array
        // throw an error even if there are more elements read in tokenizer than are actually there
        if (tok.countTokens() != _axisLabels.size()) {
            // Labels can only be replaced here, not added, so the list must already hold one entry
            // per x-axis point. StringTokenizer skips empty fields, so "a;;b" counts as 2 tokens.
            throw new ChartPropertyException("Value for template token " + _templateFileTokens[0]
                    + " has a different number of elements (" + tok.countTokens()
                    + ") than the chart has along the x-axis (" + _axisLabels.size() + ").");
        }

        int i = 0;

        while (tok.hasMoreElements()) {
            _axisLabels.set(i, (String) tok.nextElement());
            i++;
        }

        // Cleared only after every label was replaced.
        _propertyIsDefaultValue = false;
    }

    /**
     * write the axis labels out to a string
     * 
     * @return string which can be written out to file
     */
    @Override
    public String writePropertyToString() {
        // Labels are joined with ";". A label that itself contains ";" reads back as extra tokens
        // and fails the count check in readInPropertyFromString.
        InputToken tok = new InputToken(_templateFileTokens[0], HString.buildStringFromList(_axisLabels, ";"));
        return tok.computeCommandLine();
    }

}
