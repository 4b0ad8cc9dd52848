package com.bridevik.utils;

/**
 * A kind of order job, as the order server numbers it.
 */
public class JobType {
	public final int id;
	public final String name;

	public JobType(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
