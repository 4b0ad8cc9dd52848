/*
 * Puts a single Rotate text button on the toolbar, which hands the click to the owning
 * CardsFrame's rotate-menu handler. updateTools is empty because the button has no per-object
 * state to refresh.
 */
package com.bridevik.calendar.main.toolbars;

import com.dordefen.shared.swing.SwingTools;
import com.bridevik.Messages;
import com.bridevik.calendar.main.CardsFrame;
import com.bridevik.calendar.main.WindowFrame;
import com.bridevik.calendar.template.TemplateObject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class PhotoGiftsToolBar extends MyJToolBar {
	JButton fRotateCardButton;
	public PhotoGiftsToolBar(WindowFrame windowFrame) {
		super(windowFrame);
	}

	@Override
	protected void init() {
		// The click handler casts the owning window to CardsFrame, so this toolbar only works
		// inside a CardsFrame; any other WindowFrame throws ClassCastException on click. It passes
		// a null event to the menu handler.
		fRotateCardButton = WindowFrame.createTextButton(Messages.getString("RotateCommand.Rotate"),
				new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent e) {
						((CardsFrame)windowFrame).jMenuPersonalRotateActionPerformed(null); 
					}
				});
		add(SwingTools.wrapAtNaturalSize(fRotateCardButton));
	}

	@Override
	public void updateTools(TemplateObject to, int cornerVal) {
		
	}
	
    public JButton getRotateCardButton() { return fRotateCardButton; }

}
