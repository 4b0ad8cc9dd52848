/*
 * Base for a product's main window panel. It tracks whether the project has unsaved changes and
 * whether it was ever saved, slots a menu bar above the panel's top area, and supplies the Save,
 * Save As and Close toolbar commands. Closing asks shouldSave for a status and acts on it, calling
 * save when the answer is 0. Subclasses provide the menus, file loading and save(boolean). Any
 * property change named markforsave marks the project dirty. The close command reaches the menu
 * bar kept by setMenuBar, so a SharedMenuBar must be set before that command runs.
 */
package com.bridevik.plugins;

import com.dordefen.shared.swing.SwingTools;
import com.bridevik.Messages;
import com.bridevik.framework.commands.SimpleCommand;
import com.bridevik.framework.main.AppFrame;
import com.bridevik.framework.utils.InStoreManager;
import com.bridevik.laf.BrideVikLookAndFeel;
import com.bridevik.platform.SharedMenuBar;
import com.bridevik.ui.MainToolbar;
import com.bridevik.ui.MainToolbarActionProvider;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.MenuElement;
import javax.swing.UIManager;

import org.jdesktop.swingx.JXPanel;

@SuppressWarnings("serial")
public abstract class BaseProductApplicationUI  extends AppFrame implements PropertyChangeListener {
    /**
     * Last bar passed to setMenuBar; getCurrentMenuBar returns it and the toolbar's close command
     * casts it to SharedMenuBar.
     */
    JMenuBar menuBar;

    public BaseProductApplicationUI() {
	super();
    }

    public BaseProductApplicationUI(int bgType, String bgFileName) {
	super(bgType, bgFileName);
    }

    public abstract void installChangeListener(PropertyChangeListener pcl);

    /** Whether the project was saved (or loaded from its file) since this UI was made. */
    private boolean saved = false;

    /** Clearing the mark means the project is on disk: it was just saved or loaded. */
    @Override
    public void markForSave(boolean value) {
	super.markForSave(value);
	// Only a false value sets the flag and nothing clears it, so once the project is saved or
	// loaded it stays true for this UI's life.
	if (!value)
	    saved = true;
    }

    /** False for a new project that was never saved. */
    public boolean wasSaved() {
	return saved;
    }

    public abstract List<MenuElement> getMenuBar() ;
    public abstract List<MenuElement> getToolsMenus() ;
    public abstract List<Action> getMenuBarActions() ;
    public abstract void loadFile(String string);

    public void setMenuBar(JMenuBar menuBar) {
	this.menuBar = menuBar;
	showMenuBar(menuBar);
    }

    /**
     * Holds the menu bar above what the UI has at its top (its BorderLayout north).
     */
    private JPanel menuBarHolder = null;

    /**
     * Works only when the frame uses BorderLayout; otherwise the call does nothing. The first call
     * moves whatever sat in the north slot into the center of a new holder and puts the holder at
     * north, so later calls only swap the holder's north child. Passing null removes the current
     * bar.
     */
    private void showMenuBar(JMenuBar bar) {
	if (!(getLayout() instanceof BorderLayout)) {
	    return;
	}
	if (menuBarHolder == null) {
	    menuBarHolder = new JPanel(new BorderLayout());
	    menuBarHolder.setOpaque(false);
	    Component top = ((BorderLayout)getLayout()).getLayoutComponent(BorderLayout.NORTH);
	    if (top != null) {
		remove(top);
		menuBarHolder.add(top, BorderLayout.CENTER);
	    }
	    add(menuBarHolder, BorderLayout.NORTH);
	}
	Component old = ((BorderLayout)menuBarHolder.getLayout()).getLayoutComponent(BorderLayout.NORTH);
	if (old != null) {
	    menuBarHolder.remove(old);
	}
	if (bar != null) {
	    menuBarHolder.add(bar, BorderLayout.NORTH);
	}
	// The layout may change while the frame is already showing, so it is laid out again and
	// repainted.
	revalidate();
	repaint();
    }

    public abstract void setMacMenuBar(JXPanel panel) ;

    public  JMenuBar getCurrentMenuBar() {
	return menuBar;
    }

    public void updateMenus() {
    }
    public void setUndoMenu() {
    }
    public String getTitle() {
	return "";
    }
    public void propertyChange(PropertyChangeEvent evt) {
	// The name is compared ignoring case, so MarkForSave matches too; any such event marks the
	// project dirty without looking at the new value.
	if (evt.getPropertyName().equalsIgnoreCase("markforsave")) {
	    markForSave(true);
	}
    }


    public boolean close() {
	boolean result = false;
	// In the in-store system the window closes without a save prompt.
	if (InStoreManager.inStoreSystem()) {
	    result = true;
	} else {
	    // shouldSave returns 1 when nothing needs saving; otherwise the dialog's value decides. 2
	    // keeps the window open, 0 saves first and closes only if save returns true, and 1 or any
	    // other value closes without saving.
	    int status = shouldSave();
	    if (2 == status) {
		result = false;
	    } else if (1 == status) {
		result = true;
	    } else {
		result = true;
		if (0 == status) {
		    result = save();
		}
	    }
	}
	return result;
    }

    public boolean save() {
	// The base save only clears the dirty mark, which also records the project as saved; it writes
	// nothing itself.
	markForSave(false);
	return true;
    }


    //save file
    public abstract boolean save(boolean saveAs);


    public int shouldSave() {
	// The default of 1 means no prompt, which close treats as closing without saving.
	int result = 1;
	if (needsSave()) {
	    result = SwingTools.showConfirmDialog(this, Messages.getString("NEED_SAVE"));
	}
	return result;
    }


    protected MainToolbarActionProvider getMainToolbarActionProvider() {
	MainToolbarActionProvider mainToolbarActionProvider = new MainToolbarActionProvider() {

	    @Override
	    public List<Action> getAppMenuActions() {
		return getMenuBarActions();
	    }


	    @Override
	    public List<Action> getMenuCommands() {
		// The list order is Save, Save As, Close.
		ArrayList<Action> menuActions = new ArrayList<Action>();  
		// Each button's looks cast the current look and feel to BrideVikLookAndFeel, so that look
		// and feel must be installed before the toolbar is built.
		Action saveAction = new SimpleCommand(Messages.getString("WindowFrame.SAVE")) {

		    @Override
		    public void actionPerformed(ActionEvent e) {
			save();
		    }

		    @Override
		    public void prepareButtonLooks(JButton b) {
			 ((BrideVikLookAndFeel) UIManager.getLookAndFeel()).getUISettings().prepareTransparentTextButton(b);
		    }
		};
		menuActions.add(saveAction);
		
		Action saveAsAction = new SimpleCommand(Messages.getString("WindowFrame.SAVE_AS")) {

		    @Override
		    public void actionPerformed(ActionEvent e) {
			save(true);
		    }

		    @Override
		    public void prepareButtonLooks(JButton b) {
			 ((BrideVikLookAndFeel) UIManager.getLookAndFeel()).getUISettings().prepareTransparentTextButton(b);
		    }
		};
		menuActions.add(saveAsAction);
		
		Action closeAction = new SimpleCommand(Messages.getString("WindowFrame.CLOSE")) {

		    // Casts menuBar, so setMenuBar must have received a SharedMenuBar before this runs.
		    @Override
		    public void actionPerformed(ActionEvent e) {
			((SharedMenuBar)menuBar).performClose();
		    }
		    @Override
		    public void prepareButtonLooks(JButton b) {
			 ((BrideVikLookAndFeel) UIManager.getLookAndFeel()).getUISettings().prepareTransparentTextButton(b);
		    }
		};
		
		menuActions.add(closeAction);


		return menuActions;
	    }

	    public List<Action> getSpecialCommands() {
		// Null unless a subclass overrides getProjectSpecificSpecialCommands.
		return getProjectSpecificSpecialCommands();
	    }

	    @Override
	    public List<Action> getAppCursorCommands() {
		// A fresh empty list on each call, so there are no cursor commands.
		return new ArrayList<Action>();
	    }

	};
	return mainToolbarActionProvider;
    }


    protected MainToolbar getMainToolbar() {
	// Builds a new toolbar on each call from the shared UI context and the provider above.
	return MainToolbar.factoryMethod(getCommonUIContext(), getMainToolbarActionProvider());
    }

    //override this to get special commands
    public List<Action> getProjectSpecificSpecialCommands() {
	return null;
    }




}
