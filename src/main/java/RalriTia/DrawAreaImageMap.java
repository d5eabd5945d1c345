package RalriTia;

//*******************************************************************
//      Class used to clone a DrawArea into another DrawArea
//*******************************************************************
class DrawAreaImageMap extends ImageMapHandler
{
    /**
     * The wrapped DrawArea supplies the size and does the drawing when this handler is used as an
     * image map.
     */
    private DrawArea image;                                          // The DrawArea to clone

    DrawAreaImageMap(DrawArea image)
    {
        this.image = image;
    }
    
    // Gets the width of the image.
    int getWidth()
    {
        return image.getWidth();
    }

    // Gets the height of the image.    
    int getHeight()
    {
        return image.getHeight();
    }

    // Draws the image onto another DrawArea.
    void draw(DrawArea d, int x, int y)
    {
        image.clone(d, x, y, 7);
    }
}
