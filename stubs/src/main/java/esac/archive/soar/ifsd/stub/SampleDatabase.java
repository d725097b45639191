/*
 * Stand-in for the archive's database, behind the stand-in query manager and data distribution
 * server: one embedded H2 database, filled once from soar-sample-db.sql.
 */
package esac.archive.soar.ifsd.stub;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.h2.jdbcx.JdbcDataSource;

final class SampleDatabase {

	private static final JdbcDataSource DATA_SOURCE = new JdbcDataSource();
	private static boolean filled = false;

	static {
		DATA_SOURCE.setURL("jdbc:h2:mem:soar;DB_CLOSE_DELAY=-1");
	}

	private SampleDatabase() {
	}

	/** A connection to the sample database, filled with the sample rows on the first call. */
	static synchronized Connection connect() throws SQLException {
		Connection connection = DATA_SOURCE.getConnection();
		if (!filled) {
			try (Statement statement = connection.createStatement()) {
				statement.execute("RUNSCRIPT FROM 'classpath:/soar-sample-db.sql'");
			}
			filled = true;
		}
		return connection;
	}
}
