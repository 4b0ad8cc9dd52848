package com.bridevik.photobook.ui;

import com.bridevik.framework.dialogs.GridDialog;
import com.bridevik.framework.uipanel.Grid;

/**
 * Owns the one grid that every page of the window shares, so showing, snapping or spacing it
 * applies to the whole book at once.
 */
public class GridController {

	private MainWindow window;
	private Grid grid = new Grid();

	public GridController(MainWindow window) {
		this.window = window;
	}

	public Grid getGrid() {
		return grid;
	}

	/**
	 * Asks for the grid settings; they are applied only when the dialog is confirmed.
	 */
	public void setupGrid() {
		GridDialog dialog = new GridDialog(window.GetFrame(), grid.getShowGrid(), grid.getSnapToGrid(), grid.getGridValue());
		dialog.show();
		if (dialog.isOkay()) {
			grid.setShowGrid(dialog.getGridState());
			grid.setSnapToGrid(dialog.getSnapToGrid());
			grid.setGridValue(dialog.getGridValue());
			refresh();
		}
	}

	public void showGrid(boolean show) {
		grid.setShowGrid(show);
		refresh();
	}

	public void snapToGrid(boolean snap) {
		grid.setSnapToGrid(snap);
	}

	private void refresh() {
		if (window.getUIContext().getCurrentEditorView() != null) {
			window.getUIContext().getCurrentEditorView().repaint();
		}
	}
}
