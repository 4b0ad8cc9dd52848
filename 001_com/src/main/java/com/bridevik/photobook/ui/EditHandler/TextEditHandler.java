/*
 * Edits a caption in place by laying a bordered text area over it in the layered pane, filled with
 * the caption's text, font and colour. Undo is disabled while the editor is open. On close, the
 * text is written back through the shared caption edit command only if it changed; then the
 * overlay and glass listener are removed and undo is re-enabled.
 */
package com.bridevik.photobook.ui.EditHandler;

import com.dordefen.shared.swing.safe.SafeJPanel;
import com.bridevik.framework.uipanel.BaseDrawingPanel;
import com.bridevik.photobook.command.CaptionEditCommand;
import com.bridevik.photobook.command.CommandContext;
import com.bridevik.photobook.command.event.TextEditEvent;
import com.bridevik.photobook.ui.PageEditPanel;
import com.bridevik.photobook.ui.impl.CaptionText;
import com.bridevik.photobook.util.UIContext;

import java.awt.Color;
import java.awt.Point;
import java.beans.PropertyChangeEvent;

import javax.swing.BorderFactory;
import javax.swing.JLayeredPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class TextEditHandler extends EditHandler implements DocumentListener{
	
	SafeJPanel editorPanel;
	JTextArea editor;
	
	private final CaptionText caption;
	
	public TextEditHandler(CaptionText caption) {
		super(caption);
		// The panel and text area are created once for each handler and reused by every setup.
		editorPanel = new SafeJPanel();
		editor = new JTextArea();
		this.caption = caption;
	}
	
	@Override
	protected GlassListener getGlassListener() {
		return new GlassListener(caption, this);
	}

	@Override
	protected void setupComponents() {
		layers = UIContext.getInstance().getLayeredPane();
		editorPanel.setOpaque(true);
		editorPanel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		editorPanel.setSize(caption.getSize());

		Point loc = new Point(caption.getLocation());
		// The panel is placed 3 pixels up and left of the caption's position.
		loc.translate(-3, -3);
		
		editor.setBounds(caption.getBounds());
		editor.setOpaque(false);
		editor.setLineWrap(true);
		editor.setWrapStyleWord(true);
		
		editorPanel.add(editor);
		
		PageEditPanel container = (PageEditPanel)(((PageEditPanel)caption.getParent()).getDrawingPanel());
		// The offset point is mapped through the caption's drawing panel to global coordinates,
		// then from the page container into the layered pane.
		Point p = ((BaseDrawingPanel)caption.getParent()).localToGlobal(loc);
		p = SwingUtilities.convertPoint(container, p, layers);
		editorPanel.setLocation(p);
		layers.add(editorPanel, JLayeredPane.PALETTE_LAYER);
		
		// Undo stays off until deactivateEditors turns it back on.
		CommandContext.getInstance().disableUndo();
	}

	@Override
	protected void syncEditor() {
		editor.setText(caption.getData().getText());
		editor.setFont(caption.getData().getFont());
		editor.setForeground(caption.getData().getColor());
		// Because all the text is selected, the first keystroke replaces the whole caption.
		editor.selectAll();
		// Removed again in deactivateEditors; the listener methods themselves are empty.
		editor.getDocument().addDocumentListener(this);
	}

	@Override
	protected void syncCommandPanel() {
		// Not Implemented 
	}

	@Override
	protected void deactivateEditors() {
		editorPanel.setVisible(false);
		editor.getDocument().removeDocumentListener(this);
		layers.remove(editorPanel);
		CommandContext.getInstance().enableUndo();
		// Also removes the glass listener that handleEdit installed.
		deactivateGlassPane();
	}
	
	@Override
	protected void syncBackEditor() {
		// Runs before deactivateEditors in closeEditor, so the text is read while the editor still
		// holds it.
		handleTextEdit(editor.getText());		
	}
	/* (non-Javadoc)
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		
	}
	/* (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
	 */
	public void insertUpdate(DocumentEvent e) {
	}
	/* (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
	 */
	public void removeUpdate(DocumentEvent e) {
	
	}
	/* (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
	 */
	public void changedUpdate(DocumentEvent e) {
	
	}
	
	private String getEditText() {
		String value = null;
		value = editor.getText();
		return value;
	}

	private void handleTextEdit(String text) {
		// Null or unchanged text sends nothing, so closing without edits runs no command.
		if ((text != null) && (!text.equals(caption.getData().getText()) )) {
			TextEditEvent e = new TextEditEvent(caption, editor, text);
			// The shared command receives the caption, the editor and the new text in a single
			// event.
			CaptionEditCommand cmd = CommandContext.getInstance()
					.getCaptionEditCommand();
			cmd.actionPerformed(e);
		}
	}

}
