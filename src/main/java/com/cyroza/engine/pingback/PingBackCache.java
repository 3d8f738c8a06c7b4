/*
 * Holds pending pingback events in first-in, first-out order, shared between callers that offer
 * events and the sender thread that drains them.
 */
package com.cyroza.engine.pingback;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Events waiting to be sent.
 */
public class PingBackCache {
	private final Queue<PingBackEvent> events = new ConcurrentLinkedQueue<PingBackEvent>();

	public void offerEvent(PingBackEvent event) {
		events.offer(event);
	}

	/**
	 * Returns null once the queue is empty, which ends the statistic manager's send loop.
	 */
	PingBackEvent pollEvent() {
		return events.poll();
	}
}
