/*
 * Changes the stacking order of the selected items on the current page and restores it on undo.
 * setMovement picks one of the four moves before the command runs. doIt reads the selection,
 * moveLayer records each item's old index and re-inserts the item at its new one, and the command
 * is registered with the window only if something was selected. redoIt repeats the move on the
 * stored selection, and commit releases all references.
 */
package com.bridevik.photobook.command;

import com.dordefen.shared.util.Debug;
import com.bridevik.photobook.Environment;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.editor.book.EditorPage;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.JOptionPane;

public class PictureMoveLayerCommand extends SimpleCommand
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * moveLayer treats index 0 as the front; these two large values serve only as switch labels,
	 * while the one-step moves are added to the index directly.
	 */
	public static final int BRING_TO_FRONT = -1000;
	public static final int SEND_TO_BACK = 1000;
	public static final int BRING_FORWARD = -1;
	public static final int SEND_BACKWARD = 1;
	
	/**
	 * Any other value falls to the default case and leaves each item at its index.
	 */
	private int movement;

	private EditorPage panel;
	private Vector components;
	private HashMap savedComponents;
	
	public PictureMoveLayerCommand(String name, MainWindow window) {
		super(name, window);
	}
	//Copy Constructor
	public PictureMoveLayerCommand(PictureMoveLayerCommand oldCommand)
	{
		super(oldCommand);
		this.movement = oldCommand.movement;
		this.window = oldCommand.window;
		this.panel = oldCommand.panel;
		this.components = oldCommand.components;
		this.savedComponents = oldCommand.savedComponents;
	}
	// use this to set what kind of move to perform
	public void setMovement(int movement)
	{
		this.movement = movement;
	}
	//"Hook" onto Swing's implementation.
	public void actionPerformed(ActionEvent e)
	{
		doIt();
	}
	// SimpleCommand's Methods over-written
	public void doIt()
	{
		panel = window.getUIContext().getPageContainer().getCurrentPage();
		components = panel.getSelectedItems();
		if(components != null && !components.isEmpty())
		{
			moveLayer();
			window.registerCommand(this);
		}
		else
		{
			JOptionPane.showMessageDialog(window,"Nothing is selected to move. \nPlease select what you want to move.",
										  "Nothing to move",  JOptionPane.WARNING_MESSAGE,
										  Environment.getWarningIcon());
		}
	}
	//Do the actual work
	private void moveLayer()
	{
		Debug.debug("^^^^^^^^^^^ Component count: " + panel.getComponentCount());
		savedComponents = new LinkedHashMap();
		Iterator i = components.iterator();
		while(i.hasNext())
		{
			Component c = (Component)i.next();
			int index = panel.getComponentIndex(c);
			int newLayer = index;
			switch(movement)
			{
				case BRING_TO_FRONT :
					newLayer = 0;
					break;
				case BRING_FORWARD :
					// Example: index 2 moves to 1, while index 0 stays at 0 instead of going
					// negative.
					newLayer = (index + movement) < 0 ? 0 : index + movement;
					break;
				case SEND_TO_BACK :
					// The count is taken before the remove, so count - 1 is the last valid slot
					// once the item is out; with 4 items it lands at index 3.
					newLayer = panel.getComponentCount() - 1;
					break;
				case SEND_BACKWARD :
				 	// With 4 items, index 3 stays at 3, and index 1 is removed and re-added at 2,
				 	// behind the item that was at 2.
				 	newLayer = (index) == (panel.getComponentCount() - 1) ? index : (index + movement);
				 	break;
				default: 
					newLayer = index;
			}
			// Recorded before the move and in selection order, so a later item's index already
			// reflects the earlier moves.
			savedComponents.put(c, new Integer(index));
			panel.remove(c);
			panel.add(c, newLayer);
			panel.getParent().validate();
			panel.getParent().repaint();
		}
	}
	
	public boolean canUndo()
	{
		return true;
	}
	
	public void undoIt()
	{
		if(savedComponents != null && !savedComponents.isEmpty())
		{
			Vector keys = new Vector(savedComponents.keySet());
			// Walking the keys backwards undoes the moves in reverse, so each saved index applies
			// to the order that existed right before that item moved.
			for(int k = keys.size() - 1; k >= 0; k--)
			{
				Component c = (Component)keys.get(k);
				panel.remove(c);
				panel.add(c,((Integer)savedComponents.get(c)).intValue());
			}
			panel.getParent().validate();
			panel.getParent().repaint();
			panel.fireUndoEvent();
		}
	}
	
	public void redoIt()
	{
		if(!(components == null || components.isEmpty()))
		{
			moveLayer();
			panel.fireUndoEvent();
		}
	}
	
	public void commit()
	{
		//remove listeners
		super.commit();
		window = null;
		panel = null;
		components = null;
		savedComponents = null;
	}
	
	public SimpleCommand copy()
	{
		return new PictureMoveLayerCommand(this);
	}

}
