package SelteRio;

public class ContentInfoType extends ContentInfo
{
	public ContentInfoType(Object obj, Object file)
	{
		super(obj, file);
		// Every instance is created with tag 4.
		setTag(4);		
	}
}
