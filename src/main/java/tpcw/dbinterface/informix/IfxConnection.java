package tpcw.dbinterface.informix;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class IfxConnection {

	/** instance          ( The one IfxConnection of the program )
	 *  jdbcConnection    ( The JDBC Connection, opened once )
	 */

	private static IfxConnection instance;
	private Connection jdbcConnection;

	/**
	 * Konstruktor. Oeffnet die Verbindung mit den Einstellungen aus
	 * IfxConnection.properties; eine gleichnamige System-Property ersetzt
	 * jede Einstellung.
	 */
	private IfxConnection() {

		Properties settings = new Properties();

		// If the resource file is missing, in is null and load throws NullPointerException, which
		// this catch does not take.
		try (InputStream in = IfxConnection.class.getResourceAsStream("IfxConnection.properties")) {
			settings.load(in);
		} catch (IOException e) {
			System.out.println("IfxConnection.IfxConnection():");
			System.out.println("IOException caugth!");
			System.out.println("getMessage :"+ e.getMessage());
		}

		// If neither the system property nor the file sets a value, null is passed to
		// getConnection.
		try {
			this.jdbcConnection = DriverManager.getConnection(
				System.getProperty("informix.url", settings.getProperty("informix.url")),
				System.getProperty("informix.user", settings.getProperty("informix.user")),
				System.getProperty("informix.password", settings.getProperty("informix.password")));

		} catch (SQLException e) {
			// After a failed connect, jdbcConnection stays null; since instance is still kept,
			// getJDBCConnection returns null from then on.
			System.out.println("IfxConnection.IfxConnection():");
			System.out.println("SQLException caugth!");
			System.out.println("getMessage :"+ e.getMessage());
			System.out.println("ErrorCode  :"+ e.getErrorCode());
			System.out.println("getNext    :"+ e.getNextException());
			System.out.println("getSQLStat :"+ e.getSQLState());
		}
	}

	/**
	 * Liefert die eine IfxConnection des Programms.
	 */
	public static synchronized IfxConnection getInstance() {
		// Synchronized, so concurrent first calls build only one connection.
		if (instance == null) instance = new IfxConnection();
		return instance;
	}

	/**
	 * Liefert die JDBC-Verbindung zum Informix-Server.
	 */
	public Connection getJDBCConnection() {
		return this.jdbcConnection;
	}
}
