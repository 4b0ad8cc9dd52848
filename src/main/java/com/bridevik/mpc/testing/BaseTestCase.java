package com.bridevik.mpc.testing;

import com.dordefen.shared.util.Debug;
import com.bridevik.swing.ProgressReporter;

import javax.swing.JFrame;

/**
 * Base of the memory tests: reports lines to the test frame's reporter and the log, and measures
 * the memory in use.
 */
public abstract class BaseTestCase implements Basetest
{
	private final ProgressReporter reporter;

	public BaseTestCase(JFrame parent, ProgressReporter reporter)
	{
		this.reporter = reporter;
	}

	protected void report(String message)
	{
		Debug.debug(message);
		if (reporter != null)
			reporter.setMessage(message);
	}

	/**
	 * @return the bytes of the heap in use
	 */
	protected long getUsedMemory()
	{
		Runtime runtime = Runtime.getRuntime();
		return runtime.totalMemory() - runtime.freeMemory();
	}

	/**
	 * Reports the memory in use, after a garbage collection when asked.
	 */
	protected void MemoryStatus(String label, boolean collect)
	{
		if (collect)
			Debug.purge_memory();
		report(label + ": " + Debug.MemMB(getUsedMemory()) + " used");
	}
}
