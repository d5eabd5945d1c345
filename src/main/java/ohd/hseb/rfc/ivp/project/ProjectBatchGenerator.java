/*
 * Writes a project as a gzip-compressed text file of batch command lines that
 * ProjectBatchProcessor and the data-source and product batch processors can read back.
 * generateBatchFile opens the writer, sorts the data sources, writes four header commands, then
 * writes one block per data source followed by one block per product, each built from InputToken
 * lines. A progress window, which initializeProgressMonitor starts, is updated along the way.
 * Setting the stop flag makes the next loop check throw, after which the partly written file is
 * deleted.
 */
package ohd.hseb.rfc.ivp.project;

import java.awt.Frame;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import ohd.hseb.raxdb.generated.VfypairsRecord;
import ohd.hseb.rfc.chart.props.ChartPropertiesLoader;
import ohd.hseb.rfc.ivp.batch.ProductIdNumberComparator;
import ohd.hseb.rfc.ivp.chart.IVPStatChartDrawer;
import ohd.hseb.rfc.ivp.core.VerificationGroupOutput;
import ohd.hseb.rfc.ivp.core.VerificationGroupOutputLine;
import ohd.hseb.rfc.ivp.data.VfypairsDataHandler;
import ohd.hseb.rfc.ivp.gui.PairsDataSource;
import ohd.hseb.rfc.ivp.gui.VerificationProduct;
import ohd.hseb.rfc.util.batch.InputToken;
import ohd.hseb.rfc.util.graphics.ProgressWindowManager;
import ohd.hseb.rfc.util.misc.HString;
import ohd.hseb.rfc.util.misc.Messenger;
import ohd.hseb.rfc.util.pagewindow.DataSource;
import ohd.hseb.rfc.util.pagewindow.DataSourceIdNumberComparator;

/**
 * Call order is: construct, optionally set the active panel index and data source id, start the
 * progress window with initializeProgressMonitor, then call generateBatchFile once.
 */
public class ProjectBatchGenerator
{
    /**
     * Held by reference and sorted in place by generateBatchFile, so the caller's list is
     * reordered too.
     */
    private List<DataSource> _dataSources;
    private List<VerificationProduct> _products;
    private File _file;
    /**
     * Panel keys whose order fixes the order of the file-name commands written for every data
     * source.
     */
    private List _pagePanelsInOrder;
    /**
     * Written into the header; stays 0 unless setActivePagePanelIndex is called before generation.
     */
    private int _activePagePanelIndex;
    
    /**
     * Written into the header; stays 1 unless setActiveDataSourceIdNumber is called before
     * generation.
     */
    private int _activeDataSourceIdNumber;
    
    private ProgressWindowManager _progressMonitor;
    
    /**
     * Checked at the top of each source, product and pair loop; when true the next check throws an
     * IOException, so generation stops only at those points.
     */
    private boolean _stopGeneration;
    
    public ProjectBatchGenerator( File file, List<DataSource> sources, List<VerificationProduct> products, List pagePanelsInOrder )
    {
        _activePagePanelIndex = 0;
        _activeDataSourceIdNumber = 1;
        _stopGeneration = false;
        _file = file;
        _dataSources = sources;
        _products = products;
        _pagePanelsInOrder = pagePanelsInOrder;
        // Created here but not shown on screen until initializeProgressMonitor sets its step
        // count.
        _progressMonitor = new ProgressWindowManager( true, true );
    }

    /**
     * Stacks a buffered character writer on a gzip stream on the file, so readers must decompress
     * the output. The character encoding is the platform default. Returns null instead of
     * throwing, and generateBatchFile treats null as failure.
     */
    private BufferedWriter openWriter()
    {
        try
        {
            FileOutputStream fos = new FileOutputStream( _file );
            OutputStream os = new GZIPOutputStream( fos );
            
            OutputStreamWriter osw = new OutputStreamWriter( os );
            BufferedWriter writer = new BufferedWriter( osw );
            
            return writer;
        }
        catch (IOException e1)
        {
            Messenger.writeMsg( 49537, "Failed to open requested file " + _file.getAbsolutePath() + "\n" );
            return null;
        }

    }
    
    /**
     * Each data source block has, in order: a banner, its id, removed flag and identifier, one
     * file-name command per page panel, its batch tokens between begin and end markers, its pairs
     * or a "No Pairs" note, and finally ACTION_TOKENS[0] to close the block.
     */
    private void outputDataSourcesToWriter( BufferedWriter writer ) throws IOException
    {
        for ( int i = 0; i < _dataSources.size(); i++ )
        {
            if ( _stopGeneration )
                throw new IOException( "Job interrupted by user!" );
            _progressMonitor.setMainLabelText( "Saving Data Source: " +  _dataSources.get( i ).getIdentifierWithNumber() );
            
            // A token with no keyword and no value writes a spacer line. Tokens with only a value
            // write comment or banner text.
            InputToken intok = new InputToken( InputToken.NOVALUE, InputToken.NOVALUE );
            intok.outputCommandLineToFile( writer );
            
            _progressMonitor.madeProgress( "Outputing parameters..." );
            
            //divide section off using a line of hash signs
            intok = new InputToken( InputToken.NOVALUE, "#################################################################################" );
            intok.outputCommandLineToFile( writer );
            intok = new InputToken( InputToken.NOVALUE, "Defining Data Source " + _dataSources.get( i ).getIdNumber() );
            intok.outputCommandLineToFile( writer );
            intok = new InputToken( InputToken.NOVALUE, "#################################################################################" );
            intok.outputCommandLineToFile( writer );
            
            intok = new InputToken( DataSourceBatchProcessor.COMMAND_TOKENS[0], "" + _dataSources.get( i ).getIdNumber() );
            intok.outputCommandLineToFile( writer );
            intok = new InputToken( DataSourceBatchProcessor.COMMAND_TOKENS[1], "" + _dataSources.get( i ).hasDataSourceBeenRemoved() );
            intok.outputCommandLineToFile( writer );
            
            intok = new InputToken( DataSourceBatchProcessor.COMMAND_TOKENS[2], _dataSources.get( i ).getIdentifier() );
            intok.outputCommandLineToFile( writer );
            
            intok = new InputToken( InputToken.NOVALUE, InputToken.NOVALUE );
            intok.outputCommandLineToFile( writer );

            //output token line for each one of the data source's panels
            int j;
            // Panels follow the shared _pagePanelsInOrder list, not the map's own order, so every
            // data source lists its files in the same sequence.
            for ( j = 0; j < _pagePanelsInOrder.size(); j++ )
            {
                // Looks up the file name for this panel from this source's own map, keyed by the
                // panel object.
                String fileName = (String )_dataSources.get( i ).getPagePanelToFileNameMap().get( _pagePanelsInOrder.get( j ) );
                intok = new InputToken( DataSourceBatchProcessor.COMMAND_TOKENS[5], fileName );
                intok.outputCommandLineToFile( writer );
                
            }
            
            intok = new InputToken( InputToken.NOVALUE, InputToken.NOVALUE );
            intok.outputCommandLineToFile( writer );

            //write out the commands to set up batch parameters ----------------------------------------------------------
            intok = new InputToken( InputToken.NOVALUE, "**************** Batch Tokens ******************************" );
            intok.outputCommandLineToFile( writer );
            
            intok = new InputToken( DataSourceBatchProcessor.COMMAND_TOKENS[3], "true" );
            intok.outputCommandLineToFile( writer );
            // The source writes its own batch commands straight to the writer, between the
            // COMMAND_TOKENS[3] and [4] markers, so a reader can tell where they start and stop.
            _dataSources.get( i ).getBatchTokens().saveCommandList( writer );
            intok = new InputToken( DataSourceBatchProcessor.COMMAND_TOKENS[4], "true" );
            intok.outputCommandLineToFile( writer );
            intok = new InputToken( InputToken.NOVALUE, "*************** End Batch Tokens ***************************" );
            intok.outputCommandLineToFile( writer );

            intok = new InputToken( InputToken.NOVALUE, InputToken.NOVALUE );
            intok.outputCommandLineToFile( writer );

            //output pairs ----------------------------------------------------------------------------------------------
            PairsDataSource pairsSource = (PairsDataSource)_dataSources.get( i );
            // With no chart drawer there are no pairs to write. This same test decides whether
            // initializeProgressMonitor counts an extra step for the source.
            if ( pairsSource.getChartDrawer() != null )
            {
                // This is the second progress step for a source that has pairs, matching the extra
                // step counted in initializeProgressMonitor.
                _progressMonitor.madeProgress( "Outputing " + 
                        ( pairsSource.getChartDrawer().getHashMapper().getAllGoodPairs().size() +
                        pairsSource.getChartDrawer().getHashMapper().getAllBadPairs().size() ) + " many pairs to file... (0 output so far)" );
            
                intok = new InputToken( InputToken.NOVALUE, "**************** Pairs *************************************" );
                intok.outputCommandLineToFile( writer );
                // One counter runs across both the good and bad lists. For example, with 1500 good
                // and 700 bad pairs, the status text is refreshed at 1000 and again at 2000.
                int totalPairsOutput = 0;
                List allPairs = pairsSource.getChartDrawer().getHashMapper().getAllGoodPairs();
                for ( j = 0; j < allPairs.size(); j++ )
                {
                    if ( _stopGeneration )
                        throw new IOException( "Job interrupted by user!" );

                    // Each pair record becomes a single COMMAND_TOKENS[6] line through its string
                    // dump.
                    intok = new InputToken( DataSourceBatchProcessor.COMMAND_TOKENS[6], VfypairsDataHandler.dumpVfypairsRecordToString( (VfypairsRecord)allPairs.get( j ) ) );
                    intok.outputCommandLineToFile( writer );
                    
                    totalPairsOutput++;
                    if ( totalPairsOutput % 1000 == 0 )
                    {
                        _progressMonitor.setStatusLabelText( "Outputing " + 
                                ( pairsSource.getChartDrawer().getHashMapper().getAllGoodPairs().size() +
                                pairsSource.getChartDrawer().getHashMapper().getAllBadPairs().size() ) + " many pairs to file... (" + totalPairsOutput + " output so far)" );
                    }
                    
                }
                // Bad pairs follow the good ones under the same token, so the file keeps no good
                // or bad flag beyond what the record dump carries.
                allPairs = pairsSource.getChartDrawer().getHashMapper().getAllBadPairs();
                for ( j = 0; j < allPairs.size(); j++ )
                {
                    if ( _stopGeneration )
                        throw new IOException( "Job interrupted by user!" );

                    intok = new InputToken( DataSourceBatchProcessor.COMMAND_TOKENS[6], VfypairsDataHandler.dumpVfypairsRecordToString( (VfypairsRecord)allPairs.get( j ) ) );
                    intok.outputCommandLineToFile( writer );
                    
                    totalPairsOutput++;
                    if ( totalPairsOutput % 1000 == 0 )
                    {
                        _progressMonitor.setStatusLabelText( "Outputing " + 
                                ( pairsSource.getChartDrawer().getHashMapper().getAllGoodPairs().size() +
                                pairsSource.getChartDrawer().getHashMapper().getAllBadPairs().size() ) + " many pairs to file... (" + totalPairsOutput + " output so far)" );
                    }

                }
                
                intok = new InputToken( InputToken.NOVALUE, "*************** End Pairs **********************************" );
                intok.outputCommandLineToFile( writer );
                
            }
            else
            {
            	intok = new InputToken( InputToken.NOVALUE, "**************** No Pairs **********************************" );
            	intok.outputCommandLineToFile( writer );            	
            }
            
            //end data source
            intok = new InputToken( InputToken.NOVALUE, InputToken.NOVALUE );
            intok.outputCommandLineToFile( writer );
            // ACTION_TOKENS[0] closes the data-source definition that the reader has been
            // building.
            intok = new InputToken( ProjectBatchProcessor.ACTION_TOKENS[0], "true" );
            intok.outputCommandLineToFile( writer );
            //divide data sources off with a line of hash signs
            intok = new InputToken( InputToken.NOVALUE, "#################################################################################" );
            intok.outputCommandLineToFile( writer );

            intok = new InputToken( InputToken.NOVALUE, InputToken.NOVALUE );
            intok.outputCommandLineToFile( writer );
            
        }
        
    }
    
    /**
     * Each product block has, in order: a banner, its id, identifier and data source id, its batch
     * tokens, its chart template, a stat-name header and one result line per output line, then
     * ACTION_TOKENS[1] to close it.
     */
    private void outputProductsToWriter( BufferedWriter writer ) throws IOException
    {
        //sort products by their id numbers, so that the products will be saved in that order
        
        ProductIdNumberComparator comp = new ProductIdNumberComparator();
        // Sorts the caller's product list in place, by id number.
        Collections.sort( _products, comp );
                
        for ( int i = 0; i < _products.size(); i++ )
        {
            if ( _stopGeneration )
                throw new IOException( "Job interrupted by user!" );
            
            _progressMonitor.setMainLabelText( "Saving Verification Product: " + _products.get( i ).getIdentifier() );
            
            _progressMonitor.madeProgress( "Outputing product parameters and statistics..." );
            InputToken intok = new InputToken( InputToken.NOVALUE, InputToken.NOVALUE );
            intok.outputCommandLineToFile( writer );

            intok = new InputToken( InputToken.NOVALUE, "#################################################################################" );
            intok.outputCommandLineToFile( writer );
            intok = new InputToken( InputToken.NOVALUE, "Defining Product " + _products.get( i ).getIdNumber().intValue() );
            intok.outputCommandLineToFile( writer );
            intok = new InputToken( InputToken.NOVALUE, "#################################################################################" );
            intok.outputCommandLineToFile( writer );
            
            //output basic parameters (id number, identifier, data source id)
            intok = new InputToken( VerificationProductBatchProcessor.COMMAND_TOKENS[0], "" + _products.get( i ).getIdNumber() );
            intok.outputCommandLineToFile( writer );
            intok = new InputToken( VerificationProductBatchProcessor.COMMAND_TOKENS[1], _products.get( i ).getIdentifier() );
            intok.outputCommandLineToFile( writer );
            // Refers to the source by id number, so a reader must define the data sources before
            // the products, as generateBatchFile does.
            intok = new InputToken( VerificationProductBatchProcessor.COMMAND_TOKENS[2], "" + _products.get( i ).getDataSource().getIdNumber() );
            intok.outputCommandLineToFile( writer );

            intok = new InputToken( InputToken.NOVALUE, InputToken.NOVALUE );
            intok.outputCommandLineToFile( writer );

            //write out the commands to set up batch parameters ----------------------------------------------------------
            intok = new InputToken( InputToken.NOVALUE, "**************** Batch Tokens ******************************" );
            intok.outputCommandLineToFile( writer );
            
            intok = new InputToken( VerificationProductBatchProcessor.COMMAND_TOKENS[3], "true" );
            intok.outputCommandLineToFile( writer );
            _products.get( i ).getBatchTokens().saveCommandList( writer );
            intok = new InputToken( VerificationProductBatchProcessor.COMMAND_TOKENS[4], "true" );
            intok.outputCommandLineToFile( writer );
            intok = new InputToken( InputToken.NOVALUE, "*************** End Batch Tokens ***************************" );
            intok.outputCommandLineToFile( writer );

            intok = new InputToken( InputToken.NOVALUE, InputToken.NOVALUE );
            intok.outputCommandLineToFile( writer );


            // The product's chart drawer must be an IVPStatChartDrawer, or this cast throws.
            IVPStatChartDrawer drawer = (IVPStatChartDrawer )_products.get( i ).getChartMgr().getChartDrawer();

            //write out the chart template parameters
            ChartPropertiesLoader loader = new ChartPropertiesLoader( drawer.getChartProperties() );
            
            
            intok = new InputToken( InputToken.NOVALUE, "****************** Template Tokens *************************" );
            intok.outputCommandLineToFile( writer );
            intok = new InputToken( VerificationProductBatchProcessor.COMMAND_TOKENS[5], "true" );
            intok.outputCommandLineToFile( writer );

            // The template text is written raw, not as a token line, between the COMMAND_TOKENS[5]
            // and [6] markers. newLine ends it so the end marker starts on a fresh line.
            String line = loader.writeTemplateFileContentsToString();
            writer.write( line, 0, line.length() );
            writer.newLine();
            
            intok = new InputToken( VerificationProductBatchProcessor.COMMAND_TOKENS[6], "true" );
            intok.outputCommandLineToFile( writer );

            
            intok = new InputToken( InputToken.NOVALUE, "*************** End Template Tokens ********************" );
            intok.outputCommandLineToFile( writer );
            
            intok = new InputToken( InputToken.NOVALUE, InputToken.NOVALUE );
            intok.outputCommandLineToFile( writer );
            
            //write verification results to file
            VerificationGroupOutput groupOutput = (VerificationGroupOutput)drawer.getVerificationGroupOutput().get( 0 );
            
            //output table header, taken from the first line in the group
            VerificationGroupOutputLine oneLine = (VerificationGroupOutputLine)groupOutput.getOutputLines().get( 0 );
            // The stat names are joined with "|" into one header line, which the result lines
            // below are meant to match column for column.
            intok = new InputToken( VerificationProductBatchProcessor.COMMAND_TOKENS[7], HString.buildStringFromList( oneLine.getStatNames(), "|" ) );
            intok.outputCommandLineToFile( writer );
            
            for ( int j = 0; j < groupOutput.getOutputLines().size(); j++ )
            {
                oneLine = (VerificationGroupOutputLine )groupOutput.getOutputLines().get( j );
                intok = new InputToken( VerificationProductBatchProcessor.COMMAND_TOKENS[8], oneLine.produceOutputLine() );
                intok.outputCommandLineToFile( writer );
            }
            
            //end product
            intok = new InputToken( ProjectBatchProcessor.ACTION_TOKENS[1], "true" );
            intok.outputCommandLineToFile( writer );

            //before going over to next product, output divider
            intok = new InputToken( InputToken.NOVALUE, "#################################################################################" );
            intok.outputCommandLineToFile( writer );

            intok = new InputToken( InputToken.NOVALUE, InputToken.NOVALUE );
            intok.outputCommandLineToFile( writer );
        }
        
    }

    /**
     * Returns true only when every block was written and the writer was closed. On any
     * IOException, including a user stop, it deletes the file and returns false.
     */
    public boolean generateBatchFile()
    {
        Messenger.writeMsg( 49281, "Creating project file " + _file.getAbsolutePath() + "\n" );
        
        BufferedWriter writer = openWriter();
        if ( writer == null )
        {
            Messenger.writeMsg( 49537, "Unable to open file " + _file.getAbsolutePath() + " for writing.\n" );
            return false;
        }
        
        try
        {
            
            //sort the data sources by their id numbers
            
            DataSourceIdNumberComparator sourceComp = new DataSourceIdNumberComparator();
            // Data sources go out in id-number order, and the list itself is reordered.
            Collections.sort( _dataSources, sourceComp );
            
            //output header lines
            InputToken intok = new InputToken( ProjectBatchProcessor.COMMAND_TOKENS[0], _activePagePanelIndex + "" );
            intok.outputCommandLineToFile( writer );
            intok = new InputToken( ProjectBatchProcessor.COMMAND_TOKENS[1], _activeDataSourceIdNumber + "" );
            intok.outputCommandLineToFile( writer );
            
            intok = new InputToken( ProjectBatchProcessor.COMMAND_TOKENS[2], _dataSources.size() + "" );
            intok.outputCommandLineToFile( writer );
            intok = new InputToken( ProjectBatchProcessor.COMMAND_TOKENS[3], _products.size() + "" );
            intok.outputCommandLineToFile( writer );
            
            outputDataSourcesToWriter( writer );
            
            outputProductsToWriter( writer );
            // Closing finishes the gzip stream. Without it the file would be cut short and could
            // not be decompressed.
            writer.flush();
            writer.close();
        }
        catch ( IOException ioe )
        {
            // Closes the writer before deleting, so the stream is released. A failure to close is
            // ignored, because the file is discarded anyway.
            try
            {
                writer.close();
            }
            catch ( IOException closeError )
            {
            }
            if ( _file.exists() )
                _file.delete();
            
            // A user stop and a real write failure both arrive as IOException, so the stop flag is
            // what picks the message. Both return false.
            if ( _stopGeneration )
            {
                Messenger.writeMsg( 49409, "User stopped generation of project file; deleting project file " + _file.getAbsolutePath() + ".\n" );
                return false;
            }
            else
            {
                Messenger.writeMsg( 49537, "Unable to write project file " + _file.getAbsolutePath() + ".\n" );
                return false;
            }
            
        }
        
        Messenger.writeMsg( 49281, "SUCCESSFULLY created project file " + _file.getAbsolutePath() + "\n" );
        return true;
    }

    /**
     * Counts one step per product, one per data source, one more per data source that has pairs,
     * and two base steps. It then passes one less than that total as the maximum. For example, 3
     * products and 2 sources with one having pairs give 2 + 3 + 3 = 8, so the maximum is 7.
     */
    public ProgressWindowManager initializeProgressMonitor( Frame parentComponent, String title )
    {
        //two base steps
        int numberOfSteps = 2;

        //one step for each product
        numberOfSteps += _products.size();
        
        //one step per data source + 1 step for pairs (only if the data source has pairs)
        for ( int i = 0; i < _dataSources.size(); i++ )
        {
            // This uses the same cast and chart-drawer test as outputDataSourcesToWriter, so the
            // step count follows the same rule for which sources have pairs.
            if ( ((PairsDataSource )_dataSources.get( i ) ).getChartDrawer() != null )
                numberOfSteps += 2;
            else
                numberOfSteps++;
        }
                
        _progressMonitor.startProgressWindow( parentComponent, title, "Beginning save...", numberOfSteps - 1 );
                
        return _progressMonitor;
    }

    /**
     * Takes effect only if called before generateBatchFile writes the header.
     */
    public void setActivePagePanelIndex( int index )
    {
        _activePagePanelIndex = index;
    }

    public int getActivePagePanelIndex()
    {
        return _activePagePanelIndex;
    }

    public void setActiveDataSourceIdNumber( int idNumber )
    {
        _activeDataSourceIdNumber = idNumber;
    }

    public int getActiveDataSourceIdNumber()
    {
        return _activeDataSourceIdNumber;
    }
    
    public File getFile()
    {
        return _file;
    }

    /**
     * Setting true does not stop anything at once. The next loop check throws, and
     * generateBatchFile then deletes the partial file.
     */
    public void setStopGeneration( boolean b )
    {
        //will try to stop file generation, deleting the file at the next opportunity in the for loop
        //during file generation
        _stopGeneration = b;
    }

    public boolean getStopGeneration()
    {
        return _stopGeneration;
    }

}
