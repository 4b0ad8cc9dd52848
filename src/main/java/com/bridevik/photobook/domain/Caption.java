/*
 * Holds one text box placed on a page: a styled document carrying the text, font, color and
 * alignment, plus a float position and size, rotation, transparency, outline, layer, edit and lock
 * flags, and ids tying it to a picture and to mirror captions. Font, color and alignment are read
 * from the document's first character, and their setters forward to the document. The static
 * TRANSLATOR turns a caption into a keyed map and back; decode prefers the serialized document
 * bytes and rebuilds from plain text, font, color and justification only when those bytes are
 * absent. copy() carries position and size but no ids, while clone() carries the ids but leaves
 * position and size at zero.
 */
package com.bridevik.photobook.domain;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;
import com.bridevik.framework.uipanel.BaseText;
import com.bridevik.framework.uipanel.TextDataContainer;
import com.bridevik.swing.text.MyStyledDocument;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.util.Map;
import java.util.Vector;

import javax.swing.JLayeredPane;
import javax.swing.text.StyleConstants;

public class Caption implements TextDataContainer {
	/**
	 * Marks an id or picture id that has not been assigned; hasPictureID compares against it.
	 */
	public static int UNDEFINED = 0;
	static public Font defaultFont = new Font("Sanserif",Font.PLAIN,24);
	/**
	 * Stays null until setDefaultFont is first called; while null, new captions start with
	 * defaultFont.
	 */
	static public Font useDefaultFont = null;
	/**
	 * The initializer reads useDefaultFont when each caption is constructed, so setDefaultFont
	 * affects only captions created after it; a new caption holds a single space, black and left
	 * aligned.
	 */
	private MyStyledDocument document = new MyStyledDocument(" ",useDefaultFont==null?defaultFont:useDefaultFont,Color.BLACK,StyleConstants.ALIGN_LEFT);
	private boolean outline = false;
	private int rotation = 0;
	private float transparency = 0;
	/**
	 * Position and size are kept as floats so move and the setters keep fractions; getBounds
	 * truncates them.
	 */
	protected float x = 0;
	protected float y = 0;
	protected float height = 0;
	protected float width = 0;
	private Integer layer = JLayeredPane.DEFAULT_LAYER;
	private boolean isEditable = true;
	private boolean isLocked = false;
	private long id = UNDEFINED;
	private long pictureID = UNDEFINED;
	/**
	 * Null until set; copy() leaves it null, and clone() shares the same Vector.
	 */
	private Vector<Long> mirrorIDs = null;

	public Caption() {
	}

	@Override
	public TextDataContainer getTextDataContainer() {
		return this;
	}
	
	/**
	 * Overrides the default font; a null name or a non-positive size or style keeps the current value.
	 */
	static public void setDefaultFont(String name, int size,int style) {
		// On the first call the override is seeded from defaultFont, so the fallbacks below come
		// from it; for example setDefaultFont(null, 30, 0) then gives defaultFont's name and style
		// at size 30.
		if (useDefaultFont == null)
			useDefaultFont =new Font(defaultFont.getName(), defaultFont.getStyle(), defaultFont.getSize()); 
	    String fontName = name != null ? name : useDefaultFont.getName();
        int fontSize = size > 0 ? size : useDefaultFont.getSize();
        int fontStyle = style > 0 ? style : useDefaultFont.getStyle();
        useDefaultFont = new Font(fontName,fontStyle,fontSize); 
	}

	@Override
	public boolean getOutline() {
		return outline;
	}
	
	@Override
	public void setTransparency(float trans) {
		this.transparency = trans;
	}
	
	@Override
	public float getTransparency() {
		return transparency;
	}
	/* (non-Javadoc)
	 * @see com.bridevik.framework.uipanel.TextDataContainer#getDocument()
	 */
	@Override
	public MyStyledDocument getDocument() {
		return document;
	}
	
	@Override
	public void setDocument(MyStyledDocument doc) {
		this.document = doc;
	}
	
	@Override
	public void setDocument(String text, Font font, Color color, int justification ) {
		// The justification code is converted to a StyleConstants alignment before building the
		// document; getJust converts back.
		document = new MyStyledDocument(text,font,color,BaseText.justToAlignment(justification));
	}
	public String getText() {
		return document.getPlainText();
	}

	/**
	 * Replaces the text, keeping the style of the first character.
	 */
	public void setText(String text) {
		document.replaceText(text);
	}

	public Font getFont() {
		// The font at offset 0 stands for the whole caption, even if later characters are styled
		// differently.
		return document.getFont(0);
	}

	public void setFont(Font font) {
		document.setFont(font);
	}

	public Color getColor() {
		return document.getColor(0);
	}

	public void setColor(Color color) {
		document.setColor(color);
	}

	public int getJust() {
		return BaseText.alignmentToJust(document.getAlign(0));
	}

	public void setJust(int justification) {
		document.setAllignment(BaseText.justToAlignment(justification));
	}

	@Override
	public void setOutline(boolean outline) {
		this.outline = outline;
	}
	@Override
	public void setRotationAngle(int i) {
		this.rotation = i;
	}

	@Override
	public int getRotationAngle() {
		return rotation;
	}
	@Override
	public void move(int deltaX, int deltaY) {
		x += deltaX;
		y += deltaY;
	}

	@Override
	public void setBounds(Rectangle newLocation) {
		x = newLocation.x;
		y = newLocation.y;
		width = newLocation.width;
		height = newLocation.height;
	}

	@Override
	public Rectangle getBounds() {
		// Float.intValue truncates toward zero, so x 10.7 becomes 10 and -2.5 becomes -2.
		return new Rectangle(new Float(x).intValue(), new Float(y).intValue(),
				new Float(width).intValue(), new Float(height).intValue());
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}
	@Override
	public Transferable getAsTransferable() {
		return null;
	}
	public Integer getLayer() {
		return layer;
	}
	public void setLayer(Integer l) {
		// Stores a new Integer with the same value; a null argument throws from the unboxing call.
		this.layer = new Integer(l.intValue());
	}
	public boolean isEditable() {
		return isEditable;
	}
	public void setEditable(boolean isEditable) {
		this.isEditable = isEditable;
	}
	@SuppressWarnings("unchecked")
	static public MySettingsTranslator TRANSLATOR = new MySettingsTranslator(){
		@Override
		public String getSignature() {
			return "Caption";
		}
		@Override
		public boolean canEncode(Object o) {
			return o instanceof Caption;
		}
		@Override
		@SuppressWarnings("unchecked")
		public Map encode(Object o) {
			MyMap map = new MyMap();
			Caption cap = (Caption)o;
			map.put("x",cap.getX());
			map.put("y",cap.getY());
			map.put("height",cap.getHeight());
			map.put("width",cap.getWidth());
			map.put("rotation",cap.getRotationAngle());
			// The full styled document as bytes; text, font, color and justification are written
			// alongside, and decode uses them only when this entry is missing.
			map.put("textdata",cap.getDocument().getAsByteArray());
			map.put("docAlign",cap.getDocument().getAlign(0));
			map.put("text",cap.getDocument().getPlainText());
			map.put("font",cap.getDocument().getFont(0));
			map.put("color",cap.getDocument().getColor(0));
			// Holds the same StyleConstants alignment of the first character as docAlign.
			map.put("justification",cap.getDocument().getAlign(0));
			map.put("layer",cap.getLayer());
			map.put("isEditable",cap.isEditable());
			map.put("isLocked",cap.isLocked());
			map.put("id",cap.getID());
			map.put("pictureID", cap.getPictureID());
			map.put("mirrorIDs",cap.getMirrorIDs());
			return map;
		}
		@Override
		public Object decode(MyMap map) {
			Caption cap = new Caption();
			cap.setX(map.getFloat("x"));
			cap.setY(map.getFloat("y"));
			cap.setHeight(map.getFloat("height"));
			cap.setWidth(map.getFloat("width"));
			// Rotation is read without a default, unlike the optional keys below.
			cap.setRotationAngle((Integer)map.get("rotation"));
			byte[] textdata = (byte[])map.get("textdata");
			// No document bytes: rebuild a single-style document from the plain entries, each with
			// its own default.
			if (textdata == null) {
				String theText = map.get("text","");
				Font font = (Font) map.get("font",new Font("SansSerif",Font.PLAIN,24));
				Color color = (Color) map.get("color",Color.black);
				Integer j = (Integer) map.get("justification");
				// A missing justification falls back to 1 before conversion to an alignment.
				int just = j == null?1:j;
				MyStyledDocument doc = new MyStyledDocument(theText,font,color,BaseText.justToAlignment(just));
				cap.setDocument(doc);
			} else {
				MyStyledDocument doc = new MyStyledDocument(textdata);
				// Alignment is applied again after loading the bytes, defaulting to left when
				// docAlign is absent.
				doc.setAllignment(map.get("docAlign",StyleConstants.ALIGN_LEFT));
				cap.setDocument(doc);
			}
			Integer l = (Integer) map.get("layer");
			// Without a stored layer the caption keeps JLayeredPane.DEFAULT_LAYER.
			if (l != null) {
				cap.setLayer(l);
			}
			cap.setLocked(map.getBoolean("isLocked",Boolean.FALSE));
			cap.setEditable(map.getBoolean("isEditable",Boolean.TRUE));
			// id and pictureID are set only when present, otherwise they stay UNDEFINED.
			if (map.get("id") != null)
				cap.setID(((Long)map.get("id")).longValue());
			if (map.get("pictureID") != null)
				cap.setPictureID((Long)map.get("pictureID"));
			cap.setMirrorIDs(map.getVector("mirrorIDs"));
			return cap;
		}
	};
	/**
	 * @return the isLocked
	 */
	public boolean isLocked() {
		return isLocked;
	}
	/**
	 * @param isLocked the isLocked to set
	 */
	public void setLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}
	public long getID() {
		return id;
	}
	public void setID(long id) {
		this.id = id;
	}
	public void setID() {
		// Uses the object's int hash code, widened to long, as the id.
		this.id = this.hashCode();
	}
	/**
	 * @return the pictureID
	 */
	public long getPictureID() {
		return pictureID;
	}
	/**
	 * @param pictureID the pictureID to set
	 */
	public void setPictureID(long pictureID) {
		this.pictureID = pictureID;
	}
	public boolean hasPictureID() {
		return this.pictureID != UNDEFINED;
	}
	/**
	 * @return the mirrorIDs
	 */
	public Vector<Long> getMirrorIDs() {
		return mirrorIDs;
	}
	/**
	 * @param mirrorIDs the mirrorIDs to set
	 */
	public void setMirrorIDs(Vector<Long> mirrorIDs) {
		this.mirrorIDs = mirrorIDs;
	}
	public Caption copy() {
		Caption copy = new Caption();
		
		copy.setX(this.x);
		copy.setY(this.y);
		copy.setWidth(this.width);
		copy.setHeight(this.height);		
		// The copy gets a new document built from this one rather than this caption's document
		// object.
		copy.setDocument(new MyStyledDocument(this.document));
		copy.setOutline(this.outline);
		copy.setRotationAngle(this.rotation);
		copy.setTransparency(this.transparency);
		copy.setLayer(this.layer);
		copy.setEditable(this.isEditable);
		copy.setLocked(this.isLocked);
		
		return copy;
	}
	@Override
	public Object clone() {
		Caption clone = new Caption();
		// Position and size are not copied, so the clone sits at 0,0 with zero width and height.
		clone.setDocument(new MyStyledDocument(this.document));
		clone.setOutline(this.outline);
		clone.setRotationAngle(this.rotation);
		clone.setTransparency(this.transparency);
		clone.layer = new Integer(this.layer);
		clone.setEditable(this.isEditable);
		clone.setLocked(this.isLocked);
		clone.setID(this.id);
		clone.setPictureID(this.pictureID);
		// The same Vector is assigned, so changes to mirror ids show in both captions.
		clone.setMirrorIDs(this.mirrorIDs);
		return clone;
	}
}
