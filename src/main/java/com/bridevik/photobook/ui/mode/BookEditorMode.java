package com.bridevik.photobook.ui.mode;

import com.bridevik.photobook.editor.book.BookEditor;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.ui.NavigationController;

import java.util.Vector;

/**
 * The book editing mode: the book view in the editors panel. Leaving it keeps the set of enabled
 * commands, which coming back restores.
 */
public class BookEditorMode extends AppMode {

	private MainWindow window = null;
	private Vector activeCommands = null;

	public BookEditorMode() {
		id = BookEditorMode.class.getName();
	}

	@Override
	void setup(ModeController controller, MainWindow window) {
		this.window = window;
	}

	@Override
	void switchTo() {
		BookEditor editor = window.getUIContext().getBookEditor();
		if (activeCommands != null) {
			window.getCommandContext().disableActiveCommands();
			window.getCommandContext().enableCommands(activeCommands);
			activeCommands = null;
		} else {
			// The first time: the project commands that the layout editor mode switches off.
			window.getCommandContext().getBookNewCommand().setEnabled(true);
			window.getCommandContext().getEasyWizardCommand().setEnabled(true);
			window.getCommandContext().getProofBookWizardCommand().setEnabled(true);
			window.getCommandContext().getBookOpenCommand().setEnabled(true);
			window.getCommandContext().getBookDeleteCommand().setEnabled(true);
			window.getCommandContext().getExitCommand().setEnabled(true);
		}
		if (editor.isBookLoaded()) {
			editor.displayEditor();
			editor.showPage(editor.getCurrentPageNumber());
			// The layout editor mode greys the page navigation out; it steps as before again.
			NavigationController navigation = window.getUIContext().getCommonUIContext().getNavigationController();
			navigation.setStep(navigation.getStep());
			window.getUIContext().getCommonUIContext().getPageZoomController().fitToView();
		}
	}

	@Override
	void save() {
		activeCommands = window.getCommandContext().getActiveCommands();
	}

	@Override
	void restore() {
	}

	@Override
	void tearDown() {
	}
}
