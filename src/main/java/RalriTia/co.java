package RalriTia;

//
// A group of sectors of a PieChart exploded together (PieChart.setExplodeGroup)
//
class co
{
    int a;    // The starting sector number
    int b;    // The ending sector number
    int c;    // The explode distance in pixels, -1 for one quarter of the pie radius

    co(int a, int b, int c)
    {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
