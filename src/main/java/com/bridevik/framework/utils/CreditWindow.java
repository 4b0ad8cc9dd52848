/*
 * Shows a credits window that reuses the About splash frame. It clears everything the parent
 * constructor added and places a bold title, a block of credit lines and an OK button by absolute
 * position. Behind them is the language's splash image redrawn at one-third opacity. The window
 * closes through the OK button, or through a mouse click while closing is allowed. The constructor
 * centers and shows the window, so factoryMethod returns a window that is already on screen.
 */
package com.bridevik.framework.utils;

import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.Messages;
import com.bridevik.platform.ApplicationSupport;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

/**
 * This class shows the credits over a faded splash screen image.
 */


@SuppressWarnings("serial")
public class CreditWindow extends AboutSplashWindow{  
  
	public static CreditWindow factoryMethod(JFrame parent)
	{
		// Uses the "en" splash image when no language is given.
		return factoryMethod(parent, "en");
	}

	public static CreditWindow factoryMethod(JFrame parent,String langCode)
	{
		return  new CreditWindow(parent, langCode);			
	}
 public CreditWindow(JFrame parent,String langCode)  {  
    	super(parent,"", langCode);  
        Container pane = getContentPane();  
        // the About window's image, button and version line would lie over the credits
        pane.removeAll();
        // With no layout manager, the setLocation and setSize calls below decide where each
        // component appears.
        pane.setLayout(null);
        setSize(540, 400);
        // add the menus title 
        Font splashFont = new Font("SansSerif", Font.BOLD, 20); 
        String titleText= Messages.getString("MENU_CREDITS")+": ";
    	FontMetrics fontMetrics = getFontMetrics(splashFont);
    	// The title area is made just wide enough for its text, the measured width plus 10 px.
    	int textWidth = fontMetrics.stringWidth(titleText);
    	JTextArea title=new JTextArea(titleText);
    	title.setForeground(Color.black);
    	title.setBackground(Color.white);
     	title.setFont(splashFont);
      	title.setOpaque(false);
    	title.setLocation(66, 85);
    	title.setSize(textWidth+10, 200);
    	title.setBorder(null);
    	title.setEditable(false);
   	
         // add the menus list 
     splashFont = new Font("SansSerif", Font.BOLD, 18);
   	// The credit lines are separated by blank lines, and the JTextArea breaks them at each
   	// newline.
   	titleText= "Alex Sample"+"\n\n http://www.studio.example"+"\n\n http://www.openclipart.org";         	
	
   	fontMetrics = getFontMetrics(splashFont);
	textWidth = fontMetrics.stringWidth(titleText);
	
	JTextArea items=new JTextArea(titleText);
	items.setForeground(Color.black);
	items.setBackground(Color.white);
 	items.setFont(splashFont);
  	items.setOpaque(false);
	items.setLocation(96, 150);
	items.setSize(textWidth, 200);
	items.setBorder(new EmptyBorder(0,0,0,0));
	items.setEditable(false);
	
	pane.add(title);
	pane.add(items);
	  	
	JButton OkButton = JFactory.newJButton(com.bridevik.Messages.getString("OK"), new ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent e) {
			closeSplash();
		}
	});    		          	
	OkButton.setSize(72, 21);
	// Centers the 72 px button in the 540 px window: (540 - 72) / 2 = 234.
	OkButton.setLocation(234, 370);
	pane.add(OkButton);      	
    	// Load the image file and make a semi transparent version 
    	BufferedImage original = null;
		try {
			original = ImageIO.read(ApplicationSupport.getSplashScreenFile(langCode));
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}             
    	int w1 = original.getWidth();
    	int h1 = original.getHeight();
    	BufferedImage transparent = new BufferedImage(w1,h1,
    			BufferedImage.TYPE_INT_ARGB);
    	Graphics2D g2 = transparent.createGraphics();
    	// Drawing with SRC_OVER at 0.333 alpha onto an empty ARGB image leaves each pixel with
    	// about a third of its opacity. This fades the picture so the text over it stays readable.
    	g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.333f));
    	g2.drawRenderedImage(original, null);
    	g2.dispose();
    	// The image label is added last. Swing paints the last-added child lowest, so the title,
    	// items and button draw on top of it.
    	JLabel lbl = JFactory.newJLabel(new ImageIcon(transparent));
       lbl.setSize(540, 400); 
       lbl.setOpaque(false); 
       // With the null layout the CENTER constraint has no effect, and the 540x400 size set above
       // controls the label's area.
       pane.add(lbl, BorderLayout.CENTER);
       addMouseListener(new MouseAdapter() {
   	    public void mouseClicked(MouseEvent me) {
   	    	// closingAllowed starts true in SplashWindow, so a click closes the window unless a
   	    	// caller has turned closing off.
   	    	if (isClosingAllowed())
   			closeSplash();
   	    }
   	});
        // center the splash      
        Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();  
        Rectangle winDim = getBounds();        
        setLocation((screenDim.width - winDim.width) / 2, (screenDim.height - winDim.height) / 2);        
       setVisible(true);
       toFront();
       updateSplashScreen();
    }
}
