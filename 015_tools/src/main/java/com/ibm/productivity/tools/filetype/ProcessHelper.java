/*
 * Runs external commands and returns their exit code. exec starts the process and hands its stdout
 * and stderr to two ProcessOutput threads that read them line by line. These threads may copy
 * stdout to a file and log each line. exec waits for the stdout reader to finish and then for the
 * process to exit.
 */
package com.ibm.productivity.tools.filetype;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ProcessHelper {
    private static final String CLAZZ = ProcessHelper.class.getName();
	protected static final Logger logger = Logger.getLogger(FileTypePlugin.ID);
	// ------------------------------------------------------
	// Helper class which displays process outputs
	
	private static class ProcessOutput extends Thread {
		InputStream is;
		OutputStream os;
		
		String type;
		boolean log;
		
		final static String TYPE_ERROR = "ERROR"; //$NON-NLS-1$
		final static String TYPE_OUTPUT = "OUTPUT"; //$NON-NLS-1$
		
		String[] cmd;
		
		ProcessOutput(InputStream is, String type, OutputStream redirect, String[] cmd, boolean log) {
			this.is = is;
			this.type = type;
			this.os = redirect;
			this.cmd = cmd;
			this.log = log;
		}

		/**
		 * Lines from the error stream are logged at WARNING and others at INFO, each prefixed with
		 * the joined command. The redirect stream is flushed and closed when reading ends, so this
		 * thread owns it.
		 */
		@Override
		public void run() {
			try {
				PrintWriter pw = null;
				
				if (os != null)
					pw = new PrintWriter(os);
					
				BufferedReader br = new BufferedReader(
						new InputStreamReader(is));
				String line = null;
				while ((line = br.readLine()) != null) {
					if (pw != null)
						pw.println(line);
					
					if (log)
						logger.log(type == TYPE_ERROR ? Level.WARNING : Level.INFO, "[" + catCommand(cmd) + "]:" + line);	 //$NON-NLS-1$ //$NON-NLS-2$
				}
				
				if (pw != null)
					pw.flush();
			} catch (IOException ioe) {
				logger.log(Level.WARNING, "Redirect Error: " + os.toString(), ioe); //$NON-NLS-1$
			}
			finally {
				try
				{
				    if(os != null)
				    {
				        os.flush();
				        os.close();
				    }
				}
				catch(IOException e)
				{
				    e.printStackTrace();
				}
			}
		}
	}
	
	// ------------------------------------------------------
	// The process helper

    public static int exec(String[] cmd) {
    	return exec(cmd, null, null, true);
	}
    
    public static int exec(String[] cmd, boolean log) {
    	return exec(cmd, null, null, log);
	}
    
	public static int exec(String[] cmd, File file) {
    	return exec(cmd, file, null, true);
	}
	
	/**
	 * Runs cmd with file as its working directory (null keeps the current one) and writes stdout
	 * to output when given. Returns -1 when cmd is null or when any Throwable occurs, including an
	 * interrupt while waiting.
	 */
	public static int exec(String[] cmd, File file, File output, boolean log) {
		int exitVal = -1;

		if (cmd != null) {
			String command = catCommand(cmd);
			try {
				FileOutputStream fos = null;
				if (output != null)
					fos = new FileOutputStream(output);

				logger.logp(Level.FINE, CLAZZ, "exec", "Execute command '"+command+"'.");
				Process proc = Runtime.getRuntime().exec(cmd, null, file);

				ProcessOutput errorGobbler  = new ProcessOutput(proc.getErrorStream(), ProcessOutput.TYPE_ERROR, null, cmd, log);
				ProcessOutput outputGobbler = new ProcessOutput(proc.getInputStream(), ProcessOutput.TYPE_OUTPUT, fos, cmd, log);

				outputGobbler.start();
				errorGobbler.start();
				
				// Polls every 100 ms until the stdout reader has ended, so the output file is
				// flushed and closed before the exit code is read.
				while (outputGobbler.isAlive()) {
					Thread.sleep(100);
				}
				
				exitVal = proc.waitFor();
			} catch (Throwable t) {
				logger.log(Level.WARNING, "Command Warning: " + command, t);
			}
		}

		return exitVal;
	}
	
	/**
	 * Joins the arguments with a space after each, so {"ls", "-l"} gives "ls -l "; the result is
	 * used only in log messages.
	 */
	private static String catCommand(String[] cmd) {		
		if (cmd == null) return null;
		
		StringBuffer buf = new StringBuffer();		
		for (int i=0; i<cmd.length; i++) {
			buf.append(cmd[i]+" ");		
		}
		return buf.toString();
	}
}
