/*
 * Removes the border from each selected picture on the current page and restores those borders on
 * undo. doIt reads the page's selected items. removeBorder moves the border off each item whose
 * inner component is a PictureImage and keeps it in savedComponents. The command is registered
 * with the main window only when something was selected. undoIt puts each saved border back,
 * redoIt repeats the removal on the same selection, and commit drops every reference the undo and
 * redo methods rely on.
 */
package com.bridevik.photobook.command;

import com.bridevik.photobook.Environment;
import com.bridevik.photobook.domain.PictureBorder;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.PageEditPanel;
import com.bridevik.photobook.ui.impl.PictureImage;
import com.bridevik.photobook.util.UIContext;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

public class PictureRemoveBorderCommand extends SimpleCommand  
{
	private static final long serialVersionUID = 1L;
	
	private MainWindow window;
	private PageEditPanel panel;
	/**
	 * Selected items from the page, each cast to PageEditPanel when used; kept so redoIt can run
	 * removeBorder again on the same items.
	 */
	private Vector components;
	/**
	 * Maps each PictureImage to the border it had before removal; rebuilt on every removeBorder
	 * call.
	 */
	private HashMap savedComponents; 

	public PictureRemoveBorderCommand(String name)
	{
		super(name);
	}
	
	public PictureRemoveBorderCommand(PictureRemoveBorderCommand oldCommand)
	{
		super(oldCommand);
		this.window = oldCommand.window;
		this.panel = oldCommand.panel;
		// The copy holds the same Vector and HashMap references as the original, so both commands
		// see the same selection and saved borders.
		this.components = oldCommand.components;
		this.savedComponents = oldCommand.savedComponents;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		doIt();
	}
	
	public void doIt()
	{
		window = ((MainWindow)UIContext.getInstance().getMainWindow());
		panel = UIContext.getInstance().getBookEditor().getCurrentPage();
		components= panel.getSelectedItems();
		if(components != null && !components.isEmpty())
		{
			removeBorder();
			window.registerCommand(this);
		}
		else
		{
			JOptionPane.showMessageDialog(window,"No frame is selected. \nPlease select a frame.",
										  "Unable to remove border.",  JOptionPane.WARNING_MESSAGE,
										  Environment.getWarningIcon());
		}
	}
	
	private void removeBorder()
	{
		savedComponents = new HashMap();
		Iterator i = components.iterator();
		while(i.hasNext())
		{
			// Items that wrap anything other than a PictureImage are skipped and get no entry, so
			// undo leaves them untouched.
			Object o = ((PageEditPanel)i.next()).getItsComponent();
			if( o instanceof PictureImage)
			{
				savedComponents.put(o,((PictureImage)o).getPictureBorder());
				((PictureImage)o).removePictureBorder();
			}
		}
		panel.getParent().validate();
		panel.getParent().repaint();
	}
	
	public boolean canUndo()
	{
		return true;
	}
	
	public void undoIt()
	{
		if(savedComponents != null && !savedComponents.isEmpty())
		{
			Iterator i = savedComponents.keySet().iterator();
			while(i.hasNext())
			{
				PictureImage image = (PictureImage)i.next();
				// Entry order does not matter here because each image gets its own saved border
				// back independently.
				image.setPictureBorder((PictureBorder)savedComponents.get(image));
			}
			panel.getParent().validate();
			panel.getParent().repaint();
			panel.fireUndoEvent();
		}
	}
	
	public void redoIt()
	{
		if( !(components == null || components.isEmpty()))
		{
			removeBorder();
			panel.fireUndoEvent();
		}
	}
	
	public void commit()
	{
		super.commit();
		window = null;
		panel = null;
		components = null;
		savedComponents = null;
	}
	
	public SimpleCommand copy()
	{
		return new PictureRemoveBorderCommand(this);
	}

}
