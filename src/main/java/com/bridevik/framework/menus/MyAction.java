/*
 * Adapts an ActionListener to a Swing Action, with a factory that attaches icon values; running
 * the action forwards the event to the listener, or does nothing when it is null.
 */
package com.bridevik.framework.menus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

public class MyAction extends AbstractAction {
		  ActionListener actionListener;

		  public MyAction(String name, ActionListener actionListener) {
		    super(name);
		    this.actionListener = actionListener;
		  }

		  /**
		   * Only existing files become ImageIcons; a null or missing file leaves the key unset.
		   */
		  private void putValueAsIcon(String key, File file){
			  if (file!=null&&file.exists()){
				  putValue(key,new ImageIcon(file.getPath()));
			  }
		  }
		  
		  
		  public void actionPerformed(ActionEvent e) {
		    if (actionListener != null) {
		      actionListener.actionPerformed(e);
		    }
		  }

		public static Action createAction(String name, File smallIcon,
				File disabledIcon, File rollOverIcon, File selectedIcon,
				ActionListener actionListener) {
			
			MyAction action = new MyAction(name,actionListener);
			
			// The small icon is stored as the File itself under its own key, not loaded as an
			// icon.
			action.putValue("smallIconFile",smallIcon);
			action.putValueAsIcon("disabledIcon",disabledIcon);
			action.putValueAsIcon("rolloverIcon",rollOverIcon);
			action.putValueAsIcon("selectedIcon",selectedIcon);
			
			return action;
		}
}
