package RalriTia;

//
// Provide the mapping of y => 0.5 + 0.5 * cos(y * pi) for range 0 - 1
//
class CosineEase extends ValueMapper
{
	//
	// @brief Return the mapped y coordinate
	//
	double convert(double y)
	{
		// Maps 0 to 1 and 1 to 0, following a half cosine with a slope of zero at both ends.
		return 0.5 + 0.5 * Math.cos(y * Math.PI);
	}

	//
	// @brief get the valid range for values to be mapped
	//
	double getRange()
	{
		return 1.0;
	}
}
