/*
 * Runs the registered listeners once, from one JVM shutdown hook installed by the first add; a
 * listener already present (by equals) is not added twice.
 */
package com.dordefen.shared.util;

import java.util.Vector;

/**
 * Calls the registered listeners once when the program exits (caches flush their files).
 */
public final class Shutdown {
	public interface Listener {
		void shutdownEvent();
	}

	private static final Vector<Listener> listeners = new Vector<Listener>();
	private static boolean hooked = false;

	private Shutdown() {
	}

	public static synchronized void add(Listener listener) {
		if (!listeners.contains(listener)) listeners.add(listener);
		if (!hooked) {
			hooked = true;
			Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
				public void run() {
					fire();
				}
			}, "Shutdown listeners"));
		}
	}

	/**
	 * Snapshots and clears the list under the class lock, then calls each listener outside it; a
	 * listener that throws is logged and the rest still run.
	 */
	private static void fire() {
		Listener[] all;
		synchronized (Shutdown.class) {
			all = listeners.toArray(new Listener[listeners.size()]);
			listeners.clear();
		}
		for (Listener l : all) {
			try {
				l.shutdownEvent();
			} catch (Throwable t) {
				Debug.debug(t);
			}
		}
	}
}
