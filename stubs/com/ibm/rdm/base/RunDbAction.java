// Stand-in for the database layer's statement runner: plain JDBC on the URL in the system property
// rdm.db.url (default an H2 file database, rdm, in the working directory).
package com.ibm.rdm.base;

import com.ibm.rdm.dbaccess.bean.DbAccessResultBean;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class RunDbAction
{
	private static final int SUCCESS = 16385;

	private static Connection connect() throws SQLException
	{
		return DriverManager.getConnection(System.getProperty("rdm.db.url", "jdbc:h2:./rdm"));
	}

	/**
	 * Runs the statement. Success gives SUCCESS whatever the row count; an SQLException gives the
	 * driver's error code and message.
	 */
	public DbAccessResultBean updateDb(String sql)
	{
		try (Connection connection = connect(); Statement statement = connection.createStatement())
		{
			statement.executeUpdate(sql);
			return new DbAccessResultBean(SUCCESS, null);
		}
		catch (SQLException e)
		{
			return new DbAccessResultBean(e.getErrorCode(), e.getMessage());
		}
	}

	/**
	 * Runs the query and returns one instance of the named row class per row, each built from the
	 * ResultSet positioned on its row.
	 */
	public ArrayList queryDb(String sql, String rowClassName) throws Exception
	{
		ArrayList rows = new ArrayList();
		Class<?> rowClass = Class.forName(rowClassName);
		try (Connection connection = connect(); Statement statement = connection.createStatement();
			ResultSet resultSet = statement.executeQuery(sql))
		{
			while (resultSet.next())
			{
				rows.add(rowClass.getConstructor(ResultSet.class).newInstance(resultSet));
			}
		}
		return rows;
	}
}
