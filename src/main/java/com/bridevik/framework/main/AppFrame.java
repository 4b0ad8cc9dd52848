package com.bridevik.framework.main;

import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.io.FileIO;
import com.bridevik.Messages;
import com.bridevik.framework.commands.CommandHandler;
import com.bridevik.framework.commands.CommandUndoRedo;
import com.bridevik.framework.commands.UndoManager;
import com.bridevik.platform.ApplicationUI;
import com.bridevik.ui.CommonUIContext;

import java.io.File;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.MenuElement;

/**
 * User interface of the main application program applies to all frameworks (for all windows)
 *
 */
public abstract class AppFrame extends ApplicationUI implements CommandHandler
{
    public static final String kMarkForSave = "markforsave";

    /** number of undo levels kept */
    public static final int kUndoLevel = 64;

    /**
     * Not final; registerCommand passes this value to markForSave on every command.
     */
    public static boolean kNeedSave = true;

    public static final boolean kSupportAutoUpdate = false;

    public AppFrame()
	{
		this(1, "desktop.jpg");
	}

    public AppFrame(int resID, String tileFileName)
	{
		super(resID, tileFileName);
	}

    /** Supply tools menu */
    public List<MenuElement> getToolsMenus(){ return null; }

    /** Subclass must implement this method */
    public abstract String getTitle();

    /** Component that helps identify the window */
    public JComponent getIdentifiableComponent()
	{
		return this;
	}

    /** To release resources of the window */
    public void dispose()
	{
		// After this, undo, redo and registering commands would dereference a null manager.
		fUndoManager = null;
		fFile = null;
	}

    /** Whether all actions are blocked */
    public boolean blockAllActions() { return false; }

    /** Unified response to modify the window title */
    public void setWindowTitle()
	{
		getWindow().setTitle(getWindowTitle());
	}

    /**
     * Holds at most kUndoLevel (64) levels.
     */
    protected UndoManager fUndoManager = new UndoManager(kUndoLevel);
    private boolean fNeedsSave = false;

    ///////////////////////////
    //file
    protected File fFile = null;

    /** Setting interface file */
    public void setAssociatedFile(File file)
	{
		fFile = file;
	}

    /** Get the associated interface files */
    public File getAssociatedFile()
	{
		return fFile;
	}

    /**
     *  Default window title; subclasses can override it
     *
     */
    public String getWindowTitle()
	{
		// A window with no file shows the "Untitled" text.
		if (fFile == null)
			return Messages.getString("Untitled");
		return fFile.getName();
	}

    public AppFrame GeApptFrame()
	{
		return this;
	}

    public JFrame GetFrame()
	{
		return getWindow();
	}

    /**
     * While registration is disabled, registered commands don't reach the undo history. Pair every
     * call with enableCommands.
     */
    public void disbaleCommands()
	{
		fUndoManager.disableRegistration();
	}

    /** NOTE: This method needs to be used in pairs with disbaleCommands */
    public void enableCommands()
	{
		fUndoManager.enableRegistration();
	}

    /** Registration command */
    public void registerCommand(CommandUndoRedo theCommand)
	{
		// Every registered command marks the window for saving and refreshes the menus.
		fUndoManager.registerCommand(theCommand);
		markForSave(kNeedSave);
		updateMenus();
	}

    public void undoButtonMouseReleased()
	{
		performUndo();
	}

    public void performUndo()
	{
		// Undo is skipped while blockAllActions returns true. performRedo has the same check.
		if (!blockAllActions())
		{
			fUndoManager.performUndo();
			updateMenus();
		}
	}

    public boolean hasUndo()
	{
		return fUndoManager.hasUndo();
	}

    public boolean CanUndo()
	{
		return hasUndo();
	}

    public String getUndoString()
	{
		return fUndoManager.getUndoText();
	}

    public boolean hasRedo()
	{
		return fUndoManager.hasRedo();
	}

    public String getRedoString()
	{
		return fUndoManager.getRedoText();
	}

    public void performRedo()
	{
		if (!blockAllActions())
		{
			fUndoManager.performRedo();
			updateMenus();
		}
	}

    public boolean canRedo()
	{
		return hasRedo();
	}

    public abstract void updateMenus();

    public abstract void setUndoMenu();

    public void markForSave(boolean value)
	{
		fNeedsSave = value;
	}

    public boolean needsSave()
	{
		return fNeedsSave;
	}

    public boolean performSave(boolean saveAs)
	{
		return false;
	}

    protected boolean rename(File src, File dst)
	{
		boolean didRename = false;

		if(!didRename)
		{
			try
			{
				// The file is copied and then the source is deleted. The result is true once the
				// copy succeeds; the return value of delete is not checked. If the copy throws,
				// the result is false and src is left alone.
				new FileIO().copyToFile(src, dst);
				didRename = true;
				src.delete();
			}catch(Exception e)
			{
				Debug.debug(e);
				didRename = false;
			}
		}
		return didRename;
	}

    /*** indicates whether it is a window file object, the file is open  */
    public boolean isSameFile(File file)
	{
		// With no file set, this is false for every argument, null included.
		return fFile == null ? false : fFile.equals(file);
	}

	CommonUIContext commonUIContext = new CommonUIContext();
	protected CommonUIContext getCommonUIContext()
	{
    	return commonUIContext;
	}
}
