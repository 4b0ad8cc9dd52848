/*
 * An opaque white JTextPane that uses the UI settings' highlight color for selections. It can
 * select all text or place the caret at the end. A static helper measures the height styled text
 * needs at a given width by laying the text out in a throwaway pane.
 */
package com.bridevik.swing.text;

import com.bridevik.utils.BridevikUtils;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.StyledDocument;

public class TextComponent extends JTextPane {

	private static final long serialVersionUID = 1L;

	public TextComponent(){
        setOpaque(true);
        setBackground(Color.white);
        setSelectionColor(BridevikUtils.getUISettings().getHighlightColor());
    }


	 /**
	  * true selects the whole text; false collapses the selection to the end of the document.
	  */
	 public void seltSelection(boolean selectAll)
	 {
		 if (selectAll)
		 {
			 setSelectionStart(0);
			 setSelectionEnd(getDocument().getLength());
		 }
		 else
		 {
			 setSelectionStart(getDocument().getLength());
			 setSelectionEnd(getDocument().getLength());
		 }
	 }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
    }

    /**
     * Trailing newlines are removed while measuring, then restored in finally with the first
     * removed character's attributes. The document is laid out at the given width with height
     * 32767, and the preferred height is scaled by 1.15: 200 gives 230. Returns -1 on any
     * exception.
     */
    public static int getTextHight(StyledDocument document, int width)
	{
		try {
			String text = document.getText(0, document.getLength());
			int length = text.length();
			// Temporarily strip trailing newlines from the document while measuring
			while (text.length()>1 && text.endsWith("\n"))
				text = text.substring(0, text.length()-1);
			String trailing = document.getText(text.length(), length - text.length());
			AttributeSet trailingAttributes = document.getCharacterElement(text.length()).getAttributes().copyAttributes();
			if (length-text.length()>0)
				document.remove(text.length(), length - text.length());
			JTextPane dummyEditorPane = null;
			try {
				dummyEditorPane = new JTextPane(document);
				dummyEditorPane.setSize(width, 32767);
				return (int)(dummyEditorPane.getPreferredSize().height*1.15f);
			} finally {
				if (dummyEditorPane != null)
					dummyEditorPane.setDocument(new DefaultStyledDocument());
				if (trailing.length()>0)
					document.insertString(text.length(), trailing, trailingAttributes);
			}
		} catch (Exception e) {
			return -1;
		}
	}

}
