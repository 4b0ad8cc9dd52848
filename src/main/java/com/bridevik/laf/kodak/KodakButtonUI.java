/*
 * Button UI that hands background painting to an attributes object kept on each button under a
 * client-property key, building a default one in this look-and-feel's colours when none is
 * present. One shared instance serves every button, so per-button data lives only in client
 * properties.
 */
package com.bridevik.laf.kodak;

import com.bridevik.laf.MainButtonUI;
import com.bridevik.laf.kodak.attribs.ButtonAttributes;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Main app Look&Feel, Button UI class.
 * Uses a singleton so it can be reused for all buttons.
 * 
 */
public class KodakButtonUI extends MainButtonUI
{
    protected Color _enabledTop       = Color.decode("#cfcfcf");
    protected Color _enabledBottom    = Color.decode("#686868");
    protected Color _hoverTop         = Color.decode("#ffffff");
    protected Color _hoverBottom      = Color.decode("#000000");
    protected Color _selectTop        = Color.decode("#ffffff");
    protected Color _selectBottom     = Color.decode("#000000");
    protected Color _pressedTop       = Color.decode("#686868");
    protected Color _pressedBottom    = Color.decode("#cfcfcf");
    
    
    /**
     * Returned for every button that createUI is asked for; the colour fields above are read but
     * never changed, so every button sees the same values.
     */
    private static final KodakButtonUI mainButtonUI = new KodakButtonUI();

    /**
     * Ignores its argument and returns the shared instance.
     */
    public static ComponentUI createUI(JComponent c) 
    {
        return mainButtonUI;
    }

    
    @Override
    public void updateBackground(Graphics g, AbstractButton button) 
    {
        // get ButtonAttributes so we know how to paint...
        // assign defaults if needed
        ButtonAttributes buttonAttribs = (ButtonAttributes)button.getClientProperty(ButtonAttributes.class.getName());
        // The defaults built here are not stored back on the button, so this branch runs again on
        // each paint until attributes are put under the key.
        if (null == buttonAttribs)
        {
            // Enables rollover tracking so the model reports hover states.
            button.setRolloverEnabled(true);
            // use standard ButtonAttribs, unless there is no text
            if (null != button.getText() && "" != button.getText() && button.getText().length() != 0)
            {
                buttonAttribs = new ButtonAttributes();
            }
            else
            {
                // paint nothing in updateBackground()
                buttonAttribs = new ButtonAttributes()
                {
                    @Override
                    public void updateBackground(Graphics g, AbstractButton button)
                    {
                    }
                };
            }
            
            // Copies this UI's enabled, hover and pressed colours onto whichever instance was
            // chosen; frame and hover text colours keep whatever the attributes object starts
            // with.
            buttonAttribs.setEnabledTop(this._enabledTop);                
            buttonAttribs.setEnabledBottom(this._enabledBottom);                
            buttonAttribs.setHoverTop(this._hoverTop);
            buttonAttribs.setHoverBottom(this._hoverBottom);                
            buttonAttribs.setPressedTop(this._pressedTop);                
            buttonAttribs.setPressedBottom(this._pressedBottom);
        }
        buttonAttribs.updateBackground(g, button);
    }
}
