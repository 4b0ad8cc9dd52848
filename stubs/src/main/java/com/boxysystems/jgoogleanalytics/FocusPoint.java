package com.boxysystems.jgoogleanalytics;

/**
 * Stand-in for a jgoogleanalytics focus point: the name of what is tracked.
 */
public class FocusPoint
{
	private final String name;

	public FocusPoint(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
