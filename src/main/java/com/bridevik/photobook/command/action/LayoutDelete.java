/*
 * Deletes the page layout carried by a PageLayoutEvent from storage, then clears the undo history
 * and refreshes the layouts panel with its first entry selected. Layouts of type 1 and events of
 * other types are left alone.
 */
package com.bridevik.photobook.command.action;

import com.bridevik.photobook.command.SimpleCommand;
import com.bridevik.photobook.command.event.PageLayoutEvent;
import com.bridevik.photobook.dao.PageLayoutDAO;
import com.bridevik.photobook.domain.PageLayout;
import com.bridevik.photobook.ui.MainWindow;

import java.awt.event.ActionEvent;

public class LayoutDelete extends SimpleCommand {
	public LayoutDelete(String name, MainWindow window) {
		super(name, window);	
	}
	
	public void actionPerformed(ActionEvent e) {
		
		if(!(e instanceof PageLayoutEvent))
			return;
		
		PageLayoutEvent event = (PageLayoutEvent) e;
		final PageLayout layout = event.getLayout();

		// Layouts of type 1 are not deleted
		if(layout.getType() == 1)
			return;

		// The Runnable is run directly on the calling thread, so the delete has finished before
		// the panel reloads its list.
		Runnable runnable = new Runnable() {
			public void run() {
				PageLayoutDAO dao = new PageLayoutDAO();
				dao.delete(layout);
			}
		};
		runnable.run();
		
		window.clearUndo();
		window.markForSave(false);
		
		window.getUIContext().getLayoutsPanel().reloadLayouts();
		// The remembered source layout is reset, and selection moves to the first entry in place
		// of the deleted layout.
		window.getUIContext().getLayoutsPanel().setLastSourceLayout(null);
		window.getUIContext().getLayoutsPanel().getList().setSelectedIndex(0);
		window.getUIContext().getLayoutsPanel().getList().ensureIndexIsVisible(0);
	}
	

}
