// Stand-in for the database layer's utilities: the IPv4 address check.
package com.ibm.rdm;

public class RdmUtil
{
	/**
	 * Returns the address when it has four dotted parts of 0 to 255, else null. A part that is
	 * no number throws NumberFormatException.
	 */
	public static String verifyFormatIpString(String address)
	{
		String[] parts = address.split("\\.", -1);
		if (parts.length != 4)
		{
			return null;
		}
		for (String part : parts)
		{
			int value = Integer.parseInt(part);
			if (value < 0 || value > 255)
			{
				return null;
			}
		}
		return address;
	}
}
