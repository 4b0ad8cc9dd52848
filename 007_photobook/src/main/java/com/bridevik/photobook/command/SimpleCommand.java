/*
 * Base Swing action for the photo book's commands. It carries the action's name, tooltip and
 * icons, supplies empty undo/redo hooks with canUndo false, and keeps one Vector that holds both
 * ChangeListeners and ActionListeners. Subclasses override actionPerformed, doIt, undoIt, redoIt
 * and copy. They use the log helpers, which prefix each message with the action's current NAME
 * value. fillValues reconfigures the action from a CommandStruct after construction, and commit
 * drops the registered listeners once the command is finished.
 */
package com.bridevik.photobook.command;

import com.bridevik.Messages;
import com.bridevik.framework.commands.CommandUndoRedo;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.platform.ApplicationSupport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SimpleCommand extends AbstractAction implements CommandUndoRedo {
    private static final long serialVersionUID = 1L;

    /**
     * Shared store for both listener kinds. The remove-all methods filter it by type, and
     * fireStateChanged notifies only the ChangeListeners in it.
     */
    private Vector listeners = new Vector();

    /**
     * Stays null when the command is built with the name-only constructor or the copy constructor;
     * subclasses read it to reach the UI.
     */
    protected MainWindow window = null;

    public SimpleCommand(String name) {
        super(name);
        putValue(Action.SHORT_DESCRIPTION, name);
    }

    /**
     * Constructor with main window
     */
    public SimpleCommand(String name, MainWindow mainApp) {
        super(name);
        this.window = mainApp;
        putValue(Action.SHORT_DESCRIPTION, name);
    }

    /**
     * Copy constructor
     */
    public SimpleCommand(SimpleCommand command) {
        super((String) command.getValue(Action.NAME));
        // The copy receives the same Vector object, not a new one, so listeners added to or
        // removed from either command affect both. window is not carried over.
        this.listeners = command.listeners;
    }

    /**
     * Icon paths resolve against the platform resource folder. The small icon is set only for a
     * non-empty iconName, while the disabled icon is stored under the custom key disabledIcon
     * whenever its name is non-null. A null or empty name becomes an empty NAME. A null or empty
     * tooltip keeps the current SHORT_DESCRIPTION, which the constructors set to the name.
     */
    public void fillValues(CommandStruct struct) {
        putValue(Action.ACTION_COMMAND_KEY, struct.command);
        if (struct.iconName != null && struct.iconName.length() > 0) {
            ImageIcon icon = new ImageIcon(new File(ApplicationSupport.getResourceFolder(), struct.iconName).getAbsolutePath());
            putValue(Action.SMALL_ICON, icon);
        }

        if (struct.disabledIconName != null) {
            ImageIcon icon = new ImageIcon(new File(ApplicationSupport.getResourceFolder(), struct.disabledIconName).getAbsolutePath());
            putValue("disabledIcon", icon);
        }
        if (struct.name != null && struct.name.length() > 0) {
            putValue(Action.NAME, struct.name);
        } else {
            putValue(Action.NAME, ""); //$NON-NLS-1$
        }
        if (struct.tooltip != null && struct.tooltip.length() > 0) {
            putValue(Action.SHORT_DESCRIPTION, struct.tooltip);
        }
    }

    public boolean canUndo() {
        return false;
    }

    public String getUndoString() {
        // Fills the localized UNDO_STRING pattern with the action's NAME as its only argument;
        // getRedoString does the same with REDO_STRING.
        return MessageFormat.format(Messages.getString("UNDO_STRING"), (String) getValue(Action.NAME));
    }

    public String getRedoString() {
        return MessageFormat.format(Messages.getString("REDO_STRING"), (String) getValue(Action.NAME));
    }

    /**
     * The two add methods accept only ChangeListeners and ActionListeners, so these two passes
     * empty the list. A command made with the copy constructor shares that list and loses its
     * listeners too.
     */
    public void commit() {
        removeChangeListeners();
        removeActionListeners();
    }

    /**
     * Empty here, like undoIt and redoIt; subclasses supply the behavior.
     */
    public void doIt() {

    }

    public void undoIt() {

    }

    public void redoIt() {

    }

    /**
     * Create and return a copy of this command.
     */
    public SimpleCommand copy() {
        // The base result is null; ProofBookAutofillCommand overrides this to return a new
        // instance.
        return null;
    }

    /**
     * @see javax.swing.Action#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {

    }

    protected void logStart() {
        PhotoBookApp.getLogger().info("Executing " + getValue(Action.NAME));
    }

    protected void logEnd() {
        PhotoBookApp.getLogger().info("Finished executing " + getValue(Action.NAME));
    }

    protected void logCancel() {
        PhotoBookApp.getLogger().info(getValue(Action.NAME) + ": User cancels operation"); //$NON-NLS-1$
    }

    protected void logInfo(String message) {
        PhotoBookApp.getLogger().info(getValue(Action.NAME) + ": " + message); //$NON-NLS-1$
    }

    protected void logPageInfo(int pageNum) {
        PhotoBookApp.getLogger().info(getValue(Action.NAME) + ": " + "Operating on page " + pageNum); //$NON-NLS-1$
    }

    protected void logWarning(String message) {
        PhotoBookApp.getLogger().warn(getValue(Action.NAME) + ": " + message); //$NON-NLS-1$
    }

    protected void logError(String message) {
        PhotoBookApp.getLogger().error(getValue(Action.NAME) + ": " + message); //$NON-NLS-1$
    }

    protected void logError(String message, Throwable t) {
        PhotoBookApp.getLogger().error(getValue(Action.NAME) + ": " + message, t); //$NON-NLS-1$
    }

    protected void logFatal(String message) {
        PhotoBookApp.getLogger().fatal(getValue(Action.NAME) + ": " + message); //$NON-NLS-1$
    }

    protected void logFatal(String message, Throwable t) {
        PhotoBookApp.getLogger().fatal(getValue(Action.NAME) + ": " + message, t); //$NON-NLS-1$
    }

    protected void logUndo() {
        PhotoBookApp.getLogger().info("Undoing " + getValue(Action.NAME));
    }

    protected void logRedo() {
        PhotoBookApp.getLogger().info("Redoing " + getValue(Action.NAME));
    }

    protected void logDebug(String message) {
        PhotoBookApp.getLogger().debug(getValue(Action.NAME) + ": " + message); //$NON-NLS-1$
    }

    /**
     * Notifies the registered ChangeListeners that the state of the given command changed.
     */
    public void fireStateChanged(SimpleCommand command) {

        // Each ChangeListener gets its own ChangeEvent whose source is the command passed in,
        // which need not be this one.
        Iterator i = listeners.iterator();

        while (i.hasNext()) {
            Object listener = i.next();
            // The list also holds ActionListeners
            if (listener instanceof ChangeListener) {
                ((ChangeListener) listener).stateChanged(new ChangeEvent(command));
            }
        }
    }

    /**
     * Adds a ChangeListener.
     */
    public synchronized void addChangeListener(ChangeListener l) {
        // Null is ignored but duplicates are kept, so a listener added twice is notified twice.
        if (l != null) {
            listeners.add(l);
        }
    }

    /**
     * Removes all ChangeListeners.
     */
    public synchronized void removeChangeListeners() {
        if (listeners != null && !listeners.isEmpty()) {
            // Removal goes through the iterator; removing through the Vector inside this loop
            // would throw ConcurrentModificationException.
            Iterator i = listeners.iterator();
            while (i.hasNext()) {
                if (i.next() instanceof ChangeListener) {
                    i.remove();
                }
            }
        }
    }

    /**
     * Removes the specified ChangeListener.
     */
    public synchronized void removeChangeListener(ChangeListener listener) {
        if (listeners != null && !listeners.isEmpty() && listener != null) {
            // Vector.remove drops only the first occurrence, so a listener added twice needs two
            // calls; the same holds for removeActionListener.
            listeners.remove(listener);
        }
    }

    /**
     * Adds an ActionListener.
     *
     * @param l  the ActionListener to be added
     */
    public synchronized void addActionListener(ActionListener l) {
        if (l != null) {
            listeners.add(l);
        }
    }

    /**
     * Removes an ActionListener.
     * 
     * @param l  the listener to be removed
     */
    public synchronized void removeActionListener(ActionListener l) {
        if (l != null && listeners.contains(l)) {
            listeners.remove(l);
        }
    }

    public synchronized void removeActionListeners() {
        if (listeners != null && !listeners.isEmpty()) {
            Iterator i = listeners.iterator();
            while (i.hasNext()) {
                if (i.next() instanceof ActionListener) {
                    i.remove();
                }
            }
        }
    }
}
