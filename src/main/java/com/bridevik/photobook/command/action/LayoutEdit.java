package com.bridevik.photobook.command.action;

import com.bridevik.photobook.command.SimpleCommand;
import com.bridevik.photobook.domain.PageLayout;
import com.bridevik.photobook.editor.layout.LayoutEditor;
import com.bridevik.photobook.ui.MainWindow;

import java.awt.event.ActionEvent;

/**
 * Opens the layout selected in the layouts panel in the layout editor, switching the window to
 * the layout editor mode.
 */
public class LayoutEdit extends SimpleCommand {
	private static final long serialVersionUID = 1L;

	public static final String LAYOUT_EDITOR_MODE = "com.bridevik.photobook.ui.mode.LayoutEditorMode";

	public LayoutEdit(String name, MainWindow window) {
		super(name, window);
	}

	public void actionPerformed(ActionEvent e) {
		PageLayout layout = (PageLayout) window.getUIContext().getLayoutsPanel().getList().getSelectedValue();
		if (layout == null || window.getBook() == null) {
			return;
		}
		logStart();
		edit(prepare(layout));
		logEnd();
	}

	/**
	 * The layout to edit: the selected one itself.
	 */
	protected PageLayout prepare(PageLayout layout) {
		return layout;
	}

	protected void edit(PageLayout layout) {
		if (!window.getModeController().getCurrentMode().getID().equals(LAYOUT_EDITOR_MODE)) {
			window.getModeController().switchTo(LAYOUT_EDITOR_MODE);
		}
		LayoutEditor editor = window.getUIContext().getLayoutEditor();
		editor.displayEditor();
		editor.loadLayout(layout);
		window.getUIContext().getLayoutsPanel().setLastSourceLayout(layout);
		window.clearUndo();
		window.markForSave(false);
	}
}
