package ohd.hseb.rfc.ivp.batch;

import java.util.ArrayList;
import java.util.List;

import ohd.hseb.rfc.bbuilder.commandpanels.AddListSubCommandPanel;
import ohd.hseb.rfc.bbuilder.commandpanels.QuantityUnitSubCommandPanel;
import ohd.hseb.rfc.bbuilder.commandpanels.SubCommandPanel;
import ohd.hseb.rfc.util.batch.BatchFileException;
import ohd.hseb.rfc.util.batch.BatchProcessor;
import ohd.hseb.rfc.util.batch.InputToken;
import ohd.hseb.rfc.util.misc.Messenger;
import ohd.hseb.rfc.util.misc.SegmentedLine;

/**
 * The parameters of the verification statistics: the quantiles computed for QUANTILES (a comma
 * list of probabilities), the number of bins of a PDF plot and the number of points of a ROC
 * plot.
 */
public class VerificationParametersBatchProcessor extends BatchProcessor
{
	static final String CLASSNAME = "VerificationParametersBatchProcessor";

	/**
	 * The position of each token here must match its default in COMMAND_DEFAULTS and its index
	 * constant below.
	 */
	public static final String COMMAND_TOKENS[] =
	{
		"QUANTILES",
		"PDF_BINS",
		"ROC_POINTS"
	};

	public static final String COMMAND_DEFAULTS[] =
	{
		"0.1, 0.25, 0.5, 0.75, 0.9", //QUANTILES
		"10", //PDF_BINS
		"10" //ROC_POINTS
	};

	public static final int QUANTILES_TOK	= 0;
	public static final int PDF_BINS_TOK	= 1;
	public static final int ROC_POINTS_TOK	= 2;

	private List _quantiles;
	private int _numberOfPdfBins;
	private int _numberOfROCPoints;

	/**
	 * Starts with the default parameters.
	 */
	public VerificationParametersBatchProcessor()
	{
		super();
		initializeArrays(COMMAND_TOKENS, COMMAND_DEFAULTS);
		// Setter results are not checked here; the defaults are valid, e.g. five quantiles from
		// 0.1 to 0.9 and 10 for both counts.
		setQuantiles(COMMAND_DEFAULTS[QUANTILES_TOK]);
		setNumberOfPdfBins(COMMAND_DEFAULTS[PDF_BINS_TOK]);
		setNumberOfROCPoints(COMMAND_DEFAULTS[ROC_POINTS_TOK]);
	}

	/**
	 * Returns false for a token this processor does not handle and true when a value is
	 * accepted; throws when a known token has a value its setter rejects.
	 */
	public boolean processToken(InputToken tok) throws BatchFileException
	{
		// Runs for every token, before the name is checked, so tokens of other processors are also
		// recorded here.
		GroupBatchProcessor.substituteDefault(tok, retrieveDefault(tok.getToken()));
		storeMostRecentValue(tok);

		boolean accepted;
		if (tok.getToken().equalsIgnoreCase(COMMAND_TOKENS[QUANTILES_TOK]))
			accepted = setQuantiles(tok.getValue());
		else if (tok.getToken().equalsIgnoreCase(COMMAND_TOKENS[PDF_BINS_TOK]))
			accepted = setNumberOfPdfBins(tok.getValue());
		else if (tok.getToken().equalsIgnoreCase(COMMAND_TOKENS[ROC_POINTS_TOK]))
			accepted = setNumberOfROCPoints(tok.getValue());
		else
			// not a token handled by this processor
			return false;

		if (accepted)
		{
			Messenger.writeMsg(40980, tok.getToken().toUpperCase() + " set to \"" + tok.getValue() + "\".\n");
			return true;
		}

		// Reached only for a known token with a rejected value. The previous value stays in place.
		throw new BatchFileException("Token \"" + tok.getToken() + "\" value of \"" + tok.getValue() + "\" is invalid.\n");
	}

	/**
	 * Accepts a comma list of one or more probabilities from 0 to 1; otherwise keeps the
	 * current quantiles and returns false.
	 */
	public boolean setQuantiles(String value)
	{
		SegmentedLine segline = new SegmentedLine(value, ",", false);
		List quantiles = new ArrayList();
		try
		{
			for (int i = 0; i < segline.getNumberOfSegments(); i++)
			{
				Double quantile = Double.valueOf(segline.getASegment(i));
				// Both ends are accepted: 0 and 1 are valid quantiles.
				if (quantile.doubleValue() < 0.0 || quantile.doubleValue() > 1.0)
					return false;
				quantiles.add(quantile);
			}
		}
		catch (NumberFormatException nfe)
		{
			return false;
		}
		// A value that yields no segments is rejected.
		if (quantiles.size() == 0)
			return false;
		// Replaced only after every entry passes. "0.5, 1.2" returns false and keeps the whole old
		// list.
		_quantiles = quantiles;
		return true;
	}

	/**
	 * The positive whole number in value, or -1 if it holds none.
	 */
	private int parsePositiveInteger(String value)
	{
		try
		{
			int number = Integer.parseInt(value.trim());
			// Zero and negative numbers give -1, like text that is not a number. "10 " gives 10.
			return (number > 0) ? number : -1;
		}
		catch (NumberFormatException nfe)
		{
			return -1;
		}
	}

	public boolean setNumberOfPdfBins(String value)
	{
		int bins = parsePositiveInteger(value);
		// A rejected value keeps the current bin count.
		if (bins < 0)
			return false;
		_numberOfPdfBins = bins;
		return true;
	}

	public boolean setNumberOfROCPoints(String value)
	{
		int points = parsePositiveInteger(value);
		// A rejected value keeps the current point count.
		if (points < 0)
			return false;
		_numberOfROCPoints = points;
		return true;
	}

	/**
	 * A panel editing the token's value: a list of numbers for the quantiles, a quantity for the
	 * PDF bins and ROC points; null for a token of another processor.
	 */
	public SubCommandPanel buildCommandEdittingPanel(InputToken tok)
	{
		if (tok.getToken().equalsIgnoreCase(COMMAND_TOKENS[QUANTILES_TOK]))
			return new AddListSubCommandPanel(COMMAND_TOKENS[QUANTILES_TOK], false, tok.getValue());
		if (tok.getToken().equalsIgnoreCase(COMMAND_TOKENS[PDF_BINS_TOK])
				|| tok.getToken().equalsIgnoreCase(COMMAND_TOKENS[ROC_POINTS_TOK]))
			return new QuantityUnitSubCommandPanel(true, null, tok.getToken().toUpperCase(),
					parsePositiveInteger(tok.getValue()), false);
		return null;
	}

	/**
	 * The quantiles as Double probabilities, in the order given.
	 */
	public List getQuantiles()
	{
		// Returns the stored list itself, so changes made by the caller change the quantiles used.
		return _quantiles;
	}

	public int getNumberOfPdfBins()
	{
		return _numberOfPdfBins;
	}

	public int getNumberOfROCPoints()
	{
		return _numberOfROCPoints;
	}
}
