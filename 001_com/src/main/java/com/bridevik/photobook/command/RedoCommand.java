/*
 * doIt redoes through the UndoManager given by setUndoHandler and then notifies change listeners,
 * even when there was nothing to redo.
 */
package com.bridevik.photobook.command;

import com.bridevik.framework.commands.UndoManager;

import java.awt.event.ActionEvent;

/**
* Redoes the last undone action and handles state updates.
*/
public class RedoCommand extends SimpleCommand
{

	private static final long serialVersionUID = 1L;

	private UndoManager handler;

	public RedoCommand(String name)
	{
		super(name);		
	}
	public void setUndoHandler(UndoManager handler)
	{
		this.handler = handler;		
	}
	public void actionPerformed(ActionEvent e)
	{
		doIt();
	}
	public void doIt()
	{
		if(handler != null && handler.hasRedo())
			handler.performRedo();
		fireStateChanged(this);
	}
	/**
	 * Enables the action and shows the handler's redo text while a redo is pending; otherwise it
	 * disables the action with the plain label "Redo", including before any handler is set.
	 */
	public void refresh()
	{	
		if(handler != null && handler.hasRedo())
		{
			setEnabled(true);
			putValue(NAME,handler.getRedoText());
		}else{
			setEnabled(false);
			putValue(NAME,"Redo");
		}
	}

}
