// Stand-in for the database layer's row of one column read as a number.
package com.ibm.rdm.base;

import java.sql.ResultSet;
import java.sql.SQLException;

public class DbColumnReturnSingleLong
{
	private final long value;

	public DbColumnReturnSingleLong(ResultSet row) throws SQLException
	{
		value = row.getLong(1);
	}

	public long getValue()
	{
		return value;
	}
}
