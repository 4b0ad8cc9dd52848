/*
 * Action that reads a book display type from the event's action command as an integer. It stores
 * that type in the user preferences and switches the open book's view to it.
 */
package com.bridevik.photobook.command.action;

import com.bridevik.framework.utils.UserPrefs;
import com.bridevik.photobook.Environment;
import com.bridevik.photobook.ui.MainWindow;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public class SwitchBookDisplay extends AbstractAction {

    //~--------------- Constructors

    public SwitchBookDisplay() {}

    private MainWindow window;

    public SwitchBookDisplay(String command, MainWindow window) {
	super(command);
	this.window = window;
    }

    public SwitchBookDisplay(String command, Icon icon) {
	super(command, icon);
    }

    //~-------------------------------------------- Implementation

    public void actionPerformed(ActionEvent ae) {
	String command = ae.getActionCommand();
	// ignore events without an action command
	if (command == null || command.length() == 0) {
	    return;
	}
	// get user prefs object
	UserPrefs prefs = Environment.getUserPreferences();
	// parseInt throws NumberFormatException for a non-numeric command. The preference is stored
	// before the book check, so it is kept even when no book is open.
	prefs.setBookDisplayType(Integer.parseInt(command));

	if (window.getBook() != null) {
	    window.getUIContext().getBookEditor().getView().switchViewType(Integer.parseInt(command));
	}
    }
}
