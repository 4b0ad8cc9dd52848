package com.bridevik.photobook.command;

import com.bridevik.Messages;
import com.bridevik.framework.commands.CommandUndoRedo;
import com.bridevik.laf.UICommandI;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.platformui.BaseUI;
import com.bridevik.utils.BridevikUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Simple representation of the command triggered from menu, toolbar or in code
 */
public class SimpleCommand extends AbstractAction implements CommandUndoRedo, UICommandI
{
	private static final long serialVersionUID = 1L;
	/**
	 * One vector holds both change and action listeners. The bulk remove methods filter by type,
	 * so a listener that implements both interfaces is dropped by either method.
	 */
	private Vector listeners = new Vector();
	protected MainWindow window = null;

	public SimpleCommand(String command)
	{
		super(command);
		putValue(SHORT_DESCRIPTION, command);
	}

	public SimpleCommand(String commandName, MainWindow window)
	{
		super(commandName);
		this.window = window;
		putValue(SHORT_DESCRIPTION, commandName);
		
	}
	
	public SimpleCommand(SimpleCommand memento)
	{
		// The memento copy takes the name and shares the same listener vector instance. window is
		// not copied, so subclasses must set it themselves.
		super((String)memento.getValue(AbstractAction.NAME));
		this.listeners = memento.listeners;
	}

	public void fillValues(CommandStruct source)
	{
		// The icon is set only for a non-empty name. The disabled icon is set whenever its name is
		// non-null, even if that name is empty.
		putValue(ACTION_COMMAND_KEY, source.command);
		if ((source.iconName != null) && (source.iconName.length() > 0))
		{
			ImageIcon icon = new ImageIcon(BridevikUtils.getResourceFile(source.iconName).getAbsolutePath());
			putValue(SMALL_ICON, icon);
		}
		if (source.disabledIconName != null)
		{
			ImageIcon icon = new ImageIcon(BridevikUtils.getResourceFile(source.disabledIconName).getAbsolutePath());
			// "disabledIcon" is a custom key, not one of the standard Action keys.
			putValue("disabledIcon", icon);
		}
		// A missing or empty name becomes an empty string.
		if ((source.name != null) && (source.name.length() > 0))
			putValue(NAME, source.name);
		else
			putValue(NAME, "");
		// An empty tooltip keeps the short description set by the constructor.
		if ((source.tooltip != null) && (source.tooltip.length() > 0))
			putValue(AbstractAction.SHORT_DESCRIPTION, source.tooltip);
	}
	
	/**
	 * Shows if the command to undo is available
	 * @return true if the command may be undone
	 */
	public boolean canUndo()
	{
		return false;
	}
	
	/**
	 * Default version of the command - performs main activity related to event
	 * @param e the event which triggered the command
	 */
	public void actionPerformed(ActionEvent e)
	{
	}

	/**
	 * Default version of the command - performs main activity
	 */
	public void doIt()
	{
	}

	/**
	 * Default undo requires nothing to be undone
	 */
	public void undoIt()
	{
		// do nothing
	}
	
	public void redoIt()
	{
	}

	/**
	 * Returns the string for the Undo operation
	 * @return the string for the Undo operation
	 */
	public String getUndoString()
	{
		// The detailed text puts the command name into the message.
		if (BaseUI.getInstance().isShowDetailedUndoText())
			return MessageFormat.format(Messages.getString("UNDO_STRING"), (String) getValue(NAME));
		else
			return Messages.getString("Undo");
	}

	/**
	 * Returns the string for the Redo operation
	 * @return the string for the Redo operation
	 */
	public String getRedoString()
	{
		if (BaseUI.getInstance().isShowDetailedUndoText())
			return MessageFormat.format(Messages.getString("REDO_STRING"), (String) getValue(NAME));
		else
			return Messages.getString("Redo");
	}
	
	public SimpleCommand copy()
	{
		// Returns null unless a subclass overrides it.
		return null;
	}
	
	public void commit()
	{
		// Commit drops every registered listener of both kinds.
		removeChangeListeners();
		removeActionListeners();
	}
	
	// logging hooks for the commands
	protected void logStart() {}
	protected void logEnd() {}
	protected void logCancel() {}
	protected void logInfo(String s) {}
	protected void logPageInfo(int pageNum) {}
	protected void logWarning(String s) {}
	/**
	 * By default only error, fatal and debug messages reach the logger, each prefixed with the
	 * command name. The other hooks do nothing.
	 */
	protected void logError(String s) {PhotoBookApp.getLogger().error(getValue(NAME) + ": " + s);}
	protected void logError(String s, Throwable t) {PhotoBookApp.getLogger().error(getValue(NAME) + ": " + s, t);}
	protected void logFatal(String s) {PhotoBookApp.getLogger().fatal(getValue(NAME) + ": " + s);}
	protected void logFatal(String s, Throwable t) {PhotoBookApp.getLogger().fatal(getValue(NAME) + ": " + s, t);}
	protected void logUndo() {}
	protected void logRedo() {}
	protected void logDebug(String s) {PhotoBookApp.getLogger().debug(getValue(NAME) + ": " + s);}	

	public void fireStateChanged(SimpleCommand source)
	{
		Iterator i  =listeners.iterator();
		while(i.hasNext())
		{
			Object obj = i.next();
			if (obj instanceof ChangeListener)
				((ChangeListener)obj).stateChanged(new ChangeEvent(source));
		}
	}

	/**
	 * Adds a ChangeListener to be notified by fireStateChanged.
	 * 
	 * @param l
	 *            The listener to add
	 */
	public synchronized void addChangeListener(ChangeListener l)
	{
		// null is ignored. Duplicates are kept and will be notified once per entry.
		if (l != null)
			listeners.add(l);
	}
	
	public synchronized void removeChangeListeners()
	{
		if (listeners == null || listeners.isEmpty())
			return;
		Iterator i = listeners.iterator();
		while (i.hasNext())
		{
			Object obj = i.next();
			if (obj instanceof ChangeListener)
				i.remove();
		}
	}

	/**
	 * Removes the specified change listener.
	 * 
	 * @param listener
	 *            The listener to be removed
	 */
	public synchronized void removeChangeListener(ChangeListener listener)
	{
		if (listeners != null && !listeners.isEmpty() && listener != null)
		{
			// Vector.remove drops only the first matching entry.
			listeners.remove(listener);
		}
	}
	
	public synchronized void addActionListener(ActionListener l)
	{
		if (l != null)
			listeners.add(l);
	}
	
	public synchronized void removeActionListener(ActionListener l)
	{
		if ((l == null) || (!listeners.contains(l)))
			return;
		listeners.remove(l);
	}

	public synchronized void removeActionListeners()
	{
		if (listeners == null || listeners.isEmpty())
			return;
		Iterator i = listeners.iterator();
		while (i.hasNext())
		{
			Object obj = i.next();
			if (obj instanceof ActionListener)
				i.remove();
		}
	}

	public void prepareButtonLooks(JButton button)
	{
		// by default, do nothing
	}
}
