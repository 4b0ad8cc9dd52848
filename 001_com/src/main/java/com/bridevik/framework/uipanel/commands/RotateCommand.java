/*
 * Rotates the panel that owns the mouse event, either live during a drag or as an undoable step
 * that can animate between two angles. While dragging, mouseFeedback sets the rotation from the
 * change in the mouse's angle and records it as the new rotation. doIt, undoIt and redoIt apply
 * the new or the old angle and report to the base command. Their animated forms hand off to
 * visualFeedback, whose Swing timer turns the panel a few degrees per tick and calls the matching
 * non-animated form near the target, so the base command hears of the step only when the animation
 * ends.
 */
package com.bridevik.framework.uipanel.commands;

import com.bridevik.framework.commands.CommandHandler;
import com.bridevik.framework.uipanel.BaseDrawingPanel;
import com.bridevik.framework.uipanel.MouseEventOwner;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Undoable command that rotates a panel, optionally animated.
 */


public class RotateCommand extends MouseCommand {
    
    /**
     * Degrees per timer tick and tick period in milliseconds; a 90 degree turn takes roughly 17
     * ticks, about a third of a second.
     */
    private static final int step = 5;
    private static final int updetDelay = 20;
    /**
     * Tells the timer listener which non-animated method to call when the animation ends.
     */
    private static final int kDoit = 1;
    private static final int kUnDoit = 2;
    private static final int kReDoit = 3;
    
    /**
     * Angle read from the original owner at construction; it is the undo target and the animation
     * start for do and redo.
     */
    int fOldRotation;
    int fNewRotation;
    
    /**
     * Rotate command constructor
     * @param Command handler
     * @param Mouse event owner
     */
    public RotateCommand(CommandHandler commandHandler, MouseEventOwner mouseEventOwner) {
        super(commandHandler, mouseEventOwner);
        fOldRotation = mouseEventOwner.getOriginalOwner().getRotation();
        fNewRotation = fOldRotation;
        fCommandName = "Rotate";
    }
    
    /* (non-Javadoc)
     * @see com.bridevik.framework.uipanel.commands.MouseCommand#mouseFeedback(java.awt.Point)
     */
    public void mouseFeedback(Point pt) {
        BaseDrawingPanel owner = (BaseDrawingPanel)fMouseEventOwner.getOwner();
        owner.getDrawingPanel().repaint();
        
        Point localMouse = fMouseEventOwner.globalToLocal(pt);
        
        Point firstMouse = fMouseEventOwner.globalToLocal(fMouseEventOwner.getFirstMouse());
        
        int initialRotation = fMouseEventOwner.getOriginalOwner().getRotation();
        
        // Adds the mouse's turn about the panel since the drag began to the original rotation:
        // original 30, first-mouse angle 10 and current angle 55 give 75.
        int newRotation = initialRotation + owner.getAngale(localMouse) - owner.getAngale(firstMouse);
        
        owner.setRotation(newRotation);
        
        fNewRotation = newRotation;
        
        owner.getDrawingPanel().repaint();
    }
    
    /**
    * set the rotation
    * @param new rotation angle
     */
    public void setNewRotation(int newRotation) {
        // Zero resets to an absolute 0; any other value is a turn relative to the old rotation,
        // wrapped into 0..359 first, so old 30 and -90 gives 30 + 270 = 300; the sum is not
        // wrapped again.
        if ( newRotation == 0 ) {
            fNewRotation = 0;
        } else {
            fNewRotation = fOldRotation + (360 + newRotation) % 360 ;
        }
        doIt(true);
    }
    
    /**
     * Running animation timer, plus the current and target angles that the timer listener reads
     * and advances.
     */
    Timer fUpdateTimer = null;
    int start;
    int end;
    
    private void visualFeedback ( int from , int to , int type )
    {
        final int optype = type;
        
        start = ( 360 + from ) % 360;
        end = ( 360 + to ) % 360;
        
        int lstep;
        
        // Picks the shorter way round: from 10 to 350 the distance 340 exceeds 180, so it steps
        // -5; from 350 to 10 the forward distance 360 - 350 + 10 = 20 gives +5.
        if ( end > start )
            lstep = Math.abs ( start - end ) > 180 ? -step :  step;
        else
            lstep = Math.abs ( 360 - start + end ) > 180 ? -step :  step;
            
        final int lstep2 = lstep;
            
        
        // Only one timer may move the panel; the stopped one never calls its completion method.
        if ( fUpdateTimer != null )
        {
            fUpdateTimer.stop();
            fUpdateTimer = null;
        }
        
        ActionListener visualRotateTaslPerformer = new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                
                // Ends once the next step would land within the step plus 3 degrees (8 now) of the
                // target, then the non-animated call sets the exact angle; equal start and end
                // finish on the first tick.
                if ( Math.abs ( ( 360 + start + lstep2 ) % 360 - end ) <= Math.abs ( lstep2 ) + 3 )
                {
                    fUpdateTimer.stop();
                    fUpdateTimer = null;
                    if ( optype == kDoit )
                        doIt ( false ) ;
                    else if ( optype == kUnDoit)
                        undoIt ( false );
                    else 
                        redoIt ( false );
                }
                else
                {            
                    start = ( start + 360 + lstep2 ) % 360;
                    ((BaseDrawingPanel)fMouseEventOwner.getOwner()).setRotation(start);
                    ((BaseDrawingPanel)fMouseEventOwner.getOwner()).getDrawingPanel().repaint();
                }
            }
        };
        
        fUpdateTimer = new Timer(updetDelay,visualRotateTaslPerformer);
        fUpdateTimer.setRepeats(true);
        fUpdateTimer.start();
        
        
    }
    
    /* (non-Javadoc)
     * @see com.bridevik.framework.commands.BaseCommand#doIt()
     */
    public void doIt() {
        doIt(false);
    }
    
    /**
     * do the rotate command
     * @param should the rotate be animated or not
     */
    public void doIt ( boolean steped ) {
        
        // The animated path only starts the timer; super.doIt is reached later through doIt(false)
        // from the listener.
        if ( steped )
             visualFeedback( fOldRotation , fNewRotation , kDoit);
        else
        {
            ((BaseDrawingPanel)fMouseEventOwner.getOwner()).setRotation(fNewRotation);
            
            super.doIt();
           
            ((BaseDrawingPanel)fMouseEventOwner.getOwner()).getDrawingPanel().repaint();
        }
    }
    
    /* (non-Javadoc)
     * @see com.bridevik.framework.commands.BaseCommand#undoIt()
     */
    public void undoIt() {
        // Undo and redo animate by default, unlike doIt().
        undoIt( true );
    }
    
    /**
     * undo the rotate command
     * @param should the rotate be animated or not
     */
    public void undoIt ( boolean steped) {
        
        if ( steped )
             visualFeedback( fNewRotation , fOldRotation, kUnDoit );
        else
        {
            ((BaseDrawingPanel)fMouseEventOwner.getOwner()).setRotation(fOldRotation);
            
            super.undoIt();
            
            ((BaseDrawingPanel)fMouseEventOwner.getOwner()).getDrawingPanel().repaint();
        }
    }
    
    /* (non-Javadoc)
     * @see com.bridevik.framework.commands.BaseCommand#redoIt()
     */
    public void redoIt() {
        redoIt ( true );
    }
    
    /**
     * redo the rotate command
     * @param should the rotate be animated or not
     */
    public void redoIt ( boolean steped ) {
        
        if ( steped )
             visualFeedback( fOldRotation , fNewRotation, kReDoit );
        else
        {
            ((BaseDrawingPanel)fMouseEventOwner.getOwner()).setRotation(fNewRotation);
            
            super.redoIt();
            
            ((BaseDrawingPanel)fMouseEventOwner.getOwner()).getDrawingPanel().repaint();
        }
    }
}
