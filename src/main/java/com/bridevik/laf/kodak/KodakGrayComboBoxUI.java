/*
 * Combo-box UI that differs from the other combo UI here in its arrow icon file, its grey-to-black
 * arrow gradients and a static factory for a list renderer. The arrow button is a plain JButton
 * carrying an attributes object under the attributes class-name key, whose overridden
 * updateBackground fills the whole button rectangle according to the model state.
 * paintCurrentValue renders the selected item with index -1, which the renderer from
 * getListCellRenderer uses to colour the closed box apart from selected list rows; that renderer
 * takes effect only once a caller installs it on a combo box.
 */
package com.bridevik.laf.kodak;

import com.bridevik.laf.kodak.attribs.ButtonAttributes;
import com.bridevik.platform.ApplicationSupport;
import com.bridevik.porting.Porting;
import com.bridevik.utils.BridevikUtils;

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
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicComboBoxUI;

public class KodakGrayComboBoxUI extends BasicComboBoxUI  
{

    /**
     * A fresh UI for each combo box, because the base class holds per-component fields.
     */
    public static ComponentUI createUI(JComponent c)
    {
        return new KodakGrayComboBoxUI();
    }
    
    @Override
    protected JButton createArrowButton() 
    {
        // file path for button (icon)
        File iconFile = new File(new File(ApplicationSupport.getResourceFolder(), "customui"), "dropDownArrow.png");
        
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
                Graphics2D graphics = (Graphics2D)g.create();
                int offset = 0;

                // Painting is skipped entirely whenever this client property holds any non-null
                // value.
                if (null == button.getClientProperty(Porting.getPortingUI().getUISettings().DO_NOT_PAINT_BUTTON_BG))
                {
                    graphics.addRenderingHints(new RenderingHints(RenderingHints.KEY_STROKE_CONTROL,RenderingHints.VALUE_STROKE_NORMALIZE));
                    graphics.addRenderingHints(new RenderingHints(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE));
                    graphics.addRenderingHints(new RenderingHints(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON));
                    // Because rollover is tested first, a pressed arrow under the mouse gets this
                    // branch rather than the pressed one.
                    if (button.getModel().isRollover()) 
                    {
                        Object bgPaint = button.getClientProperty(Porting.getPortingUI().getUISettings().USE_BUTTON_BG); 
                        graphics.fillRect(offset, offset, width, height);
                        if (null == bgPaint || false == (bgPaint instanceof Paint))
                        {
                            Point2D  start2 = new Point2D.Float(width * 0.5f, 0);
                            Point2D  end2   = new Point2D.Float(width * 0.5f, height * 1.0f);
                            // Gradient from grey at the top edge to black at the bottom, along a
                            // vertical line through the horizontal centre.
                            float [] dist = {0.0f, 1.0f};
                            Color  [] colors = new Color [] {Color.gray, Color.black};
                            bgPaint = Porting.getPortingVM().getGradientPaint(start2, end2, dist, colors);
                        }
                        graphics.setPaint((Paint)bgPaint);
                        graphics.fillRect(offset, offset, width, height);
                    } 
                    else if (button.getModel().isSelected()) 
                    {
                        graphics.setColor(Porting.getPortingUI().getUISettings().getDarkColor());
                        graphics.fillRect(offset, offset, width, height);
                        graphics.setPaint(new GradientPaint(width/2, 0, Color.gray, width/2, height, Color.black, true));
                        graphics.setColor(Color.green);
                        graphics.fillRect(offset, offset, width, height);
                    } 
                    else if (button.getModel().isPressed()) 
                    {
                        // Reached only when the model reports pressed without rollover; cyclic
                        // gradient from grey at the top to black at the bottom.
                        graphics.setPaint(new GradientPaint(width/2, 0, Color.gray, width/2, height, Color.black, true));
                        graphics.fillRect(offset, offset, width, height);
                    }
                    else 
                    {
                        // Idle state: a custom Paint from USE_BUTTON_BG is used when present,
                        // otherwise the same grey-to-black gradient as on hover.
                        Object bgPaint = button.getClientProperty(Porting.getPortingUI().getUISettings().USE_BUTTON_BG); 
                        graphics.fillRect(offset, offset, width, height);
                        // check for custom Paint
                        if (null == bgPaint || false == (bgPaint instanceof Paint))
                        {
                            Point2D  start2 = new Point2D.Float(width * 0.5f, 0);
                            Point2D  end2   = new Point2D.Float(width * 0.5f, height * 1.0f);
                            float [] dist = {0.0f, 1.0f};
                            Color  [] colors = new Color [] {Color.gray, Color.black};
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
        // Published under the class-name key so the package's button UI finds these attributes
        // instead of creating defaults.
        button.putClientProperty(ButtonAttributes.class.getName(), buttonAttribs);
        
        return button;
    }
    
    @Override
    public void paintCurrentValue(Graphics g, Rectangle bounds, boolean hasFocus) 
    {
        // Index -1 and isSelected true mark the closed box's value, which the renderer below uses
        // to pick the panel background.
        ListCellRenderer renderer = comboBox.getRenderer();
        Component c = renderer.getListCellRendererComponent(
            listBox, comboBox.getSelectedItem(), -1, true, false);

        boolean shouldValidate = false;
        // Validation lays out a panel's children before it is painted.
        if (c instanceof JPanel)  {
            shouldValidate = true;
        } 
        
        int x = bounds.x, y = bounds.y, w = bounds.width, h = bounds.height;
        // Optional look-and-feel insets; for example, bounds 120 wide with left 3 and right 3
        // leave 114 pixels for the value.
        Insets padding = UIManager.getInsets("ComboBox.padding");
        if (padding != null) {
            x = bounds.x + padding.left;
            y = bounds.y + padding.top;
            w = bounds.width - (padding.left + padding.right);
            h = bounds.height - (padding.top + padding.bottom);
        }

        currentValuePane.paintComponent(g, c, comboBox, x, y, w, h, shouldValidate);
    }    
    
	/**
	 * Each call returns a new renderer; this class never installs it, so a caller must set it on
	 * the combo box.
	 */
	public static DefaultListCellRenderer getListCellRenderer()	{
        DefaultListCellRenderer customListCellRenderer = new DefaultListCellRenderer()	{
         
            @Override
            public Component getListCellRendererComponent( JList list, Object value, 
                                                           int index, boolean isSelected,  
                                                           boolean cellHasFocus ) {
                // Selection colours apply both to highlighted list rows and to the closed box's
                // value, since paintCurrentValue always passes isSelected true.
                if(isSelected) {
                    // add background color hightlight for selection
                    setForeground(Color.decode("#cccccc"));
                    // A negative index, as paintCurrentValue passes, takes the panel background
                    // colour from the settings; rows in the open list get the fixed highlight
                    // instead.
                    setBackground(index < 0 ? BridevikUtils.getUISettings().getPanelBGColor() : Color.decode("#840000"));
                    // Null values show as empty text rather than the string null.
                    setText(value == null ? "" : value.toString());
                }
                else {
                    // colors for unselected entries
                    setForeground(KodakLookAndFeel._fontColor);
                    setBackground(Color.decode("#222222"));
                    setText(value == null ? "" : value.toString());
                }
            
                // The superclass method is not called, so only colours and text are set here; the
                // same label is returned for every cell, as Swing paints each one before asking
                // for the next.
                return this;
            }
            
        };
        
        return customListCellRenderer;
	}    
    

}
