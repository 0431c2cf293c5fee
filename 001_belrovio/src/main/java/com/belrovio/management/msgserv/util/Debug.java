package com.belrovio.management.msgserv.util;

/**
 * Debug trace of the messaging server console. The messages go to the
 * trace of the page framework, so one debug level governs both.
 */
public class Debug
{
	public static void println(String s)
	{
		// Goes to System.err through the page framework's trace.
		com.belrovio.page.Debug.println(s);
	}
}
