// Stand-in for the platform's com.ibm.rcp.services.os.LaunchContext: what to launch (a command line; a part in
// double quotes is one argument), where (working directory) and with which environment. Two contexts are equal
// when all three are.
package com.ibm.rcp.services.os;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class LaunchContext {

	private final String command;
	private String workingDirectory;
	private Environment environment;

	public LaunchContext(String command) {
		this.command = command;
	}

	public String getCommand() { return command; }
	public String getWorkingDirectory() { return workingDirectory; }
	public void setWorkingDirectory(String workingDirectory) { this.workingDirectory = workingDirectory; }
	public Environment getEnvironment() { return environment; }
	public void setEnvironment(Environment environment) { this.environment = environment; }

	/** The program and its arguments: split at white space outside double quotes, the quotes removed. */
	public List<String> getCommandLine() {
		List<String> args = new ArrayList<String>();
		StringBuilder arg = null;
		boolean quoted = false;
		for (char c : command.toCharArray()) {
			if (c == '"') {
				quoted = !quoted;
				if (arg == null)
					arg = new StringBuilder();
			} else if (Character.isWhitespace(c) && !quoted) {
				if (arg != null)
					args.add(arg.toString());
				arg = null;
			} else {
				if (arg == null)
					arg = new StringBuilder();
				arg.append(c);
			}
		}
		if (arg != null)
			args.add(arg.toString());
		return args;
	}

	public boolean equals(Object o) {
		if (!(o instanceof LaunchContext))
			return false;
		LaunchContext other = (LaunchContext) o;
		return Objects.equals(command, other.command) && Objects.equals(workingDirectory, other.workingDirectory)
				&& Objects.equals(environment, other.environment);
	}

	public int hashCode() {
		return Objects.hash(command, workingDirectory, environment);
	}

	public String toString() {
		return command;
	}
}
