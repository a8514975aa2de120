package tpcw.dbinterface.informix;

import com.informix.jdbc.IfmxPreparedStatement;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import tpcw.dbinterface.DistributionFactory;
import tpcw.dbinterface.ValueFreqPair;

public class IfxDistribution extends DistributionFactory {
	
	/** ifmxcon                 ( The JDBC Connection )
	 *  distribution_created    ( true/false -> successfully build ) 
	 */
		
	private Connection ifmxcon;
	private boolean distribution_created = false;
	
	/* Object attributes, inherited from DistributionFactory: 
	 *  	protected String tableName, attName, tempDistTable, tempDomainTable;
	 *  	protected int lower_bound, upper_bound, scale;
	 */

	/**
	 * Konstruktor.
	 */
	public IfxDistribution(String tbn, String an, int lb, int ub) {
		// The parent constructor clamps the bounds before the temp tables are built from them.
		super(tbn, an, lb, ub);
		/* Get a valid JDBC-Connection */
		ifmxcon = IfxConnection.getInstance().getJDBCConnection();
	
		/* Build up the distribution statistics */
		this.buildDistribution();	
	}
	
	/**
	 * Erzeugt eine Verteilungsstatistik von den Daten, die im Konstruktor als
	 * (tbn, an, lb, ub) -> (table name, attribute name, lower bound, upper bound) 
	 * definiert wurden. Es wird versucht die Idendifier der Werte als int Werte zu behandeln. 
	 * In diesem  Fall muessen die Daten durch einen Mechanismus in den Wertebereich 
	 * abgebildet werden, zB. das Hashing von Zeichenketten.
	 * Nicht im Wertebereich liegende Daten unmoeglich sind nicht erlaubt!
	 */
	private void buildDistribution() {
					
		try {
			
			/* Prepare and fill table, where distribution will be stored */
			if (! this.ifmxcon.isClosed()) {
			    	// Each step runs only if the previous one succeeded; distribution_created
			    	// stays false otherwise, and every query method then returns an empty or zero
			    	// result.
			    	if (this.prepareTempTable()) {
			    	    	if (this.fillTempTable())		    
						this.distribution_created = true;
			    	}
			}
						
		} catch (SQLException e) {
			System.out.println("IfxDistribution.buildDistribution():");
			System.out.println("SQLException caugth!");
			System.out.println("getMessage :"+ e.getMessage());
			System.out.println("ErrorCode  :"+ e.getErrorCode());
			System.out.println("getNext    :"+ e.getNextException());
			System.out.println("getSQLStat :"+ e.getSQLState());
		}
		
	}

	/**
	 * Erzeugt die temporaeren Tabellen und fuellt die Wertebereichstabelle.
	 */
	private boolean prepareTempTable() {

		// The drops clear leftover tables of the same names so the creates can succeed; their failure
		// when no table exists is ignored.
		this.dropTempTable(this.tempDistTable);		
		this.dropTempTable(this.tempDomainTable);
		try {

			/* Create tempory tables */
			Statement smt = this.ifmxcon.createStatement();	

			/* Statistic table */
			smt.executeUpdate("create temp table "
	                        	+ this.tempDistTable 
					+ " (att int, freq int default 0) with no log;");

			/* Table, which includes all att-domain values */
			smt.executeUpdate("create temp table "
	                        	+ this.tempDomainTable 
					+ " (att int) with no log;");

			/**
			 *	TODO::
			 *  	- insert prepared stmt. into constructor!
			 */
	
			smt.close();

			/* Fill domain table prepared statement */
			PreparedStatement ips = (IfmxPreparedStatement)
			this.ifmxcon.prepareStatement("insert into " 
					+ this.tempDomainTable + " values (?)");	
	
			// One domain row per integer from lower_bound to upper_bound inclusive, so every value
			// in the interval gets a row even if it never occurs.
			for (int i = this.lower_bound; i <= this.upper_bound ; i++) {
				ips.setInt(1,i);
				ips.execute();
			}
			ips.close();

			return true;

		} catch (SQLException e) {
			System.out.println("IfxDistribution.prepareTempTable():");
			System.out.println("SQLException caugth!");
			System.out.println("getMessage :"+ e.getMessage());
			System.out.println("ErrorCode  :"+ e.getErrorCode());
			System.out.println("getNext    :"+ e.getNextException());
			System.out.println("getSQLStat :"+ e.getSQLState());
		}

		return false;
	}
	
	/**
	 * Fuegt die Werte in die Verteilungstabelle ein.
	 */
	private boolean fillTempTable () {
		/**
		 *	selectStatement:
		 *		insert into tempTabel
		 *		select att, count from all_att_tbl, outer table (Multiset ( select att, count ( * ) as count
		 *				from table1 
		 *				group by att)
		 *			 ) 
		 *		where all_att_tbl.att = table1.att;
		 */
     
		try {

			Statement smt = this.ifmxcon.createStatement();

			// The outer join keeps domain values with no matching rows, and their count comes back
			// null. Source values outside the interval are dropped.
			smt.executeUpdate("insert into " 
							+ this.tempDistTable + " "
							+ "select att, count from " 
							+ this.tempDomainTable + ", outer table"
							+ "(Multiset(select " 
							+ super.attName + ", count(" 
							+ super.attName + ") as count "
							+ "from " 
							+ super.tableName + " group by " 
							+ super.attName + ")) "
							+ "where att = " + super.attName + ";" );

			// Null counts from the outer join become 0, so unused values take part in averages and
			// grouping as zero frequency.
			smt.executeUpdate("update " 
							+ this.tempDistTable + " set freq = 0 "
							+ "where freq is null");
	
			smt.close();

			// The domain table is needed only to build the distribution and is dropped once
			// filled.
			this.dropTempTable(super.tempDomainTable);
			
			return true;

		} catch (SQLException e) {
			System.out.println("IfxDistribution.fillTempTable():");
			System.out.println("SQLException caugth!");
			System.out.println("getMessage :"+ e.getMessage());
			System.out.println("ErrorCode  :"+ e.getErrorCode());
			System.out.println("getNext    :"+ e.getNextException());
			System.out.println("getSQLStat :"+ e.getSQLState());
		}
	
		return false;
	}

	/**
	 * Diese Methode liefert den Mittelwert einer Verteilungsstatistik zurueck.
	 *
     *  @return Der Mittelwert der Statistik. Oder 0, falls keine Statistik vorliegt.
	 */
	public double getAvgOfDistribution () {
		
		// Stays 0.0 when no distribution exists or the query fails.
		double avg = 0.0;

		if (this.distribution_created) {
			try {
				Statement smt = this.ifmxcon.createStatement();	
				ResultSet rs = smt.executeQuery(
					      "select avg(freq) from " + super.tempDistTable + ";"
				);

				while (rs.next()) avg = rs.getDouble(1);
				smt.close();

			} catch (SQLException e) {
				System.out.println("IfxDistribution.getAvgOfDistribution():");
				System.out.println("SQLException caugth!");
				System.out.println("getMessage :"+ e.getMessage());
				System.out.println("ErrorCode  :"+ e.getErrorCode());
				System.out.println("getNext    :"+ e.getNextException());
				System.out.println("getSQLStat :"+ e.getSQLState());
			}
		}

		return avg;
	}
	
	/**
	 * Diese Methode erzeugt die Statistik und liefert sie zurueck. Sie stellt
     * eine schmale Sicht, auf die gespeicherte Statistik dar.
     *
     *  @return Die Statistik im Intervall, das von den im Konstruktor gegebenen 
     *	Parametern aufgespannt wird. Und mit der Skalierung die dem Konstruktor 
     	uebergeben wurde, bzw. die soeben mit setScale() gesetzt wurde.
     */
	public Vector getDistribution () {

		Vector distribution = new Vector();
	       
		if (this.distribution_created) {
			try {
				Statement smt = this.ifmxcon.createStatement();	

				/**
				 *	TODO:
				 *		- check for recursive calling, for tuning!
				 */  

				/* Get count of total tuples */
				int count = 0;
				// count is the number of domain rows, i.e. upper_bound - lower_bound + 1, not the
				// number of source rows.
				ResultSet rs = smt.executeQuery("select count(*) from " 
							+ super.tempDistTable +  ";");
	
				while(rs.next()) count = rs.getInt(1);

				ResultSet rsf;
				/* Generate no-scale-distribution - select all tuples */
				if (super.scale >= count) {
					rsf = smt.executeQuery("select att, freq from " 
							+ super.tempDistTable 
							+ " order by 1;");
				} 
				/* Generate a schematic view, because scale is < count */
				else {
					// factor is the bucket width, rounded to 8 decimals; e.g. count=100, scale=30
					// gives 3.33333333.
					double factor = Math.round((double) count/super.scale*Math.pow(10,8))/
							Math.pow(10,8);
					// Each value is put in bucket round(att/factor + 0.49); a bucket reports its
					// smallest value and the mean frequency of its values.
					rsf = smt.executeQuery("select " 
							    + "min(att), avg(freq), round((att/" + factor 
							    + ")+0.49, 0) "
							    + "from " + super.tempDistTable 
							    + " group by 3 order by 1;");
				}

				/* Generate Result vector */ 
				while (rsf.next()) {
					// Pairs arrive in ascending value order because of the order by.
					distribution.addElement(new ValueFreqPair(rsf.getLong(1),
							     	rsf.getDouble(2)));
				}

				smt.close();
		
			} catch (SQLException e) {
				System.out.println("IfxDistribution.getDistribution():");
				System.out.println("SQLException caugth!");
				System.out.println("getMessage :"+ e.getMessage());
				System.out.println("ErrorCode  :"+ e.getErrorCode());
				System.out.println("getNext    :"+ e.getNextException());
				System.out.println("getSQLStat :"+ e.getSQLState());
			}	
		}

		// Empty when no distribution exists or the query fails.
		return distribution;
	}

	/**
	 * Loescht eine existierende temporaere Tabelle.
	 */
	private boolean dropTempTable (String tabName) {
		// Returns false on any SQL error, including a missing table.
		try (Statement tempStat = this.ifmxcon.createStatement()) {
			tempStat.executeUpdate("drop table " + tabName + ";");
		} catch (SQLException e) {
			return false;
		}	
			
		return true;
	}			

}
