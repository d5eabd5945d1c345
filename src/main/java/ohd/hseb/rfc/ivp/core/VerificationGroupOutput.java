package ohd.hseb.rfc.ivp.core;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The output lines (VerificationGroupOutputLine) computed for one verification group.
 */
public class VerificationGroupOutput
{
	static final String CLASSNAME = "VerificationGroupOutput";

	private VerificationGroup _group;
	private List _outputLines;

	public VerificationGroupOutput(VerificationGroup group)
	{
		_group = group;
		_outputLines = new ArrayList();
	}

	/**
	 * Appends the lines in order; false if there were none to append.
	 */
	public boolean appendOutputLines(List lines)
	{
		return _outputLines.addAll(lines);
	}

	public void addVerificationGroupOutput(VerificationGroupOutput output)
	{
		// The same line objects are appended, not copies.
		appendOutputLines(output.getOutputLines());
	}

	/**
	 * Writes each line's pipe output line.  A header naming the columns comes first and again
	 * wherever the statistic names change from the line before.
	 */
	public void outputVerificationGroupOutput(BufferedWriter file) throws IOException
	{
		// Starting from null makes the first line always get a header.
		List lastStatNames = null;
		for (int i = 0; i < _outputLines.size(); i++)
		{
			VerificationGroupOutputLine line = (VerificationGroupOutputLine) _outputLines.get(i);
			// The names are compared as lists, by content and order, so the same names in another
			// order start a new header.
			if (!line.getStatNames().equals(lastStatNames))
			{
				file.write(line.produceHeaderLine());
				file.newLine();
				lastStatNames = line.getStatNames();
			}
			file.write(line.produceOutputLine());
			// The writer is left open and unflushed for the caller.
			file.newLine();
		}
	}

	public List getOutputLines()
	{
		return _outputLines;
	}
}
