/*
 * Base for in-place item editors. handleEdit sets up components, loads the item into the editor,
 * syncs the command panel, then adds the glass overlay. closeEditor writes edits back before
 * tearing down, then notifies listeners. setupComponents must set layers before activateGlassPane
 * uses it.
 */
package com.bridevik.photobook.ui.EditHandler;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JLayeredPane;

public abstract class EditHandler extends PropertyChangeSupport 
											implements PropertyChangeListener{
	GlassListener listener;
	JLayeredPane layers;
	
	public EditHandler(Object source) {
		super(source); 
	}
	
	public void handleEdit(){
		setupComponents();
		syncEditor();
		syncCommandPanel();			
		activateGlassPane();
	}
	
	public void closeEditor(){	
		syncBackEditor();
		deactivateEditors();

		// Old value 1 and new value 0 differ, so listeners always receive EditorClosing.
		firePropertyChange("EditorClosing", 1, 0);
	}
	
	protected abstract void setupComponents();		
	protected abstract void syncEditor();
	protected abstract void syncCommandPanel();
	protected abstract void syncBackEditor();	
	protected abstract void deactivateEditors();
	
	protected abstract GlassListener getGlassListener();
	
	protected void activateGlassPane(){
		listener = getGlassListener();
		listener.addMouseListener(listener);
		layers.add(listener, JLayeredPane.PALETTE_LAYER);
	}
	
	protected void deactivateGlassPane(){
		listener.removeMouseListener(listener);
		layers.remove(listener);
		listener = null;
	}

}
