/*
 * Static logging helpers in which every line goes through out(), which reads System.out anew on
 * each call, so a stream installed later with System.setOut is still used. Throwables print their
 * trace up to a depth limit, followed by each cause in turn. TimeStamp keeps the one piece of
 * shared state, the time of the previous stamp, and is synchronized so that concurrent calls each
 * measure from a consistent previous value. The remaining helpers pause threads, make daemon
 * threads, and report memory and map contents.
 */
package com.dordefen.shared.util;

import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * The program's logger: writes to System.out, which DebugLogManager redirects into the log file.
 */
public final class Debug {
	/**
	 * Set when the class loads, so the first TimeStamp reports the milliseconds since then.
	 */
	private static long lastTimeStamp = System.currentTimeMillis();

	private Debug() {
	}

	private static PrintStream out() {
		return System.out;
	}

	public static void debug() {
		out().println();
	}

	public static void debug(String s) {
		out().println(s);
	}

	public static void debug(Throwable t) {
		debug(t, Integer.MAX_VALUE);
	}

	/** Logs the throwable with at most depth lines of its stack trace. */
	public static void debug(Throwable t, int depth) {
		if (t == null) {
			out().println("null throwable");
			return;
		}
		out().println(t.toString());
		StackTraceElement[] trace = t.getStackTrace();
		// The depth limit applies to each throwable separately: with depth 3, the exception and
		// each of its causes print at most three frames apiece.
		for (int i = 0; i < trace.length && i < depth; i++)
			out().println("\tat " + trace[i]);
		// The cause != t test stops a throwable that names itself as its cause from recursing
		// forever.
		if (t.getCause() != null && t.getCause() != t) {
			// print rather than println, so the cause's toString lands on the same line as "Caused
			// by: ".
			out().print("Caused by: ");
			debug(t.getCause(), depth);
		}
	}

	public static void debug(Class c, Throwable t) {
		out().println((c == null ? "" : c.getName()) + ":");
		debug(t);
	}

	public static void debug(String s, Object o) {
		// A Throwable is logged with its trace instead of being concatenated through toString.
		if (o instanceof Throwable) {
			out().println(s);
			debug((Throwable) o);
		} else
			out().println(s + ": " + o);
	}

	public static void debug(String s, int i) {
		out().println(s + ": " + i);
	}

	public static void debug(String s, long l) {
		out().println(s + ": " + l);
	}

	public static void debug(String s, boolean b) {
		out().println(s + ": " + b);
	}

	/** A short pause that lets other threads (and the Swing thread) run. */
	public static void brief_pause() {
		brief_pause(10);
	}

	public static void brief_pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Sleeping clears the interrupt flag when it throws, so the flag is set again for code
			// further up to see.
			Thread.currentThread().interrupt();
		}
	}

	public static Thread newThread(Runnable r) {
		Thread t = new Thread(r);
		// Daemon threads do not keep the JVM running once all other threads have ended.
		t.setDaemon(true);
		return t;
	}

	public static void purge_memory() {
		System.gc();
		System.runFinalization();
	}

	public static void dump(String title, Map map) {
		out().println(title + ":");
		if (map == null) return;
		for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			out().println("\t" + e.getKey() + " = " + e.getValue());
		}
	}

	public static void dumpStack() {
		dumpStack(Integer.MAX_VALUE);
	}

	public static void dumpStack(int depth) {
		// A fresh Exception captures the current call stack, whose top frames are these dumpStack
		// methods, followed by the caller.
		debug(new Exception("stack dump"), depth);
	}

	public static void StackTrace(Throwable t) {
		debug(t);
	}

	/** Logs the memory in use, with a label. */
	public static void TempMemoryStatus2(String label) {
		Runtime rt = Runtime.getRuntime();
		long used = rt.totalMemory() - rt.freeMemory();
		out().println(label + " - memory used: " + MemMB(used) + " of " + MemMB(rt.maxMemory()));
	}

	public static String MemMB(long bytes) {
		// Integer division truncates: 1,572,864 bytes gives "1 MB".
		return (bytes / (1024 * 1024)) + " MB";
	}

	/** Logs the label with the time and the milliseconds since the last time stamp. */
	public static synchronized void TimeStamp(String label) {
		long now = System.currentTimeMillis();
		// The elapsed time is measured from the previous stamp, e.g. stamps at 12:00:00.100 and
		// 12:00:00.350 print "(+250 ms)" for the second.
		out().println(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date(now)) + " " + label + " (+" + (now - lastTimeStamp) + " ms)");
		lastTimeStamp = now;
	}

	public static void debugTimeStamp(String label) {
		TimeStamp(label);
	}
}
