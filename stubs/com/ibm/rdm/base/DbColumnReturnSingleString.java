// Stand-in for the database layer's row of one text column.
package com.ibm.rdm.base;

import java.sql.ResultSet;
import java.sql.SQLException;

public class DbColumnReturnSingleString
{
	private final String value;

	public DbColumnReturnSingleString(ResultSet row) throws SQLException
	{
		value = row.getString(1);
	}

	public String getValue()
	{
		return value;
	}
}
