package com.bridevik.framework.commands;

import com.dordefen.shared.util.Debug;
import com.bridevik.framework.uipanel.commands.UndoNotifier;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;

/**
 * A undo-able command is NOT a singleton. For every  *complete* (like the mouse window resize operation, mouse drag operation, etc.)
 * opearion, there is  a new command registered an undo list in the command handler.
 *
 * Currently this class supports the following : -
 *       a) Every instance of this class gets registered with the command handler.
 */
public abstract class BaseCommand extends AbstractAction implements CommandUndoRedo,Cloneable
{
    /**  A human readable name of the command, which is useful for providing a Undo/Redo menu with names. Usually
    this is the command that created the object, i.e. "Circle", so the undo/redo menu would look like "Undo circle",
    or "Redo Line", etc. */
    protected String                  fCommandName;
    /**  The owner handler of the command, usually the container/controller of the command, which fields external
    events by the user (like keyboard or mouse), and directs them to the command to handle */
    protected CommandHandler          fCommandHandler;
    /** This flag should NOT be used to say that an undo operation should NOT be supported. Instead it should be used
    for temporary (usually drawing graphics, or other operations which permanently disable the command from undo, etc.)
    situations. */
    protected boolean                 fSupportUndo = true;
    /** When the state of a document changes in such a way, as to have changed the enable/disabled state of the undo
    and/or redo menu items, it would be nice to notify the user about the change. A type of event listener pattern
    would be good. Instead we can make this callable at any time.
    */
    protected UndoNotifier            fUndoNotifier = null;

    /**
     * The handler is kept only until commit(); after that doIt() no longer registers anything.
     */
    public BaseCommand(CommandHandler commandHandler)
    {
	    fCommandHandler = commandHandler;
	}

    public boolean canUndo(){return fSupportUndo;}

    public String getCommandName(){return fCommandName;}

    /**
     * A null command name still yields text, "Undo null", because StringBuffer appends null as the
     * word "null".
     */
    public String getUndoString(){return new StringBuffer().append("Undo ").append(getCommandName()).toString();}

    public String getRedoString(){return new StringBuffer().append("Redo ").append(getCommandName()).toString();}

    /** The command should now it's own mouse */
    public void mouseFeedback(MouseEvent me){}

    public void mouseFeedback(int keyPressed){}

    public void mouseFeedback(Point point){}

    /**
     * UndoManager calls this when it drops a command; clearing the handler makes any later doIt()
     * register nothing.
     */
    public void commit(){fCommandHandler = null;}

    public void setUndoNotifier(UndoNotifier un){fUndoNotifier = un;}

    public void actionPerformed(ActionEvent ev)
    {
        doIt();
    }

    public void doIt()
    {
        // Nothing is registered when undo is switched off or after commit().
        if (fSupportUndo && fCommandHandler!=null)
        {
            try{
                // The handler receives a clone, not this object, so later changes to this
                // command's own fields do not alter the registered entry. The default clone() is
                // shallow, so referenced objects stay shared.
                BaseCommand clonedCommand = (BaseCommand)clone();
                // NOTE: In registedCommand, we save THE CLONED command
                fCommandHandler.registerCommand(clonedCommand);
                if (fUndoNotifier!=null)
                    fUndoNotifier.fireStateChanged();
            } catch(Exception e){
                // A failed clone or registration is only logged; actionPerformed still returns
                // normally.
                Debug.debug(e);
            }
        }
    }

    public void undoIt()
    {
        if (fUndoNotifier!=null)
            fUndoNotifier.fireUndoEvent();
    }

    public void redoIt()
    {
        // Redo fires the same fireUndoEvent() notification as undo.
        if (fUndoNotifier!=null)
            fUndoNotifier.fireUndoEvent();
    }

}
