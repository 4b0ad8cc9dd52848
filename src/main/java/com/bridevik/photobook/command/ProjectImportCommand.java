package com.bridevik.photobook.command;

import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.dao.BookProjectDAO;
import com.bridevik.photobook.domain.BookProject;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.platform.ApplicationSupport;
import com.bridevik.spi.ProjectItem;
import com.bridevik.spi.ProjectProviderSPI;
import com.bridevik.utils.ExportImportPackage;
import com.bridevik.utils.ImportPackageProcessor;
import com.bridevik.utils.ImportProjectWizard;
import com.bridevik.utils.WizardCallback;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.HashMap;

/**
 * Working with the wizard, imports the project from the import package 
 */
public class ProjectImportCommand extends SimpleCommand implements ImportPackageProcessor, WizardCallback 
{
	ProjectProviderSPI provider;
	
	/** holds reference for the wizard using for the import */
	private ImportProjectWizard wizard = null;
	/** holds the type of the project for the import */
	private int projectType = -1;
	/** indicates whether the newly imported project should be opened after import */
	private boolean openAfterImport = true;
	/** indicates whether the project is opened by this command or only imported */
	private boolean isProjectOpener = true;
	/** holds name of the project loaded */
	private String projectName = null;
	/** holds reference to the project just loaded from the file */
	private BookProject project = null;
	
	public ProjectImportCommand(String name, MainWindow window) 
	{
		super(name, window);
	}

	@Override
	public void actionPerformed(ActionEvent e) 
	{
		doIt();
	}
	
	/**
	 * Performs the import command
	 */
	public void doIt()
	{
		// doIt requires setProjectType first; the field starts at -1, which means the type was
		// never set.
		if (projectType == -1)
			throw new RuntimeException("Project type is not set in ProjectImportCommand");
		
		// A new wizard is created on every run and replaces any wizard passed to setWizard. This
		// command is registered as the package processor (processPackage) and as the finish
		// callback (wizardFinished).
		wizard = new ImportProjectWizard(window);
		wizard.setProjectType(projectType);
		wizard.setProcessor(this);
		wizard.setCallback(this);
		wizard.display();
	}

	/**
	 * Sets the wizard to carry out the import operation
	 * @param wizard
	 */
	public void setWizard(ImportProjectWizard wizard)
	{
		this.wizard = wizard;
	}
	
	/**
	 * Sets the output folders and substitutions for the import package
	 * @param pkg the import package being processed
	 */
	public void processPackage(ExportImportPackage pkg)
	{
		// The books TOC is the default. Type 1 selects albums and type 2 selects proof books; any
		// other type keeps the books TOC. getBooksTOC uses the same mapping.
		File tocFile = PhotoBookApp.getBooksTOC();
		switch (wizard.getProjectType())
		{
			// album projects
			case 1:
			{
				tocFile = PhotoBookApp.getAlbumsTOC();
				break;
			}
			// proof book projects
			case 2:
			{
				tocFile = PhotoBookApp.getProofBooksTOC();
				break;
			}
		}
		
		ExportImportPackage.Payload bookFilePayload = pkg.getPayload("bookFile");
		// The book file is written into the folder that holds the chosen TOC file.
		bookFilePayload.setDestinationDir(tocFile.getParentFile());
		
		//get the import HashMap and set the values for the import wizard
		HashMap<String, String> substitutions = makeImportSubstitutions();

		//if name was changed by the user in the wizard - re-set it in the package as well
		if (!pkg.getProjectName().equalsIgnoreCase(wizard.getProjectName()))
		{
			// The name comparison ignores case, so a rename that only changes letter case is not
			// copied into the package.
			pkg.setProjectName(wizard.getProjectName());
		}
		// The project file takes the chosen name, so a renamed import does not overwrite the
		// project of the old name and is found under its new one.
		bookFilePayload.setTargetFileName(wizard.getProjectName() + ".phb");
		
		// The book-file payload gets the placeholder map from makeImportSubstitutions.
		bookFilePayload.setToStringProcessing(substitutions);

		// Both picture payloads go to the images folder chosen in the wizard. The same folder is
		// used for $USER_PIC$.
		File dst = wizard.getImagesDestination(); 
		
		ExportImportPackage.Payload bookPicturesPayload = pkg.getPayload("bookPictures");
		bookPicturesPayload.setDestinationDir(dst);
		
		ExportImportPackage.Payload projectPicturesPayload = pkg.getPayload("projectPictures");
		projectPicturesPayload.setDestinationDir(dst);

		// the page thumbnails (packages of older exports have none) beside the book file
		ExportImportPackage.Payload thumbnails = pkg.getPayload("thumbnails");
		if (thumbnails != null)
			thumbnails.setDestinationDir(new File(tocFile.getParentFile(), wizard.getProjectName() + "_tn"));
	}

	/**
	 * Saves the just imported project if it does not exist yet
	 */
	public void wizardFinished() 
	{
		// projectName must be assigned before retrieveProject, which looks up the book file by
		// this field.
		projectName = wizard.getProjectName();
		project = retrieveProject();
		project.setName(projectName);
		
		openAfterImport = wizard.isOpenAfterImport();

		// A project whose name already exists in the TOC is not saved again; only a new name is
		// saved.
		if (!projectExists(projectName))
			saveProject();
		
		if (openAfterImport && isProjectOpener) {
			// The photo book program opens the book in its window (closing the open one first);
			// in the host (a provider is set) the host opens it.
			if (window != null && provider == null && new BookCloseCommand("", window).execute()) {
				BookOpenCommand open = window.getCommandContext().getBookOpenCommand();
				open.setDao(new BookProjectDAO(getBooksTOC()));
				open.setProject(project);
				open.openBook(true);
			}
		}
	}	

	/**
	 * Saves the just imported project
	 */
	private void saveProject()
	{
		BookSaveCommand save = new BookSaveCommand("", window);
		
		// The project is saved into the TOC that matches the wizard's project type.
		save.setBooksTOC(getBooksTOC());
		save.setProject(project);
		save.doIt();
	}
	
	private BookProject retrieveProject()
	{
		File toc = getBooksTOC();
		BookProjectDAO dao = new BookProjectDAO(toc);
		return dao.retrieveProject(dao.getBookFile(projectName));
	}
	
	private void openProject(ProjectItem projectItem)
	{
	}
	
	/**
	 * Sets values into the HashMap holding the substitutions for the import wizard
	 * @return the HashMap with substituted values
	 */
	private HashMap<String, String> makeImportSubstitutions()
	{
		// Each placeholder token maps to the matching local folder path.
		HashMap<String, String> result = new HashMap<String, String>();
		
		result.put("$RESOURCE$", ApplicationSupport.getResourceFolder().toString());
		result.put("$USER_DIR$", ApplicationSupport.getUserAppRootFolder().toString());
		result.put("$USER_PIC$", wizard.getImagesDestination().toString());
		
		return result;
	}

	/**
	 * Sets the project type
	 * @param projectType The projectType to set.
	 */
	public void setProjectType(int projectType) {
		this.projectType = projectType;
	}
	
	/**
	 * @return Returns the openAfterImport.
	 */
	public boolean isOpenAfterImport() {
		return openAfterImport;
	}

	public void setIsProjectOpener(boolean isProjectOpener) {
		this.isProjectOpener = isProjectOpener;
	}
	
	/**
	 * Gets the name of the project loaded 
	 * @return the name of the project loaded
	 */
	public String getProjectName()
	{
		return projectName;
	}

	/**
	 * Checks whether the project with the given name already exists
	 * @param projectName the name of the project being checked
	 * @return true if the project with the given name already exists
	 */
	public boolean projectExists(String projectName)
	{
		BookProjectDAO dao = new BookProjectDAO(getBooksTOC());
		// The name is lower-cased before the lookup. A null name throws NullPointerException.
		return dao.getSummariesAsMap(true).containsKey(projectName.toLowerCase());
	}
	
	/**
	 * retrieve the table of contents for the project type selected in the wizard
	 * @return the table of contents for the project type selected in the wizard
	 */
	private File getBooksTOC()
	{
		// Needs the wizard to be set, because the type is read from the wizard and not from the
		// projectType field.
		File tocFile = PhotoBookApp.getBooksTOC();
		switch (wizard.getProjectType())
		{
			case 1:
			{
				tocFile = PhotoBookApp.getAlbumsTOC();
				break;
			}
			case 2:
			{
				tocFile = PhotoBookApp.getProofBooksTOC();
				break;
			}
		}
		
		return tocFile;
	}

	/**
	 * Retrieves reference to the currently loaded project
	 * @return the currently loaded project
	 */
	public BookProject getProject()
	{
		return project;
	}

	public String getProjectFileExtension() 
	{
		// The extension is returned without a leading dot.
		return "phb";
	}

	public void setProjectProvider(ProjectProviderSPI provider) 
	{
		this.provider = provider;
	}
}
