/*
 * Calls two interpolation methods of statModule directly on small hand-made data. One method turns
 * category maxima into probability levels from sorted traces and their ranks. The other turns
 * probability levels into maxima from observed values. Each test gets a new instance with a
 * Messenger for its log.
 */
package gov.belvitec.ohd.probvs.applicationControl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gov.belvitec.ohd.probvs.espadpIteration_DMI.espadpIteration_DMI;
import gov.belvitec.ohd.util.Messenger;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/**
 * The interpolations between category maxima and probability levels at the top of the data.
 */
public class StatModuleTest
{
	private statModule _stat;

	@Before
	public void setUp() throws IOException
	{
		// The empty body makes an anonymous subclass, rebuilt before each test so that lists
		// filled by one test do not carry over.
		_stat = new statModule() {};
		_stat.set_msgLog(new Messenger(0, null, null, null));
	}

	private static void assertValues(List<Double> expected, Vector actual)
	{
		assertEquals(expected.size(), actual.size());
		for (int i = 0; i < expected.size(); i++)
			assertEquals(expected.get(i), (Double) actual.get(i), 1e-9);
	}

	@Test
	public void maximaBetweenTheLastTwoTracesAreInterpolated()
	{
		probVerDMI dmi = new espadpIteration_DMI();
		dmi._ntraces = 4;
		dmi._sortedForecastData.add(new Vector());
		dmi.createRanks();
		_stat.set_DMI(dmi);
		_stat._categoryMaxValues.addAll(Arrays.asList(35.0, 45.0));
		// Row 0 holds the ranks, which cover the four traces; row 1 holds the year 2001 and then
		// the four sorted trace values.
		Vector sorted = new Vector(Arrays.asList(dmi.getRanks(), new Vector(Arrays.asList(2001, 10f, 18f, 30f, 50f))));
		// 35 gives .6 + (35 - 30) / 20 * .2 = .65 and 45 gives .6 + 15 / 20 * .2 = .75.
		assertTrue(_stat.assignProbabilityLevels(sorted, 1, new Vector()));
		// 35 and 45 lie between 30 (rank .6) and 50 (rank .8)
		assertValues(Arrays.asList(0.65, 0.75, 1.0), _stat.get_probabilityLevels());
	}

	@Test
	public void levelBetweenTheLastTwoObservationsGetsItsMaximum()
	{
		_stat._probabilityLevels.addAll(Arrays.asList(0.6, 1.0));
		Vector observed = new Vector();
		for (double value : new double[] { 10, 20, 30 })
			observed.add(new Vector(Arrays.asList(2001, value)));
		// 20 + (.6 - .5) / .25 * 10 = 24; the 1.0 level adds no maximum.
		assertTrue(_stat.assignCategoryMaxValues(new Vector(Arrays.asList(new Vector())), observed));
		// .6 lies between 20 (rank .5) and 30 (rank .75); 1.0 is beyond the data
		assertValues(Arrays.asList(24.0), _stat.get_categoryMaxValues());
	}
}
