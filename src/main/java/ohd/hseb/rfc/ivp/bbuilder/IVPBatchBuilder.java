package ohd.hseb.rfc.ivp.bbuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

import ohd.hseb.rfc.bbuilder.BatchBuilderMgr;
import ohd.hseb.rfc.bbuilder.BatchWizard;
import ohd.hseb.rfc.bbuilder.commandpanels.CommandPanel;
import ohd.hseb.rfc.ivp.batch.IVPBatchProcessor;
import ohd.hseb.rfc.ivp.core.VerificationLocation;
import ohd.hseb.rfc.ivp.data.VfyruninfoHandler;
import ohd.hseb.rfc.ivp.data.VfyruninfoHandlerException;
import ohd.hseb.rfc.util.batch.BatchFileException;
import ohd.hseb.rfc.util.batch.SystemSettings;
import ohd.hseb.rfc.util.misc.Messenger;
import ohd.hseb.rfc.util.misc.MiscTools;

/**
 * The IVP batch builder: builds an IVP batch file from the pairing and verification group command
 * panels, one wizard step each, and runs it with the IVP batch processor. Batch files are kept in
 * the vsys input directory.
 */
public class IVPBatchBuilder extends BatchBuilderMgr
{
    /**
     * Bumped only if the serialized form of this class changes.
     */
    private static final long serialVersionUID = 1L;

    static final String CLASSNAME = "IVPBatchBuilder";

    static final String[] WIZARD_TEXTS = {
        "Choose the locations, PE, duration, extremum and forecast type-sources to pair.",
        "Choose the period, pairing window, observation type and persistence; tick Do Build Pairs to build them.",
        "Choose what the verification groups hold: PE, duration, extremum, type-sources, river response, active status.",
        "Choose the groups' output files and breakdowns, and the locations that define the groups." };

    public IVPBatchBuilder()
    {
        super( "IVP Batch Builder", true, "vsys_dir", "input" );
    }

    /**
     * Registers the pairing and group command panels, their lists filled from vfyruninfo, and the
     * wizard that takes them in turn.
     */
    public void initializeCommands()
    {
        // The lists start empty, so if the vfyruninfo read fails the panels get empty lists, not
        // null.
        List lids = new ArrayList();
        List pes = new ArrayList();
        List durs = new ArrayList();
        List exts = new ArrayList();
        List fcstts = new ArrayList();
        try
        {
            // Must come before any FULL_TABLE_MODEL call.
            VfyruninfoHandler.initializeFullTableModel();
            // If a read fails partway, the lists already read stay filled and the rest stay empty.
            pes = VfyruninfoHandler.FULL_TABLE_MODEL.retrieveUniquePEs();
            durs = VfyruninfoHandler.FULL_TABLE_MODEL.retrieveUniqueDurs();
            exts = VfyruninfoHandler.FULL_TABLE_MODEL.retrieveUniqueExtremums();
            fcstts = VfyruninfoHandler.FULL_TABLE_MODEL.retrieveUniqueFcstTSs();
            List locations = VfyruninfoHandler.FULL_TABLE_MODEL.retrieveAllLocations( VfyruninfoHandler.ALL,
                    VfyruninfoHandler.ALL, VfyruninfoHandler.ALL, VfyruninfoHandler.ALL, VfyruninfoHandler.ALL );
            // A lid appears once per vfyruninfo row. Duplicates are dropped, and first-seen order
            // is kept.
            for ( int i = 0; i < locations.size(); i++ )
            {
                String lid = ( ( VerificationLocation ) locations.get( i ) ).getLid();
                if ( !lids.contains( lid ) )
                {
                    lids.add( lid );
                }
            }
        }
        catch ( VfyruninfoHandlerException vhe )
        {
            Messenger.writeMsg( 41236, "Unable to load the vfyruninfo lists for the command panels. Using empty lists.\n" );
        }
        // WIZARD_TEXTS describes these four panels in this order. Keep the two in step.
        _commandsmenupanels = new Vector<CommandPanel>();
        _commandsmenupanels.addElement( new Pairing2CommandPanel( lids, pes, durs, exts, fcstts ) );
        _commandsmenupanels.addElement( new PairingCommandPanel() );
        _commandsmenupanels.addElement( new VfyGroupCommandPanel( pes, durs, exts, fcstts ) );
        _commandsmenupanels.addElement( new VfyGroup2CommandPanel( lids, IVPBatchProcessor.IVP_DIRECTORIES.getVsysOutput() ) );
        _batchwizard = new BatchWizard( this, _commandsmenupanels, WIZARD_TEXTS );
    }

    /**
     * Saves the batch file (asking for a name when it has none), runs it with the IVP batch
     * processor and reports how it ended.
     */
    public Vector runBatchFile()
    {
        // A failed or declined save stops the run before anything is processed.
        if ( !_commandlistmgr.save( this ) )
        {
            JOptionPane.showMessageDialog( this, "Save the batch file before running it.", CLASSNAME,
                    JOptionPane.ERROR_MESSAGE );
            return null;
        }
        try
        {
            // Runs to the end before either dialog is shown.
            new IVPBatchProcessor( _commandlistmgr.getCompleteFileName() ).startBatchProcessor();
            JOptionPane.showMessageDialog( this, "The batch file ran.", CLASSNAME, JOptionPane.INFORMATION_MESSAGE );
        }
        catch ( BatchFileException bfe )
        {
            JOptionPane.showMessageDialog( this, "The batch file failed:\n" + bfe.getMessage(), CLASSNAME,
                    JOptionPane.ERROR_MESSAGE );
        }
        // Always returns null.
        return null;
    }

    /**
     * Loads $vsys_dir/app-defaults/BB_SYSTEM_FILE.txt when vsys_dir is set and opens the builder.
     */
    public static void main( String[] args )
    {
        String vsysDir = MiscTools.getAppsDefaults( "vsys_dir" );
        if ( vsysDir != null )
        {
            // Same settings file that IVPBatchProcessor.main loads.
            SystemSettings.SYSTEM_SETTINGS = new SystemSettings( vsysDir + "/app-defaults/BB_SYSTEM_FILE.txt" );
        }
        new IVPBatchBuilder().setVisible( true );
    }
}
