package com.belrovio.management.msgserv.util;

import java.util.EventObject;

/**
 * One line of a reply read asynchronously; the reply is null at the
 * end of the stream.
 */
public class AsyncEvent extends EventObject
{
	Object _reply;

	public AsyncEvent(Object source, Object reply)
	{
		super(source);
		_reply = reply;
	}

	/**
	 * Null marks the end of the stream, not an empty line.
	 */
	public Object getReply()
	{
		return _reply;
	}
}
