/*
 * Shows a label, text or image, beside a down arrow. Pressing the arrow opens a popup holding a
 * new JColorPanel built from the current color, the shared recent colors and the none-allowed
 * flag. What happens on release depends on fMouseExisted: if the pointer left the arrow during the
 * press, the choice is read from the panel at once; otherwise a listener waits for the panel's
 * "ColorSelected" event. colorChanged then applies the panel's action, and if the color differs it
 * updates the label, fires "ColorChange" and records the color in fLastColors, a list shared by
 * every instance.
 */
package com.bridevik.framework.menus;

import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.swing.safe.SafeJPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.plaf.basic.BasicArrowButton;

public class JColorChooserPopUp extends SafeJPanel
{
    JColorPanel 		fColorPanel;
    JPopupMenu			fPopup;
    Color				fColor = Color.black;
    java.awt.Component	fParent;
    boolean 			fMouseExisted = false;
    JLabel 				fTextLabel;
    boolean				fAllowNoneColor = false;
    PropertyChangeListener fPropertyChangeListener = null;
    /**
     * Static, so every picker shows and adds to the same recent colors; it holds at most 16
     * distinct non-null colors, oldest first.
     */
    static Vector		fLastColors = new Vector(10,10);
    
    public JColorChooserPopUp(String text,java.awt.Component parent,boolean allowNone)
    {
        super();
        fTextLabel = JFactory.newJLabel(text);
        fAllowNoneColor = allowNone;
        init(parent);
    }
    
    public JColorChooserPopUp(Image image,boolean smallButtons,java.awt.Component parent,boolean allowNone)
    {
        this(image,(smallButtons ?  TextAttributesPanel.kSamllButtonSize : null),parent,allowNone);
    }
    
    public JColorChooserPopUp(Image image,Dimension scaledSize,java.awt.Component parent,boolean allowNone)
    {
        super();
        Image theImage = (scaledSize==null) ? image : image.getScaledInstance( scaledSize.width, scaledSize.height, java.awt.Image.SCALE_SMOOTH);
        fTextLabel = JFactory.newJLabel(new ImageIcon(theImage));
        fTextLabel.setOpaque(true);
        fAllowNoneColor = allowNone;
        init(parent);
    }
    
    private void init(java.awt.Component parent)
    {
        fParent = parent;
        MouseListener mouseListener = new MouseListener()
		{
		    public void mouseClicked(MouseEvent e) {}
		    public void mouseEntered(MouseEvent e) {}
		    public void mousePressed(MouseEvent e)
		    {
		        arrowMousePressed(e);
		    }
		    public void mouseExited(MouseEvent e)
		    {
		        arrowMouseExited(e);
		    }
		    public void mouseReleased(MouseEvent e)
		    {
		        arrowMouseReleased(e);
		    }
		};
		JPanel panel = JFactory.newJPanel();
		panel.setLayout(new FlowLayout(FlowLayout.CENTER, 2, 2));
		panel.add(fTextLabel);
		panel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		BasicArrowButton arrow = new BasicArrowButton(SwingConstants.SOUTH);
        arrow.setEnabled(true);
        arrow.setForeground(Color.black);
        arrow.addMouseListener(mouseListener);
        panel.add(arrow);
        add(panel);
    }
    
    public void arrowMousePressed(MouseEvent e)
    {
        if(isEnabled())
        {
	        // A new panel and popup are made on each press, starting from the current color.
	        fColorPanel = new JColorPanel(fColor,fLastColors,fAllowNoneColor);
	        Point loc = getLocationOnScreen();
	        loc.y += getSize().height;
	        fPopup = new JPopupMenu();
	        fPopup.add(fColorPanel);
	        fPopup.show(this,0,this.getSize().height);;
	        // Reset on each press so that leaving the arrow is tracked per gesture.
	        fMouseExisted = false;
        }
    }
    
    public void arrowMouseExited(MouseEvent e)
    {
        fMouseExisted = true;
    }
    
    public void arrowMouseReleased(MouseEvent e)
    {
        if(isEnabled())
        {
            
	        // The mouse left the arrow before release, as when dragging into the popup, so the
	        // panel's state is applied now without waiting for its selection event.
	        if (fMouseExisted)
	            colorChanged();
	        else
	        {
	        	fPropertyChangeListener = new PropertyChangeListener()
					{
			            public void propertyChange(PropertyChangeEvent e)
			            {
	        	            colorPanelPropertyChanged(e);
			            }
					};
	        	
	        	// Removed again in cleanPopUp, which colorChanged calls first.
	        	fColorPanel.addPropertyChangeListener(fPropertyChangeListener);
	        }
        }
    }
    
    public void cleanPopUp(){
    	// colorChanged sets fPopup to null at its end, so a second call does nothing.
    	if(fPopup != null)
    	{
	    	fPopup.setVisible(false);
	        fColorPanel.removePropertyChangeListener(fPropertyChangeListener);
    	}
    }

    /**
	 * Paint the panel, greyed out when disabled
	 */
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		// is disabled...
		if (!isEnabled())
		{
			((Graphics2D)g).setComposite(java.awt.AlphaComposite.getInstance(java.awt.AlphaComposite.SRC_OVER));
			((Graphics2D)g).setComposite(java.awt.AlphaComposite.getInstance(java.awt.AlphaComposite.SRC_OVER,0.5f));
			// With the half-alpha composite, this white fill lightens the whole panel to show that
			// it is disabled.
			g.setColor(Color.white);
			((Graphics2D)g).fill(new Rectangle(getSize()));
		}
	}
	
    private void colorChanged()
    {
        cleanPopUp();
        int action = fColorPanel.getRequasterAction();
    	Color currentColor = fColor;
        // 3 = no color, 2 = color picked with the mouse, 1 = use the color chooser
        if (action==JColorPanel.kNoColor)
        {
            fColor = null;
        }
        else if (action==JColorPanel.kColorPicked)
        {
            fColor = fColorPanel.getSelectedColor();
        }
        else if (action==JColorPanel.kUseColorChooser)
        {
            fColor = useColorChooser();
        }
        // A change means null to a color, or a color to anything unequal, including null. For
        // example, picking black again when black is current fires nothing, and an unknown action
        // leaves fColor as it was, so nothing fires.
        if((currentColor == null && fColor != null) ||
        	(currentColor != null && !currentColor.equals(fColor)))
	    {
	        setSelectedColor(fColor);
			// The old and new values 0 and 1 differ, so the event always fires; listeners read the
			// color through getSelectedColor.
			firePropertyChange("ColorChange",0,1);
			updateLastColorsList(fColor);
	    }
        fPopup = null;
    }
    
    private void updateLastColorsList(Color color){
    	if(color != null)
    	{
    		// A color already listed is neither added again nor moved; when a 17th is added, the
    		// oldest, at index 0, is dropped.
    		if(!fLastColors.contains(color))
    		{
	    		fLastColors.add(color);
	    		if(fLastColors.size() > 16)
    				fLastColors.remove(0);
	    	}
    	}
    }
    
    public void setSelectedColor(Color color)
    {
        fColor = color;
        // Sets the color without firing any event; null shows as a white background.
        fTextLabel.setBackground((color==null) ? Color.white : color);
        fTextLabel.repaint();
    }
    
    public void colorPanelPropertyChanged(PropertyChangeEvent e)
    {
        // The property name is compared ignoring case.
        if (e.getPropertyName().equalsIgnoreCase("ColorSelected"))
        {
            colorChanged();
        }
    }
    
    public Color getSelectedColor()
    {
        return fColor;
    }
    
    public Color safeGetSelectedColor()
    {
        return (fColor == null) ? Color.white : fColor;
    }
	
	    
    public Color useColorChooser()
    {
        Color c = JColorChooser.showDialog(fParent != null ? fParent : this, "Choose Text Color", fColor);
		// Canceling the dialog returns null, so the current color is kept and colorChanged fires
		// no event.
		return (c==null) ? fColor : c;
    }
    
 
}
