package ohd.hseb.rfc.util.data;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads a text file holding a table of numbers into a DataSet: one sample a line, its values
 * separated by white space.  Blank lines are skipped; the DataSet pads shorter samples with -999.0.
 */
public class FileData
{
    private DataSet _data = new DataSet();

    /** Reads the file.
     *  @param fileName String containing name of file to read.
     *  @throws FileDataException if the file can't be read or holds a word that is not a number.
     */
    public FileData(String fileName) throws FileDataException
    {
        String line;
        String[] words;
        double[] aSample;
        int i;

        try
        {
            BufferedReader reader = new BufferedReader(new FileReader(fileName));

            while ((line = reader.readLine()) != null)
            {
                // Lines of only white space add no sample, so blank lines between rows do no harm.
                if (line.trim().length() != 0)
                {
                    // Trimming first keeps split from yielding an empty leading word, which
                    // parseDouble would reject.
                    words = line.trim().split("\\s+");
                    // Each line sets its own sample length; the DataSet evens out the differing
                    // lengths.
                    aSample = new double[words.length];
                    for (i = 0; i < words.length; i++)
                    {
                        aSample[i] = Double.parseDouble(words[i]);
                    } // end for
                    _data.addSample(aSample);
                } // end if
            } // end while
            reader.close();
        }
        catch (NumberFormatException e)
        {
            // One word that is not a number ends the whole read, so no FileData is made from a
            // partly read file.
            throw(new FileDataException("Data file " + fileName + " holds a value that is not a number: " + e.getMessage()));
        }
        catch (IOException e)
        {
            throw(new FileDataException("Unable to read data file " + e.getMessage()));
        } // end try/catch
    } // end constructor


    public DataSet getData()
    {
        return(_data);
    } // end getData

} // end FileData class
