package ohd.hseb.rfc.ivp.core;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ohd.hseb.rfc.util.misc.Messenger;

/**
 * Hands out the writers of the groups' statistics files and pairs files.  Groups naming the
 * same file share one writer, so their output follows one another in that file.  A file is
 * created (emptied) when it is first asked for, and stays open until flushAndCloseAllFiles.
 */
public class VerificationGroupOutputFileDirector
{
	static final String CLASSNAME = "VerificationGroupOutputFileDirector";

	private List _groups;

	/** File name to its open writer. */
	private HashMap _fileNameToWriterMap;

	/** Names of every file opened, statistics and pairs, in the order they were opened. */
	private List _statsFileNames;
	private List _pairsFileNames;

	public VerificationGroupOutputFileDirector(List groups)
	{
		_groups = groups;
		_fileNameToWriterMap = new HashMap();
		_statsFileNames = new ArrayList();
		_pairsFileNames = new ArrayList();
	}

	/**
	 * The writer of the group's statistics file (statsNotPairs) or pairs file; null when the group
	 * names no such file (an empty name or NONE).
	 */
	public BufferedWriter retrieveBufferedWriterForGroup(VerificationGroup grp, boolean statsNotPairs)
		throws IOException
	{
		String fileName;
		if (statsNotPairs)
			fileName = grp.getOutputFileName();
		else
			fileName = grp.getPairsFileName();

		// A blank name, or NONE in any case and with surrounding spaces, means the group writes no
		// such file.
		if (fileName == null || fileName.trim().length() == 0 || fileName.trim().equalsIgnoreCase("NONE"))
			return null;

		// The map is keyed by the name as given, untrimmed, so groups share a writer only when
		// their names match exactly.
		BufferedWriter writer = (BufferedWriter) _fileNameToWriterMap.get(fileName);
		if (writer == null)
		{
			try
			{
				// This does not append: the file is emptied on its first request, and again if it
				// is asked for after flushAndCloseAllFiles.
				writer = new BufferedWriter(new FileWriter(fileName, false));
			}
			catch (IOException ioe)
			{
				throw new IOException("Unable to open the output file \"" + fileName + "\".");
			}
			_fileNameToWriterMap.put(fileName, writer);
			// A name is recorded only when its file is opened, so a file shared by several groups
			// is reported once.
			if (statsNotPairs)
				_statsFileNames.add(fileName);
			else
				_pairsFileNames.add(fileName);
		}
		return writer;
	}

	/**
	 * Closes every open file; a later request for one of them creates it anew.
	 */
	public void flushAndCloseAllFiles()
	{
		List fileNames = new ArrayList(_fileNameToWriterMap.keySet());
		for (int i = 0; i < fileNames.size(); i++)
		{
			// A failed close is reported, and the remaining files are still closed.
			try
			{
				((BufferedWriter) _fileNameToWriterMap.get(fileNames.get(i))).close();
			}
			catch (IOException ioe)
			{
				Messenger.writeMsg(49172, "Unable to close the output file \"" + fileNames.get(i) + "\".\n");
			}
		}
		_fileNameToWriterMap.clear();
	}

	/**
	 * Reports the statistics and pairs files written since the last report.
	 */
	public void createMessageForAllOutputFiles()
	{
		for (int i = 0; i < _statsFileNames.size(); i++)
			Messenger.writeMsg(49153, "Verification Statistics Output File: " + _statsFileNames.get(i) + "\n");
		for (int i = 0; i < _pairsFileNames.size(); i++)
			Messenger.writeMsg(49153, "Verification Pairs Output File: " + _pairsFileNames.get(i) + "\n");
		_statsFileNames.clear();
		_pairsFileNames.clear();
	}
}
