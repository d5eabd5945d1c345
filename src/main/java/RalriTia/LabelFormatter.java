package RalriTia;

//
// LabelFormatter is an abstract base class for formatting label text.
//
abstract class LabelFormatter
{
    //
    // Formats a label.
    //
    // @return the formatted label text
    //
    abstract String format(String label, int minInterval);
}
