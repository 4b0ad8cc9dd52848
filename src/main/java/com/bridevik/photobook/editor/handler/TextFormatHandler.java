/*
 * Shows a floating palette of text attributes just above a caption and keeps it tied to whichever
 * caption is selected in the book editor. The constructor builds the attribute panel and
 * subscribes to book item events. setupComponents creates the palette frame once and then, on
 * every call, repositions and shows it. deactivateEditors hides the frame, and itemStateChanged
 * swaps the caption and refreshes or disables the panel.
 */
package com.bridevik.photobook.editor.handler;

import com.bridevik.framework.menus.TextAttributesPanel;
import com.bridevik.framework.uipanel.BaseDrawingPanel;
import com.bridevik.framework.uipanel.BaseText;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.ui.EditHandler.EditHandler;
import com.bridevik.photobook.ui.EditHandler.GlassListener;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.event.BookItemEvent;
import com.bridevik.photobook.ui.event.CaptionItemListener;
import com.bridevik.photobook.ui.impl.CaptionText;
import com.bridevik.porting.Porting;

import java.awt.Dimension;
import java.awt.Point;
import java.beans.PropertyChangeEvent;

import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

/** Handles the Format Text dialog operation. */
public class TextFormatHandler extends EditHandler 
	implements CaptionItemListener {

	private static final long serialVersionUID = 1L;

	/** Command panel for text attributes. */
	private TextAttributesPanel commandPanel = null;

	/** The command window. */
	private JInternalFrame commandFrame;

	/** The associated window. */
	private MainWindow window = null;

	/** The current caption text. */
	private CaptionText caption;

	/**
	 * Set true when setupComponents shows the frame and false when deactivateEditors hides it.
	 */
	private boolean editorVisible = false;

	/**
	 * Guards the one-time frame creation, so later setupComponents calls reuse the frame instead
	 * of adding another frame and duplicate listeners.
	 */
	private boolean initialized = false;

	/** Constructor. 
	 * @param handledText The text we are editing.
	 * @param window The associated window.
	 */
	public TextFormatHandler(CaptionText handledText,
								MainWindow window) {
		super(handledText);
		// Kept separately from the superclass so itemStateChanged can replace it with a newly
		// selected caption.
		this.caption = handledText;
		this.window = window;

		// Built in the constructor rather than in setupComponents because itemStateChanged may
		// enable, disable or sync the panel before the frame exists.
		commandPanel = new TextAttributesPanel
			(2, true,window.GetFrame());

		// Routes selection changes from the book editor to itemStateChanged.
		window.getUIContext().getBookEditor().addBookItemListener(this);

	}

	/* @see EditHandler#getGlassListener() */
	protected GlassListener getGlassListener() {
		return new GlassListener(caption, this,
								 window);
	}

	/* @see EditHandler#setupComponents() */
	protected void setupComponents() {
		if (!initialized) {
			commandFrame = new JInternalFrame();
			commandFrame.getContentPane().add(commandPanel);
			commandFrame.setClosable(true);
			// platform 1 needs a taller frame
			commandFrame.setSize(
					Porting.getPorting().getPlatform() == 1
					? new Dimension(280, 74)
					: new Dimension(280, 66));
			// Client properties asking the look and feel to draw a lightweight, palette-styled
			// internal frame.
			commandFrame.putClientProperty("JInternalFrame.isLightweight",
					Boolean.TRUE);

			commandFrame.putClientProperty("JInternalFrame.isPalette",
					Boolean.TRUE);

			// PALETTE_LAYER keeps the frame above content on the default layer.
			this.window.getUIContext().getLayeredPane().add(
					commandFrame, JLayeredPane.PALETTE_LAYER);
			commandFrame.addPropertyChangeListener("closed", this);

			// Each attribute change arrives under its own property name.
			commandPanel.addPropertyChangeListener("FontChange", this);
			commandPanel.addPropertyChangeListener("SizeChange", this);
			commandPanel.addPropertyChangeListener("StyleChange", this);
			commandPanel.addPropertyChangeListener("JustChange", this);
			commandPanel.addPropertyChangeListener("ColorChange", this);
		}

		initialized = true;

		// Working copy, so the translations below do not touch the caption's own position.
		Point p =  new Point(caption.getLocation());

		// Moves the anchor 3 pixels up and left, outside the caption's edge.
		p.translate(-3,-3);

		EditorPage container=null;

		// Requires the caption's parent to be an EditorPage; its drawing panel is the source space
		// for the conversion below.
		container = (EditorPage)((EditorPage)caption.getParent()).getDrawingPanel();

		// Goes from the parent's local coordinates to drawing panel coordinates, then to layered
		// pane coordinates.
		p = ((BaseDrawingPanel)caption.getParent()).localToGlobal(p);

		p = SwingUtilities.convertPoint(container, p, window.
		getUIContext().getLayeredPane());

		// Raises the frame by its height plus one, so its bottom sits 1 pixel above the anchor:
		// with height 66, anchor y 197 becomes 130.
		p.translate(0,-(commandFrame.getSize().height + 1));
		commandFrame.setLocation(p);

		commandFrame.setVisible(true);
		editorVisible = true;
	}

	/* @see EditHandler#syncEditor() */
	protected void syncEditor() {
	}

	/* @see EditHandler#syncCommandPanel() */
	protected void syncCommandPanel() {
		// Reads the attributes at position 0 of the caption's document. Alignment is converted
		// with alignmentToJust into the panel's form.
		commandPanel.setup(caption.getData().
								   getDocument().getFont(0),
								   BaseText.alignmentToJust(caption.getData().
									getDocument().getAlign(0)),
								   caption.getData().
								   getDocument().getColor(0)
								   );
	}

	/* @see EditHandler#activateGlassPane() */
	protected void activateGlassPane() {
	}

	/* @see EditHandler#deactivateGlassPane() */
	protected void deactivateGlassPane() {
	}

	/* (non-Javadoc)
	 * @see EditHandler#deactivateEditors
	 */
	protected void deactivateEditors() {
		// Only hides the frame; initialized stays true, so the next setupComponents just moves and
		// shows it again.
		commandFrame.setVisible(false);
		editorVisible = false;
	}

	/* (non-Javadoc)
	 * @see EditHandler#syncBackEditor()
	 */
	protected void syncBackEditor() {
	}

	/* (non-Javadoc)
	 * @see EditHandler#propertyChange(PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent evt) {}

	/* (non-Javadoc)
	 * @see BookItemListener#itemStateChanged(BookItemEvent)
	 */
	public void itemStateChanged(BookItemEvent evt) {	
		// Only SELECTED events act; other states leave the caption and panel as they are.
		if (evt.getState() == BookItemEvent.SELECTED) {
			if(evt.getItem()!= null && evt.getItem() instanceof CaptionText) {
			   caption = (CaptionText)evt.getItem();
			   commandPanel.enable();
			   syncCommandPanel();
			}
			else {
				// A null or non-caption selection leaves no caption, and the panel stays disabled
				// until a caption is selected.
				caption = null;
				commandPanel.disable();
			}
		}
	}
}
