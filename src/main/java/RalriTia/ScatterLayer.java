package RalriTia;

//
// RalriTia
//
// A ScatterLayer object represents the style to draw data points by
// symbols only: a line layer that XYChart.addScatterLayer sets to a line width of 0.
//
public class ScatterLayer extends LineLayer
{
}
