package com.bridevik.utils;

import com.bridevik.Messages;
import com.dordefen.shared.swing.SwingTools;

import java.awt.Component;
import java.io.File;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JFileChooser;

/**
 * Finds photos that have moved: when some of the files do not exist, the user is asked for the
 * folder that holds them, and the files of the same names found under it take their place.
 */
public class MissingFileMapper {
	/**
	 * The new place of each missing file that was found (old file -> new file); files that exist,
	 * or were not found, are not in the map.
	 */
	public static Map<File, File> veriftFileLocations(Component parent, Collection<File> files) {
		Map<File, File> result = new HashMap<File, File>();
		Set<File> missing = new LinkedHashSet<File>();
		for (File f : files)
			if (f != null && !f.exists()) missing.add(f);
		while (!missing.isEmpty()) {
			String message = MessageFormat.format(Messages.getString("MISSING_FILES_MESSAGE"), missing.size(), missing.iterator().next().getPath());
			if (SwingTools.showConfirmDialog(parent, message, Messages.getString("MISSING_FILES_TITLE"), SwingTools.YES_NO_OPTION) != 0) break;
			final File[] folder = new File[1];
			SwingTools.safeInvokeAndWait(new Runnable() {
				public void run() {
					JFileChooser chooser = new JFileChooser();
					chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					chooser.setDialogTitle(Messages.getString("MISSING_FILES_TITLE"));
					if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) folder[0] = chooser.getSelectedFile();
				}
			});
			if (folder[0] == null) break;
			Map<String, File> found = new HashMap<String, File>();
			index(folder[0], found, 0);
			for (File f : missing.toArray(new File[missing.size()])) {
				File place = found.get(f.getName().toLowerCase());
				if (place != null) {
					result.put(f, place);
					missing.remove(f);
				}
			}
		}
		return result;
	}

	/** Indexes the files under folder by name (lower case), the shallowest first. */
	private static void index(File folder, Map<String, File> found, int depth) {
		File[] files = folder.listFiles();
		if (files == null || depth > 8) return;
		for (File f : files)
			if (f.isFile() && !found.containsKey(f.getName().toLowerCase())) found.put(f.getName().toLowerCase(), f);
		for (File f : files)
			if (f.isDirectory()) index(f, found, depth + 1);
	}
}
