package tpcw.dbinterface.informix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import org.junit.Test;

import tpcw.dbinterface.ValueFreqPair;

/**
 * Runs IfxDistribution over IfxConnection and the stand-in for the Informix server. All instances
 * share one connection and temp tables are named after the attribute, so each test has its own.
 */
public class IfxDistributionTest {

	/** Creates table tbn with the int column an, one row per value. */
	private static void fill(String tbn, String an, int... values) throws SQLException {
		// Every test shares the one connection and no table is dropped, so filling a name twice
		// fails.
		Connection con = IfxConnection.getInstance().getJDBCConnection();
		Statement smt = con.createStatement();
		smt.executeUpdate("create table " + tbn + " (" + an + " int)");
		smt.close();
		PreparedStatement ps = con.prepareStatement("insert into " + tbn + " values (?)");
		for (int v : values) {
			ps.setInt(1, v);
			ps.execute();
		}
		ps.close();
	}

	/** Checks the pairs against value, frequency, value, frequency, ... */
	private static void assertPairs(Vector distribution, double... valueFreq) {
		assertEquals(valueFreq.length / 2, distribution.size());
		for (int i = 0; i < distribution.size(); i++) {
			ValueFreqPair pair = (ValueFreqPair) distribution.get(i);
			assertEquals(valueFreq[2 * i], pair.getValue(), 0);
			assertEquals(valueFreq[2 * i + 1], pair.getFrequency(), 1e-9);
		}
	}

	@Test
	public void wholeDistributionHasOnePairPerValueInTheInterval() throws SQLException {
		fill("whole_t", "whole", 0, 2, 2, 4, 5, 5, 5, 9);

		IfxDistribution dist = new IfxDistribution("whole_t", "whole", 2, 5);

		// Scale 4 over 2..5 gives one value per bucket: 0 and 9 lie outside, 3 has no rows and 5
		// has three.
		assertPairs(dist.getDistribution(4), 2, 2, 3, 0, 4, 1, 5, 3);
	}

	@Test
	public void bucketsReportSmallestValueAndMeanFrequencyAndKeepTheScale() throws SQLException {
		fill("bucket_t", "bucket", 1, 2, 2, 3, 5, 7, 8, 8, 10, 10, 10);

		IfxDistribution dist = new IfxDistribution("bucket_t", "bucket", 1, 10);

		// Ten values in three buckets: 1-3 holds 4 rows (4/3), 4-6 holds one (1/3), and the last,
		// 7-10, holds 6 rows over four values (1.5).
		assertPairs(dist.getDistribution(3), 1, 4.0 / 3, 4, 1.0 / 3, 7, 1.5);
		// Without a scale, the result matches the scale 3 set by the call before.
		assertPairs(dist.getDistribution(), 1, 4.0 / 3, 4, 1.0 / 3, 7, 1.5);
	}

	@Test
	public void boundsBelowOneInvertedIntervalAndScaleBelowOne() throws SQLException {
		fill("low_t", "low", 0, 1, 2, 2, 3);
		fill("inv_t", "inv", 4, 5, 6, 6, 7);
		fill("scl_t", "scl", 1, 2, 2, 3);

		// lb=-3 becomes 1; ub=0 becomes 1.
		assertPairs(new IfxDistribution("low_t", "low", -3, 2).getDistribution(5), 1, 1, 2, 2);
		// Only the value 1 lies in [1, 1], and one row holds it.
		assertPairs(new IfxDistribution("low_t", "low", -3, 0).getDistribution(5), 1, 1);
		// lb=5, ub=3 gives ub=6.
		assertPairs(new IfxDistribution("inv_t", "inv", 5, 3).getDistribution(5), 5, 1, 6, 2);
		// Scale 1 puts all ten values in one bucket.
		assertPairs(new IfxDistribution("scl_t", "scl", 1, 10).getDistribution(-5), 1, 0.4);
	}

	@Test
	public void averageIsRowsInTheIntervalPerValue() throws SQLException {
		fill("avg_t", "avg_att", 0, 1, 1, 3, 4, 4, 4, 10, 11, 12);

		// The rows within 1..10 are 1, 1, 3, 4, 4, 4 and 10, so 7 rows over 10 values gives 0.7.
		assertEquals(0.7, new IfxDistribution("avg_t", "avg_att", 1, 10).getAvgOfDistribution(), 1e-9);
	}

	@Test
	public void missingTableGivesEmptyDistributionAndZeroAverage() {
		// An unknown table raises no exception here, only an empty result.
		IfxDistribution dist = new IfxDistribution("no_such_table", "missing", 1, 10);

		assertTrue(dist.getDistribution(20).isEmpty());
		assertEquals(0.0, dist.getAvgOfDistribution(), 0);
	}
}
