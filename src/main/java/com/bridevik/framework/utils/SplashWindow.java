/*
 * Base class for the splash and About windows. factoryMethod picks the concrete window, and the
 * constructor finds the language's splash image file and builds a version label from msg for
 * subclasses to use. Subclasses supply closeSplash and updateSplashScreen. finish lets the window
 * be closed and fires the CLOSING property change. The progress methods do nothing here unless a
 * subclass overrides them.
 */
package com.bridevik.framework.utils;

import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.swing.safe.SafeJWindow;
import com.bridevik.Messages;
import com.bridevik.platform.ApplicationSupport;
import com.bridevik.swing.ProgressReporter;

import java.awt.Color;
import java.awt.Font;
import java.awt.SplashScreen;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JLabel;

@SuppressWarnings("serial")
public abstract class SplashWindow extends SafeJWindow implements ProgressReporter{
	
	public final static int kSplashScreenMode=1;
	public final static int kSAboutScreenMode=2;
	public static final String CLOSING = "closing";
	
    /** Used to indicate whether the splash should let the user close it */
	private boolean closingAllowed = true;
	JLabel version;
	File spalshScreenFile;
	
	public static SplashWindow factoryMethod(JFrame parent,String msg)
	{
		// Defaults to splash mode with the "en" image.
		return factoryMethod(parent,msg,kSplashScreenMode);
	}

	public static SplashWindow factoryMethod(JFrame parent,String msg,int mode)
	{
		return factoryMethod(parent,msg,mode,"en");
	}

	public static SplashWindow factoryMethod(JFrame parent,String msg,int mode,String langCode)
	{
		// About mode is checked first. Otherwise the choice depends on whether the JVM is showing
		// a native splash screen: StartupSplashWindow if one exists, CompatebilitySplashWindow if
		// not.
		if (mode ==kSAboutScreenMode)
		{
			return new AboutSplashWindow(parent,msg,langCode);
		}
		if (SplashScreen.getSplashScreen() != null) 	
		{
			return new StartupSplashWindow(parent,msg,langCode);
		}
		else
		{
			return new CompatebilitySplashWindow(parent,msg,langCode); 		
		}
	}
	
	public SplashWindow(JFrame parent,String msg,String langCode)  {
        super(parent);
    	// The file is resolved once per window from langCode.
    	spalshScreenFile=ApplicationSupport.getSplashScreenFile(langCode);
    	// add the version string
    	Object params[] = { msg };
    	// msg is passed as the parameter of the localized build and rights text.
    	String str=Messages.getString("SplashWindow.BuildRightsReserved",params); 
    	version = JFactory.newJLabel(str);          
    	version.setForeground(Color.black); 
    	version.setBackground(Color.white); 
    	version.setFont(new Font("SansSerif", Font.PLAIN, 10));
    	version.setOpaque(true); 
    	version.setSize(540, 20);
    	// 4 is SwingConstants.RIGHT, which puts the text at the right end of the 540 px label.
    	version.setHorizontalAlignment(4);  
    }


	protected abstract void closeSplash();
	public  abstract void updateSplashScreen();

	public boolean isClosingAllowed() {
		return closingAllowed;
	}


	public void setClosingAllowed(boolean closingAllowed) {
		this.closingAllowed = closingAllowed;
	}


	public void finish(){
		setClosingAllowed(true);
		// The old and new values differ (0 to 1), so listeners always receive the event.
		firePropertyChange("closing", 0, 1);
		
	}
	
	public void finish(boolean status){
		// The status argument is ignored, so finish(true) and finish(false) behave the same.
		finish();
	}
	public void setMessage(final String message){
	}

	public void setMessageDuration(long time){
	}

}
