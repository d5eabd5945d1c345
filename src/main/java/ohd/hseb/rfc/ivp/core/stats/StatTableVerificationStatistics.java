package ohd.hseb.rfc.ivp.core.stats;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import ohd.hseb.rfc.ivp.core.VerificationGroupOutputLine;

/**
 * A statistic whose table has one row per category: a category number, a sample size and then
 * one value per name of returnStatNames.  Its pipe output and output lines are that table's.
 */
public abstract class StatTableVerificationStatistics extends VerificationStatistics
{
	private static final long	serialVersionUID	= 1L;

	/**
	 * returnPipeOutput returns one line per row, linestart|cat|n|values; a null linestart drops
	 * the first three fields.
	 * @param linestart String
	 */
	public List returnPipeOutput(String linestart)
	{
		List results = new ArrayList();

		// Always six fraction digits, so 0.5 prints as 0.500000; the decimal and grouping
		// separators follow the default locale.
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(6);
		nf.setMinimumFractionDigits(6);

		for (int i = 0; i < getSampleSize(); i++)
		{
			// A null linestart leaves aline empty, so the line starts with the first value and has
			// no leading bar.
			String aline = "";
			if (linestart != null)
			{
				aline += linestart + "|" + (int)getValue(i, 0) + "|" + (int)getValue(i, 1) + "|";
			}
			// Columns 0 and 1 hold the category and sample size, so values start at column 2. The
			// first value takes no bar because the linestart part already ends with one.
			for (int j = 2; j < getNumberOfVariables(); j++)
			{
				aline += ((j == 2) ? "" : "|") + nf.format(getValue(i, j));
			}
			results.add(aline);
		}
		return results;
	}

	/**
	 * returnVerificationGroupOutputLines returns one VerificationGroupOutputLine per row.
	 * @param categoryType String
	 * @param lid String
	 */
	public List returnVerificationGroupOutputLines(String categoryType, String lid)
	{
		List results = new ArrayList();

		for (int i = 0; i < getSampleSize(); i++)
		{
			// One value column per name, read from column 2 on, so names and values line up by
			// position.
			String[] statNames = returnStatNames();
			double[] statistics = new double[statNames.length];
			for (int j = 0; j < statistics.length; j++)
			{
				statistics[j] = getValue(i, 2 + j);
			}
			results.add(new VerificationGroupOutputLine(_verificationGroup, lid, categoryType, (int)getValue(i, 0),
					(int)getValue(i, 1), statNames, statistics));
		}
		return results;
	}

}
