package RalriTia;

//
// A LabelFormatter that substitutes a fixed label text.
//
class TextEntry extends LabelFormatter
{
    private String labelText;                                        // The label text

    TextEntry(String labelText)
    {
        this.labelText = labelText;
    }
    
    //
    // Format the label using the TextTemplate class.
    //
    String format(String formatString, int dataItem)
    {
        // If the data item is 0, return the label directly.
        if (0 == dataItem)
            return labelText;
        
        // A dataItem of 0 returns the text without using the template. Otherwise only the label
        // and dataSetName tags are written with the fixed text, and nothing is written here for
        // other tags.
        TextTemplate form = new TextTemplate(formatString, dataItem);
        
        // For each substitution place holder
        for (String boxId; null != (boxId = form.nextValueTag());)
        {
            if (boxId.equals("label") || boxId.equals("dataSetName"))
            {
                // The {label} and {dataSetName} boxes will be substituted by the label.
                form.write(labelText);
            }
        }

        // Return the result after substitution
        return form.substitute((ValueFormatter2)null);
    }
    
}
