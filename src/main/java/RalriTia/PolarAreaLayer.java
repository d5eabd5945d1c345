package RalriTia;

//
//A PolarAreaLayer represents an area layer on a PolarChart.
//

public class PolarAreaLayer extends PolarLayer
{
    //
    //drawPolygon() - draw the layer as polygon regions
    //
    void drawPolygon()
    {
        //draw the polygons
        area.polygon(xPos, yPos, borderColor, fillColor);
    }
}
