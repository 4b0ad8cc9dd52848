package com.bridevik.photobook.command.action;

import com.bridevik.imaging.Imaging;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.command.SimpleCommand;
import com.bridevik.photobook.dao.PageLayoutDAO;
import com.bridevik.photobook.domain.PageLayout;
import com.bridevik.photobook.editor.layout.LayoutEditor;
import com.bridevik.photobook.ui.MainWindow;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.text.MessageFormat;

/**
 * Saves the layout being edited in the layout editor as a user layout, with a thumbnail of the
 * editor page, and reloads the layouts panel. A layout without a name gets one from its
 * orientation, its number of frames and the number of layouts (e.g. "L3_5").
 */
public class LayoutSave extends SimpleCommand {
	private static final long serialVersionUID = 1L;

	private static final String[] ORIENTATIONS = { "", "P", "L", "S" };

	/**
	 * When true, the layouts panel scrolls to the saved layout and selects it.
	 */
	private boolean scrollOnSave = true;

	public LayoutSave(String name, MainWindow window) {
		super(name, window);
	}

	public void setScrollOnSave(boolean scrollOnSave) {
		this.scrollOnSave = scrollOnSave;
	}

	public void actionPerformed(ActionEvent e) {
		LayoutEditor editor = window.getUIContext().getLayoutEditor();
		if (editor == null || editor.getLayout() == null) {
			return;
		}
		logStart();
		PageLayout layout = editor.extractLayout();
		PageLayoutDAO dao = new PageLayoutDAO();
		layout.setType(PageLayout.USER);
		if (layout.getName() == null) {
			int orientation = window.getBook().getType().getOrientation();
			layout.setOrientation(orientation);
			layout.setName(MessageFormat.format("{0}{1}_{2}", ORIENTATIONS[orientation], layout.getPictureHolders().size(),
					String.valueOf(dao.retrieveLayouts(orientation).size())));
		}
		File thumbnail = new File(PhotoBookApp.getUserLayoutsDir(), layout.getName() + "_tn.jpg");
		try {
			thumbnail.getParentFile().mkdirs();
			Dimension size = window.getSizeCalculator().calcSizeByHeight(window.getSizeCalculator().getThumbnailHeight());
			Imaging.writeImageToJPEG(editor.getCurrentPage().getAsBufferedImage(size), thumbnail);
			layout.setThumbnailName(layout.getName());
		} catch (Exception ex) {
			logError("Layout thumbnail not written", ex);
		}
		dao.save(layout);
		window.markForSave(false);
		window.getUIContext().getLayoutsPanel().reloadLayouts();
		window.getUIContext().getLayoutsPanel().setLastSourceLayout(layout);
		if (scrollOnSave) {
			int index = window.getUIContext().getLayoutsPanel().getData().indexOf(layout);
			if (index != -1) {
				window.getUIContext().getLayoutsPanel().getList().setSelectedIndex(index);
				window.getUIContext().getLayoutsPanel().getList().ensureIndexIsVisible(index);
			}
		}
		editor.setLayout(layout);
		logEnd();
	}
}
