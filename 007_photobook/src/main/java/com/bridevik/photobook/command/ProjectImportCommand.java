package com.bridevik.photobook.command;

import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.dao.BookProjectDAO;
import com.bridevik.photobook.domain.BookProject;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.platform.ApplicationSupport;
import com.bridevik.spi.ProjectItem;
import com.bridevik.utils.ExportImportPackage;
import com.bridevik.utils.ImportPackageProcessor;
import com.bridevik.utils.ImportProjectWizard;
import com.bridevik.utils.WizardCallback;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.HashMap;

/**
 * Runs the project import wizard, acting as both its package processor and its finish callback.
 */
public class ProjectImportCommand extends SimpleCommand
                                     implements ImportPackageProcessor, WizardCallback
{
    private ImportProjectWizard wizard = null;
    private int projectType = -1;
    private boolean openAfterImport = true;
    private boolean isProjectOpener = true;
    private String projectName = null;
    private BookProject project = null;
    
    public ProjectImportCommand(String name, MainWindow aWindow)
    {
        super(name, aWindow);
    }
    
    /**
     * {@inheritDoc}
     */
    public void actionPerformed(ActionEvent e) 
    {
        doIt();
    }
    
    /**
     * {@inheritDoc}
     */
    public void doIt() 
    {
        // setProjectType must be called before doIt; -1 means it is unset.
        if (projectType == -1)
        {
            throw new RuntimeException("Project type is not set in ProjectImportCommand");
        }
        
        wizard = new ImportProjectWizard(window);
        wizard.setProjectType(projectType);

        // Assign this object as the wizard's selection processor.
        wizard.setProcessor(this);
        
        // Assign this object as the callback.
        wizard.setCallback(this);
        
        // Open the wizard window.
        wizard.display();
        
        // Things get done in wizardFinished(...).
    }
    
    /**
     * {@inheritDoc}
     */
    public void processPackage(ExportImportPackage PackageLibrary)
    {
        // Set the book file's destination directory.
        File dst =  PhotoBookApp.getBooksTOC();
        
        // Type 1 maps to the albums TOC, type 2 to proof books, and any other value to books,
        // matching getBooksTOC.
        switch (wizard.getProjectType())
        {
            case 1:
                dst = PhotoBookApp.getAlbumsTOC();
                break;
            case 2:
                dst = PhotoBookApp.getProofBooksTOC();
                break;
            default:
                break;
        }
        
        ExportImportPackage.Payload p;
        p = PackageLibrary.getPayload("bookFile");
        // The book file goes into the directory that contains the TOC file.
        p.setDestinationDir(dst.getParentFile());
        
        // The substitution map.
        HashMap<String, String> subst = makeImportSubstitutions();
            
        // If there was a file name, repoint it so it agrees with what
        // will be used at import.
        if (p.getTargetFileName() != null)
        	subst.put(
                PackageLibrary.getProjectName(),
        		p.getTargetFileName().substring(0, p.getTargetFileName().length() - 4));
        
        // Assign the new substitution string.
        p.setToStringProcessing(subst);
        
        // Set the new destination for the pictures.
        dst = wizard.getImagesDestination();
        // Both picture payloads share the wizard's image folder, which is also the value of
        // $USER_PIC$.
        p = PackageLibrary.getPayload("bookPictures");
        p.setDestinationDir(dst);
        p = PackageLibrary.getPayload("projectPictures");
        p.setDestinationDir(dst);
    }
    
    /**
     * {@inheritDoc}
     */
    public void wizardFinished()
    {
    	// Read only after the wizard has finished, once the user's choices are final.
    	projectName = wizard.getProjectName();
        openAfterImport = wizard.isOpenAfterImport();

        
        // An existing project is only loaded. A new one is saved first, and saveProject itself
        // loads the project again.
        if(!this.projectExists(projectName))
        {
            saveProject();
            project = retrieveProject(); 
        }
        else
        {
            project = retrieveProject();
        }

        if(openAfterImport && isProjectOpener)
        {
        }
    }
    
    
    
    private void saveProject()
    {
        BookSaveCommand saveCommand = new BookSaveCommand("",window);
        
        saveCommand.setBooksTOC(getBooksTOC());
        saveCommand.setProject(retrieveProject());
        saveCommand.doIt();

    }
    
    private BookProject retrieveProject()
    {
        File booksTOC = getBooksTOC();
        BookProjectDAO projectDAO = new BookProjectDAO(booksTOC);

        // The project is looked up by name in the TOC for the wizard's project type.
        return projectDAO.retrieveProject(projectDAO.getBookFile(projectName));
    }
    
    private void openProject(ProjectItem project)
    {
    }
    
    /**
     * Make a substitution map that has the various library paths that
     * can be substituted with a token when exporting.
     *
     * @return a new substitution map.
     */
    private HashMap<String, String> makeImportSubstitutions()
    {
        HashMap<String, String> subst = new HashMap<String,String>();
        
        // The tokens map to local folders, so paths inside the package resolve on this machine.
        subst.put("$RESOURCE$",
        		ApplicationSupport.getResourceFolder().toString());
        subst.put("$USER_DIR$",
        		ApplicationSupport.getUserAppRootFolder().toString());
        subst.put("$USER_PIC$",
        		wizard.getImagesDestination().toString());
        
        // Send back the substitution map.
        return subst;
    }
    
    public void setProjectType(int projectType)
    {
    	this.projectType = projectType;
    }
    
    public boolean isOpenAfterImport() 
    {
		return openAfterImport;
	}

	public void setIsProjectOpener(boolean isProjectOpener) 
	{
		this.isProjectOpener = isProjectOpener;
	}

	public String getProjectName() 
	{
		return projectName;
	}

	/*
	 * @return true if the project already exists in that books TOC
	 */
	public boolean projectExists(String projectName)
	{
        BookProjectDAO projectDAO = new BookProjectDAO(getBooksTOC());

        // The name is lowercased before lookup, and it must be non-null.
        return projectDAO.getSummariesAsMap(true).containsKey(projectName.toLowerCase());
		
	}
	
	/*
	 * returns a File pointing to the TOC based on the type of project
	 * set in ImportProjectWizard
	 */
    private File getBooksTOC()
    {
    	// Uses the wizard's project type, so the wizard must already exist, which requires doIt to
    	// have run.
    	File toc = PhotoBookApp.getBooksTOC();
        
        switch (wizard.getProjectType())
        {
            case 1:
            	toc = PhotoBookApp.getAlbumsTOC();
                break;
            case 2:
            	toc = PhotoBookApp.getProofBooksTOC();
                break;
            default:
                break;
        }
        return toc;
    }

	public BookProject getProject() 
	{
		return project;
	}
	
	public String getProjectFileExtension() 
	{
		// The extension has no leading dot.
		return "phb";
	}

}
