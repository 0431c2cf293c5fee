/*
 * Event object that carries only its source, with no extra data.
 */
package com.belrovio.page;

import java.util.EventObject;

class SpinEvent
	extends EventObject
{
	public SpinEvent(Object source)
	{
		super(source);
	}
}
