// Stand-in for the platform's com.ibm.rcp.services.os API: the environment variables a launch adds to the
// program's inherited environment.
package com.ibm.rcp.services.os;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Environment {

	private final List<EnvironmentVariable> variables = new ArrayList<EnvironmentVariable>();

	public void addVariable(EnvironmentVariable variable) {
		variables.add(variable);
	}

	public List<EnvironmentVariable> getVariables() {
		return variables;
	}

	/** Applies the variables to an inherited environment (paths are joined with the path separator). */
	public void applyTo(Map<String, String> environment) {
		for (EnvironmentVariable v : variables)
			environment.put(v.getName(), v.apply(environment.get(v.getName()), File.pathSeparator));
	}

	public boolean equals(Object o) {
		return o instanceof Environment && variables.equals(((Environment) o).variables);
	}

	public int hashCode() {
		return variables.hashCode();
	}
}
