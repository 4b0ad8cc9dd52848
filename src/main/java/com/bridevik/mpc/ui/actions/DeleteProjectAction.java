/*
 * Deletes the selected project after a confirmation dialog and keeps the list and the open screens
 * in step. The action listens to the list's selection, so it is enabled only while a row is
 * selected. On confirm, the provider deletes the item on the event thread. Only a successful
 * delete closes its screen, removes the row and reselects the same position.
 */
package com.bridevik.mpc.ui.actions;

import com.dordefen.shared.swing.SwingTools;
import com.bridevik.Messages;
import com.bridevik.mpc.main.ScreenTracker;
import com.bridevik.mpc.ui.common.ProjectItemList;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.spi.ProjectItem;
import com.bridevik.spi.ProjectProviderSPI;

import java.awt.event.ActionEvent;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DeleteProjectAction extends AbstractProjectAction implements
		ListSelectionListener {

	/**
	 * The project being deleted, kept between actionPerformed and notifyProjectTracker.
	 */
	private ProjectItem project = null;
	/**
	 * Row index read just before deletion, so the selection can return to the same position
	 * afterwards.
	 */
	private int idx = -1;

	public DeleteProjectAction(ProjectProviderSPI projectProvider,
			ProjectItemList projectItemList) {
		super(projectProvider, projectItemList);

		projectItemList.addListSelectionListener(this);
		// Starts enabled only when a row is already selected, before any selection event arrives.
		setEnabled(projectItemList.getSelectedIndex() != -1 && !projectItemList.getData().isEmpty());
	}

	public void actionPerformed(ActionEvent e) {

		project = (ProjectItem) projectItemList.getSelectedValue();

		StringBuffer sb = new StringBuffer();

		// Warns first when the project has an open screen, since a successful delete also closes
		// that screen.
		if (ScreenTracker.getInstance().isProjectOpen(project)) {
			sb.append(Messages.getString("DELETE_OPEN_PROJECT"));
			sb.append("\n"); //$NON-NLS-1$
		}

		sb.append(Messages.getString("DELETE_CONFIRM"));

		Object[] options = { Messages.getString("DELETE"),Messages.getString("CANCEL") };

		int n = SwingTools.showOptionDialog(ApplicationHost.getInstance().getFirstWindow(), sb.toString(), 
				Messages.getString("CONFIRM_OR_CANCEL"),  
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options,options[1]); //$NON-NLS-1$
							
		// Stops unless the first option, Delete, was chosen: 1 is Cancel, which is the default,
		// and -1 is treated as no choice.
		if(n == 1 || n == -1){
			return;
		}		

		SwingTools.safeInvokeAndWait(new Runnable() {
			public void run() {
				idx = projectItemList.getSelectedIndex();
				
				// A null provider from the constructor means each item's own provider handles the
				// delete.
				ProjectProviderSPI theProjectProvider = projectProvider == null ? 
						project.getProjectProvider() : projectProvider;
						
				boolean staus = theProjectProvider.deleteProjectItem(project);
				if (staus) {
					notifyProjectTracker();
				}
			}
		});
	}

	public void notifyProjectTracker() {
		if (ScreenTracker.getInstance().isProjectOpen(project)) {
			ScreenTracker.getInstance().projectClosed(project);
		}

		// Example: deleting row 2 of 4 leaves 3 rows, and selecting index 2 lands on the row that
		// followed the deleted one.
		projectItemList.getData().removeElement(project);
		if (!projectItemList.getData().isEmpty()) {
				projectItemList.setSelectedIndex(idx);
		}
	}

	public String getDisabledIcon() {
		return "deleteDisabled.png"; //$NON-NLS-1$
	}

	public String getIcon() {
		return "deleteProject.png"; //$NON-NLS-1$
	}

	public String getMouseOverIcon() {
		return "deleteMO.png"; //$NON-NLS-1$
	}

	public String getText() {
		return Messages.getString("ACTION_DELETE"); //$NON-NLS-1$
	}

	public void valueChanged(ListSelectionEvent event) {
		JList list = (JList) event.getSource();

		// Adjusting events are skipped, so the state changes once per finished selection; the
		// model is assumed to be a DefaultListModel.
		if (!list.getValueIsAdjusting()) {
			if (list.getSelectedIndex() != -1 && !((DefaultListModel) list.getModel()).isEmpty()) {
				setEnabled(true);
			} else {
				setEnabled(false);
			}
		}
	}
}
