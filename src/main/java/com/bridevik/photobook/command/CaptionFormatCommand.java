package com.bridevik.photobook.command;

import com.bridevik.framework.uipanel.BaseDrawingPanel;
import com.bridevik.framework.uipanel.BaseText;
import com.bridevik.photobook.command.event.TextFormatEvent;
import com.bridevik.photobook.domain.Caption;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.impl.CaptionText;
import com.bridevik.swing.text.MyStyledDocument;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * This command is fired when the user chooses a caption formatting option from
 * the caption format popup of the pop menu
 * 
 */
public class CaptionFormatCommand extends SimpleCommand {

	/**
	 * Serial version UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The parent panel
	 */
	private BaseDrawingPanel panel;

	/**
	 * The captions to format
	 */
	private Vector<CaptionText> captions;

	/**
	 * Map storing the saved caption state
	 */
	private HashMap<CaptionText, Caption> savedCaptions;

	/**
	 * The format event
	 */
	TextFormatEvent event;

	/**
	 * Constructor
	 * 
	 * @param text
	 *            the text to display for this command
	 * @param window
	 *            reference to the main window
	 */
	public CaptionFormatCommand(String text, MainWindow window) {
		super(text, window);
	}

	/**
	 * Constructor used to copy a command
	 * 
	 * @param cmd
	 */
	public CaptionFormatCommand(CaptionFormatCommand cmd) {
		super(cmd);
		// The copy shares the same captions vector, saved-state map and event; nothing is
		// duplicated.
		window = cmd.window;
		panel = cmd.panel;
		captions = cmd.captions;
		savedCaptions = cmd.savedCaptions;
		event = cmd.event;
	}

	/**
	 * Catch the event when a caption format option was chosen (its source
	 * is a vector of CaptionText instances)
	 * 
	 * @param e
	 *            the action event
	 */
	public void actionPerformed(ActionEvent e) {
		// Other events are ignored and nothing is registered for undo.
		if (!(e instanceof TextFormatEvent)) {
			return;
		}

		event = (TextFormatEvent) e;

		// Get the captions to format
		captions = (Vector) event.getSource();

		if ((captions == null) || (captions.isEmpty())) {
			return;
		}

		// Get the parent editor page (of the first caption)
		panel = ((EditorPage) captions.elementAt(0).getParent()).getDrawingPanel();

		// The page is taken from the first caption only, and the command is registered after it
		// has been applied.
		doIt();
		window.registerCommand(this);
	}

	/**
	 * Perform the command
	 */
	public void doIt() {
		logStart();
		// A fresh snapshot is taken on every run, so redo overwrites the state saved by the first
		// run.
		logPageInfo(window.getUIContext().getPageContainer().getCurrentPageNumber());

		//		Save captions in their current state
		saveCaptions();

		CaptionText caption;

		for (Iterator<CaptionText> i = captions.iterator(); i.hasNext();) {
			caption = i.next();

			/*
			 * Capture the formatting changes and apply on the document
			 * accordingly
			 */
			if (event instanceof TextFormatEvent.FontEvent) {
				caption.getData().getDocument().setFont(((TextFormatEvent.FontEvent) event).getFontName());
				// Font, size and style also update the Caption defaults; alignment and color leave
				// them alone.
				Caption.setDefaultFont(((TextFormatEvent.FontEvent) event).getFontName(), -1, -1);
			} else if (event instanceof TextFormatEvent.SizeEvent) {
				caption.getData().getDocument().setSize(((TextFormatEvent.SizeEvent) event).getSize());
				Caption.setDefaultFont(null, ((TextFormatEvent.SizeEvent) event).getSize(), -1);
			} else if (event instanceof TextFormatEvent.StyleEvent) {
				caption.getData().getDocument().setStyle(((TextFormatEvent.StyleEvent) event).getStyle());
				Caption.setDefaultFont(null, -1, ((TextFormatEvent.StyleEvent) event).getStyle());
			} else if (event instanceof TextFormatEvent.AlignmentEvent) {
				caption.getData().getDocument().setAllignment(
						BaseText.justToAlignment(((TextFormatEvent.AlignmentEvent) event).getAlignment()));
			} else if (event instanceof TextFormatEvent.ColorEvent) {
				caption.getData().getDocument().setColor(((TextFormatEvent.ColorEvent) event).getColor());
			} else {
				// An unknown event type returns on the first caption, after the snapshot but
				// before any change, repaint or logEnd.
				return;
			}

			/*
			 * If the caption text does not fit its bounding rectangle then
			 * enlarge the rectangle so that the complete text can be displayed
			 */
			caption.enlargeTextArea();

//			 Update the page mirrors to which this caption belongs
			caption.updateMirrors();
		}

		// Repaint the parent editor page
		panel.repaint();

		logEnd();
	}

	/**
	 * Can be undone ?
	 * 
	 * @return true if it can be undone, false otherwise
	 */
	public boolean canUndo() {
		return true;
	}

	/**
	 * Undo
	 */
	public void undoIt() {
		logUndo();
		// The documents are restored and mirrors updated. Enlarged text areas are not reverted here.
		restoreCaptions();
		panel.repaint();
		panel.fireUndoEvent();
	}

	/**
	 * Redo
	 */
	public void redoIt() {
		logRedo();
		doIt();
		panel.fireUndoEvent();
	}

	/**
	 * Commit any changes made to the command's state
	 */
	public void commit() {
		super.commit();
		// Drops all references, so undo and redo must not be called after commit.
		window = null;
		panel = null;
		captions = null;
		savedCaptions = null;
		event = null;
	}

	/**
	 * Save the caption states
	 */
	private void saveCaptions() {
		savedCaptions = new HashMap<CaptionText, Caption>();
		CaptionText caption;
		Caption savedCaption;

		for (Iterator<CaptionText> i = captions.iterator(); i.hasNext();) {
			caption = i.next();
			savedCaption = new Caption();
			// A new document is built from the current one, so later formatting does not change
			// the snapshot.
			savedCaption.setDocument(new MyStyledDocument(caption.getData().getDocument()));
			savedCaptions.put(caption, savedCaption);
		}
	}

	/**
	 * Store the saved caption states back to their respective captions
	 */
	private void restoreCaptions() {
		if (savedCaptions != null) {
			Object savedCaption;

			for (Iterator i = savedCaptions.keySet().iterator(); i.hasNext();) {
				CaptionText caption = (CaptionText) i.next();
				savedCaption = savedCaptions.get(caption);
				// The snapshot document itself is put back; redo takes a new snapshot before
				// formatting again.
				caption.getData().setDocument(((Caption) savedCaption).getDocument());
				caption.updateMirrors();
			}
		}
	}

	/**
	 * Get a copy of this command
	 * 
	 * @return the copied command
	 */
	public SimpleCommand copy() {
		return new CaptionFormatCommand(this);
	}
}
