package RalriTia;

class DataTable
{
    //
    // The rows of the table. The rows vector may contain String[] rows when the data is text
    // data or double[] rows if the data is numerical data or null if the data is empty
    //
    private java.util.Vector rows = null;

    //
    // Add a string row to the data table.
    //
    void addStringRow(String data[]) throws CloneNotSupportedException
    {
        if (rows == null)
            rows = new java.util.Vector();

        // A null or empty row is stored as a null entry. It binds successfully but writes nothing.
        if ((data == null) || (data.length == 0))
            rows.addElement(null);
        else
            rows.addElement(data.clone());
    }

    //
    // Add a number row to the data table.
    //
    void addNumberRow(double data[]) throws CloneNotSupportedException
    {
        if (rows == null)
            rows = new java.util.Vector();

        if ((data == null) || (data.length == 0))
            rows.addElement(null);
        else
            rows.addElement(data.clone());
    }

    //
    // Bind a tag to a data field.
    //
    // @param t The tag to bind.
    // @param f The formatter for formatting values.
    // @param dsIndex The index of the current data set.
    // @param diIndex The index of the current data item.
    // @param tagName The name of the tag to bind. If the tag is bound, the tag object will be set to the bounded string.
    // 
    // @return True if the binding succeeded. False if the tag is not a data field or the row does not exist.
    //
    boolean bindField(TextTemplate t, ValueFormatter2 f, int dsIndex, int diIndex, String tagName)
    {
        //
        // The tag name can be one of the following formats:
        //
        // - field<n> - Row n, item at the current data item index
        // - dsField<n> - Row n, item at the current data set index
        // - diField<n> - Row n, item at the current data item index
        // - dsdiField<n> - Row n plus the current data set index, item at the current data item index
        //
        int arrayIndex;
        int dataIndex;

        // "dsdiField" is checked after "field". Whether it is ever reached depends on how
        // parseSuffixNumber matches prefixes.
        if ((arrayIndex = ImageMapUtils.parseSuffixNumber(tagName, "dsField")) >= 0)
        {
            dataIndex = dsIndex;
        }
        else if ((arrayIndex = ImageMapUtils.parseSuffixNumber(tagName, "diField")) >= 0)
        {
            dataIndex = diIndex;
        }
        else if ((arrayIndex = ImageMapUtils.parseSuffixNumber(tagName, "field")) >= 0)
        {
            dataIndex = diIndex;
        }
        else if ((arrayIndex = ImageMapUtils.parseSuffixNumber(tagName, "dsdiField")) >= 0)
        {
            // For dsdiField, the row index is offset by the data set index.
            arrayIndex += dsIndex;
            dataIndex = diIndex;
        }
        else
        {
            // Not a data field
            return false;
        }

        if ((arrayIndex < 0) || (rows == null) || (arrayIndex >= rows.size()))
            // Out of bounds
            return false;

        //
        // Do the actual binding
        //
        Object row = rows.elementAt(arrayIndex);
        if (row instanceof String[])
        {
            String[] r = (String[])row;
            if ((dataIndex < 0) || (r.length <= dataIndex))
                t.write((String)null);
            else
                t.write(r[dataIndex]);
        }
        else if (row instanceof double[])
        {
            double[] r = (double[])row;
            if ((dataIndex >= 0) && (r.length > dataIndex))
            {
                //
                // Format is determined by its tag argument
                //
                double value = r[dataIndex];
                String formatStr = t.getTagArgument();

                //
                // If the format is empty, we use a default format based on whether it is a date.
                // 
                if (MathUtil.isEmpty(formatStr) && ImageMapUtils.isDateInRange(value))
                {
                    // With an empty format, values in the date range get a date format. The time
                    // part is shown only when the value is not a whole number of days (86400
                    // seconds).
                    formatStr = (value % 86400.0 != 0) ? "mmm dd, yyyy hh:nn:ss" : "mmm dd, yyyy";
                }

                t.write(f.format(formatStr, value));
            }
        }

        return true;
    }
}
