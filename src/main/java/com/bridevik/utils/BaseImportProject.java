package com.bridevik.utils;

import com.bridevik.spi.ProjectProviderSPI;

import java.awt.Component;
import java.io.File;
import java.util.List;

/**
 * The importer of one product's projects (a plugin's getImporter()): doImport runs the import
 * wizard with this processor and answers the imported project file. Subclasses set the payloads'
 * destinations in processPackage and tell whether a project exists.
 */
public abstract class BaseImportProject implements ImportPackageProcessor {
	protected final Component parent;
	protected ImportProjectWizard wizard = null;
	protected ProjectProviderSPI provider = null;
	protected boolean isProjectOpener = true;

	protected BaseImportProject(Component parent) {
		this.parent = parent;
	}

	/** The project type of the packages this importer takes. */
	public abstract int getProjectType();

	/** Runs the wizard; the imported project file, or null when nothing was imported. */
	public File doImport() {
		ImportProjectWizard w = new ImportProjectWizard(parent);
		w.setProjectType(getProjectType());
		w.setProcessor(this);
		w.display();
		return w.isFinished() ? getImportedProjectFile() : null;
	}

	/** The project file unpacked by the last import (from the package's project payload). */
	public File getImportedProjectFile() {
		if (wizard == null || wizard.getImportPackage() == null) return null;
		ExportImportPackage.Payload payload = wizard.getImportPackage().getProjectFilePayload();
		if (payload == null || payload.getDestinationDir() == null) return null;
		String name = payload.getTargetFileName();
		if (name == null) {
			List<File> files = payload.getFiles();
			if (files == null || files.isEmpty()) return null;
			name = files.get(0).getName();
		}
		return new File(payload.getDestinationDir(), name);
	}

	public boolean isOpenWhenDone() {
		return isProjectOpener && isOpenAfterImport();
	}

	public void setWizard(ImportProjectWizard wizard) {
		this.wizard = wizard;
	}

	public void setProjectProvider(ProjectProviderSPI provider) {
		this.provider = provider;
	}

	public boolean isOpenAfterImport() {
		return wizard != null && wizard.isOpenAfterImport();
	}
}
