/*
 * Base Swing action for undoable editor commands: subclasses override doIt, undoIt, redoIt,
 * canUndo and copy, whose defaults here do nothing, report no undo and return null. One Vector
 * holds both change and action listeners. fireStateChanged sends a ChangeEvent only to the change
 * listeners, and commit strips both kinds.
 */
package com.bridevik.photobook.command;

import com.bridevik.framework.commands.CommandUndoRedo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SimpleCommand extends AbstractAction implements CommandUndoRedo
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * The copy constructor shares this list instead of copying it, so a copy and its source add to
	 * and clear the same listeners.
	 */
	private Vector listeners = new Vector();
	
	public SimpleCommand(String name)
    {
		super(name);
	}
	
	public SimpleCommand(SimpleCommand command)
	{
		super((String)(command.getValue(SimpleCommand.NAME)));
		this.listeners = command.listeners;
		
	}
	
 	public boolean canUndo()
    {
        return false;
    }
  
  	public String getUndoString()
    {
		// With the action name "Delete" this yields "Undo Delete"; getRedoString gives "Redo
		// Delete" the same way.
		return "Undo " + (String)getValue(SimpleCommand.NAME); 
	}
	
	public String getRedoString()
    {
		return "Redo " + (String)getValue(SimpleCommand.NAME);
	}
	
	public void commit()
	{
		removeChangeListeners();
		removeActionListeners();
		
	}
	public void doIt() {}
	public void undoIt() {}
	public void redoIt() {}
	public SimpleCommand copy()
	{
		return null;
	}
	public void actionPerformed(ActionEvent e){}
	//Notify anybody who cares that something CHANGED
	public void fireStateChanged(SimpleCommand sender)
	{
		Iterator i = listeners.iterator();
		while(i.hasNext())
		{
			Object listener = i.next();
			// the list also holds action listeners
			if(listener instanceof ChangeListener)
				((ChangeListener)listener).stateChanged(new ChangeEvent(sender));
		}
	}	
	public synchronized void addChangeListener(ChangeListener l)
	{
		if(l != null){
			listeners.add(l);
		}
	}
	public synchronized void removeChangeListeners()
	{
		if(!(listeners == null||listeners.isEmpty()))
		{
			Iterator i = listeners.iterator();
			// A listener that implements both interfaces is dropped by either this method or
			// removeActionListeners.
			while(i.hasNext())
				if(i.next() instanceof ChangeListener)
					i.remove();
		}	
	}
	
	public synchronized void addActionListener(ActionListener l)
	{
		if(l != null){
			listeners.add(l);
		}
	}
	public synchronized void removeActionListener(ActionListener l)
	{
		// Removes only the first matching entry if the same listener was added twice.
		if(l != null)
		{	if(listeners.contains(l))
			listeners.remove(l);
		}
				
	}
	public synchronized void removeActionListeners()
	{
		if(!(listeners == null||listeners.isEmpty()))
		{
			Iterator i = listeners.iterator();
			while(i.hasNext())
				if(i.next() instanceof ActionListener)
					i.remove();
		}	
	}

}
