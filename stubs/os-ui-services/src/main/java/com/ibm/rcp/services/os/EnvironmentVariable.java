// Stand-in for the platform's com.ibm.rcp.services.os API: a variable of a launch's environment; its value is
// put before (PREPEND, 0) or after (APPEND, 1) the inherited value, or replaces it (OVERWRITE, 2).
package com.ibm.rcp.services.os;

import java.util.Objects;

public class EnvironmentVariable {

	public static final int PREPEND = 0;
	public static final int APPEND = 1;
	public static final int OVERWRITE = 2;

	private final String name;
	private final String value;
	private int mode = OVERWRITE;

	public EnvironmentVariable(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() { return name; }
	public String getValue() { return value; }
	public int getMode() { return mode; }
	public void setMode(int mode) { this.mode = mode; }

	/** The variable's value given the inherited one (null when there is none). */
	public String apply(String inherited, String separator) {
		if (inherited == null || inherited.isEmpty() || mode == OVERWRITE)
			return value;
		return mode == PREPEND ? value + separator + inherited : inherited + separator + value;
	}

	public boolean equals(Object o) {
		return o instanceof EnvironmentVariable && Objects.equals(name, ((EnvironmentVariable) o).name)
				&& Objects.equals(value, ((EnvironmentVariable) o).value) && mode == ((EnvironmentVariable) o).mode;
	}

	public int hashCode() {
		return Objects.hash(name, value, mode);
	}
}
