/*
 * Abstract Swing action for UI commands; prepareButtonLooks does nothing unless a subclass
 * overrides it to style its button.
 */
package com.bridevik.framework.commands;

import com.bridevik.laf.UICommandI;

import javax.swing.AbstractAction;
import javax.swing.JButton;

public abstract class SimpleCommand extends AbstractAction implements
		UICommandI {
	public SimpleCommand() {
		super();
	}
	public SimpleCommand(String s) {
		super(s);
	}
	public void prepareButtonLooks(JButton button){
		
	}
}
