package ohd.hseb.rfc.util.data;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * An ESP time series (ESPTS): the header fields below and the traces.  Each sample holds the
 * Julian hour of a value (variable 0) and the value (variable 1); the traces are the samples in
 * the order added, trace after trace.
 *
 * writeBinaryOutputFile writes it in the plainest fixed-size binary form (DataOutputStream,
 * big-endian): the header fields in the order declared here, an int or float as 4 bytes and a
 * String as a fixed number of ASCII bytes (its width in writeBinaryOutputFile), cut or padded with
 * blanks; then the value of each sample as a 4-byte float.
 */
public class ESPData extends DataSet
{
    public int _formatver;
    public String _fsegid, _ftsid, _ftype;
    public int _tsdt, _simflag;
    public String _tsunit;
    public int[] _now = new int[5];
    public int _im, _iy, _idarun, _ldarun, _ijdlst, _ihlst, _ljdlst, _lhlst, _ntraces, _ncm, _nlstz, _noutds, _irec;
    public String _dim, _tscale, _segdesc;
    public float _lat, _long;
    public String _fgrp, _cgrp, _rfcname, _espfile, _prsfstr, _esptext;
    public int _adjcount;

    private String _fileName;


    /** @param fileName String containing name of the ESPTS file.
     *  @param readIt Whether to read the file; no caller reads one, so only writing is done.
     */
    public ESPData(String fileName, boolean readIt) throws ESPDataException
    {
        // readIt is not used and nothing is read. The DataSet starts empty, so room must be made
        // before samples are set.
        _fileName = fileName;
    } // end constructor


    /** Sizes the DataSet from the header: _ntraces traces of one value per _tsdt hours from the
     *  forecast start (_ijdlst, _ihlst) to the end (_ljdlst, _lhlst).
     */
    public void processHeaderAndInitializeDataSet()
    {
        // Integer division drops a partial step: day 100 hour 12 to day 102 hour 12 at _tsdt 6
        // gives 48 / 6 = 8 values per trace. A _tsdt of 0 throws ArithmeticException.
        int valuesPerTrace = ((_ljdlst - _ijdlst) * 24 + _lhlst - _ihlst) / _tsdt;

        // initialize leaves the sample size at 0. Only samples brought into use are written.
        initialize(_ntraces * valuesPerTrace, 2, false);
    } // end processHeaderAndInitializeDataSet


    /** Writes the header and the traces to the file named in the constructor.
     *  @return False if the file can't be written.
     */
    public boolean writeBinaryOutputFile()
    {
        int i;

        try
        {
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(_fileName)));

            // The field order and widths below make the file layout. With _now of length 5 the
            // header is 336 bytes, so value i starts at byte 336 + 4 * i.
            out.writeInt(_formatver);
            writeString(out, _fsegid, 8);
            writeString(out, _ftsid, 8);
            writeString(out, _ftype, 4);
            out.writeInt(_tsdt);
            out.writeInt(_simflag);
            writeString(out, _tsunit, 4);
            for (i = 0; i < _now.length; i++)
            {
                out.writeInt(_now[i]);
            } // end for
            for (int value : new int[] {_im, _iy, _idarun, _ldarun, _ijdlst, _ihlst, _ljdlst, _lhlst,
                                        _ntraces, _ncm, _nlstz, _noutds, _irec})
            {
                out.writeInt(value);
            } // end for
            writeString(out, _dim, 4);
            writeString(out, _tscale, 4);
            writeString(out, _segdesc, 20);
            out.writeFloat(_lat);
            out.writeFloat(_long);
            writeString(out, _fgrp, 8);
            writeString(out, _cgrp, 8);
            writeString(out, _rfcname, 8);
            writeString(out, _espfile, 80);
            writeString(out, _prsfstr, 4);
            writeString(out, _esptext, 80);
            out.writeInt(_adjcount);

            for (i = 0; i < getSampleSize(); i++)
            {
                // Only variable 1 is written, not the Julian hours, and each double narrows to
                // float.
                out.writeFloat((float)getValue(i, 1));
            } // end for
            out.close();
        }
        catch (IOException e)
        {
            System.out.println("    Unable to write " + _fileName + ": " + e.getMessage());
            return(false);
        } // end try/catch

        return(true);
    } // end writeBinaryOutputFile


    /** Writes the string as exactly width ASCII bytes, cut or padded with blanks.
     */
    private static void writeString(DataOutputStream out, String s, int width) throws IOException
    {
        // E.g. width 8 turns "ABCDEFGHIJ" into "ABCDEFGH" and "AB" into "AB" plus six blanks.
        // writeBytes keeps only the low byte of each char.
        out.writeBytes(String.format("%-" + width + "." + width + "s", s));
    } // end writeString

} // end ESPData class
