/*
 * Receives each dispatched event for the ids it is registered for, on the event thread.
 */
package com.meizu.nebula.event;

public interface IListener {

	void onEvent(Event event);
	
}
