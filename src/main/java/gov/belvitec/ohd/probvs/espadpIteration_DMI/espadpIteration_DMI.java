package gov.belvitec.ohd.probvs.espadpIteration_DMI;

import gov.belvitec.ohd.probvs.applicationControl.probVerDMI;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * DMI over ESPADP output: the forecast of each run year is the sample of one ESPADP output file,
 * InputDir + FileNameMask + "." + CarryoverMonthDay + "." + year. The observations and the
 * historical observations come from the files that the parameters ObservedFile and
 * HistoricalObsFile name in TablesDir, one "year value" line per year ('#' lines are comments).
 */
public class espadpIteration_DMI extends probVerDMI
{
	public espadpIteration_DMI()
	{
		dmiObjName = "espadpIteration_DMI";
	}

	@Override
	public boolean populateData(int timeIteration, int dataKind)
	{
		String fileName = null;
		try
		{
			// Kind 4 rebuilds the forecasts from scratch. Any kind other than 3 or 4 loads nothing
			// and returns true.
			if (dataKind == 4)
			{
				_forecastData = new Vector();
				Vector timeStamps = new Vector();
				// Starting row 0 with 0 makes element n the time stamp of forecast row n.
				timeStamps.add(Double.valueOf(0));
				_forecastData.add(timeStamps);
				// The end year is parsed on each pass. A missing or non-integer year throws, and
				// the error is logged below.
				for (int year = get_runStart(); year <= get_runEnd(); year++)
				{
					fileName = getParameterValue("InputDir") + getFileNameMask() + "."
							+ getCarryoverMonthDay() + "." + year;
					espadpOutputFileParser parser = new espadpOutputFileParser(fileName);
					parser.parseFile(1);
					Vector row = new Vector();
					row.add(Integer.valueOf(year));
					for (int t = 0; t < parser.getNumberSamplePoints(); t++)
						row.add(Float.valueOf((String) parser.getDataPoints().elementAt(t)));
					_forecastData.add(row);
					// Added after the row, so each stamp equals the index of its row.
					timeStamps.add(Double.valueOf(_forecastData.size() - 1));
					// Each year overwrites this, so it ends as the sample count of the last file
					// read.
					_ntraces = parser.getNumberSamplePoints();
				}
			}
			else if (dataKind == 3)
			{
				fileName = getParameterValue("TablesDir") + getParameterValue("ObservedFile");
				_observedData = readObservations(fileName);
				fileName = getParameterValue("TablesDir") + getParameterValue("HistoricalObsFile");
				_historicalObsData = readObservations(fileName);
				// Only the observed rows are sorted here, by value. The historical rows stay in
				// file order.
				sortObservedByValue();
			}
		} catch (Exception e)
		{
			// fileName is the file being read when the error occurred. It is null when a year
			// parameter fails before any file is opened.
			_msgLog.writeMessage(dmiObjName, "populateData", fileName + ": " + e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * @return the [Integer year, Double value] rows of the file's "year value" lines.
	 */
	Vector readObservations(String fileName) throws IOException
	{
		Vector observations = new Vector();
		BufferedReader in = new BufferedReader(new FileReader(fileName));
		String line;
		while ((line = in.readLine()) != null)
		{
			StringTokenizer toks = new StringTokenizer(line);
			// Lines with fewer than two tokens and '#' lines are skipped. Tokens after the second
			// are ignored.
			if (toks.countTokens() < 2 || line.trim().startsWith("#"))
				continue;
			Vector row = new Vector();
			// A token that is not a number throws NumberFormatException, which populateData logs.
			row.add(Integer.valueOf(toks.nextToken()));
			row.add(Double.valueOf(toks.nextToken()));
			observations.add(row);
		}
		in.close();
		return observations;
	}
}
