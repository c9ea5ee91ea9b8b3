package SelteRio;

import java.util.ArrayList;
import java.util.List;

/**
 * The parameters and result columns of one procedure, in order.
 */
public class ProcedureParameters {
	private final List<ParameterInfo> parameters = new ArrayList<ParameterInfo>();

	void add(ParameterInfo parameter) {
		parameters.add(parameter);
	}

	public int getParameterCount() {
		return parameters.size();
	}

	public String getParameterName(int i) {
		return parameters.get(i).getName();
	}

	public ParameterInfo getParameterAt(int i) {
		return parameters.get(i);
	}

	public int getParameterKind(int i) {
		return parameters.get(i).getParameterMode();
	}

	/** The parameter of that name (any case), or null. */
	public ParameterInfo getParameter(String name) {
		for (ParameterInfo p : parameters) {
			if (p.getName().equalsIgnoreCase(name)) {
				return p;
			}
		}
		return null;
	}
}
