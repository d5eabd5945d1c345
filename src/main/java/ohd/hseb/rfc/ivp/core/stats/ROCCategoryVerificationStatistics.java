/*
 * Builds ROC curves from verification pairs. For each category to use and each forecast threshold,
 * it sums a 2x2 table of observed against forecast exceedances over all locations. It turns that
 * table into the probability of false detection (POFD) and the probability of detection (POD), and
 * stores them as one row per threshold. The constructor must call checkForValidData,
 * determineCategoriesToUse and calculateData in that order, because calculateData sizes the table
 * from _categoriesToUse. Columns come in pairs per category, POFD then POD, and the last column
 * holds each row's forecast threshold.
 */
package ohd.hseb.rfc.ivp.core.stats;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import ohd.hseb.rfc.ivp.core.VerificationGroup;
import ohd.hseb.rfc.ivp.core.VerificationGroupOutputLine;
import ohd.hseb.rfc.util.data.DataSet;
import ohd.hseb.rfc.util.data.PlotData;
import ohd.hseb.rfc.util.misc.BoundedRegions;

public class ROCCategoryVerificationStatistics extends VerificationStatistics
{
	private static final long serialVersionUID = 1L;

	static final String CLASSNAME = "ROCCategoryVerificationStatistics";

	/**
	 * Column offsets within a category's pair: category k stores POFD in column 2k and POD in
	 * column 2k+1.
	 */
	public static final int POD_VARIABLE = 1;
	public static final int POFD_VARIABLE = 0;

	public static final String ROCPLOT_COL_ID = "ROCPLOT";
	public static final String ROCAREA_COL_ID = "ROCAREA";
	
	/**
	 * Positions in the two-value array that calculateSample fills, unrelated to the column offsets
	 * above.
	 */
	public static final int POD_INDEX = 0;
	public static final int POFD_INDEX = 1;
	
	/**
	 * Indices into each location's bounds, whose region minimum serves as the observed event
	 * threshold; one ROC curve is built per entry.
	 */
	private int [] _categoriesToUse;
	
	/**
	 * Stays false when no threshold row got both values; the output-lines method then returns an
	 * empty list.
	 */
	private boolean _atleastOnePlottedPointFound;
	/**
	 * Passed to BoundedRegions as the number of forecast regions; the table gets one more row than
	 * there are regions, for the overall maximum.
	 */
	private int _numberOfROCPoints;
	/**
	 * One trapezoid area per category to use, filled at the end of calculateData.
	 */
	private double [] _rocAreas;
	
	
	
	
	/**
	 * The fields must be set before checkForValidData runs, since that check reads the group, the
	 * data and the axis flag.
	 */
	public ROCCategoryVerificationStatistics(DataSet verifdata, VerificationGroup vgroup, boolean xaxis, int numberOfROCPoints) throws VerificationStatisticsException
	{
		if ( verifdata == null || vgroup == null)
			throw new VerificationStatisticsException("Null parameter passed in to CDFVerificationStatistics constructor.");
			
			
		_numberOfROCPoints = numberOfROCPoints;
		
		_verificationGroup = vgroup;
		
		_baseVerificationData = verifdata;
		
		_obsUsedAsCategoryVar = xaxis;
		
		checkForValidData();
		
		determineCategoriesToUse();

		
		calculateData();
	}
	
	/**
	 * Every category that will be used needs a finite minimum at every location, because that
	 * minimum becomes the observed event threshold.
	 */
	protected void checkForValidData() throws VerificationStatisticsException
	{
		
		int fixedCatIndex, lidIndex, numcat, numlids;
		String lid;
		double observedLB;
		
		numlids = _verificationGroup.getLocationIdentifiers().size();
		
		if ( _obsUsedAsCategoryVar )
		{
			numcat = _verificationGroup.getNumObsCat();
		}
		else
		{
			numcat = _verificationGroup.getNumFcstCat();
		}
		

		/*
		 * the first category is only scanned when it is the only category.
		 */
		
		int loopStart = 1;
		
		// With a single category, category 0 is used and so must be checked; otherwise category 0
		// is skipped, matching determineCategoriesToUse.
		if ( numcat == 1 )
			loopStart = 0;
		
		
		
		for(fixedCatIndex = loopStart; fixedCatIndex < numcat; fixedCatIndex++)
		{
			for(lidIndex = 0; lidIndex < numlids; lidIndex++)
			{
				lid = (String) _verificationGroup.getLocationIdentifiers().get(lidIndex);
				observedLB = _verificationGroup.retrieveBounds(lid, _obsUsedAsCategoryVar).getRegionMin(fixedCatIndex);
				
				if ( observedLB != Double.NEGATIVE_INFINITY )
				{
					continue;
				}
				else
				{
					throw new VerificationStatisticsException("A category to use has a minimum of -INFINITY for at least one location.  This is not allowed for a ROC plot.");
				}
				
			}
		}
		
		
		// This runs after the bounds checks, so a bad bound is reported before an empty data set.
		if ( _baseVerificationData.getSampleSize() <= 0)
		{
			throw new VerificationStatisticsException("There are no pairs found in the verification data set.");
		}
		
	}
	
	
	
	
	/**
	 * Skips category 0 unless it is the only one; for example, 3 categories give {1, 2}.
	 */
	private void determineCategoriesToUse()
	{
		int numcat;
		
		if ( _obsUsedAsCategoryVar )
		{
			numcat = _verificationGroup.getNumObsCat();
		}
		else
		{
			numcat = _verificationGroup.getNumFcstCat();
		}
		
		if ( numcat == 1)
		{
			_categoriesToUse = new int[1];
			_categoriesToUse[0] = 0;
			return;
		}
		
		_categoriesToUse = new int[numcat-1];
		

		for(int i = 0; i < _categoriesToUse.length; i++)
			_categoriesToUse[i] = i+1;
	}
	
	/**
	 * Uses the trapezoid rule over consecutive rows where both values are present, with POFD as
	 * the width and POD as the height.
	 */
	public double [] computeROCAreas()
	{
		double [] results;
		double area, width;
		double averageHeight;
		int seriesIndex;
		int ptIndex;
		int lastPtIndex;
		boolean attemptedToAddToArea;
		
		
		if ( _categoriesToUse == null )
			return null;
		
		results = new double[_categoriesToUse.length];
		
		for(seriesIndex = 0; seriesIndex < _categoriesToUse.length; seriesIndex++)
		{
			area = 0.0;
			
			attemptedToAddToArea = false;
			
			lastPtIndex = -1;
			for(ptIndex = 0; ptIndex < getSampleSize(); ptIndex++)
			{
				// Rows marked -999 are skipped, and the next valid row joins up with the last
				// valid one.
				if ( (getValue(ptIndex, (seriesIndex*2) + POD_INDEX) == -999.0) || (getValue(ptIndex, (seriesIndex*2) + POFD_INDEX) == -999.0) )
					continue;
				
				if ( lastPtIndex >= 0 )
				{
					// The absolute width makes the result the same whether POFD rises or falls
					// down the rows. For example, points (1,1), (0.5,0.8), (0,0) give 0.5*0.9 +
					// 0.5*0.4 = 0.65.
					width = getValue(ptIndex, (seriesIndex*2) + POFD_VARIABLE) - getValue(lastPtIndex, (seriesIndex*2) + POFD_VARIABLE);
					averageHeight = (getValue(ptIndex, (seriesIndex*2) + POD_VARIABLE) + getValue(lastPtIndex, (seriesIndex*2) + POD_VARIABLE))/2.0;

					area = area + Math.abs(width)*averageHeight;
					attemptedToAddToArea = true;					
				}
				
				lastPtIndex = ptIndex;
			}
			
			// Fewer than two valid points form no trapezoid, so the area is marked missing.
			if ( ! attemptedToAddToArea )
				area = -999.0;

			results[seriesIndex] = area;
		}
		
		return results;
	}
	
	
	/**
	 * Builds a fresh 2x2 table indexed [observed at or above its bound][forecast at or above its
	 * bound]; counts[1][1] are hits and counts[0][1] false alarms.
	 */
	private int [] [] computeROCCounts(DataSet dataToCountFrom, int obsIndex, int fcstIndex, double forecastBound, double observedBound)
	{
		int [] [] counts;
		int [] cell;
		int i, j;

		
		counts = new int[2] [2];
		for(i = 0; i < 2; i++)
		{
			for(j = 0; j < 2; j++)
			{
				counts[i][j] = 0;
			}
		}
		
		// A null data set gives an all-zero table rather than null.
		if ( dataToCountFrom == null )
			return counts;
		
		
		for(i = 0; i < dataToCountFrom.getSampleSize(); i++)
		{
			cell = computeGridCell(dataToCountFrom.getValue(i, obsIndex), dataToCountFrom.getValue(i, fcstIndex), forecastBound, observedBound);
			counts[cell[0]][cell[1]]++;
		}
		
		return counts;
	}
	
	/**
	 * Adds counts into currenttotal in place and returns that same array.
	 */
	protected int [] [] runningTotal(int [] [] currenttotal, int [] [] counts)
	{
		int i, j;
		
		for(i = 0; i < currenttotal.length; i++)
		{
			for(j = 0; j < currenttotal[i].length; j++)
			{
				currenttotal[i][j] = currenttotal[i][j] + counts[i][j];
			}
		}
		
		return currenttotal;
	}
	
	/**
	 * The comparisons are strict less-than, so a value equal to its bound counts as an exceedance
	 * (index 1).
	 */
	protected int [] computeGridCell(double obsvalue, double simvalue, double forecastBound, double observedBound)
	{
		int [] row = new int[2];
		row[0] = 0;
		row[1] = 0;
		
		
		if ( obsvalue < observedBound )
		{	
			if ( simvalue < forecastBound )
			{
				return row;
			}
			row[1] = 1;
			return row;
		}
		if ( simvalue < forecastBound )
		{
			row[0] = 1;
			return row;
		}
		row[0] = 1;
		row[1] = 1;
		return row;
	}

	/**
	 * POD = hits/(hits+misses) and POFD = false alarms/(false alarms+correct negatives); a zero
	 * denominator gives 0. For example, counts[1][1]=6 and counts[1][0]=2 give POD 0.75.
	 */
	protected double [] calculateSample(int [] [] counts, double [] sample)
	{
		if ( (counts[1][0] + counts[1][1]) == 0 )
		{
			sample[POD_INDEX] = 0;
		}
		else
		{
			sample[POD_INDEX] = (double)counts[1][1]/(counts[1][0]+counts[1][1]);
		}
		
		
		if ( (counts[0][1] + counts[0][0]) == 0 )
		{
			sample[POFD_INDEX] = 0;
		}
		else
		{
			sample[POFD_INDEX] = (double)counts[0][1]/(counts[0][1]+counts[0][0]);
		}
		
		return sample;
	}

	@Override
	public void calculateData() 
	{
		int observedIndex = 0, forecastIndex = 1;
		
		
		double [] statistics = new double[13];
		
		double fcstBound;
		
		
		DataSet lidsub = null;
		
		_atleastOnePlottedPointFound = false;
		
		int numlids = _verificationGroup.getLocationIdentifiers().size();
		double fcstCatMinimum, fcstCatMaximum;
		BoundedRegions forecastCategories;
		
		
		
		
		String lid;
		double observedBound;
		
		
		int obsCatIndex;
		int fcstFakeCatIndex;
		int lidIndex;
		
		int [] [] counts = (int [] []) null;
		int [] [] total = (int [] []) null;
		int [] bothVariables = {1,0};

		// The forecast thresholds span the range that getSmallest and getLargest return over
		// variables 1 and 0.
		fcstCatMinimum = _baseVerificationData.getSmallest(bothVariables, -999, -999.0);
		fcstCatMaximum = _baseVerificationData.getLargest(bothVariables, -999, -999.0);
		
		forecastCategories = new BoundedRegions(fcstCatMinimum, fcstCatMaximum, _numberOfROCPoints);		
		
		
		// There is one row per region minimum plus one for the overall maximum, and two columns
		// per category plus the threshold column.
		initialize(forecastCategories.getNumberOfRegions()+1,
					(_categoriesToUse.length*2)+1, false);
		
		
		setSampleSize(forecastCategories.getNumberOfRegions()+1);
		
		

		
		for(obsCatIndex = 0; obsCatIndex < _categoriesToUse.length; obsCatIndex++)
		{
			
			
			for(fcstFakeCatIndex = 0; fcstFakeCatIndex <= forecastCategories.getNumberOfRegions(); fcstFakeCatIndex++)
			{
				// The extra last row uses the overall maximum as the threshold.
				if ( fcstFakeCatIndex < forecastCategories.getNumberOfRegions() )
				{
					fcstBound = forecastCategories.getRegionMin(fcstFakeCatIndex);
				}
				else
					fcstBound = forecastCategories.getOverallMax();

				counts = (int [] []) null;
				total = (int [] []) null;
				
				for(lidIndex = 0; lidIndex < numlids; lidIndex++)
				{
					// With several locations, each location's pairs come from extractSubset on
					// variable 2 and the location index; a single location uses the whole data
					// set.
					if ( numlids != 1 )
					{
						lidsub = _baseVerificationData.extractSubset(2, 0, (double) lidIndex);
					}
					else
					{
						lidsub = _baseVerificationData;
					}
					
					lid = (String) _verificationGroup.getLocationIdentifiers().get(lidIndex);
					// Each location applies its own observed bound for the same category, and the
					// counts are pooled across locations.
					observedBound = _verificationGroup.retrieveBounds(lid, _obsUsedAsCategoryVar).getRegionMin(_categoriesToUse[obsCatIndex]);
					
					counts = computeROCCounts(lidsub, observedIndex, forecastIndex, fcstBound, observedBound);
					if ( counts != null )
					{
						// The first table becomes the running total itself; this is only sound
						// because computeROCCounts allocates a new array on each call.
						if ( total == null)
							total = counts;
						else
							total = runningTotal(total, counts);
					}
				}
				
				// The total stays null only when there are no locations, and then both values are
				// marked missing.
				if ( total == null )
				{
					setValue(fcstFakeCatIndex, (2*obsCatIndex) + POFD_VARIABLE, -999.0);
					setValue(fcstFakeCatIndex, (2*obsCatIndex) + POD_VARIABLE, -999.0);
				}
				else
				{
					statistics = calculateSample(total, statistics);
					setValue(fcstFakeCatIndex, (2*obsCatIndex) + POFD_VARIABLE, statistics[POFD_INDEX]);
					setValue(fcstFakeCatIndex, (2*obsCatIndex) + POD_VARIABLE, statistics[POD_INDEX]);
					
					if ( statistics[POFD_INDEX] != -999.0 && statistics[POD_INDEX] != -999.0 )
						_atleastOnePlottedPointFound = true;
					
				}

				// The thresholds are the same for every category, so the column is written only on
				// the first pass.
				if ( obsCatIndex == 0 )
				{
					setValue(fcstFakeCatIndex, getNumberOfVariables()-1, fcstBound);
				}

			}
		}

		_rocAreas = computeROCAreas();
	}

	/**
	 * Returns one line per category, each holding the POFD, POD and threshold columns as plot data
	 * plus that category's ROC area.
	 */
	@Override
	public List returnVerificationGroupOutputLines(String categoryType,
			String lid) 
	{
		List results;
		int [] variableIndices;
		int i;
		
		
		
		int numberOfCategories;
		DataSet sub;

		results = new ArrayList();

		String [] statNames = returnStatNames();
		double [] statistics = new double[statNames.length-1];
		
		if ( ! _atleastOnePlottedPointFound )
		{
			return results;
		}
		
		PlotData plottedData = null;
		
		VerificationGroupOutputLine outputLine;
		
		// With 2k+1 columns, integer division gives k and leaves out the threshold column.
		numberOfCategories = getNumberOfVariables()/2;
		for(i = 0; i < numberOfCategories; i++)
		{
			statistics[0] = _rocAreas[i];
			variableIndices = new int[3];
			variableIndices[0] = i*2;
			variableIndices[1] = (i*2)+1;
			variableIndices[2] = getNumberOfVariables()-1;

			
			
			sub = extractSubset(variableIndices);
			
			plottedData = null;
			
			if (sub == null)
			{
				plottedData = new PlotData(1, 3);
			}
			else
			{
				plottedData = new PlotData(extractSubset(variableIndices));
			}
			
			// Missing values turn into gaps, so the plotted curve breaks instead of drawing -999
			// points.
			plottedData.replaceMissingWithHoles();
			
			outputLine = new VerificationGroupOutputLine(_verificationGroup, lid, categoryType, i+1,
					_baseVerificationData.getSampleSize(), statNames, plottedData, statistics);
			
			results.add(outputLine);
		}
		
		return results;
	}

	/**
	 * Writes one line per category, with the category index and the ROC point count, and always
	 * the value -999 formatted to six decimals in the default locale. Without linestart, each line
	 * is just "|" followed by that value.
	 */
	@Override
	public List returnPipeOutput(String linestart) 
	{
		List results;
		int numberOfCategories, i;
		String aline;
		NumberFormat nf;
		
		results = new ArrayList();
		
		nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(6);
		nf.setMinimumFractionDigits(6);
		
		numberOfCategories = getNumberOfVariables()/2;
		
		
		
		for(i = 0; i < numberOfCategories; i++)
		{
			aline = "";
			if ( linestart != null)
			{
				aline = aline + linestart;
				aline = aline + "|" + i;
				aline = aline + "|" + _numberOfROCPoints;
				aline = aline + "|";
			}
			aline = aline + "|" + nf.format(-999.00);
			
			results.add(aline);
		}
		
		return results;
	}

	@Override
	public String[] returnStatNames() 
	{
		String [] statNames = { ROCPLOT_COL_ID,
						ROCAREA_COL_ID
		};
		
		return statNames;
	}

}
