/*
 * Builds a toolbar holding a single back-cover button whose click goes to the frame's back-cover
 * handler. The frame must be a CalFrame, since the listener casts to it. updateTools ignores the
 * selected object and shows the button only when the template has more than one page per sheet and
 * the current page has index -1.
 */
package com.bridevik.calendar.main.toolbars;

import com.dordefen.shared.swing.SwingTools;
import com.bridevik.Messages;
import com.bridevik.calendar.main.CalFrame;
import com.bridevik.calendar.main.WindowFrame;
import com.bridevik.calendar.template.TemplateObject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * Put em tool here, which doesn't connect to object only to global state.
 *
 */
public class NoneToolBar extends MyJToolBar {
	// ================================
	// =============Data===============
	// ================================
	JButton backoverButton;
	
	public NoneToolBar(WindowFrame windowFrame) {
		super(windowFrame);
	}
	// ===========================================
	// =============init=toolbar==================
	// ===========================================
	@Override
	protected void init() {
		backoverButton = WindowFrame.createTextButton(
				Messages.getString("CalFrame.BACK_COVER"), //$NON-NLS-1$
				Messages.getString("CalFrame.BACK_COVER_TEXT"), //$NON-NLS-1$
				new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent ae) {
						((CalFrame) windowFrame).BackoverButtonActionPreformed();
					}

				});
		this.add(SwingTools.wrapAtNaturalSize(backoverButton));
		
	}
	
	@Override
	public void updateTools(TemplateObject to, int cornerVal) {
		// If the button, drawing pane or template is missing, visibility is left as it was; for
		// example, 2 pages per sheet with page index -1 shows the button, while 1 page per sheet
		// hides it.
		if(backoverButton!= null && windowFrame.getDrawingPane() != null && windowFrame.getDrawingPane().GetTemplate()!= null)
		backoverButton.setVisible(
				windowFrame.getDrawingPane().GetTemplate().GetPagesPerSheet() > 1 && 
				windowFrame.getDrawingPane().GetCurrentPage().GetPageIndex() == -1);
		
	}

}
