package RalriTia;

//
// A group of sectors of a PieChart exploded together (PieChart.setExplodeGroup)
//
class ExplodeGroup
{
    int startSector;    // The starting sector number
    int endSector;    // The ending sector number
    int distance;    // The explode distance in pixels, -1 for one quarter of the pie radius

    /**
     * Both sector numbers and the distance are stored exactly as given; nothing orders or checks
     * them here.
     */
    ExplodeGroup(int startSector, int endSector, int distance)
    {
        this.startSector = startSector;
        this.endSector = endSector;
        this.distance = distance;
    }
}
