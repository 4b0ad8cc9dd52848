/*
 * Applies a border chosen in a BorderSetEvent to one picture, with undo and redo. actionPerformed
 * takes the target picture and the new border from the event and finds the drawing panel through
 * the picture's PageEditPanel parent. doIt then swaps the border and registers the command with
 * the main window. Other event types are ignored, so doIt depends on actionPerformed having filled
 * the fields first.
 */
package com.bridevik.photobook.command;

import com.bridevik.framework.uipanel.BaseDrawingPanel;
import com.bridevik.photobook.command.event.BorderSetEvent;
import com.bridevik.photobook.domain.PictureBorder;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.PageEditPanel;
import com.bridevik.photobook.ui.impl.PictureImage;
import com.bridevik.photobook.util.UIContext;

import java.awt.event.ActionEvent;

public class PictureSetBorderCommand extends SimpleCommand
{
	private static final long serialVersionUID = 1L;
	
	private MainWindow window;
	private BaseDrawingPanel panel;
	private PictureImage component;
	/**
	 * savedBorder holds the picture's border from just before the latest setBorder call, which
	 * undoIt restores.
	 */
	private PictureBorder border,savedBorder;
	
	public PictureSetBorderCommand(String name)
	{
		super(name);
	}
	
	public PictureSetBorderCommand(PictureSetBorderCommand oldCommand)
	{
		super(oldCommand);
		this.window = oldCommand.window;
		this.panel = oldCommand.panel;
		this.component = oldCommand.component;
		this.border = oldCommand.border;
		this.savedBorder = oldCommand.savedBorder;
	}
	
	
	public void actionPerformed(ActionEvent e)
	{
		if(!(e instanceof BorderSetEvent))
		return;
		window = ((MainWindow)UIContext.getInstance().getMainWindow());
		BorderSetEvent setEvent = (BorderSetEvent)e;
		component = (PictureImage)setEvent.getSource();
		panel = ((PageEditPanel)component.getParent()).getDrawingPanel();
		border = setEvent.getBorder();
		doIt();
	}
	
	public void doIt()
	{
		setBorder();
		window.registerCommand(this);
	}
	
	private void setBorder()
	{
		// Redo calls this again after undo, so savedBorder is re-read from the restored original
		// and a second undo still goes back to it.
		savedBorder = component.getPictureBorder();
		component.setPictureBorder(border);
	}
	
	public boolean canUndo()
	{
		return true;
	}
	
	
	public void undoIt()
	{
		component.setPictureBorder(savedBorder);
		panel.repaint();
		panel.fireUndoEvent();
	}
	
	public void redoIt()
	{
		setBorder();
		panel.fireUndoEvent();
	}
	
	public void commit()
	{
		super.commit();
		window = null;
		panel = null;
		component = null;
		border = null;
		savedBorder = null;
	}
	
	public SimpleCommand copy()
	{
		return new PictureSetBorderCommand(this);
	}
}
