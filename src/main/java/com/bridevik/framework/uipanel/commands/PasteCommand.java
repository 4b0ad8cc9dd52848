/*
 * Adds one drawing item built from a DataContainer to a target panel, offset 8 pixels right and
 * down from the source's bounds, and selects it. Undo removes that item, and redo re-adds and
 * reselects the same instance, so doIt must run before redoIt.
 */
package com.bridevik.framework.uipanel.commands;

import com.bridevik.framework.commands.BaseCommand;
import com.bridevik.framework.commands.CommandHandler;
import com.bridevik.framework.uipanel.BaseDrawingPanel;
import com.bridevik.framework.uipanel.DataContainer;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * This command will add a new component to an exsisting drawing panel.
 */
public class PasteCommand extends BaseCommand
	{
	BaseDrawingPanel fTarget;
	BaseDrawingPanel fNewItem;
	DataContainer    fSource;

	public PasteCommand(CommandHandler commandHandler, BaseDrawingPanel target, DataContainer source)
		{
		super(commandHandler);
		fTarget = target;
		fSource = source;
		setUndoNotifier(target.getDrawingPanel());
		fCommandName = "Paste";
		}

	public void commit() 
		{
		super.commit();
		fTarget = null;	
		fNewItem = null;
		fSource = null;
		}

	public void doIt() 
		{
		Rectangle r = fSource.getBounds();
		// For source bounds at (100,40), the item is placed at (108,48).
		fNewItem = fTarget.addTemplateObjectAsDrawingItem(fSource, new Point(r.x + 8, r.y + 8));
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
		fTarget.add(fNewItem);
		fNewItem.setSelect(true);
		super.redoIt();
		fTarget.repaint();
		}
	}
