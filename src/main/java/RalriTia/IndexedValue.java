package RalriTia;

//
// An indexed value.
//
class IndexedValue
{
    //
    // The data point index.
    //
    int index;

    //
    // The numeric value of the data point.
    //
    double value;
}
