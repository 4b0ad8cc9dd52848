/*
 * Builds the toolbar for a selected mini month: frame width, frame colour and fill colour
 * controls, a settings button, and a text attributes panel, added in that order by init. The
 * base-class factories route edits to the window frame. updateTools copies the selected object's
 * font, justification, colour and frame width back into the controls, and it must receive a
 * TempMiniMonth.
 */
package com.bridevik.calendar.main.toolbars;

import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.Messages;
import com.bridevik.calendar.main.WindowFrame;
import com.bridevik.calendar.template.TempMiniMonth;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.framework.menus.JColorChooserPopUp;
import com.bridevik.framework.menus.JLineWidthComboBox;
import com.bridevik.framework.menus.TextAttributesPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class MiniMonthToolBar extends MyJToolBar {
	protected JLineWidthComboBox fFrameComboBox;
	protected TextAttributesPanel fTextAttributesPanel;
	JColorChooserPopUp fFrameChooser;
	JColorChooserPopUp fFillChooser;
	
	public MiniMonthToolBar(WindowFrame windowFrame) {
		super(windowFrame);
	}
	
	
	// ===========================================
	// =============init=toolbar==================
	// ===========================================
	@Override
	protected void init() {
		fFrameComboBox= newLineWidthComboBox();
		add(SwingTools.wrapAtNaturalSize(fFrameComboBox));
		fFrameChooser=newFrameChooser();
		add(SwingTools.wrapAtNaturalSize(fFrameChooser));
		fFillChooser=newFillChooser();
		add(SwingTools.wrapAtNaturalSize(fFillChooser));
		this.addSeparator(new Dimension(10, 24));
		// The settings button reuses the frame's mini month menu handler, passing null where that
		// handler takes an event.
		JButton settings=JFactory.newJButton(Messages.getString("WindowFrame.SETTINGS"),new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				windowFrame.jMenuPersonalChangeMiniMonthActionPerformed(null);
			}
		});
		settings.setAlignmentX(Component.CENTER_ALIGNMENT);
		this.add( SwingTools.wrapAtNaturalSize(settings));
		this.addSeparator(new Dimension(10, 24));
		fTextAttributesPanel = newTextAttributesPanel();
		add(SwingTools.wrapAtNaturalSize(fTextAttributesPanel));
		
	}
	@Override
	public void updateTools(TemplateObject to, int cornerVal) {
		fTextAttributesPanel.setup(((TempMiniMonth) to).GetFont(), ((TempMiniMonth) to).GetJust(), ((TempMiniMonth) to).GetColor());
		// An object without a frame shows width 0, whatever frame width it stores.
		fFrameComboBox.setSelectedWidth(to.hasFrame()?to.GetObjectFrameWidth():0);	
	}
	
	

}
