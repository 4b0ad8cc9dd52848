package com.dordefen.shared.swing;

/**
 * A Runnable that hands a result back to the thread that had it run on the Swing thread
 * (see SwingTools.safeInvokeAndWait).
 */
public abstract class SwingRunnable implements Runnable {

	private volatile Object result = null;
	private volatile boolean invoked = false;

	public void setResult(Object result) {
		this.result = result;
	}

	public Object getResult() {
		return result;
	}

	/**
	 * Whether run() has been called (and has returned or thrown).
	 */
	public boolean didInvoke() {
		return invoked;
	}

	public void setInvoked(boolean invoked) {
		this.invoked = invoked;
	}
}
