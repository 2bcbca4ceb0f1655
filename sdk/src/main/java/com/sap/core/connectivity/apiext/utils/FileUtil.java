/*
 * Returns the lower-cased text after the final name's last dot, or null.
 */
package com.sap.core.connectivity.apiext.utils;

import java.io.File;

public class FileUtil
{
	public static String getExtension( String filePath )
	{
		String fileExtension = null;
		if( filePath != null )
		{
			File file = new File( filePath );
			String fileName = file.getName();
			int extensionIdx = fileName.lastIndexOf( "." ) + 1;
			// Zero means no dot; length means a trailing dot, as in "x.".
			if( extensionIdx > 0 && extensionIdx < fileName.length() )
			{
				fileExtension = fileName.substring( extensionIdx ).toLowerCase();
			}
		}
		return fileExtension;
	}
}
