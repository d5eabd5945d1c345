package gov.belvitec.ohd.util;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

/**
<P>
Provides a unified interface by which statements to standard messaging
devices (the console or a file) can be made.  Each message is reported
under an event and is only written when its severity and reporting level
are accepted for that event.
</P>
**/
public class Messenger extends msgwrappers {

	int _numevents = 0;
	int[] _reqdlevels;
	String _filename = null;
	String[] _eventnames = null;
	BufferedWriter _fileptr = null;
	
	/* event master mod constants */
	public static final int EVT_MOD_LEVEL = 128; /* 2^^7 */
	public static final int EVT_MOD_SEV = 512; /* 2^^9 */
	public static final int EVT_MOD_PS = 2048; /* 2^^11 */
	public static final int EVT_MOD_DQ = 8192; /* 2^^13 */
	public static final int EVT_MOD_EVT = 2097152; /* 2^^21 */

	/* message constants */
	public static final int MSG_MAX_LENGTH = 1024;

	/** 
	    @param numevents Number of events to be monitored/logged
	    @param eventnames String array holding the textual representation of the
	        event names.  This array needs to be as long as the numevents variable.
	        The runtime system will take the reference to this list
	    @param filename String containing the filename for the output file for
	        the messaging process.  If null, "stdout" or "stderr" is given, or the
	        file cannot be opened, output is directed to standard output
	    @param reqdlevels Array of integers containing the maximum reporting level
	        for each log event.  A message is only reported when its level does not
	        exceed the level of its event.  This array must be the same length as the
	        numevents variable.  The calling process maintains the memory referenced
	        with this pointer.
	**/
	public Messenger(int numevents, String[] eventnames, String filename,
			int[] reqdlevels) throws IOException {

		// A non-positive count leaves _numevents at -1 and opens no file, so every later
		// writeMessage call is ignored.
		if (numevents <= 0) {
			/* error condition */
			/* internal - initialize internal variables */
			_numevents = -1;

			return;
		}

		/* external - initialize external variables */
		/*
		 * pass the shared pointers into the subsystem - this code depends upon
		 * maintaining a separate level array for each subsystem
		 */
		_numevents = numevents;
		// The level array is held by reference, not copied, so a caller can change it later and
		// alter filtering at runtime.
		_reqdlevels = reqdlevels;
		_filename = filename;
		_eventnames = eventnames;

		/* create a file pointer or direct to STDOUT */
		if (_filename == null) {
			/* directly write to console with per message min requested severity */
			_fileptr = null;
		} else if (_filename.equalsIgnoreCase("stdout")) {
			/* directly write to console with per message min requested severity */
			_fileptr = null;
		} else if (_filename.equalsIgnoreCase("stderr")) {
			/* directly write to console with per message min requested severity */
			_fileptr = null;
		} else {
			try {
                // The file is opened in append mode, so existing log content is kept across runs.
                FileWriter out = new FileWriter( _filename,true );
				_fileptr = new BufferedWriter( out );
			} catch(IOException e) { 
				// A failed open is not rethrown; output falls back to the console, so the
				// constructor's IOException is never raised from here.
				System.out.println("MESSENGER WARNING: Unable to open output file, " + _filename);
				System.out.println("MESSENGER WARNING: Defaulting to standard output.");
				_fileptr = null;
			}
		}
	}

	/** 
	 * Primary Messaging Package entrance
	 * @param msgevent Integer identification key for the calling subsystem
	 *        event that the message is to be reported under
	 * @param severity Integer level for the calling subsystem severity
	 *        determination for the reported message
	 * @param level Integer level for the calling subsystem reporting level
	 *        determination for the reported message
	 * @param problemstatus Integer level for the calling subsystem
	 *        problemstatus determination for the reported message
	 * @param dataqual Integer level for the calling subsystem data quality
	 *        determination for the reported message
	 * @param message String variable containing the actual text to be
	 *        logged for the error, warning, or notification message
	 */
	public void writeMessage(int msgevent, int severity, int level,
			int problemstatus, int dataqual, String message) {

		/* calling function is to log this message */
		try {
			// Every filter must pass: the event index must lie in 0 to _numevents-1, severity in 0
			// to 3, and level must not exceed that event's limit. Any other message is silently
			// dropped.
			if ((_numevents > 0) && (msgevent >= 0) && (msgevent < _numevents)
					&&(severity >= 0) && (severity < 4) && (level <= _reqdlevels[msgevent])
					    )
			{
				/* log the message in the standard format */
				if (_fileptr == null) {
					// Console lines get an extra newline from println, and the convenience
					// overloads append another, so they print blank lines after each message.
					System.out.println(_eventnames[msgevent]
							+ " "
							+ MSG_DEF_SEV[severity] + " >> " + message + "\n");
				} else {
					// File output is buffered, so nothing is guaranteed to reach disk until
					// closeFile is called.
					_fileptr.write(_eventnames[msgevent] + " "
							+ MSG_DEF_SEV[severity] + " >> " + message);
					_fileptr.newLine();
				}
			}
		} 
		catch(IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Convenience overloads always log under event 8, severity 1, level 1. With fewer than nine
	 * events, or a level limit below 1 for event 8, the message is dropped.
	 */
	public void writeMessage(String objName, String mthd, String mssg) {

		/* calling function is to log this message */
		writeMessage(8, 1, 1, 0, 0,
				objName + "::" + mthd + " --- " + mssg + "\n");
	}

	public void writeMessage(String mthd, String mssg) {
		/* calling function is to log this message */
		writeMessage(8, 1, 1, 0, 0, mthd
				+ " --- " + mssg + "\n");
	}

	public void writeMessage(String mssg) {
		/* calling function is to log this message */
		writeMessage(8, 1, 1, 0, 0, mssg + "\n");
	}
	
	/**
	 * Write errors here and in writeMessage are printed rather than propagated, so callers never
	 * see the IOException this method declares.
	 */
	public void closeFile() throws IOException {
		try {
			if(_fileptr != null)
				_fileptr.close();
		} catch(IOException e) {
			e.printStackTrace();
		}
	}
}
