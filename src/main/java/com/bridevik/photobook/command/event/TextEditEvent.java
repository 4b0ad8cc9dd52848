package com.bridevik.photobook.command.event;

import com.bridevik.swing.text.MyStyledDocument;

import java.awt.event.ActionEvent;

import javax.swing.JTextPane;

/**
 * Carries the text edited for a caption: the edited document and the text pane it was edited in.
 */
public class TextEditEvent extends ActionEvent {
	private static final long serialVersionUID = 1L;

	private JTextPane editor;
	private MyStyledDocument document;

	public TextEditEvent(Object source, JTextPane editor, MyStyledDocument document) {
		super(source, 0, "TextEdit");
		this.editor = editor;
		this.document = document;
	}

	public JTextPane getEditor() {
		return editor;
	}

	public MyStyledDocument getDocument() {
		return document;
	}

	public String getText() {
		return document.getPlainText();
	}
}
