/*
 * Offers three exclusive buttons for color, black-and-white and sepia, and translates between
 * button indices 0 to 2 and filter codes 1 to 3. A click on any button fires a "ColorFilter"
 * property change carrying the current code, so listeners subscribe by that property name.
 */
package com.bridevik.framework.menus;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ImageFilterPanel extends ButtonPanel
{
    public static final String kImageFilterCommandName	= "ColorFilter";
	public static final String kTColorIcon = new java.io.File(com.bridevik.utils.BridevikUtils.getResourceDir(), "colorOpColor.png").getPath();
	public static final String kBWcon = new java.io.File(com.bridevik.utils.BridevikUtils.getResourceDir(), "colorOpBW.png").getPath();
	public static final String kSepiaIcon = new java.io.File(com.bridevik.utils.BridevikUtils.getResourceDir(), "colorOpSepia.png").getPath();
	
    /**
     * Instance field initializers run before the constructor body, so this listener exists when
     * the four-argument constructor registers it.
     */
    ActionListener listner = new ActionListener()
	{
        public void actionPerformed(ActionEvent e)
        {
            colorFilterPerformed(e);
        }
	};
	
    public ImageFilterPanel()
    {
        this(null, null, null, null);
    }

    public ImageFilterPanel(Dimension scaledSize)
    {
        this(null,null,null,scaledSize);
    }
    
    public ImageFilterPanel(Image color, Image bw, Image sepia)
    {
        this(color,bw,sepia,null);
    }
    
    public ImageFilterPanel(Image color, Image bw, Image sepia, Dimension scaledSize)
    {
        // A null image is replaced by the icon file of that name from the resource directory.
        Image color2 = (color==null) ? getToolkit().getImage(kTColorIcon) : color;
        Image bw2 = (bw==null) ? getToolkit().getImage(kBWcon) : bw;
        Image sepia2 = (sepia==null) ? getToolkit().getImage(kSepiaIcon) : sepia; 
        
        Image array[] = {color2,bw2,sepia2};
        setup("FilterPanel",array,0,scaledSize,false);
        String[] toolTips = {"Remove filter","B&W filter","Sepia filter"};
        setToolTips(toolTips);
        // Replaces the 5-pixel layout set in setup so the buttons sit with no gaps.
        setLayout(new FlowLayout(FlowLayout.CENTER,0,0));
        addActionListener(0,listner);
        addActionListener(1,listner);
        addActionListener(2,listner);
    }
    
    // filter codes: 1 = color, 2 = black and white, 3 = sepia
    public void setFilter(int filter)
    {
        // Any code other than 2 or 3, such as 0 or 1, selects the color button at index 0.
        int val = 0;
        if (filter == 2)
        {
            val = 1;
        }
        else if (filter == 3)
        {
            val = 2;
        }
        setSelecteIndex(val,true);
    }
    
    public int getFilter()
    {
        int index = getSelecteIndex();
        // This is also the result when no button is selected, since getSelecteIndex then returns
        // -1.
        int result = 1;
        if (index == 1)
        {
            result = 2;
        }
        else if (index == 2)
        {
            result = 3;
        }
        return result;
    }
    
    public void colorFilterPerformed(ActionEvent e)
    {
        // The new value is the chosen filter code (never 0, so the event always fires).
        firePropertyChange(kImageFilterCommandName,0,getFilter());
    }

}
