/*
 * Creates a new project through the provider and then follows its change events. A provider that
 * allows one project and already has one gets its existing project shown instead. Otherwise the
 * item is created on the event thread under a progress indicator, wired to its provider and to
 * this listener, and reported as opened. The list gains the project only when a save or save-as
 * event arrives, and later events rename, describe, thumbnail or replace the tracked project.
 */
package com.bridevik.mpc.ui.actions;

import com.dordefen.shared.swing.SwingTools;
import com.bridevik.Messages;
import com.bridevik.mpc.main.ScreenTracker;
import com.bridevik.mpc.ui.common.ProjectItemList;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.spi.AbstractProjectItem;
import com.bridevik.spi.ProjectItem;
import com.bridevik.spi.ProjectProviderSPI;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

public class NewProjectAction extends AbstractProjectAction implements
		PropertyChangeListener {

	/**
	 * The project being followed; it is replaced by the new copy after a save-as.
	 */
	private AbstractProjectItem newProject = null;

	public NewProjectAction(ProjectProviderSPI projectProvider,
			ProjectItemList projectItemList) {
		super(projectProvider, projectItemList);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (!projectProvider.allowsMultipleProjects() && ScreenTracker.getInstance().hasProjects(projectProvider)) {
			ProjectItem pi = ScreenTracker.getInstance().getProjects(projectProvider).get(0);
			ScreenTracker.getInstance().switchScreen(pi);
			SwingTools.showMessageDialog(ApplicationHost.getInstance().getFirstWindow(),
					MessageFormat.format(Messages.getString("PROJECT_CLOSE_NEW"), pi.getName()), 
						Messages.getString("CLOSE"), JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		
		SwingTools.safeInvokeAndWait(new Runnable() {
			public void run() {
		
				// The indicator is hidden in this action only when creation returns null.
				ScreenTracker.getInstance().showProgressIndicator(true);
				newProject = (AbstractProjectItem) projectProvider.newProjectItem();
				if (newProject != null) {
					newProject.setProjectProvider(projectProvider);
				}
			}
		});
		
		if (newProject != null) {
			newProject.setProjectProvider(projectProvider);
			newProject.addChangeListener(this);
			projectProvider.addProjectItemListener(newProject);
			notifyProjectTracker();
		}else{
			ScreenTracker.getInstance().showProgressIndicator(false);
		}
	}

	public void propertyChange(PropertyChangeEvent evt) {
		// Property names are matched ignoring case; a first save adds the project to the list and
		// reports it as changed.
		if (evt.getPropertyName().equalsIgnoreCase("save")) { //$NON-NLS-1$
			newProject.setName((String) evt.getNewValue());
			if (!projectItemList.getData().contains(newProject)) {
				projectItemList.getData().addElement(newProject);
				ScreenTracker.getInstance().projectChanged(newProject);				
			}
		} else if (evt.getPropertyName().equalsIgnoreCase("saveas")) { //$NON-NLS-1$
			String projectName = (String) evt.getNewValue();
			// Drops the last extension before the lookup: "Trip.book" becomes "Trip", while
			// ".hidden" is kept whole because its dot is at index 0.
			projectName = projectName.lastIndexOf(".") > 0 ? projectName.substring(0, projectName.lastIndexOf(".")) : projectName;
			
			AbstractProjectItem saveAsProject = (AbstractProjectItem) projectProvider.retrieveProjectItem(projectName);
			
			// The copy takes its content from the item that fired the event, and the tracked
			// project is then set up from the copy.
			saveAsProject.setupItem((AbstractProjectItem)evt.getSource());
			newProject.setup(saveAsProject);

			// If the project was never added to the list, the copy is simply added; otherwise the
			// copy takes the full new name and replaces the old row.
			if (!projectItemList.getData().contains(newProject)) {
				projectItemList.getData().addElement(saveAsProject);
			} else {
				saveAsProject.setName((String) evt.getNewValue());
				projectItemList.getData().removeElement(newProject);
				projectItemList.getData().addElement(saveAsProject);				
			}

			// Screens move to the copy, and later events update the copy instead of the old item.
			ScreenTracker.getInstance().replaceProject(newProject, saveAsProject);
			newProject = saveAsProject;
		} else if (evt.getPropertyName().equalsIgnoreCase("description")) { //$NON-NLS-1$
			newProject.setDescription((String) evt.getNewValue());
			ScreenTracker.getInstance().projectChanged(newProject);
		} else if (evt.getPropertyName().equalsIgnoreCase("name")) { //$NON-NLS-1$
			newProject.setName((String) evt.getNewValue());
		} else if (evt.getPropertyName().equalsIgnoreCase("thumbnail")) { //$NON-NLS-1$
			newProject.setThumbnail((File) evt.getNewValue());
		}
	}

	/**
	 * Tells the tracker that the newly created project is open.
	 */
	public void notifyProjectTracker() {
		ScreenTracker.getInstance().projectOpened(newProject);		
	}

	public String getDisabledIcon() {
		return "createNew.png"; //$NON-NLS-1$
	}

	public String getIcon() {
		return "createNew.png"; //$NON-NLS-1$
	}

	public String getMouseOverIcon() {
		return "createNewMO.png"; //$NON-NLS-1$
	}

	public String getText() {
		return Messages.getString("ACTION_NEW_PROJECT"); //$NON-NLS-1$
	}
}
