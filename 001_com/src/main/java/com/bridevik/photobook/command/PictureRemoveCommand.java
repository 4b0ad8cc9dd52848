/*
 * Deletes the selected items from the current page and puts them back at their old stacking
 * positions on undo. doIt takes the page's selection, and removeComponents records each item's
 * index just before removing it. The command is registered with the main window only if something
 * was selected. After a removal or an undo, the book images panel is refreshed with the book's
 * current pictures. redoIt repeats the removal on the stored selection, and commit releases all
 * references.
 */
package com.bridevik.photobook.command;

import com.bridevik.photobook.Environment;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.PageEditPanel;
import com.bridevik.photobook.util.UIContext;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.JOptionPane;

public class PictureRemoveCommand extends SimpleCommand
{
	private static final long serialVersionUID = 1L;
	
	private MainWindow window;
	private PageEditPanel panel;
	private Vector components;
	private HashMap savedComponents; 
	
	public PictureRemoveCommand(String name)
	{
		super(name);
	}
	
	public PictureRemoveCommand(PictureRemoveCommand oldCommand)
	{
		super(oldCommand);
		this.window = oldCommand.window;
		this.panel = oldCommand.panel;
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
		components = panel.getSelectedItems();
		if (components != null && !components.isEmpty())
		{
			removeComponents();
			window.registerCommand(this);
		}
		else
		{
			JOptionPane.showMessageDialog(window,"Nothing is selected for deletion. \nPlease select what you want to delete.",
										  "Nothing to delete",  JOptionPane.WARNING_MESSAGE,
										  Environment.getWarningIcon());
		}
	}
	
	private void removeComponents()
	{
		// Insertion order matters: each index is recorded after the earlier removals, so undo has
		// to replay the map backwards.
		savedComponents = new LinkedHashMap();
		Iterator i = components.iterator();
		while (i.hasNext())
		{
			PageEditPanel component = (PageEditPanel)i.next();
			// Example: removing items at indices 1 then 3 stores 1 and 2, since the second item
			// has shifted down once the first is gone.
			savedComponents.put(component,new Integer(panel.getComponentIndex(component)));
			panel.removeComponent(component);
		}
		panel.repaint();
		UIContext.getInstance().getBookImagesPanel().addActiveList(UIContext.getInstance().getBookEditor().getBookPictures(true));
	}
	
	public boolean canUndo()
	{
		return true;
	}
	
	public void undoIt()
	{
		if(!savedComponents.isEmpty())
		{
			// Starting the list iterator at size and walking backwards re-adds the last removed
			// item first; in the example above it goes back at 2, then the first item at 1, which
			// pushes the second back to 3.
			ListIterator i = new Vector(savedComponents.keySet()).listIterator(savedComponents.size());
			while(i.hasPrevious())
			{
				PageEditPanel component = (PageEditPanel)i.previous();
				panel.addComponent(component,((Integer)savedComponents.get(component)).intValue());		
			}
		}
		panel.repaint();
		panel.fireUndoEvent();
		UIContext.getInstance().getBookImagesPanel().addActiveList(UIContext.getInstance().getBookEditor().getBookPictures(true));
	}
	
	
	public void redoIt()
	{
		removeComponents();
		panel.fireUndoEvent();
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
		return new PictureRemoveCommand(this);
	}

}
