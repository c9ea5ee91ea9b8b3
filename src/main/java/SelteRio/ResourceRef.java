/*
 * Names a resource by path, label, prefix and alias, and tests case-insensitively whether a given
 * path refers to it.
 */
package SelteRio;

class ResourceRef
{
	public String path;
	public String label;
	public String prefix;
	public String alias;
	
	public ResourceRef()
	{
		this.path = "";
		this.label = "";
		this.prefix = "";
		this.alias = "";
	}
	
	public ResourceRef(String path)
	{
		this.path = path;
		this.label = "";
		this.prefix = "";
		// The single-path form reuses the path as the alias.
		this.alias = path;
	}
	
	public ResourceRef(String label, String path, String prefix, String alias)
	{
		this.path = path;
		this.label = label;
		this.prefix = prefix;
		this.alias = alias;
	}
	
	public String getFullPath()
	{
		String fullPath = path;
		
		// Prefix 'api' with path 'x' gives 'api/x'; prefix 'api/' also gives 'api/x'; an empty
		// prefix gives 'x'.
		if (prefix.length() > 0 && !prefix.endsWith("/"))
			fullPath = "/" + fullPath;
		
		return prefix + fullPath;
	}
	
	public boolean matches(String path)
	{
		return alias.equalsIgnoreCase(path) || this.path.equalsIgnoreCase(path) ||
			path.equalsIgnoreCase(getFullPath());
	}
}
