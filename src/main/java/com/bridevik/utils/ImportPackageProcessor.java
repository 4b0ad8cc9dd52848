package com.bridevik.utils;

import com.bridevik.spi.ProjectProviderSPI;

/**
 * Imports the projects of one kind from a package (.dlp): the import wizard reads the package,
 * asks the user, then lets the processor set the payloads' destinations before they are unpacked.
 */
public interface ImportPackageProcessor {
	/** Sets the destinations (and substitutions) of the package's payloads. */
	void processPackage(ExportImportPackage pkg);

	/** The wizard running the import, whose choices (name, image folder, type) the processor reads. */
	void setWizard(ImportProjectWizard wizard);

	void setProjectProvider(ProjectProviderSPI provider);

	boolean projectExists(String projectName);
}
