/*
 * Declares what a drawing item offers the panel: handlers for edit and for single, double and
 * right clicks, export as a Transferable, its BaseDrawingItem and tooltip text, plus yes-or-no
 * queries on rotating, moving internally, showing controls, editing and low resolution.
 */
package com.bridevik.framework.uipanel;

import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;

public interface SupportsUICommands 
{
	public boolean handleEdit();
	public boolean handleSingleClick(MouseEvent e);
	public boolean handleDoubleClick(MouseEvent e);
	public boolean handleRightClick(MouseEvent e);
	public Transferable getAsTransferable();
	public BaseDrawingItem getUIDrawingItem();
	public String getToolTipText();	
	public boolean canRotate();
	public boolean canMoveInteranly();
	public boolean canShowControls();
	public boolean canEdit();
	public boolean isLowResolution();
}
