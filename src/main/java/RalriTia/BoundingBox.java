/*
 * Holds the four double edges of a rectangle: left, top, right and bottom.
 */
package RalriTia;

class BoundingBox
{
	double left;
	double top;
	double right;
	double bottom;
}
