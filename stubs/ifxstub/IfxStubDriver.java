/*
 * Stand-in for the Informix server, for the tests and the example only.
 *
 * A JDBC driver for URLs "jdbc:ifxstub:<name>[;<H2 settings>]": it opens the in-memory H2 database
 * <name> in H2's PostgreSQL mode and hands every statement on to it. It rewrites only the two
 * Informix forms that H2 lacks, as they arrive:
 *	create temp table ... with no log                  -> create local temporary table ...
 *	..., outer table(Multiset(select ...)) where c     -> ... left outer join (select ...) on c
 * All else goes through unchanged. Its prepared statements implement
 * com.informix.jdbc.IfmxPreparedStatement, as IfxDistribution casts to it.
 */
package ifxstub;

import com.informix.jdbc.IfmxPreparedStatement;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Pattern;

public class IfxStubDriver implements Driver {

	private static final String PREFIX = "jdbc:ifxstub:";
	private static final Pattern TEMP_TABLE = Pattern.compile(
		"(?is)create\\s+temp\\s+table\\s+(.*?)\\s+with\\s+no\\s+log");
	private static final Pattern OUTER_TABLE = Pattern.compile(
		"(?is),\\s*outer\\s+table\\s*\\(\\s*multiset\\s*\\((.*)\\)\\s*\\)\\s*where\\s+");

	static {
		try {
			DriverManager.registerDriver(new IfxStubDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) return null;
		Connection h2 = DriverManager.getConnection(
			"jdbc:h2:mem:" + url.substring(PREFIX.length()) + ";MODE=PostgreSQL", info);
		return (Connection) wrap(h2, Connection.class);
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}

	/** Turns the Informix forms that H2 lacks into H2's; leaves all else as it is. */
	static String rewrite(String sql) {
		// The Informix server runs these forms as written; here only the first match of each per
		// statement is rewritten.
		sql = TEMP_TABLE.matcher(sql).replaceFirst("create local temporary table $1");
		return OUTER_TABLE.matcher(sql).replaceFirst(" left outer join ($1) on ");
	}

	/**
	 * Hands each call on to H2's object, with its SQL rewritten, and wraps the statements that
	 * come back.
	 */
	private static Object wrap(Object h2, Class<?> type) {
		InvocationHandler handler = (proxy, method, args) -> {
			if (args != null && args.length > 0 && args[0] instanceof String)
				args[0] = rewrite((String) args[0]);
			Object result;
			try {
				result = method.invoke(h2, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
			// Methods declared only in IfmxPreparedStatement throw IllegalArgumentException here,
			// unlike on Informix's own statements.
			if (result instanceof PreparedStatement) return wrap(result, IfmxPreparedStatement.class);
			if (result instanceof Statement) return wrap(result, Statement.class);
			return result;
		};
		return Proxy.newProxyInstance(IfxStubDriver.class.getClassLoader(), new Class<?>[] { type }, handler);
	}
}
