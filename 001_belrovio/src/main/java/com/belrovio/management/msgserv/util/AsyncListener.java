package com.belrovio.management.msgserv.util;

/**
 * Listener for the lines of a reply that is read asynchronously.
 */
public interface AsyncListener
{
	/**
	 * Called for every line of the reply, and once with a null reply
	 * at the end of the stream.
	 */
	public void asyncReply(AsyncEvent e);
}
