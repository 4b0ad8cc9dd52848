/*
 * Builds the toolbar shown for a selected image and keeps its controls in step with that image.
 * init runs once, from the base-class constructor. It creates each control through the factory
 * methods inherited from MyJToolBar, which wire clicks to the window frame, and lays the controls
 * out in groups split by 10x24 separators. updateTools is then called with the selected object,
 * which must be a TemplateImage. It reads state from both the window frame and that image to set
 * toggle states, tooltips and which controls are enabled.
 */
package com.bridevik.calendar.main.toolbars;

import com.dordefen.shared.swing.SwingTools;
import com.bridevik.Messages;
import com.bridevik.calendar.main.WindowFrame;
import com.bridevik.calendar.template.TemplateImage;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.ui.CalFadeSlider;
import com.bridevik.calendar.util.Environment;
import com.bridevik.framework.menus.ImageFilterPanel;
import com.bridevik.framework.menus.OrderPanel;
import com.bridevik.framework.menus.RotatePanel;

import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.JToggleButton;

public class JImagesToolBar extends MyJToolBar {
	// ================================
	// =============Data===============
	// ================================
	AbstractButton fResizeToFill;
	AbstractButton imageZoomOut;
	AbstractButton resizeImageToFit;
	AbstractButton imageZoomIn;
	JToggleButton enhancmentOption;
	CalFadeSlider fFadeSlider;
	RotatePanel fRotatePanel;
	OrderPanel fOrderPanel;
	JToggleButton dropShadow;
	JToggleButton flipImage;
	ImageFilterPanel imageFilterPanel;
	JToggleButton redEyeButton;
	
	
	/**
	 * init has already run inside super(windowFrame) before this body, so the fields it fills must
	 * keep having no initializers; an explicit "= null" would run afterwards and wipe them.
	 */
	public JImagesToolBar(WindowFrame windowFrame) {
		super(windowFrame);

	}
	
	
	// ===========================================
	// =============init=toolbar==================
	// ===========================================
		@Override
		protected void init() {
			fOrderPanel = newOrderPanel();
			add(SwingTools.wrapAtNaturalSize(fOrderPanel));
			addSeparator(new Dimension(10, 24));
			fRotatePanel = newRotatePanel();
			add(SwingTools.wrapAtNaturalSize(fRotatePanel));
			addSeparator(new Dimension(10, 24));
			dropShadow = newDropShadowButton();
			add(SwingTools.wrapAtNaturalSize(dropShadow));
			addSeparator(new Dimension(10, 24));
			imageZoomOut = newZoomOut();
			add(SwingTools.wrapAtNaturalSize(imageZoomOut));
			imageZoomIn = newZoomIn();
			add(SwingTools.wrapAtNaturalSize(imageZoomIn));
			resizeImageToFit = newResizeToFit();
			add(SwingTools.wrapAtNaturalSize(resizeImageToFit));
			fResizeToFill = newResizeToFill();
			add(SwingTools.wrapAtNaturalSize(fResizeToFill));
				this.addSeparator(new Dimension(10, 24));
				flipImage = newFlipImageButton();
				this.add(SwingTools.wrapAtNaturalSize(flipImage));
						
				addSeparator(new Dimension(10, 24));
				imageFilterPanel = newImageFilterPanel();
				add(SwingTools.wrapAtNaturalSize(imageFilterPanel));
			addSeparator(new Dimension(10, 24));
			fFadeSlider = newFadeSlider();
			// Only the slider's button control goes on the toolbar; the slider object itself is
			// kept so updateTools can refresh its popup and enablement.
			add(SwingTools.wrapAtNaturalSize(fFadeSlider.getButtonControl()));
			addSeparator(new Dimension(10, 24));
				redEyeButton = newRedEyeButton();
				add(SwingTools.wrapAtNaturalSize(redEyeButton));

			//Enhancment support.
			enhancmentOption = newImageEnhancmentButton();
			this.add(SwingTools.wrapAtNaturalSize(enhancmentOption));

	}
	@Override
	public void updateTools(TemplateObject to, int cornerVal) {
		// Red-eye and drop-shadow state come from the window frame, not the image, and the red-eye
		// tooltip flips to the remove text while the effect is on.
		boolean redEyState = windowFrame.getRedEyeState();
		redEyeButton.setSelected(redEyState);
		redEyeButton.setToolTipText(Messages
				.getString(redEyState ? "COMMAND_NAME_IMAGE_RED_EYE_REMOVE_REDUCTION" //$NON-NLS-1$
						: "COMMAND_NAME_IMAGE_RED_EYE_REDUCTION")); //$NON-NLS-1$
		dropShadow.setSelected(windowFrame.hasDropShadow());
		imageFilterPanel.setFilter(windowFrame.getFilterType());
		fFadeSlider.updatePopup(((TemplateImage) to).getFading());
		// Fading is allowed only when the image path is neither one that Environment owns nor the
		// default image.
		fFadeSlider.setEnabled(!Environment.owns(((TemplateImage) to).GetImagePath()) && !Environment.isDefaultImage(((TemplateImage) to).GetImagePath()));
		boolean isEnhanced = ((TemplateImage) to).isEnhanced();
		enhancmentOption.setSelected(isEnhanced);
		enhancmentOption.setToolTipText(Messages
				.getString(isEnhanced ? "COMMAND_NAME_IMAGE_ENHANCE_REMOVE" //$NON-NLS-1$
						: "COMMAND_NAME_IMAGE_ENHANCE")); //$NON-NLS-1$
		// Enhancement adds one more exclusion, clipart paths, to the fade rule; for example a
		// default image disables fading, enhancement, both zoom buttons and fit together.
		enhancmentOption.setEnabled(!Environment.owns(((TemplateImage) to).GetImagePath()) && !Environment.ownsClipart(((TemplateImage) to).GetImagePath()) && !Environment.isDefaultImage(((TemplateImage) to).GetImagePath()));
		imageZoomIn.setEnabled(!Environment.isDefaultImage(((TemplateImage) to).GetImagePath()));
		imageZoomOut.setEnabled(!Environment.isDefaultImage(((TemplateImage) to).GetImagePath()));
		// Fit is also disabled for a background image, even when that image is not the default
		// one.
		resizeImageToFit.setEnabled(!Environment.isDefaultImage(((TemplateImage) to).GetImagePath()) && !((TemplateImage) to).isBackground());

	}



}
