/*
 * Exports the project selected in the list through the provider given at construction. While a
 * list is supplied, the action tracks its selection and is enabled only when a row is selected and
 * the list is not empty. The export itself runs on the event thread.
 */
package com.bridevik.mpc.ui.actions;

import com.dordefen.shared.swing.SwingTools;
import com.bridevik.Messages;
import com.bridevik.mpc.ui.common.ProjectItemList;
import com.bridevik.spi.ProjectItem;
import com.bridevik.spi.ProjectProviderSPI;

import java.awt.event.ActionEvent;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ExportProjectAction extends AbstractProjectAction implements
		ListSelectionListener {

	private ProjectItem project = null;
	private int idx = -1;

	public ExportProjectAction(ProjectProviderSPI projectProvider,
			ProjectItemList projectItemList) {
		super(projectProvider, projectItemList);

		// A null list is allowed here; the action then keeps its default enabled state and never
		// registers for selection events.
		if(projectItemList!=null){
			projectItemList.addListSelectionListener(this);
			setEnabled(projectItemList.getSelectedIndex() != -1 && !projectItemList.getData().isEmpty());
		}
	}

	public void actionPerformed(ActionEvent e) {
	
		SwingTools.safeInvokeAndWait(new Runnable() {
			public void run() {
		
				// The selection is read inside the runnable, so the value and index both come from
				// the event thread.
				project = (ProjectItem) projectItemList.getSelectedValue();
				idx = projectItemList.getSelectedIndex();
				projectProvider.exportProjectItem(project);
			}
		
		});
	}

	public String getDisabledIcon() {
		return "exportDisabled.png"; //$NON-NLS-1$
	}

	public String getIcon() {
		return "exportProject.png"; //$NON-NLS-1$
	}

	public String getMouseOverIcon() {
		return "exportMO.png"; //$NON-NLS-1$
	}

	public String getText() {
		return Messages.getString("ACTION_EXPORT_PROJECT"); //$NON-NLS-1$
	}

	public void valueChanged(ListSelectionEvent event) {
		JList list = (JList) event.getSource();

		// Same rule as the constructor: enabled only for a finished selection in a non-empty list.
		if (!list.getValueIsAdjusting()) {
			if (list.getSelectedIndex() != -1 && !((DefaultListModel) list.getModel()).isEmpty()) {
				setEnabled(true);
			} else {
				setEnabled(false);
			}
		}
	}
}
