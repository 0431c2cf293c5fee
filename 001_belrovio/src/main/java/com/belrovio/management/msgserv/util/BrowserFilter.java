package com.belrovio.management.msgserv.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * File filter of the dialog that locates a web browser: shows folders and
 * the programs among the files.
 */
public class BrowserFilter implements FilenameFilter
{
	public BrowserFilter()
	{
	}

	public boolean accept(File dir, String name)
	{
		File f = new File(dir, name);

		if (f.isDirectory())
			return true;

		// ".exe" matches in any case; other files pass only when executable.
		return name.toLowerCase().endsWith(".exe") || f.canExecute();
	}
}
