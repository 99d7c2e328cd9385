// Stand-in for the database layer's result of an update: a return code and an error message.
package com.ibm.rdm.dbaccess.bean;

public class DbAccessResultBean
{
	private final int accessReturnCode;
	private final String errorMessage;

	public DbAccessResultBean(int accessReturnCode, String errorMessage)
	{
		this.accessReturnCode = accessReturnCode;
		this.errorMessage = errorMessage;
	}

	public int getAccessReturnCode()
	{
		return accessReturnCode;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}
}
