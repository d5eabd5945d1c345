package RalriTia;

//
// An Octree Quantizer.
//
class OctreeQuantizer extends DrawArea.Quantizer
{
    //
    // The constructor.
    // @param colorCount The number of colors to use (at most 256).
    // @param bgColor The number of palette entries reserved before the quantized colors.
    //
    OctreeQuantizer(int colorCount, int bgColor)
    {
        // 256 is the most colors a palette can hold.
        maxColors = Math.min(colorCount, 256 - bgColor);
        colorOffset = bgColor;
        newNode(0);
    }

    //
    //  Add a color to the octree.
    //  @param color The color in 0x00RRGGBB form.
    //
    void addColor(int color)
    {
        //
        // Handle a small optimization where the color being added is usually similar to
        // the previous color. Otherwise, search for node in octree.
        if ((color != lastColor) || (lastNode == null))
        {
            //
            // Insert color into octree.
            //
            OctreeNode n = buckets[0];
            for(int depth = 0; n.children != null; ++depth)
            {
                // From left to right, get pixel bit for the current depth into a word of rr0000bb0000gg.
                int temp = (color >> (7 - depth)) & 0x00010101;

                // Get a combined index from rr0000bb0000gg into a word from 000000000000rrbbgg.
                temp |= (temp >> 7);
                temp = temp | (temp >> 14);
                int index = (temp & 7);

                OctreeNode child = n.children[index];
                if (child == null)
                {
                    child = newNode(depth + 1);
                    n.children[index] = child;
                }
                n = child;
            }

            n.redSum += ((color >> 16) & 0xff);
            n.greenSum += ((color >> 8) & 0xff);
            n.blueSum += (color & 0xff);
            ++n.count;

            //
            // If leaf nodes has exceeded maxColors, reduce the octree by removing nodes from
            // the deepest non-empty level.
            //
            if (leafCount > maxColors)
            {
                while (leafCount > maxColors)
                {
                    // Whole nodes at the deepest non-empty level are removed from the bucket list,
                    // so that their leaves merge into them. The node becomes a leaf as far as
                    // leafCount is concerned.
                    while ((n = buckets[maxDepth]) == null)
                        --maxDepth;
                    leafCount -= n.mergeChildren();
                    buckets[maxDepth] = n.next;
                }

                // We need to discard the last n if maxColors is exceeded, and thus we cannot
                // re-use n for the "last color" cache.
                lastNode = null;
            }
            else
            {
                //
                // Remember this color so we don't need to add it again for the next pixel.
                //
                lastColor = color;
                lastNode = n;
            }
        }
        else
        {
            lastNode.redSum += ((color >> 16) & 0xff);
            lastNode.greenSum += ((color >> 8) & 0xff);
            lastNode.blueSum += (color & 0xff);
            ++lastNode.count;
        }
    }

    //
    // Lookup the quantized index of a color in the octree.
    // @param color The color in 0x00RRGGBB form.
    // @return the quantized color index.
    //
    public int getIndexArgb(int color)
    {
        if (color == lastLookup)
            //
            // The lookup is frequently the same for neighboring pixels, so we cache it to
            // improve performance.
            //
            return lastIndex;

        //
        // Search the octree.
        //
        OctreeNode n = buckets[0];
        for(int depth = 0; n.children != null; ++depth)
        {
            // From left to right, get pixel bit for the current depth into a word of rr0000bb0000gg.
            int temp = (color >> (7 - depth)) & 0x00010101;

            // Get a combined index from rr0000bb0000gg into a word from 000000000000rrbbgg.
            temp |= (temp >> 7);
            int index = (temp | (temp >> 14)) & 7;

            OctreeNode child = n.children[index];
            if (child == null)
            {
                //
                // If we cannot find the color, find the nearest color in the subtree under n,
                // starting with a distance larger than any possible color distance.
                //
                bestDist = 0x00040000;
                n = findNearest(n, ((color >> 16) & 0xff), ((color >> 8) & 0xff),
                    (color & 0xff), n);
                break;
            }

            n = child;
        }

        lastLookup = color;
        lastIndex = n.index;
        return lastIndex;
    }

    //
    // Lookup the quantized index of a color in the octree.
    // @param r,g,b The red, green and blue component of the color.
    // @return the quantized color index.
    //
    public int getIndexRgb(int r, int g, int b)
    {
        return getIndexArgb((r << 16) | (g << 8) | b);
    }

    //
    // Get the palette as an array.
    // @return the palette as an array.
    //
    public int[] getPalette()
    {
        if (palette == null)
        {
            palette = new int[256];
            // The palette is built only once, after the colors have been added. Leaves are indexed
            // from colorOffset, in tree order.
            fillPalette(buckets[0], colorOffset);
        }
        return palette;
    }

    //
    // Get the size of the palette.
    // @return the number of colors in the palette.
    //
    public int getSize()
    {
        return colorOffset + leafCount;
    }

    private int maxDepth = 7;    // The deepest nodes in the tree.
    private int leafCount;    // Number of leaves in the octree.
    private int maxColors;    // Maximum number of leaves allowed.
    private OctreeNode buckets[] = new OctreeNode[8]; // Linked lists of nodes at each depth.
    private int palette[]; // The palette as an array.
    private int colorOffset; // Starting palette index.

    ///
    /// Create a new node in an octree.
    /// @param depth The depth at which the node is created.
    /// @return the new node created.
    ///
    private OctreeNode newNode(int depth)
    {
        // Nodes deeper than maxDepth are leaves. Only inner nodes are kept in the per-depth
        // buckets.
        boolean leaf = depth > maxDepth;
        OctreeNode ret = new OctreeNode(leaf);
        if (leaf)
            ++leafCount;
        else
        {
            ret.next = buckets[depth];
            buckets[depth] = ret;
        }
        return ret;
    }

    // The following variables are used to save the color data for the last color added.
    private int lastColor = -1;
    private OctreeNode lastNode = null;

    // The following variables are used to save the color data for the last color lookup.
    private int lastLookup = -1;
    private int lastIndex = 0;

    // The best distance for a search.
    private int bestDist;

    ///
    /// Find the nearest colored node to a given (r, g, b) color.
    /// @param n The node to limit the span for the search.
    /// @param r, g, b The color to search.
    /// @param best The best node found so far.
    /// @return the best node found.
    ///
    private OctreeNode findNearest(OctreeNode n, int r, int g, int b, OctreeNode best)
    {
        for(int i = 0; i < 8; ++i)
        {
            OctreeNode child = n.children[i];
            if (child != null)
                //
                // If the child has children, search its subtree
                //
                if (child.children != null)
                    best = findNearest(child, r, g, b, best);
                else
                {
                    //
                    // If the child has no children, need to calculate the color distance
                    //
                    int nColor = child.averageColor();
                    int dr = r - (nColor >> 16);
                    int dg = g - ((nColor >> 8) & 0xff);
                    int db = b - (nColor & 0xff);
                    int dSqr = dr * dr + dg * dg + db * db;
                    if (dSqr < bestDist)
                    {
                        bestDist = dSqr;
                        best = child;
                    }
                }
        }

        return best;
    }

    ///
    /// Fill up the palette array once the quantizer is populated.
    /// @param n The node whose leaves are added to the palette.
    /// @param index The next free palette index.
    /// @return the next free palette index after the leaves are added.
    ///
    private int fillPalette(OctreeNode n, int index)
    {
        if (n.children != null)
        {
            for(int i = 0; i < 8; ++i)
            {
                OctreeNode child = n.children[i];
                if (child != null)
                    index = fillPalette(child, index);
            }
            return index;
        }
        else
        {
            palette[index] = n.averageColor();
            n.index = index;
            return index + 1;
        }
    }
}
