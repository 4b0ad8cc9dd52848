/*
 * A base caption-formatting event with five subclasses, each carrying one value: font name, size,
 * style, colour or alignment. The caption vector passed as source travels with every one of them,
 * and all use the command "TextFormat". The subclasses are inner, not static, classes, so creating
 * one needs an enclosing instance, as in outer.new FontEvent(v).
 */
package com.bridevik.photobook.command.event;

import com.bridevik.photobook.ui.impl.CaptionText;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.Vector;

/**
 *  Formatting actions applied to caption texts; the source is the vector of the captions.
 */
public class TextFormatEvent extends ActionEvent {

    private static final long serialVersionUID = 1L;

    //~------------ Constructor

    public TextFormatEvent(Vector<CaptionText> source) {
	super(source, 0, "TextFormat");
    }

    //~-------------------------------------- Inner classes

    /**
     *  Change the font.
     */
    public class FontEvent extends TextFormatEvent {

	private String fontName;

	/**
	 * The one-argument constructors leave the value at its Java default. That is null for fontName
	 * and color, and 0 for size, style and alignment.
	 */
	public FontEvent(Vector<CaptionText> source) {
	    super(source);
	}

	public FontEvent(Vector<CaptionText> source, String fontName) {
	    super(source);
	    this.fontName = fontName;
	}

	public String getFontName() {
	    return this.fontName;
	}
    }

    /**
     *  Change the text size.
     */
    public class SizeEvent extends TextFormatEvent {

	private int size;

	/**
	 * A SizeEvent built this way reports getSize() as 0.
	 */
	public SizeEvent(Vector<CaptionText> source) {
	    super(source);
	}

	public SizeEvent(Vector<CaptionText> source, int size) {
	    super(source);
	    this.size = size;
	}

	public int getSize() {
	    return this.size;
	}
    }

    /**
     *  Change the text style.
     */
    public class StyleEvent extends TextFormatEvent {

	private int style;

	public StyleEvent(Vector<CaptionText> source) {
	    super(source);
	}

	public StyleEvent(Vector<CaptionText> source, int style) {
	    super(source);
	    this.style = style;
	}

	public int getStyle() {
	    return this.style;
	}
    }

    /**
     *  Change the text color.
     */
    public class ColorEvent extends TextFormatEvent {

	private Color color;

	/**
	 * A ColorEvent built this way returns null from getColor().
	 */
	public ColorEvent(Vector<CaptionText> source) {
	    super(source);
	}

	public ColorEvent(Vector<CaptionText> source, Color color) {
	    super(source);
	    this.color = color;
	}

	public Color getColor() {
	    return this.color;
	}
    }

    /**
     *  Change the text alignment.
     */
    public class AlignmentEvent extends TextFormatEvent {

	private int alignment;

	public AlignmentEvent(Vector<CaptionText> source) {
	    super(source);
	}

	public AlignmentEvent(Vector<CaptionText> source, int alignment) {
	    super(source);
	    this.alignment = alignment;
	}

	public int getAlignment() {
	    return this.alignment;
	}
    }
}
