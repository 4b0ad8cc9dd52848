/*
 * An AppMode that turns the main window into a layout editor. setup runs first: it builds a
 * LayoutEditor, registers it with the UI context and connects it to the layouts browser, book item
 * events and layout list selection. It also creates a Blinds overlay over the browse-book panel
 * whose button calls controller.restorePreviousMode. switchTo enables or disables commands for
 * this mode, disables eight bottom tabs, activates the blinds, fits the zoom and disables
 * navigation. tearDown removes the two listeners, re-enables the same tabs, deactivates the blinds
 * and clears the editors panel and the layout. save and restore do nothing.
 */
package com.bridevik.photobook.ui.mode;

import com.bridevik.Messages;
import com.bridevik.photobook.editor.PictureEditor;
import com.bridevik.photobook.editor.layout.LayoutEditor;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.common.Blinds;
import com.bridevik.platform.ApplicationSupport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * This UI mode displays the screen used in layout editing
 * i.e. The left panel now shows the layouts editor and the pages display panel
 * is now replaces by the layout editor. 
 */
public class LayoutEditorMode extends AppMode {
	
	LayoutEditor editor = null;
	Blinds blinds = null;
	MainWindow window = null;
	
	/**
	 * Create this mode
	 */
	public LayoutEditorMode(){
		// The class name serves as the mode's id.
		id = LayoutEditorMode.class.getName();
	}

	/**
	 * @see com.bridevik.photobook.ui.mode.AppMode#setup(com.bridevik.photobook.ui.mode.ModeController, com.bridevik.photobook.ui.MainWindow)
	 */
	@Override
	void setup(final ModeController controller, MainWindow window) {
		// switchTo and tearDown depend on the window and blinds saved here, so they must run only
		// after setup.
		this.window = window;
		
		editor = new LayoutEditor(window);
		// The editor is registered with the UI context here; nothing in tearDown unregisters it.
		window.getUIContext().registerLayoutEditor(editor);
		// Show the layout browser
		editor.setBrowser(window.getUIContext().getLayoutsPanel().getController());
		// Listen to the book items
		window.getUIContext().getBookEditor().addBookItemListener(editor);
		// And to the layout list selection
		window.getUIContext().getLayoutsPanel().getList().addListSelectionListener(editor);
		// And the control
		blinds = new Blinds();
		// The blinds guard the browse-book panel, and their only control is the return button
		// built below.
		blinds.setGuarded(window.getUIContext().getTopPanel().getBrowseBookPanel());
		JButton control = new JButton(Messages.getString("RETURN_TO_BOOK"));
		// The button icon is read from a file in the application resource folder.
		control.setIcon(new ImageIcon(new File(ApplicationSupport.getResourceFolder(), "arrow_undo.png").getAbsolutePath()));
		control.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// Leaves this mode by returning to whichever mode was active before it.
				controller.restorePreviousMode();
			}
		});
		blinds.setControl(control);
	}

	/**
	 * @see com.bridevik.photobook.ui.mode.AppMode#switchTo()
	 */
	@Override
	void switchTo() {
		// Commands are updated before the undo handler is refreshed.
		updateCommandContext();
		// Passes false to markForSave when this mode is entered.
		window.markForSave(false);
		window.getCommandContext().refreshUndoHandler();
		// Tabs are addressed by index; tearDown re-enables exactly these eight (1, 2, 9, 11, 5, 3,
		// 4, 6), so both lists must change together.
		window.getUIContext().getBottomPanel().getTabs().disableTab(1);
		window.getUIContext().getBottomPanel().getTabs().disableTab(2);
		window.getUIContext().getBottomPanel().getTabs().disableTab(9);
		window.getUIContext().getBottomPanel().getTabs().disableTab(11);
		window.getUIContext().getBottomPanel().getTabs().disableTab(5); 
		window.getUIContext().getBottomPanel().getTabs().disableTab(3); 
		window.getUIContext().getBottomPanel().getTabs().disableTab(4); 
		window.getUIContext().getBottomPanel().getTabs().disableTab(6);
		// Shows the blinds over the guarded panel along with the return button.
		blinds.activate();
		// Zoom the layout editor to fit the view
		window.getUIContext().getCommonUIContext().getPageZoomController().fitToView();
		// Page navigation stays disabled while this mode is active.
		window.getUIContext().getCommonUIContext().getNavigationController().disable();
		// The picture editor's controls are hidden both on entry and in tearDown.
		window.getUIContext().getPictureEditor().hideControls();
	}

	/**
	 * @see com.bridevik.photobook.ui.mode.AppMode#save()
	 */
	@Override
	void save() {
	}

	/**
	 * @see com.bridevik.photobook.ui.mode.AppMode#restore()
	 */
	@Override
	void restore() {
	}

	/**
	 * @see com.bridevik.photobook.ui.mode.AppMode#tearDown()
	 */
	@Override
	void tearDown() {
		// Undoes switchTo and setup roughly in reverse: blinds first, then the two listeners added
		// in setup.
		blinds.deactivate();
		window.getUIContext().getBookEditor().removeBookItemListener(editor);
		window.getUIContext().getLayoutsPanel().getList().removeListSelectionListener(editor);
		// Same eight tab indices that switchTo disabled.
		window.getUIContext().getBottomPanel().getTabs().enableTab(1);
		window.getUIContext().getBottomPanel().getTabs().enableTab(2);
		window.getUIContext().getBottomPanel().getTabs().enableTab(9);
		window.getUIContext().getBottomPanel().getTabs().enableTab(11);
		window.getUIContext().getBottomPanel().getTabs().enableTab(5); 
		window.getUIContext().getBottomPanel().getTabs().enableTab(3); 
		window.getUIContext().getBottomPanel().getTabs().enableTab(4); 
		window.getUIContext().getBottomPanel().getTabs().enableTab(6);
		
		window.getUIContext().getEditorsPanel().clear();
		// Clear the layout
		window.getUIContext().getLayoutEditor().setLayout(null);
		window.getUIContext().getPictureEditor().hideControls();
	}

	private void updateCommandContext() {
		// First the commands that are diabled in this mode
		window.getCommandContext().getBookNewCommand().setEnabled( false );
		window.getCommandContext().getEasyWizardCommand().setEnabled( false );
		window.getCommandContext().getBookOpenCommand().setEnabled( false );
		window.getCommandContext().getBookDeleteCommand().setEnabled( false );
		window.getCommandContext().getExitCommand().setEnabled( false );
		window.getCommandContext().getBookCloseCommand().setEnabled( false );
		window.getCommandContext().getBookSaveCommand().setEnabled( false );
		window.getCommandContext().getBookSaveAsCommand().setEnabled( false );
		window.getCommandContext().getPageSaveAsLayoutCommand().setEnabled( false );
		window.getCommandContext().getPageSetup().setEnabled( false );
		window.getCommandContext().getBookPrintCommand().setEnabled( false );
		window.getCommandContext().getBookExportAsPDFCommand().setEnabled( false );
		window.getCommandContext().getBookExportAsJPEGCommand().setEnabled( false );
		window.getCommandContext().getBookShareCommand().setEnabled( false );
		window.getCommandContext().getValidateBookAction().setEnabled( false );
		window.getCommandContext().getBookSendToPrintCommand().setEnabled( false );
		window.getCommandContext().getBookChangeCommand().setEnabled( false );
		window.getCommandContext().getBookAutofillCommand().setEnabled( false );
		window.getCommandContext().getEnhanceAllImages().setEnabled( false );
		window.getCommandContext().getEnhanceRemoveAllImages().setEnabled( false );
		window.getCommandContext().getPageDeleteCommand().setEnabled( false );
		window.getCommandContext().getPageInsertCommand().setEnabled( false );
		window.getCommandContext().getPageAppendCommand().setEnabled( false );
		// Page clear, caption add and the two picture add commands stay enabled, since they act on
		// the layout being edited.
		window.getCommandContext().getPageClearCommand().setEnabled( true );
		window.getCommandContext().getPageRemoveBackgroundCommand().setEnabled( false );
		window.getCommandContext().getPageRemoveBackgroundOverlayCommand().setEnabled( false );
		window.getCommandContext().getCaptionAddCommand().setEnabled( true );
		window.getCommandContext().getPictureAddHorizontalCommand().setEnabled( true );
		window.getCommandContext().getPictureAddVerticalCommand().setEnabled( true );
		// Picture editor should have an item selected to enable this
		PictureEditor picEditor = window.getUIContext().getPictureEditor();
		// Computed once per switchTo, so these states match the selection at that moment; nothing
		// in this class updates them afterwards.
		boolean hasItems = picEditor.hasPageItems();
		window.getCommandContext().getItemCopyCommand().setEnabled( hasItems );
		window.getCommandContext().getItemCutCommand().setEnabled( hasItems );
		window.getCommandContext().getDuplicateObjectCommand().setEnabled( hasItems );
		window.getCommandContext().getPictureMoveBFCommand().setEnabled( hasItems );
		window.getCommandContext().getPictureMoveBTFCommand().setEnabled( hasItems );
		window.getCommandContext().getPictureMoveSBCommand().setEnabled( hasItems );
		window.getCommandContext().getPictureMoveSTBCommand().setEnabled( hasItems );
		// The remove button should be enabled only if a removable item is selected
		boolean hasRemovableItems = picEditor.hasRemovableItems();
		// Remove needs both a selection and at least one removable item among the selected items.
		window.getCommandContext().getItemRemoveCommand().setEnabled( hasItems && hasRemovableItems );
		// These are enabled only if more than on selection is done
		boolean multiSelection = picEditor.getActiveItems().size() > 1;
		window.getCommandContext().getItemAlignLCommand().setEnabled( multiSelection );
		window.getCommandContext().getItemAlignRCommand().setEnabled( multiSelection );
		window.getCommandContext().getItemAlignHCCommand().setEnabled( multiSelection );
		window.getCommandContext().getItemAlignTCommand().setEnabled( multiSelection );
		window.getCommandContext().getItemAlignBCommand().setEnabled( multiSelection );
		window.getCommandContext().getItemAlignVCCommand().setEnabled( multiSelection );
		// Enabled for single selection only
		window.getCommandContext().getShowPositionAndSize().setEnabled( hasItems && !multiSelection );

		// Image removal, border removal and text editing are always disabled in this mode.
		window.getCommandContext().getImageRemoveCommand().setEnabled( false );
		window.getCommandContext().getPictureRemoveBorderCommand().setEnabled( false );
		window.getCommandContext().getInvokeEditText().setEnabled( false );
		boolean hasHomogeneousItems = picEditor.hasHomogeneousItems();
		// Format Selected needs a selection whose items are homogeneous.
		window.getCommandContext().getFormatSelected().setEnabled( hasItems && hasHomogeneousItems);
		
		// Page display mode options are disabled in this mode
		window.getCommandContext().getSpreadPageDisplay().setEnabled(false);
		window.getCommandContext().getSinglePageDisplay().setEnabled(false);
	}

}
