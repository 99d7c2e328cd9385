/*
 * Reads and rewrites per-system network settings stored for a deployment job in the
 * StcClientTaskData table. Query and Update share one path: the hex job id is resolved through
 * TWGJob.find to its task id (Toid), and the hex system id becomes the Moid. getFieldId then turns
 * the field name into an index from 0 to 5, and getParmId reads the job's install type to pick the
 * ParmId from one of four tables. Update writes the value and re-reads it to confirm the change,
 * while Query prints matching rows through writeList. Query and Update return 1 on bad input,
 * Update returns 5 when the write or its check fails, and 0 marks success.
 */
package com.ibm.rdmcli.cli;

import com.ibm.rdm.RdmUtil;
import com.ibm.rdm.base.DbColumnReturnSingleLong;
import com.ibm.rdm.base.DbColumnReturnSingleString;
import com.ibm.rdm.base.DbColumnReturnStringLong;
import com.ibm.rdm.base.RunDbAction;
import com.ibm.rdm.dbaccess.bean.DbAccessResultBean;
import com.tivoli.twg.engine.TWGJob;
import com.tivoli.twg.engine.cli.ICliBundle;
import com.tivoli.twg.libs.LongValueSet;

import java.io.Writer;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Locale;

public class RdmCli implements ICliBundle
{
	 /**
	  * Field indexes from 0 to 5 that getFieldId returns; each one selects a slot in the four
	  * ParmId tables below, so every table must list its ids in this same order.
	  */
	 private int COMPUTERIP = 0;
	 private int SUBNETMASK = 1;
	 private int DEFAULTGATEWAY = 2;
	 private int IPSTART = 3;
	 private int IPEND = 4;
	 private int DHCP = 5;

	// Windows on Windows
	private int[] Windows_On_Windows = {3000003, 3000006, 3000007, 3000004, 3000005, 3000000};
	// Windows on Linux
	private int[] Windows_On_Linux = {3000020, 3000023, 3000024, 3000021, 3000022, 3000017};
	// Linux on Windows
	private int[] Linux_On_Windows = {1030, 1031, 1032, 1027, 1028, 1026};
	// VMware on Windows
	private int[] vmware_On_Windows = {1022, 1011, 1012, 1009, 1010, 1008};
	
	/**
	 * Prints usage text for every command and returns 1, as list does, while listIPFields returns
	 * 0.
	 */
	public int help (Locale locale, String[] args, Writer out) throws Exception
	{
		out.write ("This is the RDM CLI bundle\n");
		out.write ("Listed below are the bundle commands:\n");
		out.write ("  Help - Shows current help screen\n");
		out.write ("  List - List the bundle commands and syntax\n");	
		out.write ("  FindToid <job-id>\n");
		out.write ("  FindMoid <system-oid>\n");
		out.write ("  ListIPFields - Shows possible field arguments to Query and Update\n");	
		out.write ("  Query <job-id> <system-oid> <field> <platform>\n");
		out.write ("  Update <job-id> <system-moid> <field> <value> <platform>\n");
		return 1;
	}

	public int list (Locale locale, String[] args, Writer out) throws Exception
	{
		out.write ("Command list\n");
		out.write ("  Help\n");
		out.write ("  List\n");	
		out.write ("  FindToid <job-id>\n");
		out.write ("  FindMoid <system-oid>\n");	
		out.write ("  ListIPFields\n");	
		out.write ("  Query <job-id> <system-oid> <field> <platform>\n");
		out.write ("  Update <job-id> <system-moid> <field> <value> <platform>\n");
		return 1;
	}

	/**
	 * These are the names getFieldId accepts, and its matching is exact and case-sensitive.
	 */
	public int listIPFields (Locale locale, String[] args, Writer out) throws Exception
	{
		out.write ("  ComputerIP\n");
		out.write ("  SubnetMask\n");
		out.write ("  DefaultGateway\n");
		out.write ("  IPStart\n");
		out.write ("  IPEnd\n");
		out.write ("  DHCP (0 or 1)\n");
		return 0;
	}
	
	public int update(Locale locale, String[] args, Writer out) throws Exception
	{
		long lMoid=0;
		long lToid=0;
		int iParmId=0;
		String Platform = "";
				
		// All five positions are read below, so this check keeps the later indexing inside the
		// array.
		if (args.length < 5)
		{
			out.write ("Usage: Update <job-id> <moid> <ipField> <value> <platform>\n");
			return 1;
		}
		
		try
		{
		    // Both ids are hexadecimal, so "1A" gives 26, and BigInteger.longValue keeps only the
		    // low 64 bits of larger numbers. A non-hex string reaches the NumberFormatException
		    // handler, which must come before the general catch to compile. An unknown job throws
		    // the bare Exception handled by the second catch.
		    long jobid = new BigInteger (args[0], 16).longValue();
		    TWGJob job = TWGJob.find(jobid);
			if (job == null)
			{
	            throw new Exception ();
			}
		    lToid = job.getTaskIdentifier();
	        lMoid = new BigInteger (args[1], 16).longValue();
		}
	    catch (NumberFormatException e)
		{
			out.write ("Error: invalid moid or job-id\n");
			return 1;
		}
		catch (Exception e)
		{
			out.write ("Error: job-id");
			return 1;
		}
	
		
		if (args[4] != null)
		{
			Platform = args[4];
		}
		
		int iField = getFieldId (locale, args[2], out);
		
		if (iField == -1)
		{
			out.write ("Error: invalid update field\n");
			return 1;
		}
		
		// For example, field IPEnd (index 4) on a job whose install type is 14, with platform
		// Linux, gives Windows_On_Linux[4] = 3000022.
		iParmId = getParmId (locale, lToid, iField, out, Platform);
		
		if (iParmId == -1)
		{
			out.write ("Error: ParmId for entry not found\n");
			return 1;
		}

		String sValue = args[3];
		// Verify IP address is formatted correctly
		if (iField != DHCP)
		{
			try
			{
				if (RdmUtil.verifyFormatIpString (sValue) == null)
				{
					out.write ("Error: invalid value argument\n");
					return 1;
				}
			}
			catch (Exception e)
			{
				out.write ("Error: invalid value argument\n");
				return 1;
			}
		}
		else if ((sValue.compareTo("0") != 0) && (sValue.compareTo("1") != 0))
		{
			out.write("Error: invalid value argument\n");
			return 1;
		}
		
		// No newline is written here, so the later done. or failed; text completes this same
		// output line.
		out.write(new StringBuffer("Updating ").append (args[2]).append("...").toString());

		RunDbAction rdba = new RunDbAction();	
		String sSQLQuery = new StringBuffer("UPDATE StcClientTaskData SET ParmValue = '").append(sValue).append("' ").
							append("WHERE Toid = ").append(lToid).append(" AND Moid = ").append(lMoid).append(" AND ParmId = ").
							append(iParmId).toString();
		
		// This 'should' return SUCCESS if it worked..
		DbAccessResultBean dbAccessResultBean = rdba.updateDb(sSQLQuery);
		int dbAccessReturnCode = dbAccessResultBean.getAccessReturnCode();
		
		// Only return code 16385 counts as success; any other code prints the bean's message
		// followed by the code and exits with 5.
		if (dbAccessReturnCode != 16385)
		{
			out.write (new StringBuffer("runDbUpdate error: ").append(dbAccessResultBean.getErrorMessage())
				   	.append(dbAccessResultBean.getAccessReturnCode()).append("\n").toString());
			return 5;
		}
		
		// Run a Query just to make sure it changes!!
		String sReturnSingleString = "com.ibm.rdm.base.DbColumnReturnSingleString";
		// Re-reads the same Toid, Moid and ParmId row; an empty result means no row matched the
		// update, and a different string means the stored value did not change.
		sSQLQuery = new StringBuffer("SELECT ParmValue FROM StcClientTaskData WHERE Toid = ").append(lToid).
					append(" AND Moid = ").append(lMoid).append(" AND ParmId = ").append(iParmId).toString();
		
		ArrayList arrlstQueryResults = rdba.queryDb (sSQLQuery, sReturnSingleString);
		if (arrlstQueryResults.isEmpty())
		{
            out.write (new StringBuffer("failed; no existing entry for ").append(args[2]).append("\n").toString());
				return 5;
		}
			
	    String sQueryResult = ((DbColumnReturnSingleString) arrlstQueryResults.get(0)).getValue();
		if (sQueryResult.compareTo(sValue) != 0)
		{
			out.write(new StringBuffer("failed; value of ").append(iParmId).append(" unchanged\n").toString());
			return 5;
		}
			
		out.write("done.\n");
		return 0;
	}
	
	public int query(Locale locale, String[] args, Writer out) throws Exception
	{
		long lMoid = 0;
		long lToid = 0;
		int  iParmId = 0;
		String Platform = "";
		
		if (args.length < 4)
		{
			out.write ("Usage: Query <job-id> <moid> <ipField> <platform>\n");
			return 1;
		}

		try
		{
			// Job and system ids are parsed as in update, with the same two error paths.
			long jobid = new BigInteger (args[0], 16).longValue();
			TWGJob job = TWGJob.find(jobid);
			if (job == null)
			{
				throw new Exception ();
			}
			lToid = job.getTaskIdentifier();
			lMoid = new BigInteger (args[1], 16).longValue();
		
		}
		
		catch (NumberFormatException e)
		{
			out.write ("Error: invalid moid or job-id\n");
			return 1;
		}

		catch (Exception e)
		{
			out.write ("Error: job-id");
			return 1;
		}
		
		//
		// Get ParmId from field
		//
		int iField = getFieldId (locale, args[2], out);
		if (iField == -1)
		{
			out.write ("Error: invalid query field\n");
			return 1;
		}
		
		// Platform changes the chosen table only for install type 14 in getParmId.
		if (args[3] != null)
		{
			Platform = args[3];
		}
		// Use iField to get ParmId.
		iParmId = getParmId (locale, lToid, iField, out, Platform);
		
		if (iParmId == -1)
		{
			out.write ("Error: ParmId for entry not found\n");
			return 1;
		}
		
		out.write(new StringBuffer("Querying for ").append(args[2]).append("..\n").toString());
		
		RunDbAction rdba = new RunDbAction();
	
		// writeList casts every element to DbColumnReturnStringLong, so this class name and that
		// cast must agree.
		String sReturnStringLong = "com.ibm.rdm.base.DbColumnReturnStringLong";
		
		String sSQLQuery = new StringBuffer("SELECT ParmValue, ParmId FROM StcClientTaskData WHERE Toid = ").append(lToid).
				append(" AND Moid = ").append(lMoid).append(" AND ParmId = ").append(iParmId).toString();
		
		// Query one at a time.
		ArrayList arrlstQueryResults = rdba.queryDb(sSQLQuery, sReturnStringLong);
		
		// An empty result still returns 0 after writeList prints its notice.
		writeList(arrlstQueryResults, out);		

		return 0;
	}

	private int getFieldId (Locale locale, String sField, Writer out) throws Exception
	{
		// Starting at -1 means any unrecognised name, including one that differs only in case, is
		// reported as invalid by the callers.
		int iField = -1;
		
		if (sField.compareTo("ComputerIP") == 0)
		{			
			iField = COMPUTERIP;
		}
		else if (sField.compareTo("SubnetMask") == 0)
		{
			iField = SUBNETMASK;
		}
		else if (sField.compareTo("DefaultGateway") == 0)
		{
			iField = DEFAULTGATEWAY;
		}
		else if (sField.compareTo("IPStart") == 0)
		{
			iField = IPSTART;
		}
		else if (sField.compareTo("IPEnd") == 0)
		{
			iField = IPEND;
		}
		else if (sField.compareTo("DHCP") == 0)
		{
			iField = DHCP; 
		}
		
	    return iField;
	}

	/**
	 * Looks up the job's install type from the row with Moid 0 and ParmId 1, casts it to int, and
	 * indexes the matching table by iField. It returns -1 when that row is missing, and an
	 * unrecognised install type returns 0, which passes the callers' -1 check.
	 */
	private int getParmId (Locale locale, long lToid, int iField, Writer out, String Platform) throws Exception
	{
		// Get CliInstallType
		RunDbAction rdba = new RunDbAction();
		// For some reason, this is returned as Long, not a string.
		String sReturnSingleLong = "com.ibm.rdm.base.DbColumnReturnSingleLong";	
		
		// WHERE Toid = job, Moid = 0 (always), ParmId = 1 (always for CliInstallType)
		String sSQLQuery = new StringBuffer("SELECT ParmValue FROM StcClientTaskData WHERE Toid = ").append(lToid).
				append(" AND Moid = 0 ").append("AND ParmId = 1").toString();
		
		ArrayList arrlstQueryResults = rdba.queryDb (sSQLQuery, sReturnSingleLong);
		if (arrlstQueryResults.size() == 0)
		{
			return -1;
		}
		
		// Take the value returned, and make it an int
	    int iInstallType = (int) ((DbColumnReturnSingleLong) arrlstQueryResults.get(0)).getValue();
		
		int iParmId = 0;
		// Install types 13, 18 and 5 use one table whatever the platform; only 14 switches to
		// Windows_On_Linux when Platform equals Linux and otherwise uses Windows_On_Windows.
		switch (iInstallType)
		{
			// Windows on Windows
			case 13:
				if (Platform.equals ("Linux"))
				{
					iParmId = Windows_On_Windows[iField];
				}
				else
				{
					iParmId = Windows_On_Windows[iField];		
				}
				break;
			// VMware on Windows
			case 18:
				if (Platform.equals ("Linux"))
				{
					iParmId = vmware_On_Windows[iField];
				}
				else
				{
					iParmId = vmware_On_Windows[iField];	
				}
				break;
			// Windows on Linux
			case 14:
				if (Platform.equals ("Linux"))
				{
					iParmId = Windows_On_Linux[iField];
				}
				else
				{
					// Default to Windows on Windows
					iParmId = Windows_On_Windows[iField];		
				}
				break;
			// Linux on Windows
			case 5:
				if (Platform.equals ("Linux"))
				{
					iParmId = Linux_On_Windows[iField];
				}
				else
				{
					iParmId = Linux_On_Windows[iField];		
				}
				break;
			default:
				iParmId = 0;
			}
		return iParmId;
	}
	
	/**
	 * Prints each row as its long value, a hyphen and its string value; for an empty list only the
	 * notice appears, because the loop does not run.
	 */
	private void writeList (ArrayList arrlst, Writer out) throws Exception
	{
		if (arrlst.isEmpty())
		{
			out.write ("Query result is empty.\n");
		}
		ListIterator li = arrlst.listIterator();
		
		while (li.hasNext())
		{
			DbColumnReturnStringLong dbRow = (DbColumnReturnStringLong) li.next();
			// Write Parm ID first
			out.write (String.valueOf(dbRow.getLongValue()));
			// Hyphen to separate.
			out.write (new StringBuffer(" - ").append(dbRow.getStringValue()).append("\n").toString());			
		}
	}
	
	/**
	 * Resolves a hex job id to its task id and prints it; a non-hex id prints ERROR.NUMFORMAT and
	 * an unknown job prints ERROR.JOBID, both returning 1.
	 */
	public int findToid(Locale locale, String[] args, Writer out)
    throws Exception
	{
		int exitCode = 0;
		
		if (args.length < 1)
		{
			out.write ("Usage: FindToid <job-id>\n");
			return 1;
		}
		
		try
		{
			long jobid = new BigInteger (args[0], 16).longValue();
			TWGJob job = TWGJob.find(jobid);
			if (job == null)
			{
	            throw new Exception ();
			}
			long toid = job.getTaskIdentifier();
			out.write(new StringBuffer("TOID: ").append(toid).append("\n").toString());
		}
		catch (NumberFormatException NFe)
		{
			out.write ("ERROR.NUMFORMAT");
			exitCode = 1;
		}
		catch (Exception e)
		{
			out.write ("ERROR.JOBID");
			exitCode = 1;
		}

	    return exitCode;
	}

	
    /**
     * Converts every argument from hex to decimal and prints one MOID line for each; the first
     * non-hex argument stops the loop after the earlier lines have already been written.
     */
    public int findMoid(Locale locale, String[] args, Writer out)
            throws Exception
        {
            int exitCode = 0;
            
    	    if (args.length < 1)
    	    {
    	        out.write ("Usage: FindMoid <system-oid>\n");
    	        return 1;
    	    }
            try
            {
                new LongValueSet(args.length - 1);
                for (int i = 0; i < (args.length); i++) {
                    long moid = new BigInteger (args[i], 16).longValue();
                    out.write(new StringBuffer("MOID: ").append(moid).append("\n").toString());
                }
            } 
            catch (NumberFormatException NFe)
    		{
    			out.write ("ERROR.NUMFORMAT");
    			exitCode = 1;
    		}
            catch (Exception e)
    		{
    			out.write ("ERROR.JOBID");
    			exitCode = 1;
    		}
            return exitCode;
        }

}
