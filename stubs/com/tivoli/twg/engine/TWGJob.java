// Stand-in for the host server's job store: jobs are read from a properties file of decimal
// jobId=taskId lines, named by the system property twg.jobs (default jobs.properties).
package com.tivoli.twg.engine;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

public class TWGJob
{
	private final long taskIdentifier;

	private TWGJob(long taskIdentifier)
	{
		this.taskIdentifier = taskIdentifier;
	}

	public static TWGJob find(long jobId) throws IOException
	{
		Properties jobs = new Properties();
		try (Reader in = new FileReader(System.getProperty("twg.jobs", "jobs.properties")))
		{
			jobs.load(in);
		}
		String taskId = jobs.getProperty(String.valueOf(jobId));
		return taskId == null ? null : new TWGJob(Long.parseLong(taskId.trim()));
	}

	public long getTaskIdentifier()
	{
		return taskIdentifier;
	}
}
