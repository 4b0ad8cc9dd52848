/*
 * Keeps an undo history as a list with a cursor. fIndex is the position of the last done command,
 * the entries after it can be redone, and -1 means there is nothing to undo. Undo calls undoIt and
 * then moves the cursor back; redo moves the cursor forward and then calls redoIt. Registering a
 * new command commits and drops every redoable entry, appends the command, and trims the oldest
 * entries beyond fMaxUndoLevel.
 */
package com.bridevik.framework.commands;

import java.util.Iterator;
import java.util.Vector;

public class UndoManager
{
    Vector      fCommandList;
    int         fIndex          = -1;
    int         fMaxUndoLevel;

    public UndoManager(int maxUndoLevel)
    {
        fMaxUndoLevel = maxUndoLevel;
        // A negative level makes this Vector constructor throw IllegalArgumentException.
        fCommandList = new Vector(maxUndoLevel);
    }


    public boolean hasUndo()
    {
        return ((fIndex>=0));
    }

    public String   getUndoText()
    {
        String msg = "";
        if (hasUndo())
        {
            CommandUndoRedo cUR = (CommandUndoRedo)fCommandList.get(fIndex);
            msg = cUR.getUndoString();
        }
        return msg;
    }

    public boolean hasRedo()
    {
        return (fIndex<fCommandList.size()-1);
    }

    public String   getRedoText()
    {
        String msg = "";
        if (hasRedo())
        {
            CommandUndoRedo cUR = (CommandUndoRedo)fCommandList.get(fIndex+1);
            msg = cUR.getRedoString();
        }
        return msg;
    }


    boolean     fRegistrationDisabled = false;

    /** Commands registered from now on are not kept (until enableRegistration). */
    public void disableRegistration()
    {
        fRegistrationDisabled = true;
    }

    public void enableRegistration()
    {
        fRegistrationDisabled = false;
    }

    /**
     * Commands whose canUndo is false are ignored, as is every command while registration is
     * disabled.
     */
    public void registerCommand(CommandUndoRedo command)
    {
        if (command.canUndo() == false || fRegistrationDisabled) return;


        // All KILLED COMMANDS THAT WERE FORWARD TO THE NEW ONE
        if (fIndex + 1 ==  fCommandList.size() )
        {
            fCommandList.add(command);
            fIndex = fCommandList.size()-1;
        }
        else
        {
            // Example: with list [A,B,C] and fIndex 0 after two undos, registering D commits and
            // removes B and C. The recursive call then appends D, giving [A,D] with fIndex 1.
            Vector temp = new Vector(10);
            for(int i=fIndex+1; i<fCommandList.size(); i++)
            {
                temp.add(fCommandList.get(i));
            }
            CommandUndoRedo c;
            for(int i=0; i<temp.size(); i++)
            {
                c = (CommandUndoRedo)temp.get(i);
                fCommandList.remove(c);
                c.commit();
            }
            // recurse back, now we should get to "Add to the end of the list"
            registerCommand(command);
        }

        // Example with fMaxUndoLevel 3: adding D to [A,B,C] makes four entries, so A is committed
        // and removed and fIndex becomes 2. With a level of 0, each command is removed right after
        // it is added and fIndex returns to -1.
        if (fCommandList.size() > fMaxUndoLevel)
        {
            removeCommand((CommandUndoRedo)fCommandList.get(0));
            fIndex = fCommandList.size()-1;
        }
    }

    public void reset()
    {
        Iterator i = fCommandList.iterator();
        while(i.hasNext())
        {
            ((CommandUndoRedo)i.next()).commit();
            i.remove();
        }
        fIndex = -1;
    }

    private void removeCommand(CommandUndoRedo command)
    {
        command.commit();
        fCommandList.remove(command);
    }

    public boolean performUndo()
    {
        boolean result = false;
        if (fIndex>=0)
        {
            CommandUndoRedo c = (CommandUndoRedo)fCommandList.get(fIndex);
            c.undoIt();
            fIndex--;
            result = true;
        }

        return result;
    }

    public boolean performRedo()
    {
        boolean result = false;

        if (fIndex < fCommandList.size()-1)
        {
            fIndex++;
            CommandUndoRedo c = (CommandUndoRedo)fCommandList.get(fIndex);
            c.redoIt();
            result = true;
        }

        return result;
    }
}
