package com.bridevik.photobook.editor.layout;

import com.bridevik.photobook.command.action.LayoutDelete;
import com.bridevik.photobook.command.action.LayoutEdit;
import com.bridevik.photobook.command.action.LayoutEditCopy;
import com.bridevik.photobook.command.action.LayoutSave;
import com.bridevik.photobook.domain.PageLayout;
import com.bridevik.photobook.ui.MainWindow;

import javax.swing.Action;
import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The Layout Browser Controller is responsible for controlling presentation and events
 * in the Layout Browser to and from the rest of the system.
 */
public class LayoutBrowserController implements ListSelectionListener  {

	/** The associated list box. */
	private JList list;

	/** The edit action. */
	public Action edit = null;

	/** The edit copy action. */
	public Action editCopy = null;

	/** The delete action.
	 */
	public Action delete = null;

	/** The save action.
	 */
	public Action save = null;

	/** The parent window. */
	private MainWindow window = null;
	
	/** Creates a new <code>LayoutBrowserController</code> object.
	 * @param window The main window instance.
	 */
	public LayoutBrowserController(MainWindow window) {
		// Stays null until setList; valueChanged only fires after setList has registered this
		// listener.
		this.list = null;
		this.window = window;
		edit = new LayoutEdit("",window);
		editCopy = new LayoutEditCopy("",window);			
		delete = new LayoutDelete("",window);
		save = new LayoutSave("",window);
		
		// All actions start disabled until a list selection or an editor load enables them.
		edit.setEnabled(false);
		editCopy.setEnabled(false);
		delete.setEnabled(false);
		save.setEnabled(false);
	}

	/**
	 * Updates the status of actions based on the current selection in the list.
	 *
	 * @param e Selection event
	 */
	public void valueChanged(ListSelectionEvent e) {
		// While the layout editor mode is current, the editor drives the actions through
		// updateStatusFromEditor, so list selections are ignored.
		if (!window.getModeController().getCurrentMode().getID().equals(
				"com.bridevik.photobook.ui.mode.LayoutEditorMode")) {
			// Intermediate events during a selection gesture are skipped.
			if (!list.getValueIsAdjusting()) {
				PageLayout layout = (PageLayout) getList().getSelectedValue();
				updateStatusFromList(layout);
			}
		}
	}

	/**
	 * Updates the status of actions based on the layout loaded in the editor.
	 * 
	 * @param layout The edited layout.
	 */
	public void updateStatusFromEditor(PageLayout layout) {
		if(layout == null) {
			edit.setEnabled(false);				
			editCopy.setEnabled(false);			
			delete.setEnabled(false);
			save.setEnabled(false);			
		}
		else {
			// Edit is never enabled for a layout already in the editor, and delete needs a name;
			// browser copies are loaded with a null name.
			edit.setEnabled(false);				
			editCopy.setEnabled(true);			
			delete.setEnabled(layout.getName() != null);
			save.setEnabled(true);						
		}
	}
	
	/**
	 * Updates the status of actions based on the current selection in the list.
	 */
	public void updateStatus() {
		// Reads the selection from the layouts panel's list rather than the list field.
		this.updateStatusFromList((PageLayout)window.getUIContext().getLayoutsPanel().getList().getSelectedValue());					 
	}

	/**
	 * Leaves the save action as it is; only the editor path changes it.
	 */
	private void updateStatusFromList(PageLayout layout) {
		if (layout == null) {
			edit.setEnabled(false);
			editCopy.setEnabled(false);
			delete.setEnabled(false);
		}
		else {
			// type 1 layouts cannot be edited or deleted
			edit.setEnabled(
					layout.getType() != 1);			
			editCopy.setEnabled(true);
			delete.setEnabled(
					layout.getType() != 1);
		}
	}
	
	/** Returns the list.
	 * @return Returns the list.
	 */
	public JList getList() {
		return list;
	}

	/**
	 * Sets the list.
	 *
	 * @param list The list to set.
	 */
	public void setList(JList list) {
		this.list = list;
		// Each call adds this listener again, so setting the same list twice registers it twice.
		list.addListSelectionListener(this);
	}
}
