// Stand-in for the database layer's row of a text column and a number column.
package com.ibm.rdm.base;

import java.sql.ResultSet;
import java.sql.SQLException;

public class DbColumnReturnStringLong
{
	private final String stringValue;
	private final long longValue;

	public DbColumnReturnStringLong(ResultSet row) throws SQLException
	{
		stringValue = row.getString(1);
		longValue = row.getLong(2);
	}

	public String getStringValue()
	{
		return stringValue;
	}

	public long getLongValue()
	{
		return longValue;
	}
}
