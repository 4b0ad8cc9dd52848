package com.bridevik.spi;

import com.bridevik.utils.ImportPackageProcessor;

import java.util.List;

/**
 * Interface for class providing the
 * <code>ProjectProvider</code> protocol.
 */
public interface ProjectProviderSPI {

	/**
	 * @return The list of projects contained within this provider.
	 */
	public List<ProjectItem> getProjectsList();

	public ProjectItem retrieveProjectItem(ProjectItem target);

	/**
	 * Names are unique at least within one provider (see ProjectItem.getName), so a name matches
	 * at most one item here.
	 */
	public ProjectItem retrieveProjectItem(String name);

	public void addProject(ImportPackageProcessor package1);

	/**
	 * Creates a new project item.
	 */
	public ProjectItem newProjectItem();

	/**
	 * Opens a project item.
	 *
	 * @param item
	 * @return true is sucessfull.
	 */
	public boolean openProjectItem(ProjectItem item);

	/**
	 * Deletes a Project Item
	 *
	 * @param item
	 * @return true is sucessfull.
	 */
	public boolean deleteProjectItem(ProjectItem item);

	/**
	 * Deletes a Project Item
	 *
	 * @param item
	 * @param delete whether to delete underlying files
	 * @return true is sucessfull.
	 */
	public boolean deleteProjectItem(ProjectItem item, boolean delete);

	/**
	 * Tells a project to close itself.
	 *
	 * @param item
	 * @return true is sucessfull.
	 */
	public boolean closeProjectItem(ProjectItem item);

	/**
	 * Saves the project.
	 *
	 * @param item
	 */
	public void saveProjectItem(ProjectItem item);

	/**
	 * Imports a new project item as described by the ProjectProvider. Must call
	 * addProjectItemListener(This);
	 *
	 * @return The imported project item.
	 */
	public ProjectItem importProjectItem();

	/**
	 * Exports the current project to a new export location when the users does a
	 * project export command. Exports to whatever is appropriate for the underlying
	 * platform.
	 *
	 * @param projectItem
	 */
	public boolean exportProjectItem(ProjectItem projectItem);

	/**
	 * @return The name of a project type for this ProjectProvider.
	 */
	public String getProjectTypeName();

	/**
	 *
	 * @param item
	 * @return The project price of this item as formated for the UI.
	 */
	public String getProjectPrice(ProjectItem item);

	/**
	 * Add an IProjectItem Listerner.
	 *
	 * @param control
	 */
	public void addProjectItemListener(ProjectItem control);

	/**
	 * Remove a IProjectItem Listener
	 *
	 * @param control
	 */
	public void removeProjectItemListener(ProjectItem control);

	/**
	 *
	 * @return true is multiple projects are allowed.
	 */
	public boolean allowsMultipleProjects();

	/**
	 *
	 * @return true is there is a project that can be imported.
	 */
	public boolean hasSupportedProjects();

	public void rebuildToc();
}
