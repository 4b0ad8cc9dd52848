/*
 * Checks the English bundles through Messages. Every literal key in the built sources must have
 * text, arguments must be formatted into the text, and wrapping, defaults and the missing-key
 * marker must behave as expected. The base class starts the program's host first, so the bundles
 * are loaded as they are at startup.
 */
package com.bridevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The English bundles of install/NLS, read through Messages as the program reads them.
 */
public class MessagesTest extends SwingTestSupport {

	/**
	 * Captures the first argument of the lookup calls only when it is a single string literal
	 * followed by a comma or a parenthesis. Keys built by concatenation are not matched, and
	 * escaped characters may appear inside the literal.
	 */
	private static final Pattern CALL = Pattern.compile(
			"(?:Messages\\.(?:getString|getWrappedString|getEnglishString)|UIManager\\.getString)\\(\\s*\"((?:[^\"\\\\]|\\\\.)*)\"(?=\\s*[,)])");

	/** The java files of the build: src/main/java and the stand-ins of stubs/. */
	private static List<File> builtSources() {
		List<File> result = new ArrayList<File>();
		collect(new File("src/main/java"), result);
		collect(new File("stubs/src/main/java"), result);
		return result;
	}

	private static void collect(File dir, List<File> result) {
		File[] files = dir.listFiles();
		// A missing folder lists as null and is skipped.
		if (files == null)
			return;
		for (File f : files) {
			if (f.isDirectory())
				collect(f, result);
			else if (f.getName().endsWith(".java"))
				result.add(f);
		}
	}

	@Test
	public void everyKeyTheCodeAsksForHasEnglishText() throws Exception {
		Set<String> missing = new TreeSet<String>();
		int keys = 0;
		for (File f : builtSources()) {
			Matcher m = CALL.matcher(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
			while (m.find()) {
				String key = m.group(1).replace("\\\"", "\"");
				keys++;
				// A key with no text comes back as !key!, as the last test shows.
				if (Messages.getString(key).equals("!" + key + "!"))
					missing.add(key + " (" + f.getName() + ")");
			}
		}
		// Guards against a scan that found next to nothing, such as one run from another working
		// directory.
		assertTrue(keys > 1000);
		assertEquals("keys without text", "[]", missing.toString());
	}

	@Test
	public void argumentsAreFormattedIntoTheText() {
		assertEquals("Print at Acme", Messages.getString("CalFrame.PRINT_AT", "Acme"));
		assertEquals("Preparing picture 3 of 12",
				Messages.getString("GALLERY_UPLOADING_GENERATE_TN_PROGRES", new Object[] { "3", "12" }));
		String wrapped = Messages.getWrappedString("GALLERIS_UPLOAD_HIRES_1", 20);
		assertTrue(wrapped.contains("\n"));
		for (String line : wrapped.split("\n"))
			assertTrue(line, line.length() <= 20);
	}

	@Test
	public void aKeyNoBundleHasIsMarkedOrReplacedByTheDefault() {
		assertEquals("!NoSuchKey!", Messages.getString("NoSuchKey"));
		assertEquals("Birthdays", Messages.getStringWithDefault("ChooserDialog.Birthdays", "Birthdays"));
		// When a bundle entry is present, its text wins over the default.
		assertEquals("Open...", Messages.getStringWithDefault("WindowFrame.OPEN", "Open"));
		assertEquals("Jewish", Messages.getEnglishString("Wizard.JEWISH"));
	}
}
