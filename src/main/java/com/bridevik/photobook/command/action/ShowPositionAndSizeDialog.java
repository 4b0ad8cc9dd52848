/*
 * Opens the position and size dialog for the first item selected on the current editor page, and
 * does nothing when the page has no selection. The dialog receives the window and the page as well
 * as the chosen component.
 */
package com.bridevik.photobook.command.action;

import com.bridevik.photobook.command.SimpleCommand;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.dialog.PositionAndSizeDialog;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Vector;

public class ShowPositionAndSizeDialog extends SimpleCommand {

	public ShowPositionAndSizeDialog(String name, MainWindow window) {
		super(name, window);
	}

	public void actionPerformed(ActionEvent e) {
		EditorPage panel = null;
		
		panel = window.getUIContext().getPageContainer().getCurrentPage();
					
		// Display a dialog containing the selected frames properties,
		// Like top, left, width, and height.
		Vector components = panel.getSelectedItems();
		if ((components == null) || components.isEmpty())
			return;

		// With several items selected, only the first element of the selection Vector becomes the
		// dialog's target.
		Component c = (Component)components.elementAt(0);

		PositionAndSizeDialog dialog = new PositionAndSizeDialog(window.getWindow(), window, panel);
		dialog.setTarget(c);
		dialog.show();
	}	
}
