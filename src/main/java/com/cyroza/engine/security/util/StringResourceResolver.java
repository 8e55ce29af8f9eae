/*
 * Maps a structured message to a localized app string. The bracketed, comma-separated list at the
 * end of the message supplies resource names, and only the first name is looked up, as a string
 * resource prefixed with "avl_". A message that does not match the pattern, or a name with no such
 * resource, gives null.
 */
package com.cyroza.engine.security.util;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringResourceResolver 
{

	public static String resolveStringResource(Context ctx, String message) 
	{
		String messageRet = null;
		String [] resourceNames = parseResourceNames(message);
		if (null == resourceNames) 
		{
		}
		else if (0 == resourceNames.length)
		{
		}
		else 
		{
			messageRet = getResourceString(ctx, resourceNames[0]);
		}
		return messageRet;
	}
	
	static public String[] parseResourceNames(String message) 
	{
		String [] names = null;
		
		if (null != message) 
		{
			// the comma-separated names come from the bracketed fifth group
			String pattern = "^(.+?)/(.+?)\\.(.+?)\\.(.+?)\\[(.+?)\\]$";
			// Example: "a/b.c.d[x,y]" matches with group 5 "x,y", giving names {"x", "y"}. The ^
			// and $ anchors allow at most one match.
			Pattern r = Pattern.compile(pattern);
			Matcher m = r.matcher(message);
			while(m.find()) 
			{
				String strname = m.group(5);
				if (null != strname) 
				{
					 names = strname.split(",");
					 break;
				}
			}
		}
		return names;
	}
	
	private static String getResourceString(Context ctx, String resourceName) 
	{
		String messageRet = null;
		
		StringBuffer sb = new StringBuffer("avl_");
		sb.append(resourceName);
		int stringID = ResourceIds.getStringId(ctx, sb.toString());
		// getIdentifier returns 0 for an unknown name, so only a positive id is resolved.
		if (0 < stringID) 
		{
			messageRet = ctx.getString(stringID);
		}
		
		return messageRet;
	}
}
