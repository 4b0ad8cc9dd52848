/*
 * Moves a list of drawing items by one offset. Every old and new position is computed when the
 * command is built, so doIt, undoIt and redoIt only assign stored points. switchLocations walks
 * the items and a point list in parallel, stopping at the shorter one.
 */
package com.bridevik.framework.uipanel.commands;

import com.bridevik.framework.commands.BaseCommand;
import com.bridevik.framework.commands.CommandHandler;
import com.bridevik.framework.uipanel.BaseDrawingPanel;

import java.awt.Component;
import java.awt.Point;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * This command will move display components to the desired location.
 */
public class MoveCommand extends BaseCommand
	{
	List                fOldLocations = new Vector(10,5);
	List                fNewLocations = new Vector(10,5);
	List                fOriginalItems;	
	JComponent          fBaseDrawingPanel;

	/**
	 * The items must be BaseDrawingPanels, since each is cast to read its location. An item at
	 * (10,20) with an offset of (5,-3) gets the new location (15,17).
	 */
	public MoveCommand(CommandHandler commandHandler, List items, Point pt, JComponent baseDrawingPanel)
		{
		super(commandHandler);
		fOriginalItems = items;
		fBaseDrawingPanel = baseDrawingPanel;
		Iterator it = items.iterator();

		while(it.hasNext()) 
			{
			Point loc = ((BaseDrawingPanel)it.next()).getLocation();
			fOldLocations.add(new Point(loc));
			fNewLocations.add(new Point(loc.x + pt.x, loc.y + pt.y));
			}
		fCommandName = "Move";
		}

	public void commit() 
		{
		super.commit();
		fOldLocations = null;
		fNewLocations = null;
		fOriginalItems = null;
		fBaseDrawingPanel = null;
		}

	private void switchLocations(Iterator pit) 
		{
		Iterator it = fOriginalItems.iterator();
		while (it.hasNext() && pit.hasNext())
			((Component)it.next()).setLocation((Point)pit.next());
		}

	public void doIt() 
		{
		switchLocations(fNewLocations.iterator());
		super.doIt();
		fBaseDrawingPanel.repaint();
		}

	public void undoIt() 
		{
		switchLocations(fOldLocations.iterator());
		super.undoIt();
		fBaseDrawingPanel.repaint();
		}

	public void redoIt() 
		{
		switchLocations(fNewLocations.iterator());
		super.redoIt();
		fBaseDrawingPanel.repaint();
		}
	}
