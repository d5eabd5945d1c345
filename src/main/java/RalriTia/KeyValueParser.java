package RalriTia;

//
// This is a very simple parser that extracts keys and values in format: "key1=value1,key2=value2,...".
//
class KeyValueParser
{
    private String text;
    private String key;
    private String value;
    private int pos;

    KeyValueParser(String t) { text = t; pos = 0; }

    //
    // Get the next key and value pair
    //
    boolean next() {
        // Returns false once the text is used up. A trailing comma does not yield an empty final
        // pair.
        if (pos >= text.length())
            return false;

        // Get the position of next comma
        int commaPos = text.indexOf(',', pos);
        // The last pair runs to the end of the text.
        if (-1 == commaPos)
            commaPos = text.length();

        // Within that position, get the position of the equal sign
        int equalPos = text.indexOf('=', pos);

        // An '=' that is after the comma belongs to a later pair, so this pair is a key with no
        // value.
        if ((-1 == equalPos) || (equalPos >= commaPos)) {
            // No equal sign within range, so it is a pure key
            key = text.substring(pos, commaPos);
            value = "" ; // Empty string for value
        } else {
            // Get the key and the value
            key = text.substring(pos, equalPos);
            value = text.substring(equalPos + 1, commaPos);
        }
        // Step past the comma. At the end of the text pos becomes length+1 and the next call
        // returns false.
        pos = commaPos + 1;
        return true;
    }

    //
    // Get the key from the last extracted key/value pair 
    //
    String getKey() { return key; }

    //
    // Get the value from the last extracted key/value pair
    //
    String getValue() { return value; }
}
