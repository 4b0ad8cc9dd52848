/*
 * Combo-box UI that supplies an arrow button drawn by its own attributes object and paints the
 * closed box's current value through the renderer inside the padding insets. The arrow button
 * carries its painting rules as a client property under the attributes class name, the same key
 * the package's button UI reads before falling back to defaults. The arrow's background is filled
 * as a plain rectangle in each state, with a caller-supplied Paint taking priority over the
 * built-in gradient in the rollover and idle states.
 */
package com.bridevik.laf.kodak;

import com.bridevik.laf.kodak.attribs.ButtonAttributes;
import com.bridevik.platform.ApplicationSupport;
import com.bridevik.porting.Porting;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicComboBoxUI;

public class KodakComboBoxUI extends BasicComboBoxUI  
{

    /**
     * Returns a new UI per combo box, since the base class keeps per-component state such as the
     * combo box and its list.
     */
    public static ComponentUI createUI(JComponent c)
    {
        return new KodakComboBoxUI();
    }
    
    @Override
    protected JButton createArrowButton() 
    {
        // file path for button (icon)
        File iconFile = new File(new File(ApplicationSupport.getResourceFolder(), "customui"), "dropDownArrow_s.png");
        
        // create JButton
        JButton button = new JButton(new ImageIcon(iconFile.getPath()));

        // create ButtonAttributes, so we know how to paint
        ButtonAttributes buttonAttribs = new ButtonAttributes()
        {
            @Override
            public void updateBackground(Graphics g, AbstractButton button)
            {
                int width = button.getWidth();
                int height = button.getHeight();
                // Draws on a copy of the Graphics, released at the end, so hints and paint stay
                // local to this call.
                Graphics2D graphics = (Graphics2D)g.create();
                int offset = 0;

                // A non-null value under this key leaves the arrow unpainted.
                if (null == button.getClientProperty(Porting.getPortingUI().getUISettings().DO_NOT_PAINT_BUTTON_BG))
                {
                    graphics.addRenderingHints(new RenderingHints(RenderingHints.KEY_STROKE_CONTROL,RenderingHints.VALUE_STROKE_NORMALIZE));
                    graphics.addRenderingHints(new RenderingHints(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE));
                    graphics.addRenderingHints(new RenderingHints(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON));
                    // Rollover is checked first, so hovering wins over the selected and pressed
                    // states.
                    if (button.getModel().isRollover()) 
                    {
                        Object bgPaint = button.getClientProperty(Porting.getPortingUI().getUISettings().USE_BUTTON_BG); 
                        graphics.fillRect(offset, offset, width, height);
                        // Only an actual Paint under USE_BUTTON_BG replaces the built-in gradient;
                        // any other value is ignored.
                        if (null == bgPaint || false == (bgPaint instanceof Paint))
                        {
                            Point2D  start2 = new Point2D.Float(width * 0.5f, 0);
                            Point2D  end2   = new Point2D.Float(width * 0.5f, height * 1.0f);
                            // Stops at the very top and very bottom, with the same colour at both
                            // ends.
                            float [] dist = {0.0f, 1.0f};
                            Color  [] colors = new Color [] {Color.black, Color.black};
                            bgPaint = Porting.getPortingVM().getGradientPaint(start2, end2, dist, colors);
                        }
                        graphics.setPaint((Paint)bgPaint);
                        graphics.fillRect(offset, offset, width, height);
                    } 
                    else if (button.getModel().isSelected()) 
                    {
                        graphics.setColor(Porting.getPortingUI().getUISettings().getDarkColor());
                        graphics.fillRect(offset, offset, width, height);
                        graphics.setPaint(new GradientPaint(width/2, 0, Color.black, width/2, height, Color.black, true));
                        graphics.setColor(Color.green);
                        graphics.fillRect(offset, offset, width, height);
                    } 
                    else if (button.getModel().isPressed()) 
                    {
                        graphics.setPaint(new GradientPaint(width/2, 0, Color.black, width/2, height, Color.black, true));
                        graphics.fillRect(offset, offset, width, height);
                    }
                    else 
                    {
                        Object bgPaint = button.getClientProperty(Porting.getPortingUI().getUISettings().USE_BUTTON_BG); 
                        graphics.fillRect(offset, offset, width, height);
                        // check for custom Paint
                        if (null == bgPaint || false == (bgPaint instanceof Paint))
                        {
                            Point2D  start2 = new Point2D.Float(width * 0.5f, 0);
                            Point2D  end2   = new Point2D.Float(width * 0.5f, height * 1.0f);
                            float [] dist = {0.0f, 1.0f};
                            Color  [] colors = new Color [] {Color.black, Color.black};
                            bgPaint = Porting.getPortingVM().getGradientPaint(start2, end2, dist, colors);
                        }
                        graphics.setPaint((Paint)bgPaint);
                        graphics.fillRect(offset, offset, width, height);
                    }
                }
                graphics.dispose();
            }        
        };
        buttonAttribs.setEnabledTop(Color.gray);                
        buttonAttribs.setEnabledBottom(KodakLookAndFeel._bgColor);                
        buttonAttribs.setHoverTop(Color.gray);                
        buttonAttribs.setHoverBottom(KodakLookAndFeel._bgColor);                
        buttonAttribs.setPressedTop(Color.gray);                
        buttonAttribs.setPressedBottom(KodakLookAndFeel._bgColor);                
        // Stored under the class name, the key the package's button UI looks up, so a button
        // painted by that UI uses this object instead of building its own defaults.
        button.putClientProperty(ButtonAttributes.class.getName(), buttonAttribs);
        
        return button;
    }
    
    @Override
    public void paintCurrentValue(Graphics g, Rectangle bounds, boolean hasFocus) 
    {
        // Asks the renderer for the selected item with index -1, isSelected true and cellHasFocus
        // false, so a renderer can tell the closed-box value from list rows by the negative index.
        ListCellRenderer renderer = comboBox.getRenderer();
        Component c = renderer.getListCellRendererComponent(
            listBox, comboBox.getSelectedItem(), -1, true, false);

        boolean shouldValidate = false;
        // Panels are validated before painting so their children get laid out; other components
        // are painted as they are.
        if (c instanceof JPanel)  {
            shouldValidate = true;
        } 

        int x = bounds.x, y = bounds.y, w = bounds.width, h = bounds.height;
        Insets padding = UIManager.getInsets("ComboBox.padding");
        // With padding top 1, left 2, bottom 1, right 2 and bounds 0,0,100,20, the value is
        // painted at x 2, y 1, 96 wide and 18 high; without padding the bounds are used unchanged.
        if (padding != null) {
            x = bounds.x + padding.left;
            y = bounds.y + padding.top;
            w = bounds.width - (padding.left + padding.right);
            h = bounds.height - (padding.top + padding.bottom);
        }

        currentValuePane.paintComponent(g, c, comboBox, x, y, w, h, shouldValidate);
    }    

}
