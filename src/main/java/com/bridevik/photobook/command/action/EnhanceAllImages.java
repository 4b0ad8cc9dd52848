/*
 * Action that connects the book editor to EnhanceImageCommand. When activated, it filters the
 * editor's image list into an array and runs one command over it, parented on the current editor
 * page. The action's own Name value is passed to the command.
 */
package com.bridevik.photobook.command.action;

import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.framework.uipanel.BaseImage;
import com.bridevik.framework.uipanel.commands.EnhanceImageCommand;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.utils.BridevikUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Runs one enhance command over every book image that is neither locked nor matched by
 * BridevikUtils.owns.
 */
public class EnhanceAllImages extends AbstractAction 
{
	public EnhanceAllImages()
	{
		super();
	}
	
	private MainWindow window;

	public EnhanceAllImages(String name, MainWindow window)
	{
		super(name);
		this.window = window;
	}
	
    /**
     * This constructor and the no-argument one leave window null. actionPerformed dereferences
     * window, so only the (name, window) constructor gives a working action.
     */
    public EnhanceAllImages(String name, Icon icon)
    {
        super(name, icon);
    }	
    
    public void actionPerformed(ActionEvent e)
	{
    	EditorPage panel = window.getUIContext().getBookEditor().getCurrentPage();
    	
		List list = window.getUIContext().getBookEditor().getBookImages();

		ArrayList imageList = new ArrayList(list.size());

		for(int i=0; i<list.size(); i++)
		{
			BaseImage bi = (BaseImage)list.get(i);
			if (bi.isImageLocked() || BridevikUtils.owns(bi.getImagePath()))
			{
				continue;
			}
			imageList.add(bi);
		}
			
		// With no eligible image, no command is created and nothing happens.
		if ( imageList.size() > 0 )
		{
			BaseImage image[] = new BaseImage[imageList.size()];
			imageList.toArray(image);
			
			Component parent[] = {panel};
			EnhanceImageCommand command = new EnhanceImageCommand(
				window, image, parent, true, (String)getValue("Name"));
			command.doIt();
		}
	}
}
