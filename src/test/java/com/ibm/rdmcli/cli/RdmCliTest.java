/*
 * Runs each RDM CLI command end to end through CliHost.run, which starts the extension, picks the
 * command by name and returns its exit code, while the command's text goes to a StringWriter.
 * Before all tests, a jobs file maps decimal job ids 31 and 32 to task ids 1001 and 1002, and
 * system properties point the job store at that file and the database layer at one in-memory H2
 * database. Before each test, that database is rebuilt from the schema script and refilled, so no
 * test sees another's updates.
 */
package com.ibm.rdmcli.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tivoli.twg.engine.cli.CliHost;

import java.io.FileReader;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.h2.tools.RunScript;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs each command through the start's dispatch on an in-memory database made from the shipped
 * schema. Job 1F (Toid 1001) has install type 14; job 20 (Toid 1002) an unlisted type.
 */
class RdmCliTest
{
	private static final String URL = "jdbc:h2:mem:rdmcli";
	/**
	 * Held open for the whole class, because an H2 in-memory database is discarded when its last
	 * connection closes, and the commands open and close their own connections.
	 */
	private static Connection db;
	/**
	 * Holds the text from the latest run call, which tests assert on right after each call.
	 */
	private String output;

	@TempDir
	static Path dir;

	@BeforeAll
	static void start() throws Exception
	{
		db = DriverManager.getConnection(URL);
		Path jobs = dir.resolve("jobs.properties");
		// Job ids on the command line are hex, so 1F and 20 resolve here as 31 and 32.
		Files.writeString(jobs, "31=1001\n32=1002\n");
		System.setProperty("twg.jobs", jobs.toString());
		System.setProperty("rdm.db.url", URL);
	}

	@BeforeEach
	void fill() throws Exception
	{
		// Empties the database so that the schema script can recreate the table from scratch.
		db.createStatement().execute("DROP ALL OBJECTS");
		try (Reader schema = new FileReader("stubs/StcClientTaskData.sql"))
		{
			RunScript.execute(db, schema);
		}
		// Task 1001 gets an install-type row (moid 0, parm 1, value 14) and three moid-10 values;
		// task 1002 has type 99 and one value under parm 0.
		Object[][] rows = {{1001, 0, 1, "14"}, {1001, 10, 3000020, "10.0.0.5"}, {1001, 10, 3000003, "192.168.1.5"},
			{1001, 10, 3000017, "0"}, {1002, 0, 1, "99"}, {1002, 10, 0, "unmapped"}};
		PreparedStatement insert = db.prepareStatement("INSERT INTO StcClientTaskData VALUES (?, ?, ?, ?)");
		for (Object[] row : rows)
		{
			for (int i = 0; i < row.length; i++)
			{
				insert.setObject(i + 1, row[i]);
			}
			insert.executeUpdate();
		}
	}

	private int run(String... args) throws Exception
	{
		StringWriter out = new StringWriter();
		int code = CliHost.run(args, out);
		output = out.toString();
		return code;
	}

	@Test
	void help() throws Exception
	{
		assertEquals(1, run("Help"));
		assertTrue(output.startsWith("This is the RDM CLI bundle\n"));
	}

	@Test
	void list() throws Exception
	{
		assertEquals(1, run("List"));
		assertTrue(output.startsWith("Command list\n"));
	}

	@Test
	void listIPFields() throws Exception
	{
		assertEquals(0, run("ListIPFields"));
		assertEquals("  ComputerIP\n  SubnetMask\n  DefaultGateway\n  IPStart\n  IPEnd\n  DHCP (0 or 1)\n", output);
	}

	@Test
	void findToid() throws Exception
	{
		assertEquals(0, run("FindToid", "1F"));
		assertEquals("TOID: 1001\n", output);
	}

	@Test
	void findMoid() throws Exception
	{
		// Each hex argument prints on its own line in decimal: A is 10 and ff is 255.
		assertEquals(0, run("FindMoid", "A", "ff"));
		assertEquals("MOID: 10\nMOID: 255\n", output);
	}

	@Test
	void query() throws Exception
	{
		assertEquals(0, run("Query", "1F", "A", "ComputerIP", "Linux"));
		assertEquals("Querying for ComputerIP..\n3000020 - 10.0.0.5\n", output);
	}

	@Test
	void update() throws Exception
	{
		assertEquals(0, run("Update", "1F", "A", "ComputerIP", "10.0.0.9", "Linux"));
		assertEquals("Updating ComputerIP...done.\n", output);
		run("Query", "1F", "A", "ComputerIP", "Linux");
		assertTrue(output.endsWith("3000020 - 10.0.0.9\n"));
	}

	@Test
	void parmIdFollowsInstallTypeAndPlatform() throws Exception
	{
		// The same field maps to a different parm id for each platform and install type, and an
		// unlisted type falls back to parm 0.
		run("Query", "1F", "A", "ComputerIP", "Windows");
		assertTrue(output.endsWith("\n3000003 - 192.168.1.5\n"));
		run("Query", "20", "A", "ComputerIP", "Linux");
		assertTrue(output.endsWith("\n0 - unmapped\n"));
	}

	@Test
	void badValuesAndFieldsAreRejected() throws Exception
	{
		for (String[] args : new String[][] {{"ComputerIP", "300.1.1.1"}, {"IPStart", "10.x.0.1"}, {"DHCP", "2"}})
		{
			assertEquals(1, run("Update", "1F", "A", args[0], args[1], "Linux"));
			assertEquals("Error: invalid value argument\n", output);
		}
		assertEquals(1, run("Update", "1F", "A", "Address", "10.0.0.1", "Linux"));
		assertEquals("Error: invalid update field\n", output);
		assertEquals(1, run("Query", "1F", "A", "Address", "Linux"));
		assertEquals("Error: invalid query field\n", output);
	}

	@Test
	void badHexAndUnknownJob() throws Exception
	{
		// XYZ is not a hex number, and FF is 255, which the jobs file does not list.
		assertEquals(1, run("FindToid", "XYZ"));
		assertEquals("ERROR.NUMFORMAT", output);
		assertEquals(1, run("FindToid", "FF"));
		assertEquals("ERROR.JOBID", output);
		assertEquals(1, run("Query", "1F", "Q", "ComputerIP", "Linux"));
		assertEquals("Error: invalid moid or job-id\n", output);
		assertEquals(1, run("Update", "FF", "A", "ComputerIP", "10.0.0.9", "Linux"));
		assertEquals("Error: job-id", output);
	}

	@Test
	void updateOfMissingRowFails() throws Exception
	{
		// B is moid 11, which has no rows, so the update finds nothing to change and returns 5.
		assertEquals(5, run("Update", "1F", "B", "ComputerIP", "10.0.0.9", "Linux"));
		assertEquals("Updating ComputerIP...failed; no existing entry for ComputerIP\n", output);
	}

	@Test
	void databaseFailureOnUpdateGivesFive() throws Exception
	{
		// A user with only SELECT can read the job, but its update fails in the database, and that
		// failure reaches the output as a runDbUpdate error.
		db.createStatement().execute("CREATE USER IF NOT EXISTS READER PASSWORD ''");
		db.createStatement().execute("GRANT SELECT ON StcClientTaskData TO READER");
		System.setProperty("rdm.db.url", URL + ";USER=READER");
		try
		{
			assertEquals(5, run("Update", "1F", "A", "ComputerIP", "10.0.0.9", "Linux"));
			assertTrue(output.startsWith("Updating ComputerIP...runDbUpdate error: "));
		}
		finally
		{
			// Restored so that later tests connect as the default user again.
			System.setProperty("rdm.db.url", URL);
		}
	}
}
