/*
 * Base class for statistic modules that holds their named parameters and converts between two ways
 * of describing forecast categories: ascending category maximum values and cumulative probability
 * levels. Both directions use straight-line interpolation between neighbouring points of sorted
 * data and their ranks, with the origin (0,0) as the point below the first value. The set methods
 * parse comma-separated parameters into _categoryMaxValues or _probabilityLevels, and the assign
 * methods read one list to rebuild the other, so the source list must be filled first. Every
 * method that logs calls get_msgLog(), and the constructor leaves it null, so set_msgLog must be
 * called first.
 */
package gov.belvitec.ohd.probvs.applicationControl;

import gov.belvitec.ohd.probvs.exception.statException;
import gov.belvitec.ohd.util.Messenger;

import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public abstract class statModule {
  /**
   * Parameter names, matched index by index with parameterValues; getParameterValue and
   * listParameters both rely on that pairing.
   */
  Vector parameterNames;
  Vector parameterValues;
  /**
   * Data source whose getRanks() supplies the rank list used by the three-argument
   * assignProbabilityLevels, so set_DMI must be called before that method runs.
   */
  probVerDMI _DMI;
  protected String statShortName; // name of this statistic
  protected String statObjName;
  /**
   * Ascending cumulative probabilities, either read by setProbabilityLevels or rebuilt by an
   * assignProbabilityLevels overload, which ends the list with an extra 1.0.
   */
  Vector _probabilityLevels;
  /**
   * Ascending category maxima, filled by setCategoryMaxValues or assignCategoryMaxValues; the
   * probability methods refuse to run while this list is empty.
   */
  Vector _categoryMaxValues;
  /**
   * Per-category probability levels written by assignCatProbabilityLevels, which replaces this
   * Vector on each call.
   */
  Vector _catProbabilityLevels;
  String _dataOutput;
  String _intWorkOutput;
  String _statTableOutput;
  String _statXMLOutput;

  protected Messenger _msgLog = null; // reference to output handler
  public statModule() {
    statObjName = "statModule";
    _msgLog = null;
    parameterNames = new Vector();
    parameterValues = new Vector();
    _probabilityLevels = new Vector();
    _categoryMaxValues = new Vector();
    _catProbabilityLevels = new Vector();
  }

  /**
   * Rounds to three decimal places by scaling by 1000, rounding to the nearest whole number and
   * scaling back; for example 1.23456 becomes 1234.56, rounds to 1235 and returns 1.235.
   */
  public double statRounder(double value) {
    double myRounder;
    myRounder = Math.pow(10, 3);
    value = (double) Math.round(value * myRounder) / myRounder;
    return value;
  }

  /**
   * Gives position/(Total+1), which keeps the ranks of positions 1..Total strictly between 0 and
   * 1; for example position 2 of 4 gives 0.4, and position 0 gives 0, the rank of the origin.
   */
  public double assignRank(int position, int Total){

    double currentRank = (double) position;
    currentRank = currentRank/(((double) Total)+1);
    return currentRank;
  }

  /**
   * Assign intermediate category values.
   * Sets the ProbabilityLevel range = {0,1.0}
   */
  public boolean assignProbabilityLevels(Vector sortedData, int data,
      Vector statData) {
    // Turns each category maximum into a cumulative probability for one entry of sortedData, whose
    // elements are a year followed by values; rankVec element dataCount is paired with the
    // dataCount-th value. Results go both to _probabilityLevels and, as categoryValues, to a
    // forecastValues record appended to statData.
    String mthd = "assignProbabilityLevels";
    get_msgLog().writeMessage(mthd);

    Vector rankVec = get_DMI().getRanks();

    if ( _categoryMaxValues.size() == 0) {
      String mssg = " Error: CategoryMaxValues are NOT available! Unable to proceed!\n";
      get_msgLog().writeMessage(mthd, mssg);
      return false;
    }

    _probabilityLevels.clear();
    // The selected entry's first element labels the forecastValues record, and the remaining
    // elements are taken as ascending values, read through toString so any numeric type parses.
    Vector tempDataVec = (Vector) sortedData.elementAt(data);

    Iterator dataIterator = tempDataVec.iterator();
    
    // This call and the first read of a maximum below both need non-empty lists; the size check
    // above guards only the maxima.
    Integer year = (Integer) dataIterator.next();

    forecastValues newForecastValues = new forecastValues(year);

    // calculate the probability levels
    int dataCount = 0;
    // dataVal starts at 0, so for any non-negative first maximum the first pass reads the first
    // value.
    double dataValPrevious = 0;
    double dataVal = 0;

    Iterator catMaxIterator = _categoryMaxValues.iterator();
    double categoryMaxValue = ( (Double) catMaxIterator.next()).doubleValue();
    double lastCategoryMaxValue = 0.0d;

    // Keeps going while values remain, or while the current maximum lies below the last value read
    // and has not yet been replaced by the 99999 sentinel, so maxima between the last two values
    // are still handled after the data runs out.
    while (dataIterator.hasNext() || (categoryMaxValue < dataVal && categoryMaxValue != 99999.0d)) {
      // A data value is consumed only while the current maximum is not below it. Once a maximum
      // falls below dataVal, no new value is read, so several maxima lying between the same two
      // data values are each interpolated against that same pair, the last two included.
      if ( categoryMaxValue >= dataVal) {
        dataValPrevious = dataVal;
        dataVal = Double.parseDouble(dataIterator.next().toString());
        dataCount++; 
      }
      if ( categoryMaxValue < dataVal) {
        // A maximum below the first value is interpolated between the origin and the first point;
        // for example maximum 1 against a first value of 2 with rank 0.25 gives 0 -
        // ((0-1)/(0-2))*(0-0.25) = 0.125.
        if ( dataCount == 1) {
          //special case if first data value is already greater than category max value
          double v = categoryMaxValue;
          double vU = 0.0d;
          double vL = dataVal;
          double pU = 0.0d;
          double pL = Double.parseDouble(rankVec.elementAt(dataCount).toString());

          get_msgLog().writeMessage("\nvU = " + vU);
          get_msgLog().writeMessage("\nv  = " + v);
          get_msgLog().writeMessage("\nvL = " + vL);

          Double newProbability = new Double(pU - (((vU - v) / (vU - vL)) * (pU - pL)));
          _probabilityLevels.addElement(newProbability);
          
          categoryValues aCategoryValue = 
            new categoryValues(categoryMaxValue, newProbability.doubleValue());
          // Each categoryValues is built with the cumulative level, and its own probability is
          // then reset to the step from the previous category, found through that entry's
          // getCumProbability(); the first category's step equals its cumulative level.
          if (newForecastValues.getAllCategoryValues().size() == 0) {
            aCategoryValue.setProbability(newProbability.doubleValue());
          } else {
            categoryValues prevCatValue = 
              (categoryValues) newForecastValues.getAllCategoryValues().lastElement();
            aCategoryValue.setProbability(newProbability.doubleValue() - 
                prevCatValue.getCumProbability());
          }
          newForecastValues.getAllCategoryValues().addElement(aCategoryValue);

          get_msgLog().writeMessage("\npU = " + pU);
          get_msgLog().writeMessage("\np = " + newProbability.doubleValue());
          get_msgLog().writeMessage("\npL = " + pL);

        } else {
          // General case: the maximum lies between the previous value vU and the current value vL,
          // and the level is interpolated between their ranks; with values 2 and 5 at ranks 0.25
          // and 0.5, maximum 4 gives 0.25 - ((2-4)/(2-5))*(0.25-0.5) ≈ 0.4167.
          double v, vU, vL, pU, pL;

          v  = categoryMaxValue;
          vU = dataValPrevious;
          vL = dataVal;

          // always the previous rankVec           
          pU = Double.parseDouble(rankVec.elementAt(dataCount - 1).toString());
          pL = Double.parseDouble(rankVec.elementAt(dataCount).toString());

          Double newProbability = new Double(pU - (((vU - v) / (vU - vL)) * (pU - pL)));
          _probabilityLevels.addElement(newProbability);
          
          categoryValues aCategoryValue = 
            new categoryValues(categoryMaxValue, newProbability.doubleValue());
          if (newForecastValues.getAllCategoryValues().size() == 0) {
            aCategoryValue.setProbability(newProbability.doubleValue());
          } else {
            categoryValues prevCatValue = 
              (categoryValues) newForecastValues.getAllCategoryValues().lastElement();
            aCategoryValue.setProbability(newProbability.doubleValue() - 
                prevCatValue.getCumProbability());
          }
          newForecastValues.getAllCategoryValues().addElement(aCategoryValue);
          
          get_msgLog().writeMessage("\npU = " + pU);
          get_msgLog().writeMessage("\np = " + newProbability.doubleValue());
          get_msgLog().writeMessage("\npL = " + pL);

        }
        // After the last maximum is used, its value is kept in lastCategoryMaxValue and 99999 is
        // stored, so the loop only drains the remaining values without producing further levels.
        if ( catMaxIterator.hasNext()) {
          categoryMaxValue = ( (Double) catMaxIterator.next()).doubleValue();
        } else {
        	lastCategoryMaxValue = categoryMaxValue;
        	//set 99999 to mark that no category max values are left
        	categoryMaxValue = 99999.0d;
        }
      }
    }

    // A pending maximum here means the data ran out before reaching it, so it gets cumulative
    // probability 1.0; otherwise the real last maximum replaces the sentinel so it can label the
    // closing entry below.
    if ( ( categoryMaxValue != 99999.0d )) {
        Double newProbability = new Double(1.0d);
        _probabilityLevels.addElement(newProbability);
        get_msgLog().writeMessage(mthd,
            "CategoryMaxValue " + categoryMaxValue +
            " is beyond the end of the Sorted data.\n");
        get_msgLog().writeMessage(mthd, "Probability level is set to 1.0");

        categoryValues aCategoryValue = 
          new categoryValues(categoryMaxValue, newProbability.doubleValue());
        if (newForecastValues.getAllCategoryValues().size() == 0) {
          aCategoryValue.setProbability(newProbability.doubleValue());
        } else {
          categoryValues prevCatValue = 
            (categoryValues) newForecastValues.getAllCategoryValues().lastElement();
          aCategoryValue.setProbability(newProbability.doubleValue() - 
              prevCatValue.getCumProbability());
        }
        newForecastValues.getAllCategoryValues().addElement(aCategoryValue);
    } else {
    	categoryMaxValue = lastCategoryMaxValue;
    }
    //while categoryMaxValue is beyond the end of the data
    while ( catMaxIterator.hasNext() ) {
      // Maxima never reached also lie beyond the data, and each receives 1.0.
      categoryMaxValue = ( (Double) catMaxIterator.next()).doubleValue();
      // set probability level = 1 for this category

      Double newProbability = new Double(1.0d);
      _probabilityLevels.addElement(newProbability);
      get_msgLog().writeMessage(mthd,
          "CategoryMaxValue " + categoryMaxValue +
          " is beyond the end of the Sorted data.\n");
      get_msgLog().writeMessage(mthd, "Probability level is set to 1.0");

      categoryValues aCategoryValue = 
        new categoryValues(categoryMaxValue, newProbability.doubleValue());
      if (newForecastValues.getAllCategoryValues().size() == 0) {
        aCategoryValue.setProbability(newProbability.doubleValue());
      } else {
        categoryValues prevCatValue = 
          (categoryValues) newForecastValues.getAllCategoryValues().lastElement();
        aCategoryValue.setProbability(newProbability.doubleValue() - 
            prevCatValue.getCumProbability());
      }
      newForecastValues.getAllCategoryValues().addElement(aCategoryValue);
    }
    // A closing category with cumulative 1.0 is always added, labelled with the last maximum, so
    // _probabilityLevels ends one longer than _categoryMaxValues and the last step covers the
    // remaining probability.
    Double newProbability = new Double(1.0d);
    _probabilityLevels.addElement(newProbability);
    categoryValues aCategoryValue = 
      new categoryValues(categoryMaxValue, newProbability.doubleValue());
    if (newForecastValues.getAllCategoryValues().size() == 0) {
      aCategoryValue.setProbability(newProbability.doubleValue());
    } else {
      categoryValues prevCatValue = 
        (categoryValues) newForecastValues.getAllCategoryValues().lastElement();
      aCategoryValue.setProbability(newProbability.doubleValue() - 
          prevCatValue.getCumProbability());
    }
    newForecastValues.getAllCategoryValues().addElement(aCategoryValue);

    // add categoryvalues to statData
    statData.addElement(newForecastValues);
    return true;
  }

  /**
   * Compute CategoryMaxValues by interpolation
   * Assign maximum values that define each category.
   * 
   */
  public boolean assignCategoryMaxValues(Vector sortedData,
                                         Vector observedData) {
  
    // Reverse of assignProbabilityLevels: turns each probability level into a category maximum by
    // interpolating values against ranks from assignRank over observedData, whose rows are Vectors
    // holding the value at index 1, read in their stored order.
    String mthd = "assignCategoryMaxValues";
    get_msgLog().writeMessage(mthd);

    Vector rankVec = (Vector) sortedData.elementAt(sortedData.size() - 1);
  
    if (_probabilityLevels.size() == 0) {
        String mssg = " Error: ProbabilityLevels are NOT available! Unable to proceed!\n";
        get_msgLog().writeMessage(mthd, mssg);
        return false;
    }
    _categoryMaxValues.clear();

    Iterator dataIterator = observedData.iterator();
  
    int dataCount = 0;
    double dataValPrevious = 0;
    double dataVal = 0;
    double currentRank = 0;
    double previousRank = 0;

    Iterator probIterator = _probabilityLevels.iterator();
    double probLevel = ( (Double) probIterator.next()).doubleValue();
    double lastProbLevel = 0.0d;

    // Runs while rows remain or while the current level lies below the rank of the last row read,
    // so a level at or above n/(n+1), such as a closing 1.0, never yields a maximum and only
    // drains the remaining rows.
    while (dataIterator.hasNext() || probLevel < assignRank(dataCount, observedData.size())) {
      // The first row is read only once, to seed dataVal. After that, rows are read only while the
      // level is not below the current rank; levels below the rank of the last row still get
      // their maximum after it is read.
      if(dataCount == 0){
        Vector year = (Vector) dataIterator.next();
        dataVal = ( (Double) year.elementAt(1)).doubleValue();
        dataCount++;
      }
      // Ranks are computed before any read in this pass, and a read happens only when the level is
      // not below currentRank, so an interpolation below always uses ranks and values from the
      // same pair of rows.
      previousRank = assignRank(dataCount-1, observedData.size());
      currentRank = assignRank(dataCount, observedData.size());

      if ( probLevel >= currentRank) {
        dataValPrevious = dataVal;
        Vector year = (Vector) dataIterator.next();
        dataVal = ( (Double) year.elementAt(1)).doubleValue();
        dataCount++;
      }

      if ( probLevel < currentRank) {
        // A level below the first row's rank is interpolated between the origin and the first
        // point; for example level 0.1, first rank 0.25 and first value 2 give 0 -
        // ((0-0.1)/(0-0.25))*(0-2) = 0.8.
        if ( dataCount == 1) {
        //special case if first probability level is already greater than rank
          double pU, p, pL, vU, vL;

          pU = 0.0d;
          p  = probLevel;
          pL = currentRank;

          vU = 0.0d;
          vL = dataVal;

          get_msgLog().writeMessage("\nvU = " + vU);
          get_msgLog().writeMessage("\np = " + p);
          get_msgLog().writeMessage("\nvL = " + vL);

          Double newCatMaxVal = new Double(vU-(((pU-p)/(pU-pL))*(vU-vL)));
          _categoryMaxValues.addElement(newCatMaxVal);

          get_msgLog().writeMessage("\npU = "  + pU);
          get_msgLog().writeMessage("\nv  = " + newCatMaxVal.doubleValue());
          get_msgLog().writeMessage("\npL = " + pL);

          }else{

            // General case between the previous and current rows; with three rows whose first two
            // values 2 and 5 sit at ranks 0.25 and 0.5, level 0.3 gives 2 -
            // ((0.25-0.3)/(0.25-0.5))*(2-5) = 2.6.
            double pU, p, pL, vU, vL;

            pU = previousRank;
            p  = probLevel;
            pL = currentRank;

            vU = dataValPrevious;
            vL = dataVal;

            get_msgLog().writeMessage("\nvU = " + vU);
            get_msgLog().writeMessage("\np = " + p);
            get_msgLog().writeMessage("\nvL = " + vL);

            Double newCatMaxVal = new Double(vU-(((pU-p)/(pU-pL))*(vU-vL)));
            _categoryMaxValues.addElement(newCatMaxVal);

            get_msgLog().writeMessage("\npU = "  + pU);
            get_msgLog().writeMessage("\nv  = " + newCatMaxVal.doubleValue());
            get_msgLog().writeMessage("\npL = " + pL );

          }
        // When the levels run out, 99999 is never below a rank, so the remaining rows are read and
        // no more maxima are added.
        if ( probIterator.hasNext()) {
          probLevel = ( (Double) probIterator.next()).doubleValue();
        } else {
            probLevel = 99999.0d;
        }
      }
    }
    return true;
  }


  /**
   * Variant over rows of double[], where column data holds the value and column rank its rank.
   * Each maximum gets the level interpolated at the first row whose value exceeds it, scanning
   * from row 0 each time; startRow only decides whether any scan runs, and if it is not below the
   * row count every level stays 1.0.
   */
  public boolean assignProbabilityLevels(Vector sortedData, int data, int rank, int startRow)
  {
		boolean PLSeted = false;
		String mthd = "assignProbabilityLevels";
		get_msgLog().writeMessage("              " + mthd + "\n");
		if (_categoryMaxValues.size() == 0)
		{
			get_msgLog().writeMessage("Error: CategoryMaxValues are NOT available! Unable to proceed!");
			return false;
		}
		_probabilityLevels.clear();
		// Sized up front so each category's level can be set by index; the 1.0 appended after the
		// loop gives one more level than there are maxima.
		_probabilityLevels.setSize(_categoryMaxValues.size());

		// calculate the probability levels
		int hStart = startRow;
		for (int c = 0; c < _categoryMaxValues.size(); c++)
		{
			double categoryMaxValue = ((Double)_categoryMaxValues.elementAt(c)).doubleValue();
			// This default of 1.0 stands when no row value exceeds the maximum.
			Double newProbability = new Double(1.0d);
			_probabilityLevels.set(c, newProbability);
			if (hStart < sortedData.size() )
			{
				int h = 0;
				Iterator obsIterator = sortedData.iterator();
				double [] previousObs = (double[])null;
				while (obsIterator.hasNext())
				{
					double [] currentObs = (double [])obsIterator.next();
					// The first row strictly above the maximum closes the bracket; rows equal to
					// or below it become the lower neighbour.
					if (categoryMaxValue < currentObs[data])
					{
						// get Values needed to compute the probability level
						if (previousObs == null)
						{
							// this is special case if first probability level is already greater than computed value
							double v, vU, vL, pU, pL;
							v = categoryMaxValue;
							vU = 0.0d;
							vL = currentObs[data];
							pU = 0.0d;
							pL = currentObs[rank];
							double result = (pU - (((vU - v) / (vU - vL)) * (pU - pL)));
							_probabilityLevels.set(c,new Double(result));
						}
						else
						{
							double v, vU, vL, pU, pL;
							v = categoryMaxValue;
							vU = previousObs[data];
							vL = currentObs[data];
							pU = previousObs[rank];
							pL = currentObs[rank];
							double result = (pU - (((vU - v) / (vU - vL)) * (pU - pL)));
							_probabilityLevels.set(c,new Double(result));
						}
						PLSeted = true;
						break;
					}
					else
					{
						previousObs = currentObs;
					}
				}
				if (!PLSeted)
				{
					// set probability level = 1 for this category
					_probabilityLevels.set(c,new Double(1.0d));
					PLSeted = false;
				}
			}
		}
		// add max Probability level of 1.0
		_probabilityLevels.addElement(new Double(1.0d));
	  return true;
	}



/**
 * Assign intermediate category values.
 */
	public boolean assignCatProbabilityLevels(Vector sortedData, int data, int rank)
	{
		// Same interpolation as the double[] variant of assignProbabilityLevels, but written to a
		// new _catProbabilityLevels, with each scan resuming at hStart, the row that bracketed the
		// previous maximum; this relies on the maxima being ascending.
		String mthd = "assignCatProbabilityLevels";
		get_msgLog().writeMessage("              " + mthd + "\n");

		if (get_categoryMaxValues().size() == 0)
		{
			String mssg = " Error: CategoryMaxValues are NOT available! Unable to proceed!\n";
			get_msgLog().writeMessage(mthd, mssg);
			return false;
		}
		// A fresh Vector replaces any earlier result; the argument is only its initial capacity.
		_catProbabilityLevels = new Vector(get_categoryMaxValues().size());

		// calculate the probability levels
    int hStart = 0;
    for ( int c = 0; c < get_categoryMaxValues().size(); c++ ) {
      double categoryMaxValue = ( (Double) _categoryMaxValues.elementAt(c)).doubleValue();

      // probability level defaults to 1 if no data value exceeds the category max
      Double newProbability = new Double(1.0d);
      _catProbabilityLevels.addElement(newProbability);
      if ( hStart < sortedData.size() ) {
        int h = hStart;
        while ( h < sortedData.size() ) {
          double[] tempVecAtH =  (double[]) sortedData.elementAt(h);
          // A row brackets the maximum only when its value is strictly above it; the origin stands
          // in for the lower neighbour when that row is row 0, and otherwise the row before it is
          // used.
          if (categoryMaxValue < tempVecAtH[data] ) {
          // get Values needed to compute the probability level
            if ( h == 0 ) {
            // this is special case if first probability level is already greater than computed value
              double v, vU, vL, pU, pL;
              v  = categoryMaxValue;
              vU = 0.0d;
              vL = tempVecAtH[data];
              pU = 0.0d;
              pL = tempVecAtH[rank];
              _catProbabilityLevels.set(c, new Double(pU-(((vU-v)/(vU-vL))*(pU-pL))));
            } else {
              double[] tempVec = (double[]) sortedData.elementAt(h-1);
              double v, vU, vL, pU, pL;
              v  = categoryMaxValue;
              vU = tempVec[data];
              vL = tempVecAtH[data];
              pU = tempVec[rank];
              pL = tempVecAtH[rank];
              _catProbabilityLevels.set(c, new Double(pU-(((vU-v)/(vU-vL))*(pU-pL))));
            }
            // Later maxima are at least as large, so their bracket cannot lie before this row.
            hStart = h;
            break;
          } else {
            h++;
          }
        }
        // Reaching the end means no row exceeds this maximum; hStart moves past the data, so later
        // maxima skip the scan and take the else branch below.
        if ( h >= sortedData.size() ) {
          // set probability level = 1 for this category
          hStart = h;
          _catProbabilityLevels.addElement(newProbability);
          get_msgLog().writeMessage(mthd,
              "CategoryMaxValue " + categoryMaxValue +
              " is beyond the end of the Sorted data.\n");
          get_msgLog().writeMessage(mthd, "Probability level is set to 1.0");
         }
      } else {
          // set probability level = 1 for this category
          _catProbabilityLevels.addElement(newProbability);
          get_msgLog().writeMessage(mthd,
              "CategoryMaxValue " + categoryMaxValue +
              " is beyond the end of the Sorted data.\n");
          get_msgLog().writeMessage(mthd, "Probability level is set to 1.0");
      }
    }
    // add max Probability level of 1.0 
    _catProbabilityLevels.addElement(new Double(1.0d));
    return true;
  }

  /**
   * Lists the parameters needed by this statistic
   */
  boolean listParameters(probVerDMI DMI) {
    // Logs the statistic name, the DMI's name and each name=value pair, reading parameterValues by
    // the same index as parameterNames.
    String mthd = statObjName + "::listParameters";
    get_msgLog().writeMessage(mthd);

    get_msgLog().writeMessage("                 Statistic Object "+statObjName+"\n");
    get_msgLog().writeMessage("                 DMI Object used: "+DMI.dmiObjName+"\n");
    get_msgLog().writeMessage("                 "+parameterNames.size()+" parameters: \n");
    for (int i = 0; i < parameterNames.size(); i++) {
        get_msgLog().writeMessage("                    "+parameterNames.elementAt(i) + "=" +parameterValues.elementAt(i)+"\n");
    }
    return true;
  }

  /**
   * Runs statistic calculations 
   *  
   * @param dmiObj
   * @param timeIteration
   * @throws statException
   */
     
  public boolean runStatModule(probVerDMI dmiObj, int timeIteration ) throws statException{
    // The base version does no work and reports success.
    return true;
  }

  /**
   * Prints a graph of this Statistic
   * @param statData the data to graph
   * @param plotType graphType
   * @return true if successful
   */
  boolean printStatModuleGraph(Vector statData, int plotType) {
    // not implemented yet

    return true;
  }

  /**
   * Prints a table of this Statistic
   */
  boolean printStatModuleTable(Vector statData, int tableType) {
    // not implemented yet

    return true;

  }

  /**
   * Queries the parameter names associated with this statistic to see if the name queried is one.
   * Note - make sure param name read and passed to this method by statModule without any junk on it!!!
   */
  public String getParameterValue(String parameterName) {
    // Returns the value paired with the first name that matches case-insensitively, converted with
    // toString; an empty string comes back both when the name is absent and when its value is
    // null, and each outcome is logged.
    String mthd = "getParameterValue";
    String ret  = "";

    for (int i = 0; i < parameterNames.size(); i++ ) {
      if ( ( (String) parameterNames.elementAt(i)).equalsIgnoreCase(parameterName)) {
        if ( parameterValues.elementAt(i) == null) {
          get_msgLog().writeMessage(mthd,
              "Warning: no value for " + parameterName);
          return ret;
        }

        ret = parameterValues.elementAt(i).toString();
        String mssg = parameterName + " is " + ret + "\n.";

        get_msgLog().writeMessage(mthd, mssg);
        return ret;
      }
    }
    get_msgLog().writeMessage(mthd,
                              parameterName + " is not listed!\n");
    return ret;
  }

  /**
   * Parses the comma-separated CategoryMaxValues parameter into _categoryMaxValues, trimming each
   * token, so "1.0, 2.5,4" becomes 1.0, 2.5, 4.0; a token that is not a number makes
   * Double.parseDouble throw NumberFormatException.
   */
  public boolean setCategoryMaxValues() {
    String mthd = null;
    String mssg = null;
    double value;
    double lastValue = 0.0d;
    String nameMask;
    StringTokenizer parms;

    mthd = "setCategoryMaxValues";
    nameMask = "CategoryMaxValues";

    _categoryMaxValues.clear();

    lastValue = 0.0d;

    parms = new StringTokenizer(this.getParameterValue(nameMask), ",");
    while (parms.hasMoreTokens()) {
      String svalue = ( (String) parms.nextElement()).trim();
      value = Double.parseDouble(svalue);
      // Equal neighbours pass, but because lastValue starts at 0 a negative first value is
      // rejected too, and the list keeps the values read before the failure.
      if (value < lastValue) {
        mssg =
            " Error: CategoryMaxValues are NOT in ascending order. Unable to proceed!\n";
        get_msgLog().writeMessage(mthd, mssg);
        return false;
      }
      _categoryMaxValues.add(new Double(value));
      lastValue = value;
    }
    // An absent or empty parameter yields no tokens and ends here with false, logged as a warning
    // rather than an error.
    if (_categoryMaxValues.size() == 0) {
      mssg =
          " Warning: _nCategoryMaxValues = 0!\n probVS may still run from ProbLevels.\n";
      get_msgLog().writeMessage(mthd, mssg);
      return false;
    }
    // More than 16 maxima only triggers a warning; the list is kept and true is returned.
    if (_categoryMaxValues.size() > 16) {
      mssg = " Warning: _nCategoryMaxValues > 16!\n";
      get_msgLog().writeMessage(mthd, mssg);
    }
    return true;
  }

  /**
   * Parses ProbLevels the same way into _probabilityLevels; an empty result is an error, and a
   * last level below 1.0 gets 1.0 appended, so "0.3,0.6" becomes 0.3, 0.6, 1.0.
   */
  public boolean setProbabilityLevels() {
    String mthd = null;
    String mssg = null;
    double value;
    double lastValue = 0.0;
    String nameMask;
    StringTokenizer parms;

    mthd = "setProbabilityLevels";
    nameMask = "ProbLevels";

    _probabilityLevels.clear();
    lastValue = 0.0d;

    parms = new StringTokenizer(this.getParameterValue(nameMask), ",");
    while (parms.hasMoreTokens()) {
      String svalue = ( (String) parms.nextElement()).trim();
      value = Double.parseDouble(svalue);
      if (value < lastValue) {
        mssg =
            " Error: Probability Values are NOT in ascending order. Unable to proceed!\n";
        get_msgLog().writeMessage(mthd, mssg);
        return false;
      }
      _probabilityLevels.add(new Double(value));
      lastValue = value;
    }
    if (_probabilityLevels.size() == 0) {
      mssg = " Error: _nProbabilityLevels = 0!\n";
      get_msgLog().writeMessage(mthd, mssg);
      return false;
    }
    if (lastValue < 1.0) {
      mssg = " Warning: Added missing last Probability level = 1.0.\n";
      get_msgLog().writeMessage(mthd, mssg);
      _probabilityLevels.add(new Double(1.0));
    }
    // The count includes any appended 1.0, so 16 supplied levels that end below 1.0 already
    // trigger this warning.
    if (_probabilityLevels.size() > 16) {
      mssg = " Warning: _nProbabilityLevels > 16!\n";
      get_msgLog().writeMessage(mthd, mssg);
    }
    return true;
  }


  /**
  * Accessor method for instance variable: <CODE>_msgLog</CODE>.
  * _msgLog is a handle for messages.
  */
  public Messenger get_msgLog() {
    return _msgLog;
  }

  /**
   * Mutator method for instance variable: <CODE>_msgLog</CODE>.
   * _msgLog is a handle for messages.
   */
  public void set_msgLog(Messenger msgLog) {
    _msgLog = msgLog;
  }

  public String getStatObjName() {
    return statObjName;
  }

  public void setStatObjName(String statObjName) {
    this.statObjName = statObjName;
  }

  /**
   * Returns the field itself, so changes the caller makes to the Vector affect this module.
   */
  public Vector getParameterNames() {
    return parameterNames;
  }

  public void setParameterNames(Vector parameterNames) {
    this.parameterNames = parameterNames;
  }

  public Vector getParameterValues() {
    return parameterValues;
  }

  public void setParameterValues(Vector parameterValues) {
    this.parameterValues = parameterValues;
  }

  public Vector get_probabilityLevels() {
    return _probabilityLevels;
  }

  public Vector get_categoryMaxValues() {
    return _categoryMaxValues;
  }

  /**
   * The next assignCatProbabilityLevels call replaces whatever is set here.
   */
  public void set_catProbabilityLevels(Vector catProbabilityLevels) {
    _catProbabilityLevels = catProbabilityLevels;
  }

  public Vector get_catProbabilityLevels() {
    return _catProbabilityLevels;
  }

  public String getStatShortName() {
    return statShortName;
  }

  public void setStatShortName(String statShortName) {
    this.statShortName = statShortName;
  }
  public probVerDMI get_DMI() {
    return _DMI;
  }

  public void set_DMI(probVerDMI _dmi) {
    _DMI = _dmi;
  }

} // end of statModule class
