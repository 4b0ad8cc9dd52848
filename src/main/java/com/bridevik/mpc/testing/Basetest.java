package com.bridevik.mpc.testing;

/**
 * A memory test the test frame runs.
 */
public interface Basetest
{
	public void perform();
}
