package RalriTia;

//
//A ColorMapper implementation for representing dash line patterns.
//
class DashedPattern extends ColorMapper
{
    //Constructor
    DashedPattern(int color, int dashLen) {
        // index starts past any pattern length, so the first colorAt call rewinds it to 0.
        this.color = color; lastX = lastY = 0; index = 0x7fff0000;

        //Construct the dash pattern from the dashLen parameter. The default pattern is 5px on,
        //5px off
        if (dashLen == 0)
            dashLen = 0x505;

        //Parse the dashLen parameter.
        int dashLen1 = (dashLen >> 24) & 0xff;
        // dashLen packs four byte-sized run lengths, on/off/on/off, from the high byte down. The
        // default 0x505 gives 5 on and 5 off, a 10-step pattern.
        int dashLen2 = (dashLen >> 16) & 0xff;
        int dashLen3 = (dashLen >> 8) & 0xff;
        int dashLen4 = dashLen & 0xff;
        pattern = new boolean[dashLen1 + dashLen2 + dashLen3 + dashLen4];

        //Store the pattern
        int j = 0;
        while (--dashLen1 >= 0)
            pattern[j++] = true;
        while (--dashLen2 >= 0)
            pattern[j++] = false;
        while (--dashLen3 >= 0)
            pattern[j++] = true;
        while (--dashLen4 >= 0)
            pattern[j++] = false;
    }

    //
    //Get the color at the specified pixel coordinate.
    //
    //@param x - horizontal pixel coordinate
    //@param y - vertical pixel coordinate
    //@return the color
    //
    int colorAt(int x, int y) {
        //As the coordinates may not be sequential, we need to advance the pattern index if in
        //different pixels, but not necessary if in the very pixel.
        if ((lastX != x) || (lastY != y))
            ++index;

        //If the coordinates are not sequential, or we have been advanced pass the end of pattern,
        //rewind to the start of pattern.
        if ((Math.abs(lastX - x) > 1) || (Math.abs(lastY - y) > 1) || (index >= pattern.length))
            index = 0;
        // Kept so that a repeated call for the same pixel returns the same colour, and a jump of
        // more than one pixel restarts the pattern.
        lastX = x;
        lastY = y;

        //Unmasked pixel shows the brush color.
        return pattern[index] ? color : 0xff000000;
    }

    //
    //Private data fields
    //
    private boolean[] pattern;		//The dash pattern
    private int color;				//Brush color
    private int index;				//Current pattern index
    private int lastX;				//Previous pixel position
    private int lastY;				//Previous pixel position
}
