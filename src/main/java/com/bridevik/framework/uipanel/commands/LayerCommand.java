/*
 * Shifts a list of components by a fixed number of places in the panel's child order, and undoes
 * this by shifting back the components that moved. moveLayer records which components actually
 * moved. unmoveLayer walks that record in reverse, so the order is restored even when several
 * moves interfered. Redo recomputes the moves from scratch.
 */
package com.bridevik.framework.uipanel.commands;

import com.bridevik.framework.commands.BaseCommand;
import com.bridevik.framework.commands.CommandHandler;
import com.bridevik.framework.uipanel.BaseDrawingPanel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This command is used for moving components up or down in the layer order of a panel.
 */
public class LayerCommand extends BaseCommand
	{
	BaseDrawingPanel fPanel;
	List fMoveItems;
	int fMovment;
	List fMovedItems = new ArrayList();

	public LayerCommand(CommandHandler commandHandler, BaseDrawingPanel panel, List toMove, int movment) 
		{
		super(commandHandler);
		fPanel = panel;
		fMoveItems = toMove;
		fMovment = movment;
		setUndoNotifier(panel.getDrawingPanel());
		fCommandName = "Move Layer";
		}

	public void commit() 
		{
		super.commit();
		fPanel = null;
		fMoveItems = null;
		}		

	/**
	 * Components are handled in list order, each from its current index. A move that would leave
	 * the range 0 to count-1 is skipped and not recorded. For children [A,B,C] and movement +1, B
	 * at index 1 goes to index 2, giving [A,C,B].
	 */
	private void moveLayer(int movement) 
		{
		fMovedItems.clear();
		Iterator it = fMoveItems.iterator();
		while (it.hasNext()) 
			{
			Component c = (Component)it.next();
			int index = fPanel.getComponentIndex(c);
			int newLayer = index + movement;
			if(newLayer >= 0 && newLayer < fPanel.getComponentCount())
				{
				fPanel.remove(c);
				fPanel.add(c, index + movement);
				fMovedItems.add(c);
				}
			}
		}

	/**
	 * Walking the record backwards undoes later moves first. In the example above, B at index 2
	 * returns to index 1, giving [A,B,C].
	 */
	private void unmoveLayer(int movement)
		{
		for (int i = fMovedItems.size() - 1; i >= 0; i--)
			{
			Component c = (Component)fMovedItems.get(i);
			int index = fPanel.getComponentIndex(c);
			fPanel.remove(c);
			fPanel.add(c, index - movement);
			}
		}

	// Command Pattern Calls
	// ----------------------------------------------------------------
	public void doIt() 
		{
		moveLayer(fMovment);
		super.doIt();
		fPanel.validate();
		fPanel.repaint();
		}

	public void undoIt() 
		{
		// Undo applies the opposite shift to the items that moved, in reverse order.
		unmoveLayer(fMovment);
		super.undoIt();
		fPanel.validate();
		fPanel.repaint();
		}

	public void redoIt() 
		{
		moveLayer(fMovment);
		super.redoIt();	
		fPanel.validate();
		fPanel.repaint();
		}
	}
