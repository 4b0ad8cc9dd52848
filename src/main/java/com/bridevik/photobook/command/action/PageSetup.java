/*
 * A Swing action that opens the printer page setup through PrinterPrintManager; its constructors
 * only pass the label and icon to AbstractAction.
 */
package com.bridevik.photobook.command.action;

import com.bridevik.photobook.output.PrinterPrintManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public class PageSetup extends AbstractAction {

	public PageSetup() {
	}
	   
	public PageSetup(String text) {
		super(text);
	}

	public PageSetup(String text, Icon icon) {
		super(text, icon);
	}

	public void actionPerformed(ActionEvent e) {
	   PrinterPrintManager.pageSetup();

	}
	
	

}
