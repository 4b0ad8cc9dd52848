/*
 * Adds one drawing item, built from a DataContainer template, to a target panel at a given
 * location and size. Undo removes that item instance and redo re-adds the same instance. Each step
 * repaints the target after calling the matching BaseCommand method.
 */
package com.bridevik.framework.uipanel.commands;

import com.bridevik.framework.commands.BaseCommand;
import com.bridevik.framework.commands.CommandHandler;
import com.bridevik.framework.uipanel.BaseDrawingPanel;
import com.bridevik.framework.uipanel.DataContainer;

import java.awt.Dimension;
import java.awt.Point;

/**
 * This command will add a new component to an exsisting drawing panel.
 */
public class AddCommand extends BaseCommand
	{
	BaseDrawingPanel fTarget;
	BaseDrawingPanel fNewItem;
	DataContainer    fSource;
	Point 	         fLocation;
	Dimension        fSize;	

	public AddCommand(CommandHandler commandHandler, BaseDrawingPanel target, DataContainer source, Point location, Dimension size)
		{
		super(commandHandler);
		fTarget = target;
		fSource = source;
		fLocation = location;
		fSize = size;

		setUndoNotifier(target.getDrawingPanel());
		fCommandName = "Add Item";
		}
		
	/**
	 * Returns null until doIt has run, and again after commit.
	 */
	public BaseDrawingPanel getAddedItem() 
		{
		return fNewItem;		
		}

	public void commit() 
		{
		super.commit();
		fTarget = null;	
		fNewItem = null;
		fSource = null;
		fLocation = null;
		fSize = null;
		}

	public void doIt() 
		{
		// The template call already receives the location. Size and location are then set
		// explicitly so the item ends with exactly the requested bounds.
		fNewItem = fTarget.addTemplateObjectAsDrawingItem(fSource, fLocation);	
		fNewItem.setSize(fSize);
		fNewItem.setLocation(fLocation);
		fNewItem.setSelect(true);
		super.doIt();
		fTarget.repaint();
		}

	public void undoIt() 
		{
		fTarget.remove(fNewItem);
		super.undoIt();
		fTarget.repaint();
		}

	public void redoIt() 
		{
		// Redo re-adds the instance created by doIt rather than building a new one, so doIt must
		// have run first.
		fTarget.add(fNewItem);
		fNewItem.setSelect(true);
		super.redoIt();
		fTarget.repaint();
		}
	}
