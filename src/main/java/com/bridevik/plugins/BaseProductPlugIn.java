/*
 * Connects one product type to the application host. Projects are entries in a table of contents
 * stored in tocFile, each wrapped in a BaseProductProjectItem, while subclasses supply the editing
 * UI, exporter, importer and cleanup. init registers the translators, makes the folder and builds
 * the table; getProjectsList builds it lazily too, but the other table users expect it to exist
 * already. newProjectItem and openProjectItem set lastProjectItem, and the host's UI and menu
 * calls go to that item's UI, so one of them must run first. New projects closed without a save
 * are removed from the table.
 */
package com.bridevik.plugins;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.swing.SwingRunnable;
import com.dordefen.shared.swing.SwingTools;
import com.bridevik.Messages;
import com.bridevik.analytics.GoogleAnalytics;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.platform.ApplicationDescriptor;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.platform.HostedApplication;
import com.bridevik.spi.ProjectItem;
import com.bridevik.spi.ProjectProviderSPI;
import com.bridevik.utils.BaseExportProject;
import com.bridevik.utils.BaseImportProject;
import com.bridevik.utils.ImportPackageProcessor;
import com.bridevik.utils.imaging.ImageUtils;

import java.awt.BorderLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.MenuElement;

import org.jdesktop.swingx.JXPanel;

public abstract class BaseProductPlugIn implements ProjectProviderSPI, HostedApplication {
    /**
     * Kind selector passed to Toc.factoryMethod together with tocFile.
     */
    int tocType;
    File tocFile;
    Toc toc = null;
    File tnBase;
    /**
     * Thumbnail given to entries that have no image of their own.
     */
    RotatedFile defaultTN;

    public BaseProductPlugIn(int type, File tocFile, File defaultTnFile, File tnBase) {
	this.tocType = type;
	this.tocFile = tocFile;
	this.defaultTN = new RotatedFile(defaultTnFile);
	this.tnBase = tnBase;
    }

    //override to filter
    public boolean validateEntry(uTocItem item) {
	return true;
    }

    @Override
    public List<ProjectItem> getProjectsList() {
	// Builds the table on first use if init has not done so.
	if (toc == null) {
	    this.toc = Toc.factoryMethod(this.tocType, this.tocFile);
	}
	List<uTocItem> tocItems = toc.getTocItems();
	Iterator<uTocItem> it = tocItems.iterator();
	ArrayList<ProjectItem> result = new ArrayList<ProjectItem>();
	while (it.hasNext()) {
	    uTocItem item = it.next();
	    if (validateEntry(item)) {
		// Fresh wrappers with no UI on each call; entries that validateEntry rejects are left out.
		result.add(getNewBaseProductProjectItem(item, null, tnBase, toc));
	    }
	}
	return result;
    }

    @Override
    public ProjectItem retrieveProjectItem(ProjectItem item) {
	return item;
    }

    @Override
    public ProjectItem retrieveProjectItem(String projectName) {
	ProjectItem result = null;
	// An unknown name gets a new entry dated now, with the default thumbnail and an empty
	// description, so a name always yields an item once the table exists.
	uTocItem item = toc.getTocItem(projectName);
	if (item == null) {
	    item = toc.addTocItem(projectName, new Date(), defaultTN, "");
	}
	result = getNewBaseProductProjectItem(item, null, tnBase, toc);
	return result;
    }

    public abstract BaseProductApplicationUI getApplicationUI(ProjectItem item);

    protected BaseProductProjectItem getNewBaseProductProjectItem(uTocItem uTocItem, BaseProductApplicationUI ui, File tnBase, Toc toc) {
	return new BaseProductProjectItem(uTocItem, ui, tnBase, toc);
    }


    @Override
    public ProjectItem newProjectItem() {
	GoogleAnalytics.GATrack("New project: " + getProjectTypeName());
	// Order: add the entry, build a UI with no item, wrap both, track the result as active and
	// new, mark it dirty, then hand the UI and its menus to the host.
	uTocItem item = toc.addTocItem(Messages.getString("UNTITLED"), new Date(), defaultTN, "");
	BaseProductApplicationUI panel = getApplicationUI(null);
	BaseProductProjectItem result = getNewBaseProductProjectItem(item, panel, tnBase, toc);
	lastProjectItem = result;
	// Tracked so that closeProjectItem can drop the entry if the project is never saved.
	newItems.add(result);
	// Marked dirty before the window opens, so even an untouched new project goes through the save
	// prompt on close.
	panel.markForSave(true);
	ApplicationHost.getInstance().allocateApplicationWindow(getDescriptor().getID(), panel, 
                panel.getMenuBar(), panel.getToolsMenus(), panel.getMenuBarActions());
	return result;
    }

    @Override
    public void saveProjectItem(ProjectItem projectItem) {
	// Saves through whatever UI the subclass returns for the item; nothing happens when that is
	// null.
	BaseProductApplicationUI ui = getApplicationUI(projectItem);
	if (ui != null) {
	    ui.save();
	}
    }

    //this is called by application manager to prepare an instance of a project and create the ui
    @Override
    public boolean openProjectItem(ProjectItem item) {
	GoogleAnalytics.GATrack("Opened: " + getProjectTypeName());
	// Runs through safeInvokeAndWait, so the UI is built, the file loaded and the window allocated
	// before this method returns true.
	SwingRunnable runnable = new SwingRunnable() {
	    public void run() {
		BaseProductApplicationUI panel = getApplicationUI(item);
		// The UI loads from the item's name.
		panel.loadFile(((BaseProductProjectItem)item).getName());
		((BaseProductProjectItem)item).setUI(panel);
		lastProjectItem = (BaseProductProjectItem) item;
		ApplicationHost.getInstance().allocateApplicationWindow(getDescriptor().getID(), panel, 
			panel.getMenuBar(), panel.getToolsMenus(), panel.getMenuBarActions());
		setResult(panel);
	    }
	};
	SwingTools.safeInvokeAndWait(runnable);
	return true;
    }


    //cleans up toc and calls derived class to clean up ui and anything implementation specific
    @Override
    public boolean deleteProjectItem(ProjectItem item) {
	return deleteProjectItem(item, false);
    }

    @Override
    public boolean deleteProjectItem(ProjectItem item, boolean silent) {
	// Subclass cleanup runs only when the table actually removed an entry with that name.
	boolean deleted = toc.deleteTocItem(item.getName());
	if (deleted) {
	    cleanUpProject(item);
	}
	return deleted;
    }


    protected abstract BaseExportProject getExporter(ProjectItem item);

    protected abstract BaseImportProject getImporter();

    //export a project using the derived class's exporter
    @Override
    public boolean exportProjectItem(ProjectItem item) {
	// A null item gives false without asking for an exporter; otherwise the exporter's own result
	// is returned.
	if (item != null) {
	    BaseExportProject exporter = getExporter(item);
	    return exporter.doExport();
	}
	return false;
    }

    @Override
    public void addProject(ImportPackageProcessor packageProcessor)  {
	// Only BaseImportProject processors are accepted, since the processor is cast.
	File projectFile =((BaseImportProject)packageProcessor).getImportedProjectFile();
	if (projectFile != null) {
	    //need to have a thumbnail file
	    String name = ImageUtils.getFileName(projectFile);
	    // The thumbnail is <name>.png in the thumbnail folder when that file exists, else the
	    // default; for example, a name of trip looks for trip.png under tnBase.
	    RotatedFile tn  = new RotatedFile(new File(getTnBase(), name + ".png"));
	    if (!tn.exists()) {
		//fall back to the default thumbnail
		tn = getDefaultTN();
	    }
	    uTocItem item = getToc().addTocItem(name, new java.util.Date(), tn, "");
	    getNewBaseProductProjectItem(item, null, getTnBase(), getToc());
	}
    }


    @Override
    public ProjectItem importProjectItem() {
	BaseProductProjectItem result = null;
	// Returns null when there is no importer or the import yields no file.
	BaseImportProject packageProcessor = getImporter();
	if (packageProcessor != null) {
	    File projectFile = packageProcessor.doImport();
	    if (projectFile != null) {
		//need to have a thumbnail file
		String name = ImageUtils.getFileName(projectFile);
		RotatedFile tn  = new RotatedFile(new File(getTnBase(), name + ".png"));
		if (!tn.exists()) {
		    //fall back to the default thumbnail
		    tn = getDefaultTN();
		}
		uTocItem item = getToc().addTocItem(name, new java.util.Date(), tn, "");
		result = getNewBaseProductProjectItem(item, null, getTnBase(), getToc());
		// Opens the project only if the importer asks for it, and marks the item open after
		// openProjectItem has built its UI.
		if (packageProcessor.isOpenWhenDone()) {
		    openProjectItem(result);
		    result.setIsOpen(true);
		}
	    }
	}
	return result;
    }

    protected abstract void cleanUpProject(ProjectItem item);

    @Override
    public boolean closeProjectItem(ProjectItem item) {
	boolean result = true;
	// An item that was never opened has no UI and closes at once with true.
	BaseProductApplicationUI ui = ((BaseProductProjectItem)item).getUI();
	if (ui != null) {
	    // ui.close may prompt; if it refuses, nothing else changes and the item stays tracked as
	    // new.
	    result = ui.close();
	    // a new project closed without ever being saved leaves no entry behind
	    if (result && newItems.remove(item) && !ui.wasSaved()) {
		// For example, a new project whose close dialog returns 1 closes unsaved, so wasSaved is
		// false and its entry is deleted; returning 0 saves first, which sets wasSaved, and the
		// entry stays.
		toc.deleteTocItem(item.getName());
	    }
	}
	return result;
    }

    /** The projects made by newProjectItem that are still open. */
    private final java.util.Set<ProjectItem> newItems = new java.util.HashSet<ProjectItem>();



    @Override
    public String getProjectPrice(ProjectItem item) {
	return null;
    }

    @Override
    public String getProjectTypeName() {
	// The descriptor name, also used in the analytics labels.
	return getDescriptor().getName();
    }

    @Override
    public void addProjectItemListener(ProjectItem item) {
    }


    @Override
    public boolean allowsMultipleProjects() {
	return true;
    }

    @Override
    public abstract boolean hasSupportedProjects();
    @Override
    public abstract ApplicationDescriptor getDescriptor();
    @Override
    public void hookup() {
    }

    @Override
    public void init() {
	// The translators let MySettings store and rebuild the table and its entries, so they are
	// registered before the table is built.
	MySettings.addTranslator(uTocItem.TRANSLATOR);
	MySettings.addTranslator(Toc.TRANSLATOR);
	// Creates the missing parent folder of a table file that does not exist yet.
	if (!tocFile.exists() && !tocFile.getParentFile().exists()) {
	    tocFile.getParentFile().mkdirs();
	}
	if (toc== null) {
	    this.toc = Toc.factoryMethod(this.tocType, this.tocFile);
	}
    }

    @Override
    public void start() {
    }


    /**
     * Active item, set by newProjectItem, openProjectItem or setLastProjectItem; the UI and menu
     * getters below dereference it.
     */
    protected BaseProductProjectItem lastProjectItem = null;

    @Override
    public JComponent getUI() {
	return lastProjectItem.getUI();
    }

    @Override
    public List<MenuElement> getMainMenus() {
	return lastProjectItem.getUI().getMenuBar();
    }


    @Override
    public List<MenuElement> getToolsMenus() {
	return lastProjectItem.getUI().getToolsMenus();
    }

    @Override
    public void setMenuBar(JMenuBar menuBar, JFrame window) {
	// Puts the bar on the given frame directly, bypassing the project's UI.
	window.setJMenuBar(menuBar);
    }

    @Override
    public void setMenuBar(JMenuBar menuBar) {
	// The bar goes into the UI's own panel through BaseProductApplicationUI.setMenuBar.
	lastProjectItem.getUI().setMenuBar(menuBar);
    }

    @Override
    public JMenuBar getCurrentMenuBar() {
	return lastProjectItem.getUI().getCurrentMenuBar();
    }

    @Override
    public void setMacMenuBar(JXPanel panel)  {
	lastProjectItem.getUI().setMacMenuBar(panel);
    }

    public List<Action> getMenuBarActions(){
	return  lastProjectItem.getUI().getMenuBarActions();
    }



    @Override
    public Action getWindowCloseAction() {
	return null;
    }

    public Toc getToc() {
        return toc;
    }

    public BaseProductProjectItem getLastProjectItem() {
        return lastProjectItem;
    }

    public void setLastProjectItem(BaseProductProjectItem lastProjectItem) {
        this.lastProjectItem = lastProjectItem;
    }


    public RotatedFile getDefaultTN() {
        return defaultTN;
    }

    public File getTnBase() {
        return tnBase;
    }

    public File getTocFile() {
        return tocFile;
    }





}
