/*
 * Holds styled text that can be copied and stored as RTF bytes, and applies one font, size, style,
 * color or alignment across the whole text. Copies go through getAsByteArray and the byte-array
 * constructor, which strips the extra final newline the RTF reader leaves. Getters for font, color
 * and alignment read the element at an offset and fall back to fixed defaults when no element
 * exists. The sentinel currentAlignment tells the text-setting methods to leave paragraph
 * alignment unchanged. replaceText with a type code either replaces the text with all the given
 * attributes or changes a single attribute.
 */
package com.bridevik.swing.text;

import com.dordefen.shared.util.Debug;

import java.awt.Color;
import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

public class MyStyledDocument extends DefaultStyledDocument
{
	/**
	 * Sentinel passed as align meaning "do not change alignment"; it is never applied as a real
	 * alignment.
	 */
	public static final int currentAlignment = -999;

    public MyStyledDocument() {
    }
    /**
     * Copies the source by writing it to RTF bytes and reading those bytes back into this
     * document.
     */
    public MyStyledDocument(StyledDocument document) {
    	this(getAsByteArray(document));
    }

    public MyStyledDocument(MyStyledDocument document) {
    	this((StyledDocument)document);
    	// Only the first paragraph's alignment survives this copy, and it is reapplied to every
    	// paragraph.
    	this.setAllignment(document.getAlign(0));
    }

    /**
     * Read failures are only logged, leaving whatever text had been read before the error.
     */
    public MyStyledDocument(byte[] textData) {
    	this();
	    RTFEditorKit rtf = new RTFEditorKit();
	    ByteArrayInputStream in = new ByteArrayInputStream( textData );
	    try
	    {
	    	rtf.read( in, this,  this.getStartPosition().getOffset() );
	    	// The reader ends the text with the paragraph end written for the document's last
	    	// paragraph (which the document holds anyway): without removing it, every save and
	    	// load would add a line.
	    	int length = getLength();
	    	if (length > 0 && "\n".equals(getText(length - 1, 1)))
	    		remove(length - 1, 1);
	    }
	    catch (Exception e)
	    {
	    	Debug.debug(e);
	    }
    }

    public MyStyledDocument(String text, Font font, Color color, int align) {
    	this();

    	insertText(text, font, color, 0, align);
    }

    public Font getFont(int offset)
    {
        AttributeSet as = getCharacterAtributews(offset);
        return getFont(as);
    }

    /**
     * Walks the character runs by jumping to the element at each run's end offset until that
     * offset reaches getLength(). One color is added per run, duplicates included: red, blue and
     * red runs yield three entries.
     */
    public ArrayList<Color> getUsedColors()
    {
    	ArrayList<Color> result = new ArrayList<Color>();
        Element run = getCharacterElement(0);
    	while (run!=null)
    	{
            AttributeSet as = run.getAttributes();
            result.add(getForeground(as));
            run = run.getEndOffset() >= this.getLength() ? null : getCharacterElement(run.getEndOffset());
    	}
       	return result;
    }

    public Color getColor(int offset)
    {
        AttributeSet as = getCharacterAtributews(offset);
        return getForeground(as);
    }

    /**
     * A missing alignment attribute reads as 0, which is StyleConstants.ALIGN_LEFT.
     */
    public int getAlign(int offset)
    {
        AttributeSet as = getParagraphAtributews(offset);
        Integer i = (Integer)as.getAttribute(StyleConstants.Alignment);
        return i == null ? 0 : i.intValue();
    }

    /**
     * When no run is found, a fallback of Serif at size 14 is returned.
     */
    public AttributeSet getCharacterAtributews(int offset)
    {
        Element run = getCharacterElement(offset);
        AttributeSet as;

        if (run != null)
            as = run.getAttributes();
        else
        {
        	MutableAttributeSet attr = new SimpleAttributeSet();
            StyleConstants.setFontFamily(attr, "Serif");
            StyleConstants.setFontSize(attr, 14);
            as = attr;
        }

        return as;
    }

    public byte[] getAsByteArray()
    {
    	return getAsByteArray(this);
    }

    /**
     * Write errors are swallowed, so the result may be partial or empty.
     */
    public static byte[] getAsByteArray(Document document)
    {
	    RTFEditorKit rtf = new RTFEditorKit();
	    ByteArrayOutputStream out = new ByteArrayOutputStream();
	    try
	    {
	    	rtf.write( out, document, document.getStartPosition().getOffset(), document.getLength());
	    }
	    catch (Exception e)
	    {}
    	return out.toByteArray();
    }

    public AttributeSet getParagraphAtributews(int offset)
    {
        Element paragraph = getParagraphElement(offset);
        AttributeSet as;

        if (paragraph != null)
            as = paragraph.getAttributes();
        else
        {
        	MutableAttributeSet attr = new SimpleAttributeSet();
            StyleConstants.setAlignment(attr, StyleConstants.ALIGN_LEFT);
            as = attr;
        }

        return as;
    }

    /**
     * Returns an empty string if reading the text fails.
     */
    public String getPlainText() {
    	String result = "";
    	try {
			result = getText(0, getLength());
		} catch (Exception e) {
		}
    	return result;
    }

    /**
     * The new text takes the character attributes of offset 0 and the paragraph attributes of the
     * first paragraph.
     */
    public void replaceText(String text) {
	    	AttributeSet cahrAttribute = getCharacterAtributews(0);
	        AttributeSet paragraphAttribute = getParagraphAtributews(0);

	        replaceText(text, cahrAttribute, paragraphAttribute);
    }

    /**
     * Removes trailing whitespace; for example, "abc \n\n" (6 characters) trims to "abc", so
     * remove(3, 3) is called. With nothing to trim, the removal length is 0.
     */
    public void trimTrailings() throws BadLocationException
    {
    	String trailTrimmedDocText = getPlainText().replaceAll("\\s+$", "");
    		remove(trailTrimmedDocText.length(), getLength() - trailTrimmedDocText.length());
    }

    private void replaceText(String text, AttributeSet cahrAttribute, AttributeSet paragraphAttribute)
    {
        try {
        	if (cahrAttribute!=null) {
        		// Paragraph attributes are still applied below even if this replace fails, and
        		// with false they merge into the existing attributes instead of replacing them.
        		replace(0, getLength(), text, cahrAttribute);
        	}
		} catch (Exception e) {
			Debug.debug(e);
		}
        if (paragraphAttribute != null)
        	setParagraphAttributes(0, getLength(), paragraphAttribute, false);
    }

    /**
     * Type -1 replaces the whole text with the given font, color and alignment. Types 1 to 5
     * change only the family, size, style, alignment or color and ignore text. Any other value
     * does nothing.
     */
    public void replaceText(String text, Font font, Color color, int align, int type ) //-1 All
    {
    	if (type==-1)
    	{
	    	MutableAttributeSet cahrAttribute = null;
	        MutableAttributeSet paragraphAttribute = null;

	        cahrAttribute = new SimpleAttributeSet();
	        StyleConstants.setFontFamily(cahrAttribute, font.getFamily());
	        StyleConstants.setFontSize(cahrAttribute, font.getSize());
	        StyleConstants.setBold(cahrAttribute, (font.getStyle() & Font.BOLD) != 0);
	        StyleConstants.setItalic(cahrAttribute, (font.getStyle() & Font.ITALIC) != 0);
	        StyleConstants.setForeground(cahrAttribute, color);
	        // Paragraph alignment is set only when align is a real value, not the sentinel.
	        if (align != currentAlignment && (type==-1 || type==4)) {
	        	paragraphAttribute = new SimpleAttributeSet();
	            StyleConstants.setAlignment(paragraphAttribute, align);
	        }
	        replaceText(text, cahrAttribute, paragraphAttribute);
    	} else
    	{
    		if (type==1)
    			setFont(font.getFamily());
    		if (type==2)
    			setSize(font.getSize());
    		if (type==3)
    			setStyle(font.getStyle());
    		if (type==5)
    			setColor(color);
    		if (type==4)
    			setAllignment(align);
    	}
    }



    /**
     * Passes the sentinel, so appending never changes paragraph alignment.
     */
    public void appendText(String text, Font font, Color color) {
    	insertText(text, font, color, this.getLength(), currentAlignment);
    }

    public void insertText(String text, Font font, Color color, int offset, int align) {
    	// Offsets past the end are clamped; for example, offset 50 in a 10-character document
    	// inserts at 10.
    	int useOffset = Math.min(offset, getLength());
        MutableAttributeSet attr = new SimpleAttributeSet();
        StyleConstants.setFontFamily(attr, font.getFamily());
        StyleConstants.setFontSize(attr, font.getSize());
        StyleConstants.setBold(attr, (font.getStyle() & Font.BOLD) != 0);
        StyleConstants.setItalic(attr, (font.getStyle() & Font.ITALIC) != 0);
        StyleConstants.setForeground(attr, color);
        try {
			this.insertString(useOffset, text, attr);
		} catch (Exception e) {
			Debug.debug(e);
		}

        // The alignment is applied to every paragraph in the document, not only to the inserted
        // text.
        if (align != currentAlignment) {
            setAllignment(align);
        }
    }

    /**
     * The false flag merges the alignment into each paragraph's attributes and keeps their other
     * attributes.
     */
    public void setAllignment(int align)
    {
        MutableAttributeSet attr = new SimpleAttributeSet();
        StyleConstants.setAlignment(attr, align);
    	setParagraphAttributes(0, getLength(), attr, false);
    }
    public void setColor(Color color)
    {
    	MutableAttributeSet cahrAttribute = new SimpleAttributeSet();
        StyleConstants.setForeground(cahrAttribute, color);
        setCharacterAttributes(0, getLength(), cahrAttribute, false);
    }
    public void setFont(String fontName)
    {
    	MutableAttributeSet cahrAttribute = new SimpleAttributeSet();
        StyleConstants.setFontFamily(cahrAttribute, fontName);
        setCharacterAttributes(0, getLength(), cahrAttribute, false);
    }

    public void setFont(Font font)
    {
    	MutableAttributeSet cahrAttribute = new SimpleAttributeSet();
        StyleConstants.setFontFamily(cahrAttribute, font.getFamily());
        StyleConstants.setFontSize(cahrAttribute, font.getSize());
        StyleConstants.setBold(cahrAttribute, (font.getStyle() & Font.BOLD) != 0);
        StyleConstants.setItalic(cahrAttribute, (font.getStyle() & Font.ITALIC) != 0);
        setCharacterAttributes(0, getLength(), cahrAttribute, false);
    }


    public void setSize(int size)
    {
    	MutableAttributeSet cahrAttribute = new SimpleAttributeSet();
        StyleConstants.setFontSize(cahrAttribute, size);
        setCharacterAttributes(0, getLength(), cahrAttribute, false);
    }

    public void setStyle(int style)
    {
    	MutableAttributeSet cahrAttribute = new SimpleAttributeSet();
        StyleConstants.setBold(cahrAttribute, (style & Font.BOLD) != 0);
        StyleConstants.setItalic(cahrAttribute, (style & Font.ITALIC) != 0);
        setCharacterAttributes(0, getLength(), cahrAttribute, false);
    }

    /**
     * Rewrites family, bold and italic and sets the size to the scaled size, truncated; for
     * example, 11 * 1.5 = 16.5 becomes 16.
     */
    private void scaleText(Font font, float scale, int start, int length)
    {
    	MutableAttributeSet cahrAttribute = new SimpleAttributeSet();
        StyleConstants.setFontFamily(cahrAttribute, font.getFamily());
        StyleConstants.setFontSize(cahrAttribute, (int)(font.getSize()*scale));
        StyleConstants.setBold(cahrAttribute, (font.getStyle() & Font.BOLD) != 0);
        StyleConstants.setItalic(cahrAttribute, (font.getStyle() & Font.ITALIC) != 0);
        setCharacterAttributes(start, length, cahrAttribute, false);
    }
    /**
     * A run is scaled only after a font change ends it, and only text before index i changes, so
     * later reads still see the original fonts. With fonts A, A, B, B, this calls scaleText(A, 0,
     * 2) and then, after the loop, scaleText(B, 2, 2).
     */
    public void scaleText(float scale) {
    	int start = 0;
    	Font font = this.getFont(start);
    	// Scale each run of characters sharing the same font
    	for (int i=1;i<this.getLength();i++)
    	{
    		Font nextFont = this.getFont(i);
    		if (!font.equals(nextFont))
    		{
    			scaleText(font, scale, start, i-start);
    			start = i;
    			font = nextFont;
    		}
    	}
    	scaleText(font, scale, start, this.getLength()-start);
    }

}
