/*
 * A ContentInfo whose tag is set to 4 right after the base constructor runs.
 */
package SelteRio;

public class ContentInfoType extends ContentInfo
{
	public ContentInfoType(Object content, Object file)
	{
		super(content, file);
		setTag(4);		
	}
}
