package SelteRio;

import java.util.List;

/**
 * A parameter of a generated procedure: its names and types, its binding traits and the entity
 * sets it can refer to (null until one is added).
 */
public class ProcedureParameter {
	public String name;
	public String odataName;
	public String dataType;
	public String odataType;
	public boolean isFirstBound;
	public boolean isCollection;
	public boolean isEnumeration;
	public List tables;

	public ProcedureParameter(boolean isFirstBound, boolean isCollection, String dataType, String name, String odataName, String odataType, boolean isEnumeration) {
		this.isFirstBound = isFirstBound;
		this.isCollection = isCollection;
		this.dataType = dataType;
		this.name = name;
		this.odataName = odataName;
		this.odataType = odataType;
		this.isEnumeration = isEnumeration;
	}
}
