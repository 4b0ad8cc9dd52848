package com.bridevik;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

/** Runs test code on the Swing thread and hands back its result or its exception. */
public class SwingTestSupport {
	public static <T> T onEdt(final Callable<T> c) throws Exception {
		final AtomicReference<T> result = new AtomicReference<T>();
		final Exception[] failure = { null };
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					result.set(c.call());
				} catch (Exception e) {
					failure[0] = e;
				}
			}
		});
		if (failure[0] != null)
			throw failure[0];
		return result.get();
	}
}
