// Stand-in for the host server's set of long values; only the sized constructor is used.
package com.tivoli.twg.libs;

public class LongValueSet
{
	private final long[] values;

	public LongValueSet(int capacity)
	{
		values = new long[capacity];
	}
}
