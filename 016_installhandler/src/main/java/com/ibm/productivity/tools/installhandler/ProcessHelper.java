package com.ibm.productivity.tools.installhandler;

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

/**
 * Executes operating system commands.
 * 
 */
public class ProcessHelper {

	private static final String CLAZZ = ProcessHelper.class.getName();
	protected static final Logger logger = Logger.getLogger("com.ibm.productivity.tools.installhandler");

	/**
	 * Runs the specified command and returns its exit code.
	 * @param cmd A representation of the program and all of it's command line arguments
	 */
	public static int exec(String[] cmd) {
		// Defaults: the child inherits this process's working directory, no output file is
		// written, and each output line is logged.
		return exec(cmd, null, null, true);
	}
	
	public static int exec(String[] cmd, boolean auditLog) {
		return exec(cmd, null, null, auditLog);
	}
	
	/**
	 * Runs the specified command in the specified working dir and returns its exit code.
	 *
	 * @param cmd An representation of the program and all of it's command line arguments
	 * @param workingDir The workingDir
	 */
	public static int exec(String[] cmd, File workingDir) {
		return exec(cmd, workingDir, null, true);
	}
	
	/**
	 * Runs the specified command in the specified working dir and returns its exit code.
	 *
	 * @param cmd An representation of the program and all of it's command line arguments
	 * @param workingDir The workingDir
	 * @param outputFile The outputFile
	 */
	public static int exec(String[] cmd, File workingDir, File outputFile, boolean auditLog) {
		// -1 is returned when cmd is null or when anything is thrown while opening the file,
		// launching or waiting.
		int exitCode = -1;

		if (cmd != null) {
			String cmdStr = catCommand(cmd);
			try {
				OutputStream outputStream = null;
				if (outputFile != null) {
					outputStream = new FileOutputStream(outputFile);
				}
				logger.logp(Level.FINE, CLAZZ, "exec", "Execute command '"+cmdStr+"'.");
				//execute the command
				Process process = Runtime.getRuntime().exec(cmd, null, workingDir);
				
				//output the stream
				ProcessOutput errOutput = new ProcessOutput(process.getErrorStream(), ProcessOutput.TYPE_ERROR, null, cmd, auditLog);
				// Each pipe gets its own draining thread so the child cannot block on a full pipe.
				// Stdout is copied to the output file and logged; stderr is only logged.
				ProcessOutput stdOutput = new ProcessOutput(process.getInputStream(), ProcessOutput.TYPE_OUTPUT, outputStream, cmd, auditLog);
				//start the threads
				stdOutput.start();
				errOutput.start();
				
				//waiting for the command completed.
				while(stdOutput.isAlive()){
					Thread.sleep(100);
				}
				exitCode = process.waitFor();
			} catch (Throwable e) {
				logger.log(Level.WARNING,"Command Warning: "+cmdStr, e);
			}
		}
		return exitCode;
	}
	
	private static String catCommand(String[] cmd) {
		if(cmd == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < cmd.length; i++) {
			// Every argument is followed by one space, e.g. {"chmod","755","f"} gives "chmod 755 f
			// ". Arguments are not quoted, so the result is for logs only.
			sb.append(cmd[i] +" ");
		}
		return sb.toString();
	}
	
	/**
	 * Redirector class. 
	 * Start this in a separate thread (one per stream) to dump the input stream
	 * to the output stream.
	 */
	private static class ProcessOutput extends Thread {
		
		InputStream input;
		OutputStream outputStream;
		String type;
		boolean logging;
		
		static final String TYPE_ERROR = "ERROR";
		static final String TYPE_OUTPUT = "OUTPUT";
		
		String[] cmd;
		
		ProcessOutput(InputStream input, String type, OutputStream outputStream, String[] cmd, boolean auditLog) {
			this.input = input;
			this.type = type;
			this.outputStream = outputStream;
			this.cmd = cmd;
			this.logging = auditLog;
		}
		
		/**
		 * Pipe the input stream to the output stream
		 */
		public void run() {
			try {
				PrintWriter writer = null;
				if (outputStream != null) {
					writer = new PrintWriter(outputStream);
				}
				// Bytes are decoded with the platform default charset.
				BufferedReader reader = new BufferedReader(new InputStreamReader(input));
				String line = null;
				while ((line = reader.readLine()) != null) {
					if (writer != null) {
						writer.println(line);
					}
					if (logging) {
						// The type is compared by reference, which holds only while callers pass
						// the TYPE_ constants themselves.
						logger.log((type == TYPE_ERROR ? Level.WARNING : Level.INFO),"["+catCommand(cmd)+"]:"+line);
					}
				}
				//flush the buffer.
				if (writer != null) {
					writer.flush();
				}
			} catch (IOException e) {
				logger.log(Level.WARNING, "Redirect Error: "+outputStream.toString(), e);
			} finally {
				//close the stream
				try {
					// This thread closes the caller's output file stream once the pipe reaches end
					// of stream.
					if (outputStream != null) {
						outputStream.flush();
						outputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}	
}
