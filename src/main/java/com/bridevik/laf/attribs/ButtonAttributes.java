/*
 * Paints a button's background as a framed, rounded gradient chosen from the button model's state,
 * using colour fields that callers can replace through the setters. The state checks run rollover,
 * then selected, then pressed, then a fallback, and only the first match paints. Two client
 * properties on the button steer it: one suppresses painting altogether and one supplies a
 * ready-made Paint. All drawing goes to a copy of the incoming Graphics that is disposed at the
 * end, so the hints and paints set here never reach the caller's context.
 */
package com.bridevik.laf.attribs;

import com.bridevik.porting.Porting;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;

import javax.swing.AbstractButton;
import javax.swing.JButton;

/**
 * Holds the colors used for a Button and paints its background and frame.
 * 
 */
public class ButtonAttributes
{
    protected Color _enabledTop       = Color.decode("#fed38a");
    protected Color _enabledBottom    = Color.decode("#945b23");
    protected Color _hoverTop         = Color.decode("#945b23");
    protected Color _hoverBottom      = Color.decode("#945b23");
    protected Color _pressedTop       = Color.decode("#442c08");
    protected Color _pressedBottom    = Color.decode("#69461a");
    /**
     * Null by default and not read by updateBackground; it is only stored and returned.
     */
    protected Color _hoverTextColor   = null;
    /**
     * Read from the porting UI settings when each instance is built, so an existing instance keeps
     * this colour even if the settings later return another one.
     */
    protected Color _frameColor       = Porting.getPortingUI().getUISettings().getMidColor();


    public Color getEnabledTop()           { return _enabledTop; }
    public Color getEnabledBottom()        { return _enabledBottom; }
    public Color getHoverTop()             { return _hoverTop; }
    public Color getHoverBottom()          { return _hoverBottom; }
    public Color getHoverTextColor()       { return _hoverTextColor; }
    public Color getPressedTop()           { return _pressedTop; }
    public Color getPressedBottom()        { return _pressedBottom; }
    public Color getFrameColor()           { return _frameColor; }

    public void setEnabledTop(Color enabledTop)                 { _enabledTop = enabledTop; }
    public void setEnabledBottom(Color enabledBottom)           { _enabledBottom = enabledBottom; }
    public void setHoverTop(Color hoverTop)                     { _hoverTop = hoverTop; }
    public void setHoverBottom(Color hoverBottom)               { _hoverBottom = hoverBottom; }
    public void setHoverTextColor(Color hoverTextColor)         { _hoverTextColor = hoverTextColor; }
    public void setPressedTop(Color pressedTop)                 { _pressedTop = pressedTop; }
    public void setPressedBottom(Color pressedBottom)           { _pressedBottom = pressedBottom; }
    public void setFrameColor(Color frameColor)                 { _frameColor = frameColor; }
    


    public void updateBackground(Graphics g, AbstractButton button)
    {
        int width = button.getWidth();
        int height = button.getHeight();
        // Works on a copy so the rendering hints and paint changes below stay local; the copy is
        // released after the state branches.
        Graphics2D graphics = (Graphics2D)g.create();
        int offset = 0;
        int corner = 10;
        
        // Any non-null value under this key skips all painting, leaving only the dispose below.
        if (null == button.getClientProperty(Porting.getPortingUI().getUISettings().DO_NOT_PAINT_BUTTON_BG))
        {
            graphics.addRenderingHints(new RenderingHints(RenderingHints.KEY_STROKE_CONTROL,RenderingHints.VALUE_STROKE_NORMALIZE));
            graphics.addRenderingHints(new RenderingHints(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE));
            graphics.addRenderingHints(new RenderingHints(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON));
            // Rollover is tested before pressed, so a button pressed with the mouse over it takes
            // this branch; the pressed look shows only when the model reports no rollover.
            if (button.getModel().isRollover()) 
            {
                Object bgPaint = button.getClientProperty(Porting.getPortingUI().getUISettings().USE_BUTTON_BG); 
                graphics.setColor(this._frameColor);
                // The frame fill reaches one pixel further than the inner fill on each side,
                // leaving a one-pixel ring: for an 80x24 button the frame covers x 1 to 80 and the
                // inner fill x 2 to 79, so columns 1 and 79 keep the frame colour.
                graphics.fillRoundRect(offset + 1, offset + 1, width - offset - 1, height - offset -1, corner, corner);
                // A client property that is not a Paint counts as absent and is replaced by the
                // hover gradient.
                if (null == bgPaint || false == (bgPaint instanceof Paint))
                {
                    Point2D  start2 = new Point2D.Float(width * 0.5f, 0);
                    Point2D  end2   = new Point2D.Float(width * 0.5f, height * 1.0f);
                    float [] dist = {0.4f, 1.0f};
                    Color  [] colors = new Color [] {this._hoverTop, this._hoverBottom};
                    // The gradient runs vertically through the horizontal centre, from y 0 to the
                    // full height, with stop fractions 0.4 and 1.0 for the top and bottom hover
                    // colours.
                    bgPaint = Porting.getPortingVM().getGradientPaint(start2, end2, dist, colors);
                }
                graphics.setPaint((Paint)bgPaint);
                graphics.fillRoundRect(offset + 2, offset + 2, width - offset - 3, height - offset - 3, corner, corner);
            } 
            else if (button.getModel().isSelected()) 
            {
                graphics.setColor(this._frameColor);
                graphics.fillRoundRect(offset + 1, offset + 1, width - offset - 1, height - offset -1, corner, corner);
                // Plain cyclic two-colour gradient from the top edge to the bottom edge at
                // mid-width, not the porting helper used in the hover and idle branches.
                graphics.setPaint(new GradientPaint(width/2, 0, _enabledTop, width/2, height, _enabledBottom, true));
                graphics.fillRoundRect(offset + 2, offset + 2, width - offset - 3, height - offset - 3, corner, corner);
            } 
            else if (button.getModel().isPressed()) 
            {
                // No frame is drawn in the pressed state, so the one-pixel ring around the inner
                // area keeps whatever lay underneath.
                graphics.setPaint(new GradientPaint(width/2, 0, _pressedTop, width/2, height, _pressedBottom, true));
                graphics.fillRoundRect(offset + 2, offset + 2, width - offset - 3, height - offset - 3, corner, corner);
            }
            else 
            {
                // check for text or gradient, to decide what to draw
                Object bgPaint = button.getClientProperty(Porting.getPortingUI().getUISettings().USE_BUTTON_BG); 
                // Buttons with null or empty text are painted only when the USE_BUTTON_BG property
                // holds something, so an icon-only button normally gets no background.
                if ((null != button.getText() && !button.getText().isEmpty()) || null != bgPaint)
                {
                    graphics.setColor(this._frameColor);
                    graphics.fillRoundRect(offset + 1, offset + 1, width - offset - 1, height - offset -1, corner, corner);
                    if (null == bgPaint || false == (bgPaint instanceof Paint))
                    {
                        Point2D  start2 = new Point2D.Float(width * 0.5f, 0);
                        Point2D  end2   = new Point2D.Float(width * 0.5f, height * 1.0f);
                        float [] dist = {0.4f, 1.0f};
                        Color  [] colors = new Color [] {this._enabledTop, this._enabledBottom};
                        bgPaint = Porting.getPortingVM().getGradientPaint(start2, end2, dist, colors);
                    }
                    graphics.setPaint((Paint)bgPaint);
                    graphics.fillRoundRect(offset + 2, offset + 2, width - offset - 3, height - offset - 3, corner, corner);
                }
            }
        }
        graphics.dispose();
    }
    /**
     * Empty, so calling it changes nothing on the button.
     */
    public void prepareButton(JButton button)
    {
    }
}
