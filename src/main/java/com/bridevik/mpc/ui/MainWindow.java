/*
 * Builds the main application window: a project browser on the west side and a holder for the
 * current project screen in the centre. The constructor records itself in a static field, and the
 * static methods delegate to it, so callers change screens and menu bars without a reference to
 * the window. init() must run before those calls, since it creates the static browser and holder
 * that they use. Each screen or menu-bar change sizes the browser, swaps the component,
 * revalidates, and queues a repaint.
 */
package com.bridevik.mpc.ui;

import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.bridevik.laf.BrideVikLookAndFeel;
import com.bridevik.platform.ApplicationUI;
import com.bridevik.platformui.BaseUI;
import com.bridevik.porting.Porting;
import com.bridevik.swing.AbstractMinimizingButton;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class MainWindow extends ApplicationUI
{
	      protected static MainWindow window;
	      protected static ProjectBrowser projectBrowser;
	      protected static ProjectUIHolder projectUIHolder;

	      public MainWindow()
	      {
	      // This cast requires BrideVikLookAndFeel to be the installed look and feel.
	      super(1, ((BrideVikLookAndFeel)UIManager.getLookAndFeel()).getUISettings().getDesktopHub()   );
	      // The last constructed window becomes the target of every static delegate below.
	      window = this;
	      Debug.debug("MPC MainWindow initlized");
	      }
	public static MainWindow factoryMethod()
	{
	MainWindow result = null;
	String mainWindow = BaseUI.getInstance().getMainMPCWindowType();
	try
		{
		// Any failure, including an unknown class name or a class that is not a MainWindow, falls
		// back to the default window.
		result = (MainWindow) SwingTools.newInstance(	Class.forName(mainWindow));	
		}
	catch (Exception e)
		{
		result = new MainWindow();
		}
	
	return result;
	}
	      
	/**
	 * Builds the home screen: the project browser at the side and the holder of the shown screen
	 * in the centre, then shows the browser's first (home) screen.
	 */
	public void init()
		{
		// Replaces whatever layout the superclass set, so the browser and holder can use the west
		// and centre regions.
		setLayout(new BorderLayout());
		projectUIHolder = new ProjectUIHolder();
		projectUIHolder.setOpaque(false);
		projectBrowser = new ProjectBrowser();
		add(projectBrowser, BorderLayout.WEST);
		add(projectUIHolder, BorderLayout.CENTER);
		projectBrowser.openDefault();
		}

	public List <Action> getMenuBarActions()
		{
		return null;
		}

	public static void setProjectUI(JComponent ui)
	{
	setProjectUI(ui, false);
	}

	/**
	 * A screen shown in full display makes the project browser minimize, and the other way round.
	 */
	public void   adjustDisplayImp(boolean fullDisplay)
 	{
	// Before init() there is no browser, so only the revalidate runs.
	if (projectBrowser != null)
		projectBrowser.adjustDisplay(!fullDisplay);
	revalidate();
 	}

	public static void   adjustDisplay(boolean fullDisplay)
	{
	window.adjustDisplayImp(fullDisplay);
	}
	
	public void  setProjectUIImp(JComponent ui, boolean fullDisplay)
	{
		// Resizes the browser first, so the new screen is laid out against its final width.
		adjustDisplayImp(fullDisplay);
	projectUIHolder.setScreen(ui, fullDisplay);
	}	
			      
	public static void setProjectUI(JComponent ui, boolean fullDisplay)
		 {
		  window.setProjectUIImp(ui, fullDisplay);
		 }
	
	public static JComponent getProjectUI()
			      {
			      return projectUIHolder.getProjectUI();
			      }
	
	public AbstractMinimizingButton getActiveProjectButton() {
		return projectBrowser == null ? null : projectBrowser.getSelectedButton();
	}
	
        public static ProjectBrowser getProjectBrowser()
        {
        	return projectBrowser;
        }
	    
		public static void setMenubar(JComponent menuBar)
			      {
			      projectUIHolder.setMenuBar(menuBar);
			      }
		
		public static JComponent getProjectMenubar()
		      {
		      return projectUIHolder.getProjectMenubar();
		      }

	public class ProjectUIHolder extends JPanel
		{
	    private JComponent menuBar = null;
	    private JComponent screen = null;
	    
		public  ProjectUIHolder()
		    {
			setLayout(new BorderLayout());
		    }
		
		      void setMenuBar(JComponent menuBar)
		      {
		  	// In Mac-style menu mode the bar lives in the root pane's menu-bar slot, otherwise
		  	// north of the holder, so removal must use the same place it was added.
		  	if (this.menuBar != null)
		  		{
		  		if (Porting.getPorting().isMacStyleMenus())
		  			this.getRootPane().setJMenuBar(null);
		  		else
		  			this.remove(this.menuBar);
		  		
		  		this.menuBar = null;
		  		}
		  	
		  	if (menuBar != null)
		  		{
		  		this.menuBar = menuBar;
				if (Porting.getPorting().isMacStyleMenus())
					 this.getRootPane().setJMenuBar((JMenuBar)menuBar);
		  		else
		  			this.add(menuBar, BorderLayout.NORTH);
		  		}
	        
		    this.revalidate();
			MainWindow.this.updateScreen();

	        }

		    void setScreen(JComponent screen, boolean fullDisplay)
		    {
		        if (this.screen != null)
		        	{
		        	// Outside Mac-style menu mode the old screen is hidden before it is removed.
		        	if (!Porting.getPorting().isMacStyleMenus())
		        		this.screen.setVisible(false);
		        	this.remove(this.screen);
		        	}
		        this.screen = screen;
		        this.add(screen, BorderLayout.CENTER);
		        // Full-display screens drop the menu bar; that call also revalidates and queues
		        // its own repaint.
		        if (fullDisplay)
		        	this.setMenuBar(null);
		        screen.setVisible(true);
		        this.revalidate();
				MainWindow.this.updateScreen();

		    }
		    
		    JComponent getProjectUI()
		    {
		      return screen;
		    }

		    JComponent getProjectMenubar()
		    {
		      return menuBar;
		    }
		}
	
	
	private void updateScreen()
	{
		// Defers the repaint to a queued task; it repaints the static window, not necessarily the
		// instance that owns this holder.
		SwingTools.safeInvokeLater(new Runnable()
				{
					public void		run()
		{
					window.repaint();
		}
				});
	}

}
