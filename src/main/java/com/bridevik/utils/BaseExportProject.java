package com.bridevik.utils;

import com.bridevik.Messages;
import com.dordefen.shared.storage.MyFileFilter;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;

import java.awt.Component;
import java.awt.Cursor;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.JFileChooser;

/**
 * The exporter of one product's project (a plugin's getExporter(item)): doExport asks where to
 * write the package (.dlp), fills it through addPayloads and writes and verifies it.
 */
public abstract class BaseExportProject {
	protected final Component parent;

	protected BaseExportProject(Component parent) {
		this.parent = parent;
	}

	public abstract String getProjectName();

	public abstract int getProjectType();

	/** Adds the payloads (project file, pictures…) to the package. */
	protected abstract void addPayloads(ExportImportPackage pkg);

	/** Asks for the package file and exports into it; true when written. */
	public boolean doExport() {
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(Messages.getString("EXPORT_PACKAGE_TITLE"));
		chooser.setFileFilter(new MyFileFilter(ExportImportPackage.PACKAGE_EXTENSION, Messages.getString("IMPORT_WIZARD_PACKAGE_FILES")));
		chooser.setSelectedFile(new File(getProjectName() + "." + ExportImportPackage.PACKAGE_EXTENSION));
		if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION) return false;
		File dst = chooser.getSelectedFile();
		if (!dst.getName().toLowerCase().endsWith("." + ExportImportPackage.PACKAGE_EXTENSION))
			dst = new File(dst.getParentFile(), dst.getName() + "." + ExportImportPackage.PACKAGE_EXTENSION);
		return export(dst);
	}

	/** Writes the project's package to dst and tells the user the outcome. */
	public boolean export(File dst) {
		if (parent != null) parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			ExportImportPackage pkg = new ExportImportPackage();
			pkg.setProjectType(getProjectType());
			pkg.setProjectName(getProjectName());
			addPayloads(pkg);
			pkg.setExportDestination(dst);
			pkg.exportPackage();
			SwingTools.showMessageDialog(parent, MessageFormat.format(Messages.getString("EXPORT_PACKAGE_DONE"), dst.getPath()));
			return true;
		} catch (RuntimeException e) {
			Debug.debug(e);
			SwingTools.showMessageDialog(parent, MessageFormat.format(Messages.getString("EXPORT_PACKAGE_FAILED"), e.getLocalizedMessage()),
					Messages.getString("EXPORT_PACKAGE_TITLE"), SwingTools.ERROR_MESSAGE);
			return false;
		} finally {
			if (parent != null) parent.setCursor(Cursor.getDefaultCursor());
		}
	}
}
