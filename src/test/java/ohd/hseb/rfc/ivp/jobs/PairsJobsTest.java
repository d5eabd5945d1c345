/*
 * Starts pairs jobs on their own threads and acts as their JobOwner, recording the success or
 * failure callback in fields that are read after join. The first test seeds a forecast, an
 * observation and a vfyruninfo row. It then runs BuildPairsJob and feeds the same tokens and
 * locations to LoadPairsJob, checking the values each job produces. The second test gives the
 * build job null locations and expects only a failure callback.
 */
package ohd.hseb.rfc.ivp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;

import ohd.hseb.raxdb.generated.VfypairsRecord;
import ohd.hseb.rfc.bbuilder.CommandList;
import ohd.hseb.rfc.ivp.core.PairingProcessor;
import ohd.hseb.rfc.ivp.core.VerificationGroup;
import ohd.hseb.rfc.ivp.core.VerificationProcessor;
import ohd.hseb.rfc.ivp.data.TestDatabase;
import ohd.hseb.rfc.ivp.data.VfyruninfoHandler;
import ohd.hseb.rfc.util.misc.HCalendar;
import ohd.hseb.rfc.util.misc.Job;
import ohd.hseb.rfc.util.misc.JobOwner;

/**
 * Pairs built by the build job's thread from a forecast and an observation put in the database
 * that ivp_db_url names, then loaded back by the load job; the owner hears of each job's success
 * or failure.
 */
public class PairsJobsTest implements JobOwner
{
	/**
	 * JUnit makes a new instance for each test method, so both fields start out null. The job
	 * threads set them, and join makes those writes visible to the asserts.
	 */
	private Job _succeeded;
	private Exception _failure;

	public void processJobFailure( Exception exc, Job theJob )
	{
		_failure = exc;
	}

	public void processSuccessfulJobCompletion( Job theJob )
	{
		_succeeded = theJob;
		// The cast assumes every job reported here is either a BuildPairsJob or a LoadPairsJob.
		if ( theJob instanceof BuildPairsJob )
			( (BuildPairsJob) theJob ).outputFinishStatementForProgress();
		else
			( (LoadPairsJob) theJob ).outputFinishStatementForProgress();
	}

	@Test( timeout = 60000 )
	public void theJobsBuildThePairsAndLoadThemBackForTheirOwner() throws Exception
	{
		TestDatabase.delete( "PJB1", "pedfsep", "pecrsep", "vfyruninfo", "vfypairs" );
		TestDatabase.locations( "FF", "PJB1" );
		TestDatabase.forecast( "PJB1", "2026-04-01 18:00:00", "2026-04-01 12:00:00", 5.0 );
		TestDatabase.observations( "PJB1", "2026-04-01 00:00:00", "z1800", 5.5 );

		CommandList tokens = new CommandList();
		// Selects the vfyruninfo rows for PJB1 with HG, I, Z and FF, which are exactly what
		// TestDatabase.locations inserted.
		List locations = VfyruninfoHandler.FULL_TABLE_MODEL.retrieveAllLocations( "PJB1", "HG", "I", "Z", "FF" );
		Calendar start = HCalendar.processDate( "2026-04-01", false );
		Calendar end = HCalendar.processDate( "2026-04-02", true );
		BuildPairsJob job = new BuildPairsJob( 1, tokens,
			new PairingProcessor( locations, start, end, 1, false, false ), this, 1 );
		// join waits for the job's thread to end before the callback fields are checked.
		job.start();
		job.join();

		assertNull( _failure );
		assertSame( job, _succeeded );
		assertSame( tokens, job.getGroupDefinitionTokens() );
		// The one forecast and one observation at the same time make exactly one pair, whose
		// observed value of 5.5 comes from pecrsep.
		assertEquals( 1, job.getAllBuiltPairs().size() );
		assertEquals( 5.5, ( (VfypairsRecord) job.getAllBuiltPairs().get( 0 ) ).getObsvalue(), 0.0 );

		VerificationGroup group = new VerificationGroup( locations, start, end, 0, "", "", 0, 48, 0, 0, 24, 0,
			false, false, "", "", "" );
		VerificationProcessor processor = new VerificationProcessor( Arrays.asList( group ), "" );
		processor.setIgnoreAnalysisInterval( true );
		LoadPairsJob loadJob = new LoadPairsJob( 1, tokens, processor, group, this, 1 );
		loadJob.start();
		loadJob.join();

		assertNull( _failure );
		assertSame( loadJob, _succeeded );
		// The single pair built above comes back as good, with none bad, and its forecast value of
		// 5.0 comes from pedfsep.
		assertEquals( 1, loadJob.getAllLoadedPairs().size() );
		assertEquals( 0, loadJob.getAllLoadedBadPairs().size() );
		assertEquals( 5.0, ( (VfypairsRecord) loadJob.getAllLoadedPairs().get( 0 ) ).getFcstvalue(), 0.0 );
	}

	@Test( timeout = 60000 )
	public void aJobThatFailsTellsItsOwnerOfTheFailureOnly() throws Exception
	{
		// With null locations, the job's thread ends in a NullPointerException that reaches
		// processJobFailure, and processSuccessfulJobCompletion is never called.
		BuildPairsJob job = new BuildPairsJob( 1, new CommandList(), new PairingProcessor(
			null, HCalendar.processDate( "2026-04-01", false ), HCalendar.processDate( "2026-04-02", true ), 1, false, false ),
			this, 1 );
		job.start();
		job.join();

		assertNull( _succeeded );
		assertEquals( NullPointerException.class, _failure.getClass() );
	}
}
