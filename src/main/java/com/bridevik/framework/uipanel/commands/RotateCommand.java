/*
 * Rotates drawing panels as an undoable command: one panel following a mouse drag, or a list of
 * panels turned by a set angle. fOldRotation, fNewRotation and effcetedPanel are parallel arrays,
 * matched by index. The first panel's drawing panel hosts the animation and the repaint. The
 * stepped variants of doIt, undoIt and redoIt only start an animated effect; when it completes,
 * the callback runs the matching unstepped variant, which sets each rotation and records the step.
 * Plain doIt applies at once, while plain undoIt and redoIt animate.
 */
package com.bridevik.framework.uipanel.commands;

import com.bridevik.Messages;
import com.bridevik.framework.commands.CommandHandler;
import com.bridevik.framework.uipanel.BaseDrawingPanel;
import com.bridevik.framework.uipanel.MouseEventOwner;
import com.bridevik.framework.uipanel.feedback.Effect;
import com.bridevik.framework.uipanel.feedback.ItemEffect;
import com.bridevik.framework.uipanel.feedback.MoveEffect;
import com.bridevik.framework.uipanel.feedback.effcetNotifier;

import java.awt.Point;
import java.util.List;

public class RotateCommand extends MouseCommand {
	
	private static final int step = 5; 
	
	private static final int updetDelay = 20;
	
	/**
	 * These values tell the effect's completion callback which unstepped method to run.
	 */
	private static final int kDoit = 1;
	private static final int kUnDoit = 2;
	private static final int kReDoit = 3;
	
	int[] fOldRotation, fNewRotation;
	
	BaseDrawingPanel[] effcetedPanel;

	public RotateCommand(CommandHandler commandHandler, MouseEventOwner mouseEventOwner) {
		super(commandHandler, mouseEventOwner);
		fOldRotation = new int[1];
		fOldRotation[0] = mouseEventOwner.getOriginalOwner().getRotation();
		fNewRotation = new int[1];
		fNewRotation[0] = fOldRotation[0];
		effcetedPanel = new BaseDrawingPanel[1];
		effcetedPanel[0] = mouseEventOwner.getOwner();
		fCommandName = Messages.getString("RotateCommand.Rotate");
	}

	/**
	 * Rotates several panels together; the first panel supplies the MouseEventOwner.
	 */
	public RotateCommand(CommandHandler commandHandler, List panels) {
		super(commandHandler, new MouseEventOwner((BaseDrawingPanel) panels.get(0)));
		fOldRotation = new int[panels.size()];
		fNewRotation = new int[panels.size()];
		effcetedPanel = new BaseDrawingPanel[panels.size()];
		for (int i=0; i < panels.size(); i++) {
			fOldRotation[i] = ((BaseDrawingPanel) panels.get(i)).getRotation();
			fOldRotation[i] = fOldRotation[i];
			effcetedPanel[i] = (BaseDrawingPanel) panels.get(i);
		}
		fCommandName = Messages.getString("RotateCommand.Rotate");
	}
	
	public void mouseFeedback(Point pt) {
		super.mouseFeedback(pt);
		fMouseEventOwner.getOwner().getDrawingPanel().setForceShowBleed(true);
		BaseDrawingPanel owner = fMouseEventOwner.getOwner();
		owner.getDrawingPanel().repaint();
    	Point localMouse = fMouseEventOwner.globalToLocal(pt);
	    Point firstMouse = fMouseEventOwner.globalToLocal(fMouseEventOwner.getFirstMouse());
		// the rotation the drag started from (the owner itself turns while dragging)
		int initialRotation = fOldRotation[0];
    	// The turn is the change of angle from the press point to the current point, both in the
    	// owner's coordinates, added to the starting rotation. For example, start 10 with the
    	// press at 45 and the mouse at 75 gives 40.
    	int newRotation = initialRotation + owner.getAngale(localMouse) - owner.getAngale(firstMouse);
    	owner.setRotation(newRotation);
		fNewRotation[0] = newRotation;
		owner.getDrawingPanel().repaint();
	}
	
	public void setNewRotation(int newRotation) {
		for (int i=0; i<fNewRotation.length; i++) {
			// Zero resets every panel to 0. Any other value is brought into 0..359 and added to
			// each old rotation, so old 30 with -90 gives 30 + 270 = 300.
			fNewRotation[i] = (newRotation == 0) ? 0 : fOldRotation[i] + (360 + newRotation) % 360;
		}

		// Animates to the new angles and records the command once the animation completes.
		doIt(true);
	}
	private void visualFeedback(final int fromVaue[], final int toVaue[], final int type) {
		
		// There is one MoveEffect per panel, built from the same index of both arrays; for example
		// -90 becomes 270 and 400 becomes 40.
		ItemEffect[] items = new ItemEffect[fromVaue.length];	
		for (int i=0; i<items.length; i++) {	
			// animate between the angles normalized by (360 + angle) % 360
			items[i] = new MoveEffect(effcetedPanel[i], 
								(360 + fromVaue[i]) % 360, 
								(360 + toVaue[i]) % 360);
		}
		// The callback runs when the animation ends and applies the final rotations through the
		// unstepped method that type selects.
		Effect effect = Effect.factoryMethod(items, effcetedPanel[0].getDrawingPanel(), new effcetNotifier() {
			public void visualeFeedbackCompleted() {
				if (type == kDoit) {
					// doIt
					doIt(false);
				} else if (type == kUnDoit) {
					undoIt(false);
				} else {
					redoIt(false);
				}
			}

		});
		effect.perform();
	}

	public void doIt() {
		doIt(false);
	}
		
	public void doIt(boolean steped) {
		if (steped) {
			visualFeedback(fOldRotation, fNewRotation, kDoit);
		} else {
			for (int i=0; i < effcetedPanel.length; i++) {
				effcetedPanel[i].setRotation(fNewRotation[i]);
			}
			super.doIt();
			effcetedPanel[0].getDrawingPanel().repaint();
		}
	}
	
	public void undoIt() {
		undoIt(true);
	}
	
	public void undoIt(boolean steped) {
		if (steped) {
			visualFeedback(fNewRotation, fOldRotation, kUnDoit);
		} else {
			for (int i=0; i < effcetedPanel.length; i++) {
				effcetedPanel[i].setRotation(fOldRotation[i]);
			}
			super.undoIt();
			effcetedPanel[0].getDrawingPanel().repaint();
		}
	}	
	
	public void redoIt() {
		redoIt(true);
	}
	
	public void redoIt(boolean steped) {
		if (steped) {
			visualFeedback(fOldRotation, fNewRotation, kReDoit);
		} else {
			for (int i=0; i < effcetedPanel.length; i++) {
				effcetedPanel[i].setRotation(fNewRotation[i]);
			}
			super.redoIt();
			effcetedPanel[0].getDrawingPanel().repaint();
		}
	}
}
