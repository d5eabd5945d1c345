package RalriTia;

//********************************************************************************
//      A node of an octree used for color quantization.
//******************************************************************************
final class OctreeNode
{
    int redSum;                     //The sum of red level of all pixels that belong to this node
    int greenSum;                   //The sum of green level of all pixels that belong to this node
    int blueSum;                    //The sum of blue level of all pixels that belong to this node
    int count;                      //The number of pixels that belong to this node
    OctreeNode[] children;               //child nodes (only for non-leaf nodes)
    OctreeNode next;                     //next node at the same depth
    int index;                      //the palette index of this node

    // Constructs an OctreeNode, with specified leaf status.
    OctreeNode(boolean isLeaf)
    {
        // Leaves have no children array, and mergeChildren requires a non-leaf node.
        if (!isLeaf)
            children = new OctreeNode[8];
    }

    // Computes the average color of this node
    int averageColor()
    {
        // Each channel is rounded to nearest: a sum of 5 over a count of 2 gives (5 + 1) / 2 = 3.
        // count must be non-zero.
        return (((redSum + (count / 2)) / count) & 0xff) << 16 |
            (((greenSum + (count / 2)) / count) & 0xff) << 8 |
            ((blueSum + (count / 2)) / count) & 0xff;
    }

    /// Merge all child nodes (for non-leaf nodes) into this single node 
    /// (child nodes are discarded after the merge).
    int mergeChildren()
    {
        // Child totals are added to this node's own. The return value is how many nodes the merge
        // removes: three children become one node, giving 2, and no children gives -1.
        int reduction = 0;
        for (int i = 0; i < 8; ++i)
        {
            OctreeNode child = children[i];
            if (child != null)
            {
               ++reduction;
                redSum += child.redSum;
                greenSum += child.greenSum;
                blueSum += child.blueSum;
                count += child.count;
            }
        }

        // After the merge this node is a leaf.
        children = null;
        return reduction - 1;
    }
}
