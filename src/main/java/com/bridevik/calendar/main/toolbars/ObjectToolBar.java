/*
 * Builds a toolbar of object-styling controls: a frame line-width box, frame and fill colour
 * choosers, a corners slider and a resize button, each wrapped at its natural size. The controls
 * come from inherited factory methods and are kept in fields so that updateTools can sync them to
 * the selected template object's frame width and corner value.
 */
package com.bridevik.calendar.main.toolbars;

import com.dordefen.shared.swing.SwingTools;
import com.bridevik.calendar.main.WindowFrame;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.ui.CalCornerSlider;
import com.bridevik.framework.menus.JColorChooserPopUp;
import com.bridevik.framework.menus.JLineWidthComboBox;

import java.awt.Dimension;

import javax.swing.AbstractButton;

public class ObjectToolBar extends MyJToolBar {
	
	protected JLineWidthComboBox fFrameComboBox;
	CalCornerSlider fCornersSlider;
	JColorChooserPopUp fFrameChooser;
	JColorChooserPopUp fFillChooser;
    AbstractButton fResizeToFill;

	public ObjectToolBar(WindowFrame windowFrame) {
		super(windowFrame);
	}

	@Override
	protected void init() {
		// Controls appear in the order they are added here, with the two separators splitting the
		// bar into colour/width, corner and resize groups.
		fFrameComboBox = newLineWidthComboBox();
		add(SwingTools.wrapAtNaturalSize(fFrameComboBox ));
		
		fFrameChooser = newFrameChooser();
		
		add(SwingTools.wrapAtNaturalSize(fFrameChooser));
		fFillChooser = newFillChooser();
		add(SwingTools.wrapAtNaturalSize(fFillChooser));
		
        addSeparator(new Dimension(10,24));
        fCornersSlider = newCornersSlider();
		add(SwingTools.wrapAtNaturalSize(fCornersSlider.getButtonControl()));
		
        addSeparator(new Dimension(10,24));
		fResizeToFill = newResizeToFill();
		add(SwingTools.wrapAtNaturalSize(fResizeToFill));
	}

	@Override
	public void updateTools(TemplateObject to, int cornerVal) {
		fCornersSlider.updatePopup(cornerVal);
		// An object without a frame shows width 0 whatever frame width it stores.
		fFrameComboBox.setSelectedWidth(to.hasFrame() ? to.GetObjectFrameWidth() : 0);
	}
}
