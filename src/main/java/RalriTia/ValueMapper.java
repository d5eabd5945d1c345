package RalriTia;

//
// ValueMapper is an internal class that represents a mapping that converts values from one range to
// another range.
//
abstract class ValueMapper
{
    // Convert a value in the "from" range to the "to" range.
    abstract double convert(double v);

    // Get the range.
    abstract double getRange() ;
}
