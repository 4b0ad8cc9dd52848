/*
 * Checks that once the logs are set up, later debug lines and printed stack traces go to one dated
 * text file under the user folder, with user.home pointed at a temporary folder while the test
 * runs.
 */
package com.bridevik.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.io.FileIO;

import java.io.File;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DebugLogManagerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void debugOutputGoesToTheLogFileInTheUserFolder() throws Exception {
		String userHome = System.getProperty("user.home");
		// The standard streams and user.home are saved here and put back in finally, so later
		// tests print to the console and use the real home again.
		PrintStream out = System.out, err = System.err;
		System.setProperty("user.home", tmp.getRoot().getPath());
		try {
			DebugLogManager.InitLogs("test");
			Debug.debug("a line for the log", 42);
			new Exception("a logged exception").printStackTrace();
			System.out.flush();
		} finally {
			System.setOut(out);
			System.setErr(err);
			System.setProperty("user.home", userHome);
		}
		File[] logs = new File(tmp.getRoot(), ".bridevik/logs").listFiles();
		assertEquals(1, logs.length);
		// The file name is the prefix given to InitLogs, a year-month-day date and five digits.
		assertTrue(logs[0].getName().matches("test_\\d{4}-\\d{2}-\\d{2}_\\d{5}\\.txt"));
		String text = new FileIO().getTextFile(logs[0]);
		assertTrue(text, text.matches("(?s).*\\d\\d:\\d\\d:\\d\\d\\.\\d{3} a line for the log: 42\n.*"));
		assertTrue(text.contains("a logged exception"));
	}
}
