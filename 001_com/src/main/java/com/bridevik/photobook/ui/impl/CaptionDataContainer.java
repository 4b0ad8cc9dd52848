package com.bridevik.photobook.ui.impl;

import com.bridevik.framework.uipanel.TextDataContainer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;

/**
 * Text Data container class for holding caption data
 */
public class CaptionDataContainer implements TextDataContainer {
   private String          text          = "Enter picture caption here.";

   private Font            font          = new Font("SansSerif", Font.BOLD, 12);

   private Color           color         = Color.BLACK;

   private int             justification = 0;

   private boolean         outline       = false;

   private int             rotation      = 0;

   private float           transparency  = 0f;

   /**
    * Null until setBounds is called; move and clone both need it set.
    */
   private Rectangle       bounds;

   /**
    * return caption text
    *
    * @return a String value
    */
   public String getText() {
      return this.text;
   }

   /**
    * return caption font
    *
    * @return a Font value
    */
   public Font getFont() {
      return this.font;
   }

   /**
    * return caption color
    *
    * @return a color value
    */
   public Color getColor() {
      return this.color;
   }

   /**
    * return caption justification
    *
    * @return int justification value
    */
   public int getJust() {
      return this.justification;
   }

   /**
    * return caption outline property
    *
    * @return a java primitive boolean outline property
    */
   public boolean getOutline() {
      return this.outline;
   }

   /**
    * set transparency
    *
    * @param trans a float value
    */
   public void setTransparency(float trans) {
      this.transparency = trans;
   }

   public float getTransparency() {
      return this.transparency;
   }

   /**
    * set caption text
    *
    * @param value
    *            a String value
    */
   public void setText(String value) {
      this.text = value;
   }

   /**
    * set caption font
    *
    * @param value a Font value
    */
   public void setFont(Font value) {
      this.font = value;
   }

   /**
    * set caption Color
    *
    * @param value a Color value
    */
   public void setColor(Color value) {
      this.color = value;
   }

   /**
    * set caption Justification
    *
    * @param just an int value
    */
   public void setJust(int just) {
      this.justification = just;
   }

   /**
    * set caption outline property
    *
    * @param value a boolean value
    */
   public void setOutline(boolean value) {
      this.outline = value;
   }

   /**
    * not implemented, yet
    *
    * @return null
    */
   public Transferable getAsTransferable() {
      return null;
   }

   /**
    * Returns this container itself, not a copy.
    */
   public TextDataContainer getTextDataContainer() {
      return this;
   }

   @Override
   public Object clone() {
      // The copy gets its own Rectangle, so moving the copy leaves this container's bounds as they
      // were. Throws NullPointerException if bounds is null.
      CaptionDataContainer obj = new CaptionDataContainer();
      obj.setBounds(new Rectangle(this.getBounds()));
      obj.setText(this.text);
      obj.setFont(this.font);
      obj.setColor(this.color);
      obj.setJust(this.justification);
      obj.setOutline(this.outline);
      obj.setRotationAngle(this.rotation);
      obj.setTransparency(this.transparency);
      return obj;
   }

   public void setRotationAngle(int angle) {
      this.rotation = angle;
   }

   public int getRotationAngle() {
      return this.rotation;
   }

   /**
    * Shifts the stored bounds in place, so anyone holding the Rectangle from getBounds sees the
    * move. Bounds at (10, 20) after move(5, -3) end at (15, 17).
    */
   public void move(int x, int y) {
      this.bounds.x += x;
      this.bounds.y += y;
   }

   /**
    * The Rectangle is stored by reference, not copied.
    */
   public void setBounds(Rectangle rectangle) {
      this.bounds = rectangle;
   }

   public Rectangle getBounds() {
      return this.bounds;
   }
}
