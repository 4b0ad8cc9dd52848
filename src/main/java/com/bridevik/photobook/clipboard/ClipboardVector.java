/*
 * Holds a deep copy of selected editor pages for the clipboard and serves itself as the transfer
 * payload. setData replaces the contents with clones, and getData hands back fresh clones on each
 * call, so repeated pastes produce independent components. The only flavor offered or accepted is
 * the single custom flavor built from this class.
 */
package com.bridevik.photobook.clipboard;

import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.ui.impl.CaptionText;
import com.bridevik.photobook.ui.impl.PictureImage;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;

public class ClipboardVector extends Vector implements Transferable
{
	private static final long serialVersionUID = 1L;

	public void setData( Vector components ) 
	{
		removeAllElements();
		// Clones are taken at copy time, so later edits to the source pages don't reach the
		// clipboard contents.
		addAll(cloneData(components));
	}
	
	public Vector getData()
	{
		// Returns new clones on every call rather than the stored pages, so each paste gets
		// components of its own.
		return cloneData();
	}
	
	/**
	 * Returns a clone of the data.
	 * <br>
	 * Make a clone since the original data might change before it is pasted or discarded.
	 * 
	 * @return deep clone of the contents
	 */
	private Vector cloneData( Vector components ) 
	{
		Vector result = new Vector( components.size() );	//Vector will automatically grow
		
		Iterator iterator = components.iterator();
		
		while ( iterator.hasNext() )
		{
			// Every element must be an EditorPage; any other element throws ClassCastException.
			EditorPage original = (EditorPage) iterator.next();
			
			JComponent originalComponent =  original.getComponent();
			JComponent cloneComponent = null;
			
			// Only picture and caption components are cloned; for any other component type
			// cloneComponent stays null and the new panel is built with null.
			if ( originalComponent instanceof PictureImage )
			{
				cloneComponent = (JComponent) ((PictureImage) originalComponent).clone();
			}
			else if ( originalComponent instanceof CaptionText )
			{
				cloneComponent = (JComponent) ((CaptionText) originalComponent).clone();
			}
			
			// The clone keeps the original's bounds, so a pasted page lands at the same position
			// and size.
			EditorPage clone = (EditorPage) original.createNewDrawingPanel( original.getBounds(), cloneComponent );
			
			result.add( clone );
		}
		
		return result;
	}
	
	/**
	 * @return a clone of the data.
	 */
	private Vector cloneData() 
	{
		return cloneData( this );
	}
	
	public DataFlavor[] getTransferDataFlavors() 
	{
		// The flavor is built from the runtime class, and isDataFlavorSupported matches it by
		// building an equal instance.
		DataFlavor[] result = { new DataFlavor( this.getClass(), "ClipboardVector" ) };
		return result;
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) 
	{
		return flavor.equals( new DataFlavor( this.getClass(), "ClipboardVector" ) );
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException 
	{
		if ( isDataFlavorSupported( flavor) )
		{
			// Returns this live vector itself; independent copies come only through getData.
			return this;
		}
		throw new UnsupportedFlavorException( flavor );
	}
}
