/*
 * Adds copies of drawing items to a target panel and makes the copies the selection. Each copy is
 * placed 8 pixels right and down from its matching original and takes the original's rotation.
 * Undo removes the copies and selects the originals again. Redo builds fresh drawing items from
 * the same source components rather than re-adding the removed ones.
 */
package com.bridevik.framework.uipanel.commands;

import com.bridevik.framework.commands.BaseCommand;
import com.bridevik.framework.commands.CommandHandler;
import com.bridevik.framework.uipanel.BaseDrawingPanel;

import java.awt.Point;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * This command will take a vector of items to make new componets and 
 * add them to the drawing frame. The items on the vector will also be 
 * selected and deselected using the drawingItems to use repaint and to
 * select items properly. 
 */
public class DuplicateCommand extends BaseCommand
	{
	BaseDrawingPanel fTarget;
	List             fItems;
	List             fOriginals;
	List             fNewItems;

	/**
	 * Items and originals are paired by position. When their lengths differ, copies are made only
	 * for as many pairs as the shorter list holds.
	 */
	public DuplicateCommand(CommandHandler commandHandler, BaseDrawingPanel target, List items, List originals)
		{
		super( commandHandler );
		fTarget = target;
		fItems = items;
		fOriginals = originals;
		fNewItems = new Vector(10, 5);

		setUndoNotifier(target.getDrawingPanel());
		fCommandName = "Duplicate";
		}

	public void commit() 
		{
		super.commit();
		fTarget = null;	
		fItems = null;
		fOriginals = null;
		fNewItems = null;
		}		

	/**
	 * Returns the live list, which redo clears and refills.
	 */
	public List getNewItems() 
		{
		return fNewItems;		
		}

	public void doIt() 
		{
		Iterator pit = fOriginals.iterator();
		Iterator it = fItems.iterator();
		while( it.hasNext() && pit.hasNext())
			{
			BaseDrawingPanel dp = fTarget.addDrawingItem((JComponent)it.next()); 
			BaseDrawingPanel original = (BaseDrawingPanel)pit.next();
			Point loc = original.getLocation();
			// For an original at (40,60), the copy is placed at (48,68).
			dp.setLocation(loc.x + 8, loc.y + 8);
			dp.setRotation(original.getRotation());
			dp.setSelect(true);
			fNewItems.add(dp);
			}
		fTarget.deselectItems();
		fTarget.selectItems(fNewItems);
		super.doIt();
		fTarget.repaint();
		}

	public void undoIt() 
		{
		Iterator it = fNewItems.iterator();
		while( it.hasNext() )
      fTarget.remove((JComponent)it.next());
		fTarget.deselectItems();
		fTarget.selectItems(fOriginals);
		super.undoIt();
		fTarget.repaint();
		}

	public void redoIt() 
		{
		// Clearing drops the items that undo removed, so the list holds only the panels this redo
		// creates.
		fNewItems.clear();
		Iterator pit = fOriginals.iterator();
		Iterator it = fItems.iterator();
		while( it.hasNext() && pit.hasNext())
			{
			BaseDrawingPanel dp = fTarget.addDrawingItem((JComponent)it.next());
			BaseDrawingPanel original = (BaseDrawingPanel)pit.next();
			Point loc = original.getLocation();
			dp.setLocation(loc.x + 8, loc.y + 8);
			dp.setRotation(original.getRotation());
			dp.setSelect(true);
			fNewItems.add(dp);
			}
		fTarget.deselectItems();
		fTarget.selectItems(fNewItems);
		super.redoIt();
		fTarget.repaint();
		}
	}
