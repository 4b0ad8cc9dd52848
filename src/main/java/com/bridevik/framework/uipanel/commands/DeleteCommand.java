/*
 * Removes a list of components from a panel. Undo rebuilds the panel's children from the array
 * captured when the command was created, which also restores their original order. doIt records
 * the remaining children so redo can rebuild that state the same way.
 */
package com.bridevik.framework.uipanel.commands;

import com.bridevik.framework.commands.BaseCommand;
import com.bridevik.framework.commands.CommandHandler;
import com.bridevik.framework.uipanel.BaseDrawingPanel;

import java.awt.Component;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

/**
 * This command will be called when components are removed from a layout.
 * The original component list is kept so that undo can restore it.
 */
public class DeleteCommand extends BaseCommand
	{
	JComponent   fPanel;
	List         fDeleteItems;
	Component[]  fOriginalList;
	Component[]  fNewList;

	/**
	 * The panel must be a BaseDrawingPanel, because it is cast to one to find the undo notifier.
	 */
	public DeleteCommand(CommandHandler commandHandler, JComponent panel, List toDelete)
		{
		super(commandHandler);
		fPanel = panel;
		// This array is captured before doIt removes anything, and undo relies on it.
		fOriginalList = panel.getComponents();
		fDeleteItems = toDelete;
		setUndoNotifier(((BaseDrawingPanel)panel).getDrawingPanel());
		fCommandName = "Delete Item";
		}

	public void commit() 
		{
		super.commit();
		fPanel = null;
		fDeleteItems = null;
		fOriginalList = null;
		fNewList = null;
		}		

	public void doIt() 
		{
		Iterator it = fDeleteItems.iterator();
		while(it.hasNext())
            fPanel.remove((Component)it.next());
		fNewList = fPanel.getComponents();
		super.doIt();
		fPanel.repaint();
		}

	public void undoIt() 
		{
		fPanel.removeAll();
		for(int i=0;i<fOriginalList.length;i++)
			fPanel.add(fOriginalList[i]);
		super.undoIt();
		fPanel.repaint();
		}

	public void redoIt() 
		{
		fPanel.removeAll();
		// fNewList is set only by doIt, so redo requires doIt to have run first.
		for(int i=0;i<fNewList.length;i++)
			fPanel.add(fNewList[i]);
		super.redoIt();
		fPanel.repaint();
		}
	}
