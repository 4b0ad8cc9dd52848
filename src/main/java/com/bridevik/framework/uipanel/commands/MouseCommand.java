/*
 * Base for commands driven by a mouse drag. It holds the MouseEventOwner that supplies the dragged
 * item and the mouse positions, and registers that item's drawing panel as the undo notifier.
 */
package com.bridevik.framework.uipanel.commands;

import com.bridevik.framework.commands.BaseCommand;
import com.bridevik.framework.commands.CommandHandler;
import com.bridevik.framework.uipanel.MouseEventOwner;

public abstract class MouseCommand extends BaseCommand 
	{
	protected MouseEventOwner fMouseEventOwner = null;

	public MouseCommand(CommandHandler commandHandler, MouseEventOwner mouseEventOwner)
		{
		super(commandHandler);
		fMouseEventOwner = mouseEventOwner;
		setUndoNotifier(fMouseEventOwner.getOwner().getDrawingPanel());
		}
 
	/**
	 * Returns true by default, and DragCommand overrides it.
	 */
	public boolean shouldPerformCommend() 
		{
		return true;
		}

	public void commit() 
		{
		fMouseEventOwner = null;
		super.commit();
		}
	}
