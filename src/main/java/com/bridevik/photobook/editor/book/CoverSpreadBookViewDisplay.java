/*
 * Lays out the book cover as one spread in the view: the page numbered 1000 on the left, the spine
 * panel in the middle, and page 0 on the right. The unscaled spread size comes from the window's
 * size calculator: two cover widths plus a spine width computed from the page panel count minus
 * two. It is fitted into viewSize keeping its aspect ratio and centred in the view bounds, and the
 * panel locations follow from that centre. The covers and spine use coverTransform, while the
 * other pages get the inherited edit-panel transform.
 */
package com.bridevik.photobook.editor.book;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

public class CoverSpreadBookViewDisplay extends AbstractSpreadBookViewDisplay {
	
	/**
	 * On-screen size of the whole cover spread after fitting it into viewSize.
	 */
	protected Dimension coverSpreadPanelSize;
	
	protected Point spinePanelLocation;
	
	/**
	 * Scale from the unscaled spread to coverSpreadPanelSize, applied to both covers and the
	 * spine.
	 */
	protected AffineTransform coverTransform;
	
	public CoverSpreadBookViewDisplay(BookView view,  PageContainer editor) {
		super(view, editor);
	}
	
	@Override
	public void init() {
		// Order matters: the spread size reads viewSize, and initInternalSizes reads both panel
		// sizes.
		viewSize = view.calcViewRawSize();
		coverSpreadPanelSize = calcCoverSpreadPanelSize();
		pageEditPanelSize = calcEditPanelSize();
		initInternalSizes();
	}
	
	@Override
	protected void initInternalSizes() {
		// coverTransform must come first, since the cover and spine widths below are scaled by its
		// x scale.
		coverTransform = calcCoverTransform();
		transform = calcEditPanelTransform();
		Rectangle center = centerInView(new Rectangle(
				coverSpreadPanelSize.getSize().width,
				coverSpreadPanelSize.getSize().height), view.getBounds());
		
		int y_Panel = center.y;
		int x_leftPanel = center.x;
		// The spine starts where the left cover ends and the right cover starts where the spine
		// ends, so the three panels sit side by side.
		int x_spine = x_leftPanel + getCoverPanelWidth();
		int x_rightPanel = x_spine + getSpinePanelWidth();
		
		leftPanelLocation = new Point(x_leftPanel, y_Panel);
		spinePanelLocation = new Point(x_spine, y_Panel);
		rightPanelLocation = new Point(x_rightPanel, y_Panel);
	}

	protected Dimension calcCoverSpreadPanelSize() {
		Dimension d;
		Dimension size = new Dimension();
		d = scaleDimensionToFillTarget(getRealCoverSpreadSize(), new Rectangle(
				viewSize.width, viewSize.height));
		size = d;
		return size;
	}
	
	/**
	 * Scale a dimension to fit inside a target
	 */
	public Dimension scaleDimensionToFillTarget(Dimension src, Rectangle target) {
	
		// Example: a 200x100 source in a 100x100 target gives ratios 0.5 and 1.0; the smaller,
		// 0.5, yields 100x50. Results are truncated to int.
		float width_ratio = (float) target.width / src.width;
		float height_ratio = (float) target.height / src.height;
		// the smaller ratio keeps the result inside the target
		float useRatio = width_ratio > height_ratio ? height_ratio
				: width_ratio;
		return new Dimension((int) ((double) src.width * useRatio),
				(int) ((double) src.height * useRatio));
	}
	
	public Rectangle centerInView(Rectangle src, Rectangle target) {

		Dimension d = target.getSize();
		Dimension d1 = src.getSize();
	
		// Offsets are relative to the target's origin; target.x and target.y are ignored. Example:
		// 100x50 inside 400x300 gives x 150, y 125.
		int x = (d.width - d1.width) / 2;
		int y = (d.height - d1.height) / 2;
		return new Rectangle(x, y, d1.width, d1.height);
	}
	
	private int getCoverPanelWidth() {
		return new Float(
				(editor.getWindow ().getSizeCalculator ().getUncorrectedPageWidth () * 72) * coverTransform.getScaleX()).intValue();
	}
	
	private int getSpinePanelWidth() {
		return new Float(
				(editor.getWindow ().getSizeCalculator ().getSpineWidth (editor.getPages ().getSize () - 2) * 72) * coverTransform.getScaleX()).intValue();
	}
	
	/** Unscaled cover spread size: two covers plus the spine.
	 */
	private Dimension getRealCoverSpreadSize() {
		Dimension size = new Dimension();
		// Each part is multiplied by 72 and truncated separately before summing, so the width can
		// differ slightly from truncating the sum.
		int covers = 2 * new Float (editor.getWindow ().getSizeCalculator ().getUncorrectedPageWidth () * 72).intValue ();
		int spine = new Float (editor.getWindow ().getSizeCalculator ().getSpineWidth (editor.getPages ().getSize () - 2) * 72).intValue ();
		size.width = covers + spine; 
		size.height = new Float (editor.getWindow ().getSizeCalculator ().getUncorrectedPageHeight () * 72).intValue ();
		return size;
	}
	
	protected AffineTransform calcCoverTransform() {

		AffineTransform t = new AffineTransform();

		// The ratios are computed separately; they are close because the panel size keeps the
		// aspect ratio, but int truncation can make them differ slightly.
		double widthRatio = this.coverSpreadPanelSize.getWidth() / getRealCoverSpreadSize ().width;
		double heightRatio = this.coverSpreadPanelSize.getHeight() / getRealCoverSpreadSize ().height;
		
		t.scale(widthRatio, heightRatio);

		return t;
	}
	
	@Override
	protected void adjustDisplay() {
		adjustDisplay(false);
	}
	
	@Override
	protected void adjustDisplay(boolean sizesSet) {

		// Sizes are recomputed only once the view has a parent; validating the parent first lets
		// the view's bounds reflect the new layout before they are read.
		if (view.getParent () != null) {
			view.getParent ().validate ();
			if (!sizesSet) {
				/* recalculate all and update */
				init();
			} else {
				/* just update */
				
				viewSize = view.calcViewRawSize();
				coverSpreadPanelSize = calcCoverSpreadPanelSize();
				pageEditPanelSize = calcEditPanelSize();
				initInternalSizes();
				
			}
		}
		
		// Positions are applied only when a book is loaded; leftPanel and rightPanel stay null
		// until showPage has run.
		if (editor.isBookLoaded()) {
			
			adjustPageTransforms();
			
			if (leftPanel != null) {
				leftPanel.setLocation(leftPanelLocation);
			}

			if (editor.getSpine() != null) {
				editor.getSpine().setLocation(spinePanelLocation);
			}
			
			if (rightPanel != null) {
				rightPanel.setLocation(rightPanelLocation);
			}
			
			calcPageMarkerLocation();

			view.refresh();
		}
	}
	
	public void adjustPageTransforms() {
		super.adjustPageTransforms();
		
		// Runs after the superclass call, so the covers, skipped there, get the cover transform
		// instead of the edit-panel one.
		editor.getPage(0).setTransform(coverTransform);
		editor.getPage(1000).setTransform(coverTransform);
		if (editor.getSpine() != null) {
			// The spine panel is as wide as the spine (it grows with the page count), not a page.
			view.configurePageView(editor.getSpine(), new Dimension(
					new Float(editor.getWindow().getSizeCalculator().getSpineWidth(editor.getPages().getSize() - 2) * 72).intValue(),
					new Float(editor.getWindow().getSizeCalculator().getUncorrectedPageHeight() * 72).intValue()));
			editor.getSpine().setTransform(coverTransform);
		}
	}
	
	public void showPage(int pageNumber) {
		// pageNumber is not used; this display always shows the same three panels.
		leftPanel = editor.getPage(1000);
		leftPanel.setLocation(leftPanelLocation);
		view.add(leftPanel);

		editor.getSpine().setLocation(spinePanelLocation);
		view.add(editor.getSpine());
		rightPanel = editor.getPage(0);
		rightPanel.setLocation(rightPanelLocation);
		view.add(rightPanel);
	}
	
	@Override
	protected void calcPageMarkerLocation() {
		if (editor.getCurrentPage() != null) {
			// 0 = left hand page, 1 = right hand page
			int pageType = -1;
			final int pageNumber = editor.getCurrentPage ().getPage ().getNumber ();
			// Example: page 4 is even, so the marker goes over the left panel and page 5 goes over
			// the right; the last page goes left whatever its parity; pages 0 and 1 go right and
			// 1000 goes left.
			switch (pageNumber) {
			case 0:
				pageType = 1;
				break;
			case 1000:
				pageType = 0;
				break;
			case 1:
				pageType = 1;
				break;
			default:
				if (editor.isLastPage (pageNumber)) {
					pageType = 0;
				} else if (pageNumber % 2 == 0) {
					pageType = 0;
				} else {
					pageType = 1;
				}
				break;
			}
			Point ref = null;
			if (pageType == 0) {
				ref = leftPanelLocation;
			} else {
				ref = rightPanelLocation;
			}
			// The marker sits above the chosen panel with its bottom at the panel's top edge,
			// centred by half the edit panel width, not the cover panel width.
			int center = ref.x + (this.pageEditPanelSize.width/2);
			this.pageMarker.setLocation(center, ref.y - pageMarker.getHeight());
		}
	}
	
	@Override
	protected EditorPage[] getDisplayedPages() {
		// Entries are null until showPage sets the panels, or if the editor has no spine.
		EditorPage result[] = {leftPanel, editor.getSpine(), rightPanel};
		return result;
	}
	
	public void cleanUp() {
		// Clears the inherited references, then the cover-specific ones.
		super.cleanup();
		editorEditPanelSize = null;
		leftPanel = null;
		rightPanel = null;
		leftPanelLocation = null;
		rightPanelLocation = null;
		spinePanelLocation = null;
		coverTransform = null;
	}
	
	@Override
	public Dimension getActualSize () {
		// Unscaled spread size, before fitting into the view.
		return getRealCoverSpreadSize ();
	}
	
	@Override
	public Rectangle getVisiblePageBounds() {
		Rectangle result = new Rectangle();
		// Covers the whole spread, starting at the left cover.
		result.setLocation(leftPanelLocation);
		result.width = coverSpreadPanelSize.width;
		result.height = coverSpreadPanelSize.height;
		return result;
	}
}
