package RalriTia;

//
//A PolarAreaLayer represents an area layer on a PolarChart.
//

public class PolarAreaLayer extends PolarLayer
{
    //
    //f() - draw the layer as polygon regions
    //
    void f()
    {
        //draw the polygons
        b.polygon(h, i, m, l);
    }
}
