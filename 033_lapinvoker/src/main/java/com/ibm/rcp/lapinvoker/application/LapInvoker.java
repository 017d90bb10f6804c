/*
 * Runs the LAP class from a jar inside this bundle as an external process under the current Java
 * runtime, and returns its exit status as an int. invoke builds one shell command line, writes it
 * into an invoker script that saves the command's `$?` to a result file, and writes a wrapper
 * script that starts the invoker either directly or in a terminal window, then polls with `ps`
 * until the invoker's shell has ended. invoke waits for the wrapper and reads the result file only
 * when the wrapper exits with 0. Otherwise it returns the wrapper's exit code, `RC_INVOKE_ERROR`
 * or `RC_RESULT_ERROR`. The constructor only stores the license and status directories that are
 * later passed as `-l` and `-s`.
 */
package com.ibm.rcp.lapinvoker.application;

import com.ibm.rcp.lapinvoker.internal.messages.Messages;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * Purpose: Runs the LAP license application by spawning it as an external process.
 */
public class LapInvoker 
{
	/**
	 * Assigned once in the static block and passed as the source class name to every `logp` call.
	 */
	private static String CLAZZ_NAME;
	private static final String PKG_NAME;
	private static Logger logger;	
	
    public static final String SCRIPT_HEADER = "#!/bin/sh";
    
    // Terminal locations checked to pick the console window
    public static final String GNOME_TERMINAL_PATH = "/usr/bin/gnome-terminal";
    public static final String GNOME_TERMINAL_PATH2 = "/opt/gnome/bin/gnome-terminal";
    public static final String KDE_TERMINAL_PATH = "/usr/bin/konsole";    

	// Terminal and command strings
	public static final String COMMAND_TERMINAL = "uxterm";
	public static final String COMMAND_TERMINAL_GNOME = "gnome-terminal";
	public static final String COMMAND_TERMINAL_KDE = "konsole";
	public static final String COMMAND_MAKE_EXECUTABLE = "chmod +x";	
	public static final String JAVA_EXECUTABLE = "j9";

    // Launch properties
    public static final String STATUS_FILE_PATH = "license/status.dat";
    public static final String LAP_JAR = "LAPApp_051506J9.jar";
    /**
     * Set from `LAP_JAR` in the static block and appended directly to the bundle location to form
     * the `-cp` value.
     */
    private static String lapJarFileName;    
    public static final String LAP_CLASS = "com.ibm.lex.lapapp.LAP";

    // LAP Invocation flags
    public static final String OPTION_TEXT_ONLY = "-text_only";
    public static final String FLAG_LICENSE_DIR = "-l"; 
    public static final String FLAG_STATUS_DIR = "-s"; 
    public static final String FLAG_SILENT = "-t"; 
    public static final String SILENT_VALUE = "5";	
    
	// TEMP file constants
	public static final String PREFIX = "_lap"; 
	public static final String SUFFIX_WRAPPER = "wrapper";
	public static final String SUFFIX_INVOKER = "invoker"; 
	public static final String SUFFIX_RESULT = "result"; 
	public static final String PID_ERR = "pid.err"; 
	public static final String PID_OUT = "pid.out";		
    
	// Error codes for RCP install
	public static final int RC_INVOKE_ERROR = 1000;
	public static final int RC_RESULT_ERROR = 1001;
	
	// Error codes for LAP install (resource module specific values)
	public static final int LAP_RESULT_NO_STATUS = 1;
	public static final int LAP_RESULT_DECLINED = 3;
	public static final int LAP_RESULT_ACCEPTED = 9;
	public static final int LAP_RESULT_EXC_LA_FILES = 11;
	public static final int LAP_RESULT_EXC_LI_FILES = 13;
	public static final int LAP_RESULT_EXC_RECORDING_FILES = 15;
	public static final int LAP_RESULT_EXC_MISSING_ARGUMENTS = 17;
	public static final int LAP_RESULT_EXC_INVALID_ARGUMENTS = 18;
	public static final int LAP_RESULT_PATH_TO_LICENSE_FILES = 19;
	public static final int LAP_RESULT_PATH_TO_READ_STATUS = 20;
	public static final int LAP_RESULT_PATH_TO_WRITE_STATUS = 21;

	/**
	 * invoke overwrites this field with its backtick-escaped form, so each call escapes the value
	 * already stored here.
	 */
	private String m_licenseDir;
	/**
	 * Passed quoted after `-s`; unlike the license directory it is not backtick-escaped.
	 */
	private String m_statusDir;

    static
    {
    	CLAZZ_NAME = LapInvoker.class.getName();
    	PKG_NAME = LapInvoker.class.getPackage().getName();
    	logger = Logger.getLogger(PKG_NAME);
    	lapJarFileName = LAP_JAR;
    }
    
	/**
	 * Constructor
	 * @param licenseDir The directory containing the license contact file, and other LAP supporting files
	 * @param statusDir The directory to store the LAP output status files in (and read it from)
	 */
    public LapInvoker(String licenseDir, String statusDir) 
    {
    	this.m_licenseDir = licenseDir;
    	this.m_statusDir = statusDir;
    }

    /**
     * Invokes the LAP Client module as an external process
     * @param silent if true the license is being accepted, so don't display the LAP GUI
     * @return the LAP result code, or RC_INVOKE_ERROR / RC_RESULT_ERROR on failure
     */
    public int invoke(boolean silent)
    {    	
    	// Language and country of the default locale are forwarded as
    	// `-Duser.language`/`-Duser.country`, and only when non-blank, so LAP runs in the caller's
    	// locale.
    	Locale locale = Locale.getDefault();
        String userLanguage = locale.getLanguage();
        String userCountry =  locale.getCountry();
        // Both start false and are set only by the existence checks below; if both terminals
        // exist, gnome is chosen first when the wrapper is built.
        boolean gnome = 0 == 1;
        boolean kde = 0 == 1;
        File gnomeTerm = new File(GNOME_TERMINAL_PATH);
        File gnomeTerm2 = new File(GNOME_TERMINAL_PATH2);
        File kdeTerm = new File(KDE_TERMINAL_PATH);
        if (gnomeTerm.exists() || gnomeTerm2.exists())
        	gnome = true;
        if (kdeTerm.exists())
        	kde = true;

        // Stays `RC_INVOKE_ERROR` unless the wrapper process actually runs, so it is the result
        // when the bundle path cannot be resolved or no Java executable exists.
        int EXIT_CODE = RC_INVOKE_ERROR;        	      
        Bundle bundle = null;
        String bundleLocation = null;
		try
		{
	        bundle = Platform.getBundle("com.ibm.rcp.lapinvoker");
			// The bundle root is turned into a `file:` URL string and its scheme prefix is
			// stripped to get a plain path. For example `file:/opt/app/plugins/x/` becomes
			// `/opt/app/plugins/x/`, whose trailing slash is needed because the jar name is
			// appended without a separator.
			bundleLocation = FileLocator.toFileURL(bundle.getEntry("/")).toExternalForm();
			if (bundleLocation.startsWith("file:"))
			{
				bundleLocation = bundleLocation.replaceFirst("file:", "");
			}
			else if (bundleLocation.startsWith("jar:"))
			{
				// For a `jar:` form, the `jar:` prefix and the first `!/` separator are removed.
				bundleLocation = bundleLocation.replaceFirst("jar:", "");
				bundleLocation = bundleLocation.replaceFirst("!/", "");
			}
		}
		catch (IOException ioe)
		{
			// Only the `IOException` from `toFileURL` is handled here, and it ends invoke with
			// `RC_INVOKE_ERROR`.
			logger.logp(Level.SEVERE, CLAZZ_NAME, "invoke", Messages.bundleNotFoundError, "com.ibm.rcp.lapinvoker");			
			return EXIT_CODE;
		}

        // `java.home/bin/java` is preferred; if it is missing the `j9` executable in the same
        // directory is tried, and if neither exists no process is started.
        String javaHome = System.getProperty("java.home");
        String java = javaHome + "/bin/java";
        File j9Test = new File(javaHome + "/bin/libj9vm23.so");
        File j9Test2 = new File(javaHome + "/bin/libj9vm24.so");
        File javaFile = new File(java);
		if (!javaFile.exists())
		{	
			java = javaHome + "/bin/" + JAVA_EXECUTABLE;
			javaFile = new File(java);
		}
		
        // Escape the command paths by a prepending '\' before the grave
        // accent symbol
        javaHome = javaHome.replaceAll("`", "\\\\`");
        // Each path is later placed inside double quotes in an sh script, where a backtick would
        // start command substitution. The Java literal `"\\\\`"` yields one backslash before the
        // backtick, so `/opt/a`b` becomes `/opt/a\`b`.
        java = java.replaceAll("`", "\\\\`");
        bundleLocation = bundleLocation.replaceAll("`", "\\\\`");
        m_licenseDir = m_licenseDir.replaceAll("`", "\\\\`");
        

		if (javaFile.exists())	
		{           		
			String[] command = null;
	        // Built in two levels: the runtime options are joined into one string as the first
	        // element, and the whole list is joined again with spaces when written to the invoker
	        // script, so only the final single command line matters.
	        List commandList = new ArrayList();
	        List javaRuntimeOptions = new ArrayList();
	           
			// Java Executable
			javaRuntimeOptions.add("\"" + java + "\""); 																				

			if (userLanguage != null && userLanguage.trim().length() > 0)
			{
				javaRuntimeOptions.add("-Duser.language=" + userLanguage);
			}
            if (userCountry != null && userCountry.trim().length() > 0)
            {
				javaRuntimeOptions.add("-Duser.country=" + userCountry);
            }
			// These options are added only when the `j9` fallback was chosen; `-jcl:max` and
			// `-Xtrace:none` also need the `j9Test` library file to exist.
			if (java.endsWith(JAVA_EXECUTABLE))
			{		
		        // Java Home
				javaRuntimeOptions.add("-Djava.home=\"" + javaHome + "\"");				
	           	if (j9Test.exists())
	           	{
		           	// Use the full class library
		           	javaRuntimeOptions.add("-jcl:max");    	
		           	 // disable j9 console output (Ltrace)
			        javaRuntimeOptions.add("-Xtrace:none");
	           	}            		
				// Disable JIT compiliation		          
				javaRuntimeOptions.add("-Xint"); 								
			}                 		
        				
			// Other Parameters
			javaRuntimeOptions.add("-cp");
			javaRuntimeOptions.add("\"" + bundleLocation + lapJarFileName + "\"");

	        String[] javaCommand = new String[javaRuntimeOptions.size()];
	        javaRuntimeOptions.toArray(javaCommand);
	        // Add Java Command as first element of the command line
	        commandList.add(stringArrayToString(javaCommand));
	        
			// LAP Application Class
			commandList.add(LAP_CLASS);              
			// Jar contents
			// Option for text only install dialog
			commandList.add(OPTION_TEXT_ONLY);
			// The path to the license file directory
			commandList.add(FLAG_LICENSE_DIR);
			commandList.add("\"" + m_licenseDir + "\"");
			// The path to write the status file
			commandList.add(FLAG_STATUS_DIR);
			commandList.add("\"" + m_statusDir + "\"");
			// Silent mode appends `-t 5` after the directory flags.
			if (silent)
			{
				commandList.add(FLAG_SILENT);
				commandList.add(SILENT_VALUE);
			}
            // End of jar contents - set dynamically above
			
            String[] commandArray = new String[commandList.size()];
            commandList.toArray(commandArray);
            command = commandArray;		

	        try
	        {          		            
            // Create the execution script files and make them executable
                File wrapperFile = File.createTempFile(PREFIX, SUFFIX_WRAPPER);            
                // Each temp file gets the `_lap` prefix and a unique name in the default temp
                // directory, so concurrent calls do not share scripts or results.
                File invokerFile = File.createTempFile(PREFIX, SUFFIX_INVOKER);
                File resultFile = File.createTempFile(PREFIX, SUFFIX_RESULT);
                File pidErrFile = File.createTempFile(PREFIX, PID_ERR); 
                File pidOutFile = File.createTempFile(PREFIX, PID_OUT);  		
                String terminalExe = "";
                String termOpts = "";
                // Gather the export file and properties for console window
                if (gnome)
                {
                   	terminalExe = COMMAND_TERMINAL_GNOME;
                   	termOpts = "-t \"\" -e " + invokerFile.getAbsolutePath();
                }
                else if (kde)
                {
                	terminalExe = COMMAND_TERMINAL_KDE;
                	termOpts = "-e " + invokerFile.getAbsolutePath();
                }
                else // UXTerm and other common terminals allow this form
                {
                	terminalExe = COMMAND_TERMINAL;
                 	termOpts = "-T \"\" -e \"echo;" + invokerFile.getAbsolutePath() + "\"";
                }

                logger.logp(Level.FINE, CLAZZ_NAME, "invoke", Messages.createWrapper, wrapperFile);
                BufferedWriter fWriter = new BufferedWriter(new FileWriter(wrapperFile));
                fWriter.write(SCRIPT_HEADER);
                fWriter.newLine();
                fWriter.write("export LANG=en_US.UTF-8");   
                fWriter.newLine();
                // In silent mode the invoker runs in the wrapper's own shell and blocks until LAP
                // ends; otherwise the terminal command starts it in a window.
                if (silent)
                {
                	fWriter.write(invokerFile.getAbsolutePath());
                }
                else
                {
                	fWriter.write(terminalExe + " " + termOpts);
                }
                fWriter.newLine();
                fWriter.write("sleep 1");
                fWriter.newLine();
                // Finds the invoker's `/bin/sh` process by its script path in `ps -ef` output,
                // where field 2 is the PID. The sleeps give the terminal time to start the script
                // before the lookup.
                fWriter.write("pid=`ps -ef | egrep " + invokerFile.getAbsolutePath() + " | grep /bin/sh | awk '{print $2}'`");
                fWriter.newLine();
                fWriter.write("sleep 1");
                fWriter.newLine();
                fWriter.write("rc=0");
                fWriter.newLine();
                // Polls `ps -p $pid` every second until it fails, that is, until the invoker shell
                // is gone, so the wrapper outlives a terminal launcher that returns at once. The
                // loop's status comes from the `rc=$?` assignment, so a wrapper that reaches its
                // end exits 0.
                fWriter.write("while [ $rc -eq 0 ]");
                fWriter.newLine();
                fWriter.write("do");
                fWriter.newLine();
                fWriter.write(" sleep 1");
                fWriter.newLine();
                fWriter.write(" ps -p $pid >" + pidOutFile.getAbsolutePath() + " 2>" + pidErrFile.getAbsolutePath());
                fWriter.newLine();
                fWriter.write(" rc=$?");
                fWriter.newLine();
                fWriter.write("done");
                fWriter.newLine();                
                fWriter.flush();
                fWriter.close();

                logger.logp(Level.FINE, CLAZZ_NAME, "invoke", Messages.createInvoker, invokerFile);
                fWriter = new BufferedWriter(new FileWriter(invokerFile));
                fWriter.write(SCRIPT_HEADER);
                fWriter.newLine();
                // The command is written as one line; the quotes added around paths keep paths
                // with spaces together as single sh words.
                fWriter.write(stringArrayToString(command));
                fWriter.newLine();
                // MUST be immediately after executing command (no other echo commands before it)
                fWriter.write("RETURN_VALUE=$?");                
                fWriter.newLine();
                // The result file is what invoke later parses, while the plain echo shows the
                // value in the terminal window.
                fWriter.write("echo $RETURN_VALUE > " + resultFile.getAbsolutePath());
                fWriter.newLine();
                fWriter.write("echo $RETURN_VALUE");
                fWriter.newLine();
                fWriter.flush();
                fWriter.close();

                logger.logp(Level.FINE, CLAZZ_NAME, "invoke", Messages.makeExecutable);
                // Both scripts must be executable before the wrapper is run by path through its
                // `#!/bin/sh` header; `waitFor` makes sure `chmod` has finished first.
                Runtime.getRuntime().exec(COMMAND_MAKE_EXECUTABLE + " " + wrapperFile.getAbsolutePath()).waitFor();
                Runtime.getRuntime().exec(COMMAND_MAKE_EXECUTABLE + " " + invokerFile.getAbsolutePath()).waitFor();                

                // Execute Runner
                logger.logp(Level.INFO, CLAZZ_NAME, "invoke", Messages.startWrapper);
                Process process = Runtime.getRuntime().exec(wrapperFile.getAbsolutePath());
                
                // Pause before waiting for the wrapper to finish
                try
                {
                	Thread.sleep(2000);
                }
                catch (InterruptedException e) {}
    			process.waitFor();
    			// From here on `EXIT_CODE` is the wrapper's status; a nonzero value is returned
    			// unchanged and the result file is not read.
    			EXIT_CODE = process.exitValue();	
                logger.logp(Level.INFO, CLAZZ_NAME, "invoke", Messages.endWrapper);
                System.out.println(wrapperFile.getAbsolutePath() + " $?=" + EXIT_CODE);

                logger.logp(Level.FINE, CLAZZ_NAME, "invoke", Messages.waitForRead, resultFile);
                // Pause before reading the result file
                try
                {
                	Thread.sleep(2000);
                }
                catch (InterruptedException e) {}
                // Only read the results if the execution exited gracefully (code of 0)
                if (EXIT_CODE == 0)
                {
	                logger.logp(Level.INFO, CLAZZ_NAME, "invoke", Messages.readResult, resultFile);
	                // Only the first line is read; for example `9` yields `LAP_RESULT_ACCEPTED`.
	                BufferedReader fReader = new BufferedReader(new FileReader(resultFile));
	                String resultLine = fReader.readLine();		                
	                logger.logp(Level.FINE, CLAZZ_NAME, "invoke", Messages.resultValue, resultLine);
	                fReader.close();
	                if (resultLine != null && resultLine.trim().length() > 0)
	                {               	
	                	try
	                	{
	                		// The temp files are deleted only after a successful parse. With an
	                		// empty or missing line, `EXIT_CODE` stays 0 and the files remain.
	                		EXIT_CODE = Integer.parseInt(resultLine.trim());
			                logger.logp(Level.FINE, CLAZZ_NAME, "invoke", Messages.deleteInvokerFiles);
		                	pidErrFile.delete();
			                pidOutFile.delete();
			                wrapperFile.delete();
			                invokerFile.delete();
			                resultFile.delete();
	                	}
	                	catch(NumberFormatException nfe)
	                	{
	                		// A non-numeric first line, for example `abc`, gives
	                		// `RC_RESULT_ERROR`.
	                		EXIT_CODE = RC_RESULT_ERROR;
	                	}
	                }
                }
	        }
	        catch (Exception e)
	        {
	        	// Any failure while writing or running the scripts is only logged. `EXIT_CODE`
	        	// keeps its value at that point: `RC_INVOKE_ERROR` before the wrapper finished, or
	        	// the wrapper's code after it.
	        	String message = e.toString() + " -- " + e.getLocalizedMessage();
	        	logger.logp(Level.SEVERE, CLAZZ_NAME, "invoke", Messages.invokeError, message);
	        }
		}

		logger.logp(Level.INFO, CLAZZ_NAME, "invoke", Messages.resultValue, String.valueOf(EXIT_CODE));		
		return EXIT_CODE;
    }

    /**
     * Joins the elements with single spaces and adds no quoting, so `{"a","b c"}` gives `a b c`;
     * an empty array gives an empty string.
     */
    private String stringArrayToString(String[] s) 
    {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < s.length; i++)
        {
            if (i > 0)
                buffer.append(' ');
            buffer.append(s[i]);
        }
        return buffer.toString();
    }    
}
