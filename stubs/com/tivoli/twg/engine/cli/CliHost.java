// Stand-in for the host server's part in running a CLI bundle: it starts the extension, calls the
// bundle command named by the first argument, stops the extension and exits with the command's code.
package com.tivoli.twg.engine.cli;

import com.ibm.rdmcli.cli.RdmCli;
import com.ibm.rdmcli.cli.RdmCliExtension;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Locale;

public class CliHost
{
	public static void main(String[] args) throws Exception
	{
		System.exit(run(args, new OutputStreamWriter(System.out)));
	}

	/**
	 * Runs one command, matched by name without regard to case, and returns its code: 1 for an
	 * unknown or missing command, or for an exception that the command throws.
	 */
	public static int run(String[] args, Writer out) throws Exception
	{
		RdmCliExtension extension = new RdmCliExtension();
		extension.InitClassRegistration();
		extension.InitClassInstances();
		extension.InitCompletion();
		ICliBundle bundle = new RdmCli();
		int code = 1;
		Method command = null;
		for (Method method : bundle.getClass().getMethods())
		{
			if (args.length > 0 && method.getName().equalsIgnoreCase(args[0])
				&& Arrays.equals(method.getParameterTypes(), new Class<?>[] {Locale.class, String[].class, Writer.class}))
			{
				command = method;
			}
		}
		if (command == null)
		{
			out.write("Error: unknown command; try Help\n");
		}
		else
		{
			try
			{
				code = (Integer) command.invoke(bundle, Locale.getDefault(), Arrays.copyOfRange(args, 1, args.length), out);
			}
			catch (InvocationTargetException e)
			{
				out.write(new StringBuffer("Error: ").append(e.getCause()).append("\n").toString());
			}
		}
		extension.TermBegin();
		extension.TermComplete();
		out.flush();
		return code;
	}
}
