/*
 * Shows the startup splash as an ordinary window, used when the platform splash screen is absent.
 * The splash image fills the center, a version line sits near its lower right, and a progress
 * panel along the bottom shows loading messages. The constructor makes the window visible at once,
 * so callers then only send setMessage calls and end with finish. The progress field is shared by
 * the constructor and those calls, and setMessage and setMessageDuration do nothing while it is
 * still null.
 */
package com.bridevik.framework.utils;

import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.Messages;
import com.bridevik.laf.BrideVikLookAndFeel;
import com.bridevik.platform.ApplicationSupport;
import com.bridevik.porting.Porting;
import com.bridevik.porting.PortingUI;
import com.bridevik.swing.ProgressReportPanel;
import com.bridevik.swing.ProgressReporter;
import com.bridevik.utils.BridevikUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * This class displays the loading screen with a progress message, using a plain window
 * instead of the native splash screen mechanism.
 */

@SuppressWarnings("serial")
public class CompatebilitySplashWindow extends SplashWindow implements ProgressReporter  {
    /**
     * Stays null until the constructor builds the panel, which is why the progress methods check
     * it first.
     */
    ProgressReportPanel progress = null;

    public CompatebilitySplashWindow(JFrame parent,String msg,String langCode)  {  
    	super(parent,msg,langCode);
        Container pane = getContentPane();  
        pane.setLayout(new BorderLayout(0, 0));   
        setSize(540, 400); 
    	Font splashFont = new Font("SansSerif", Font.PLAIN, 10); 
    	Object params[] = { msg };
    	// The build text has msg substituted as its parameter, and the same text is measured below
    	// to size its label.
    	String buildText=Messages.getString("SplashWindow.BuildRightsReserved",params); 
    	FontMetrics fontMetrics = getFontMetrics(splashFont);
    	int textWidth = fontMetrics.stringWidth(buildText);
  
    	PortingUI.UISettings uiSettings = Porting.getPortingUI().getUISettings(); 
    	Color versionColor = ((BrideVikLookAndFeel) UIManager.getLookAndFeel()).getUISettings().getSpalshVersionColor();
    	JLabel version = JFactory.newJLabel(buildText);          
    	version.setForeground(versionColor); 
    	version.setFont(splashFont);
    	version.setOpaque(false); 
    	// The right edge of the label is at x=515 with 16 px of padding. For example, a 100 px
    	// text gives x=399 and width 116, so the label ends at 515, 25 px inside the 540 px
    	// window. y=375 puts the 20 px label in the last strip of the 400 px image.
    	version.setLocation(515-textWidth-16,375);
    	version.setSize(textWidth+16, 20);

    	pane.add(version);
    	setSize(540, 432); // add 32 to the total size so that we have room for the progress bar.
    	progress = new ProgressReportPanel(BridevikUtils.getUISettings().getSpalshScreenProgressColor());
        Border outsideBorder = BorderFactory.createLineBorder(uiSettings.getMediumGrayColor()); 
        Border insideBorder = BorderFactory.createEmptyBorder(4, 4, 4, 4); 
        Border compound = BorderFactory.createCompoundBorder(outsideBorder, insideBorder); 
        progress.setBorder(compound); 
    	progress.setMessageDuration(0);
    	progress.setOpaque(true);
    	progress.setMessage(Messages.getString("SplashWindow.Loading"));
    	pane.add(progress, BorderLayout.SOUTH);
    	    	
    	// The image path depends on langCode, so each language can show its own splash picture.
    	JLabel lbl = JFactory.newJLabel(new ImageIcon(ApplicationSupport.getSplashScreenFile(langCode).getAbsolutePath()));  
    	lbl.setSize(540, 400); 
    	lbl.setOpaque(false); 
    	pane.add(lbl, BorderLayout.CENTER);    	    
    	// center the splash...       
        Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();  
        Rectangle winDim = getBounds();        
        // Centers the window from its current bounds. For example, a 1920x1080 screen and a
        // 540x432 window give a position of (690, 324).
        setLocation((screenDim.width - winDim.width) / 2, (screenDim.height - winDim.height) / 2);        
        pack(); 
        setVisible(true);
        updateSplashScreen();
    }   

protected void closeSplash()
{
	dispose();
	
}

@Override
public void updateSplashScreen() {
	// Keeps a reference to the window because inside the anonymous Runnable `this` means the
	// Runnable.
	final SplashWindow sp=this;
	
	// Queues toFront and repaint on the event thread, so this method can be called from any
	// thread.
	SwingTools.safeInvokeLater(new Runnable(){public void run(){
		sp.toFront();
		sp.repaint();
	}});
}



public void finish(){
	setClosingAllowed(true);
	// The literal matches SplashWindow.CLOSING. Old and new values differ (0 to 1), so listeners
	// always receive the event.
	firePropertyChange("closing", 0, 1);
	
}

public void finish(boolean status){
	// The status argument is ignored, so success and failure end the same way.
	finish();
}
public void setMessage(final String message){
    // progress may not exist yet when this is called from another thread during startup
    if( progress != null ) {
    	// Sets the text on the calling thread, but the repaint is queued on the event thread.
    	progress.setMessage(message);
    	SwingTools.safeInvokeLater(new Runnable(){public void run(){
    		progress.repaint();
    	}});
    }
}

public void setMessageDuration(long time){
    // progress may not exist yet when this is called from another thread during startup
    if( progress != null ) {
    	progress.setMessageDuration(time);
    }
}

}
