/*
 * Builds one shared set of UI commands, files them into groups, and switches whole groups on or
 * off as a book is opened, created or closed. The single instance is created when the class loads.
 * Its constructor runs init, which creates each command, sets its starting enabled state and
 * optional icon, and adds it to a group vector. The context listens for change events from the
 * close, new, open, undo and redo commands; stateChanged then enables or disables the page,
 * picture, template and image groups, or refreshes undo and redo. A picture editor controller must
 * be registered before any call that toggles activity, because those calls notify it.
 */
package com.bridevik.photobook.command;

import com.bridevik.framework.commands.CommandUndoRedo;
import com.bridevik.framework.commands.UndoManager;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.editor.PictureEditorController;

import java.awt.Rectangle;
import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <p><strong>Description</strong></p>
 * 
 * <p>Centralized instantiation of Commands.</p>
 */

public class CommandContext implements ChangeListener {

	/**
	 * Created at class load, so getInstance never returns null and needs no lazy setup.
	 */
	private static CommandContext instance = new CommandContext();
	/**
	 * Stays null until setUndoHandler is called; that call also hands the same handler to the undo
	 * and redo commands.
	 */
	private UndoManager undoHandler = null;
	// toggles activity state of UI commands
	private boolean activityEnabled = true;
	
	/**
	 * Set only by registerPictureController. setActivityEnabled, disableActiveCommands and
	 * enableCommands call updateState on it, so they throw NullPointerException while it is still
	 * null.
	 */
	PictureEditorController pictureController;

	BookCloseCommand bookCloseCommand;
	BookNewCommand bookNewCommand;
	BookOpenCommand bookOpenCommand;
	BookSaveCommand bookSaveCommand;
	BookSaveAsCommand bookSaveAsCommand;
	BookAutofillCommand bookAutofillCommand;
	BookDeleteCommand bookDeleteCommand;
	BookSendToPrintCommand bookSendToPrintCommand;
	BookPrintCommand bookPrintCommand;
	BookExportAsPDFCommand bookExportAsPDFCommand;

	/**
	 * Two instances of the same class. init calls setAppend(false) only on the insert one; the
	 * append one keeps the class default.
	 */
	PageNewCommand pageInsertCommand;
	PageNewCommand pageAppendCommand;
	PageClearCommand pageClearCommand;
	PageDeleteCommand pageDeleteCommand;
	PageMoveCommand pageMoveCommand;
	PageAddBackgroundCommand pageAddBackgroundCommand;
	PageRemoveBackgroundCommand pageRemoveBackgroundCommand;
	PageLayoutCommand pageLayoutCommand;

	PictureAddCommand pictureAddHorizontalCommand;
	PictureAddCommand pictureAddVerticalCommand;
	PictureRemoveCommand pictureRemoveCommand;
	PictureSetBorderCommand pictureSetBorderCommand;
	PictureRemoveBorderCommand pictureRemoveBorderCommand;

	/**
	 * Four instances of one class that differ only in the movement value set in init.
	 */
	PictureMoveLayerCommand pictureMoveBTFCommand;
	PictureMoveLayerCommand pictureMoveSTBCommand;
	PictureMoveLayerCommand pictureMoveBFCommand;
	PictureMoveLayerCommand pictureMoveSBCommand;
	PictureFitFrameCommand pictureFitFrameCommand;

	CaptionAddCommand captionAddCommand;
	CaptionFormatCommand captionFormatCommand;
	CaptionEditCommand captionEditCommand;

	DuplicateCommand duplicateObjectCommand;

	ImageAddCommand imageAddCommand;
	ImageRemoveCommand imageRemoveCommand;
	
	TemplateApplyCommand templateApplyCommand;
	TemplateSaveCommand templateSaveCommand;

	ExitCommand exitCommand;
	UndoCommand undoCommand;
	RedoCommand redoCommand;

	/**
	 * Holds every command from the five groups below. It is filled at the end of init in the order
	 * book, page, picture, image, template, and getActiveCommands scans it in that order.
	 */
	private Vector commands = new Vector();
	/**
	 * Commands that stateChanged never toggles: new, open, delete, exit, undo and redo.
	 */
	private Vector bookCommands = new Vector();
	/**
	 * Also holds close, save, save as, autofill, send to print, print and export, so these are
	 * enabled when a book is opened or created and disabled when it is closed, together with the
	 * page commands.
	 */
	private Vector pageCommands = new Vector();
	private Vector pictureCommands = new Vector();
	private Vector imageCommands = new Vector();
	private Vector templateCommands = new Vector();

	/**
	 * Private, so the instance built at class load is the only one.
	 */
	private CommandContext() {
		init();
	}

	/**
	 * Returns the one instance built when the class loaded.
	 */
	public synchronized static CommandContext getInstance() {
		return instance;
	}

	/**
	 * Every command is set disabled here except new, open and exit, which keep their class
	 * default, and delete, which is set enabled. Only close, new, open, undo and redo get this
	 * object as change listener, so only their events reach stateChanged.
	 */
	private void init() {
		bookCloseCommand = new BookCloseCommand("Close");
		bookCloseCommand.setEnabled(false);
		// Close is both listened to and filed in pageCommands, so its own event disables it along
		// with the rest of that group.
		bookCloseCommand.addChangeListener(this);
		pageCommands.add(bookCloseCommand);

		bookNewCommand = new BookNewCommand("New...");
		bookNewCommand.addChangeListener(this);
		// Only new, open, save, autofill, send to print, print and fit frame receive icons.
		setCommandIcons(bookNewCommand, "book_add.png");
		bookCommands.add(bookNewCommand);
		
		bookOpenCommand = new BookOpenCommand("Open...");
		bookOpenCommand.addChangeListener(this);
		setCommandIcons(bookOpenCommand, "book_edit.png");
		bookCommands.add(bookOpenCommand);
		
		bookSaveCommand = new BookSaveCommand("Save");
		setCommandIcons(bookSaveCommand, "save.png");
		bookSaveCommand.setEnabled(false);
		pageCommands.add(bookSaveCommand);

		bookSaveAsCommand = new BookSaveAsCommand("Save As...");
		bookSaveAsCommand.setEnabled(false);
		pageCommands.add(bookSaveAsCommand);
		
		bookDeleteCommand = new BookDeleteCommand("Delete");
		bookDeleteCommand.setEnabled(true);
		bookCommands.add(bookDeleteCommand);

		bookAutofillCommand = new BookAutofillCommand("Distribute Pictures");
		setCommandIcons(bookAutofillCommand, "distributePics.png");
		bookAutofillCommand.setEnabled(false);
		pageCommands.add(bookAutofillCommand);

		// The label comes from PrivateLabelManager instead of a fixed string.
		bookSendToPrintCommand = new BookSendToPrintCommand(PrivateLabelManager.getSendToText());
		setCommandIcons(bookSendToPrintCommand, "bullet_go.png");
		bookSendToPrintCommand.setEnabled(false);
		pageCommands.add(bookSendToPrintCommand);

		bookPrintCommand = new BookPrintCommand("Print");
		setCommandIcons(bookPrintCommand, "printer.png");
		bookPrintCommand.setEnabled(false);
		pageCommands.add(bookPrintCommand);

		bookExportAsPDFCommand = new BookExportAsPDFCommand("Export as PDF...");
		bookExportAsPDFCommand.setEnabled(false);
		pageCommands.add(bookExportAsPDFCommand);

		pageClearCommand = new PageClearCommand("Clear Page");
		pageClearCommand.setEnabled(false);
		pageCommands.add(pageClearCommand);

		pageDeleteCommand = new PageDeleteCommand("Delete Page");
		pageDeleteCommand.setEnabled(false);
		pageCommands.add(pageDeleteCommand);

		pageInsertCommand = new PageNewCommand("Insert New Page");
		pageInsertCommand.setEnabled(false);
		// Only the insert variant turns append off; the append variant below relies on the
		// default.
		pageInsertCommand.setAppend(false);
		pageCommands.add(pageInsertCommand);

		pageAppendCommand = new PageNewCommand("Append New Page");
		pageAppendCommand.setEnabled(false);
		pageCommands.add(pageAppendCommand);

		pageMoveCommand = new PageMoveCommand("Move Page");
		pageMoveCommand.setEnabled(false);
		pageCommands.add(pageMoveCommand);

		pageAddBackgroundCommand = new PageAddBackgroundCommand("Add Background");
		pageAddBackgroundCommand.setEnabled(false);
		pageCommands.add(pageAddBackgroundCommand);
		pageRemoveBackgroundCommand = new PageRemoveBackgroundCommand("Remove Page Background");
		pageRemoveBackgroundCommand.setEnabled(false);
		pageCommands.add(pageRemoveBackgroundCommand);
		
		pageLayoutCommand = new PageLayoutCommand("Layout Page");
		pageLayoutCommand.setEnabled(false);
		pageCommands.add(pageLayoutCommand);

		// Both frames start at 72,72. The landscape and portrait frames swap width and height: 320
		// by 240 here, 240 by 320 below.
		pictureAddHorizontalCommand = new PictureAddCommand("Landscape Picture Frame", new Rectangle(72, 72, 320, 240));
		pictureAddHorizontalCommand.setEnabled(false);
		pictureCommands.add(pictureAddHorizontalCommand);

		pictureAddVerticalCommand = new PictureAddCommand("Portrait Picture Frame", new Rectangle(72, 72, 240, 320));
		pictureAddVerticalCommand.setEnabled(false);
		pictureCommands.add(pictureAddVerticalCommand);

		pictureRemoveCommand = new PictureRemoveCommand("Delete");
		pictureRemoveCommand.setEnabled(false);
		pictureCommands.add(pictureRemoveCommand);

		pictureSetBorderCommand = new PictureSetBorderCommand("Set Border");
		pictureSetBorderCommand.setEnabled(false);
		pictureCommands.add(pictureSetBorderCommand);

		pictureRemoveBorderCommand = new PictureRemoveBorderCommand("Remove Border");
		pictureRemoveBorderCommand.setEnabled(false);
		pictureCommands.add(pictureRemoveBorderCommand);

		pictureMoveBTFCommand = new PictureMoveLayerCommand("Bring to Front");
		// Negative movement is set on the two bring commands and positive on the two send
		// commands. A magnitude of 1000 is used for front and back, and 1 for forward and
		// backward.
		pictureMoveBTFCommand.setMovement(-1000);
		pictureMoveBTFCommand.setEnabled(false);
		pictureCommands.add(pictureMoveBTFCommand);

		pictureMoveSTBCommand = new PictureMoveLayerCommand("Send to Back");
		pictureMoveSTBCommand.setMovement(1000);
		pictureMoveSTBCommand.setEnabled(false);
		pictureCommands.add(pictureMoveSTBCommand);

		pictureMoveBFCommand = new PictureMoveLayerCommand("Bring Forward");
		pictureMoveBFCommand.setMovement(-1);
		pictureMoveBFCommand.setEnabled(false);
		pictureCommands.add(pictureMoveBFCommand);

		pictureMoveSBCommand = new PictureMoveLayerCommand("Send Backward");
		pictureMoveSBCommand.setMovement(1);
		pictureMoveSBCommand.setEnabled(false);
		pictureCommands.add(pictureMoveSBCommand);

		pictureFitFrameCommand = new PictureFitFrameCommand("Fit Frame to Image");
		pictureFitFrameCommand.setEnabled(false);
		setCommandIcons(pictureFitFrameCommand, "fitFrame.png");
		pictureCommands.add(pictureFitFrameCommand);

		// The caption box shares the frames' origin and 320 width but is only 64 high.
		captionAddCommand = new CaptionAddCommand("New Caption", new Rectangle(72, 72, 320, 64));
		captionAddCommand.setEnabled(false);
		pictureCommands.add(captionAddCommand);

		captionFormatCommand = new CaptionFormatCommand("Format Caption");
		captionFormatCommand.setEnabled(false);
		pictureCommands.add(captionFormatCommand);

		captionEditCommand = new CaptionEditCommand("Edit Caption");
		captionEditCommand.setEnabled(false);
		pictureCommands.add(captionEditCommand);

		duplicateObjectCommand = new DuplicateCommand("Duplicate");
		duplicateObjectCommand.setEnabled(false);
		pictureCommands.add(duplicateObjectCommand);

		imageAddCommand = new ImageAddCommand("Set Image");
		imageAddCommand.setEnabled(false);
		imageCommands.add(imageAddCommand);

		imageRemoveCommand = new ImageRemoveCommand("Remove Image");
		imageRemoveCommand.setEnabled(false);
		imageCommands.add(imageRemoveCommand);

		templateApplyCommand = new TemplateApplyCommand("Apply Book Template");
		templateApplyCommand.setEnabled(false);
		templateCommands.add(templateApplyCommand);
		
		templateSaveCommand = new TemplateSaveCommand("Save As Template");
		templateSaveCommand.setEnabled(false);
		templateCommands.add(templateSaveCommand);
		
		exitCommand = new ExitCommand("Exit");
		bookCommands.add(exitCommand);

		undoCommand = new UndoCommand("Undo");
		undoCommand.setEnabled(false);
		undoCommand.addChangeListener(this);
		bookCommands.add(undoCommand);

		redoCommand = new RedoCommand("Redo");
		redoCommand.setEnabled(false);
		redoCommand.addChangeListener(this);
		bookCommands.add(redoCommand);

		// The aggregate is built only after every group is filled; a command added to a group
		// later would not appear in it.
		commands.addAll(bookCommands);
		commands.addAll(pageCommands);
		commands.addAll(pictureCommands);
		commands.addAll(imageCommands);
		commands.addAll(templateCommands);
	}

	public BookCloseCommand getBookCloseCommand() {
		return this.bookCloseCommand;
	}

	public BookNewCommand getBookNewCommand() {
		return this.bookNewCommand;
	}

	public BookOpenCommand getBookOpenCommand() {
		return this.bookOpenCommand;
	}

	public BookSaveCommand getBookSaveCommand() {
		return this.bookSaveCommand;
	}

	public BookSaveAsCommand getBookSaveAsCommand() {
		return this.bookSaveAsCommand;
	}

	public BookDeleteCommand getBookDeleteCommand() {
		return this.bookDeleteCommand;
	}

	public BookAutofillCommand getBookAutofillCommand() {
		return this.bookAutofillCommand;
	}

	public BookSendToPrintCommand getBookSendToPrintCommand() {
		return this.bookSendToPrintCommand;
	}

	public BookPrintCommand getBookPrintCommand() {
		return this.bookPrintCommand;
	}

	public BookExportAsPDFCommand getBookExportAsPDFCommand() {
		return this.bookExportAsPDFCommand;
	}

	public PageNewCommand getPageAppendCommand() {
		return this.pageAppendCommand;
	}

	public PageClearCommand getPageClearCommand() {
		return this.pageClearCommand;
	}

	public PageDeleteCommand getPageDeleteCommand() {
		return this.pageDeleteCommand;
	}

	public PageNewCommand getPageInsertCommand() {
		return this.pageInsertCommand;
	}

	public PageMoveCommand getPageMoveCommand() {
		return this.pageMoveCommand;
	}

	public PageAddBackgroundCommand getPageAddBackgroundCommand() {
		return this.pageAddBackgroundCommand;
	}

	public PageRemoveBackgroundCommand getPageRemoveBackgroundCommand() {
		return this.pageRemoveBackgroundCommand;
	}

	public PageLayoutCommand getPageLayoutCommand() {
		return this.pageLayoutCommand;
	}

	public PictureAddCommand getPictureAddHorizontalCommand() {
		return this.pictureAddHorizontalCommand;
	}

	public PictureAddCommand getPictureAddVerticalCommand() {
		return this.pictureAddVerticalCommand;
	}

	public PictureRemoveCommand getPictureRemoveCommand() {
		return this.pictureRemoveCommand;
	}

	public PictureSetBorderCommand getPictureSetBorderCommand() {
		return this.pictureSetBorderCommand;
	}

	public PictureRemoveBorderCommand getPictureRemoveBorderCommand() {
		return this.pictureRemoveBorderCommand;
	}

	public PictureMoveLayerCommand getPictureMoveBTFCommand() {
		return this.pictureMoveBTFCommand;
	}

	public PictureMoveLayerCommand getPictureMoveSTBCommand() {
		return this.pictureMoveSTBCommand;
	}

	public PictureMoveLayerCommand getPictureMoveBFCommand() {
		return this.pictureMoveBFCommand;
	}

	public PictureMoveLayerCommand getPictureMoveSBCommand() {
		return this.pictureMoveSBCommand;
	}

	public PictureFitFrameCommand getPictureFitFrameCommand() {
		return this.pictureFitFrameCommand;
	}

	public CaptionAddCommand getCaptionAddCommand() {
		return this.captionAddCommand;
	}

	public CaptionFormatCommand getCaptionFormatCommand() {
		return this.captionFormatCommand;
	}

	public CaptionEditCommand getCaptionEditCommand() {
		return this.captionEditCommand;
	}

	public DuplicateCommand getDuplicateObjectCommand() {
		return this.duplicateObjectCommand;
	}

	public ImageAddCommand getImageAddCommand() {
		return this.imageAddCommand;
	}

	public ImageRemoveCommand getImageRemoveCommand() {
		return this.imageRemoveCommand;
	}

	public TemplateApplyCommand getTemplateApplyCommand() {
		return this.templateApplyCommand;
	}

	public TemplateSaveCommand getTemplateSaveCommand() {
		return this.templateSaveCommand;
	}

	public ExitCommand getExitCommand() {
		return this.exitCommand;
	}

	public UndoCommand getUndoCommand() {
		return this.undoCommand;
	}

	public RedoCommand getRedoCommand() {
		return this.redoCommand;
	}

	/**
	 * Writes through instance, which is this object because the constructor is private. It then
	 * passes the handler to the undo and redo commands so both act on the same manager.
	 */
	public void setUndoHandler(UndoManager handler) {
		instance.undoHandler = handler;
		this.undoCommand.setUndoHandler(instance.undoHandler);
		this.redoCommand.setUndoHandler(instance.undoHandler);
	}

	/**
	 * Dispatch is by the source's type, not its identity, so any BookOpenCommand or BookNewCommand
	 * instance enables the four groups. The three checks are separate ifs, so a source matching
	 * more than one type runs each matching branch. A source implementing CommandUndoRedo makes
	 * undo and redo refresh themselves.
	 */
	public void stateChanged(ChangeEvent e) {
		Object trigger = e.getSource();
		// BookOpenCommand
		if ((trigger instanceof BookOpenCommand) || (trigger instanceof BookNewCommand)){
			enablePageCommands();
			enablePictureCommands();
			enableTemplateCommands();
			enableImageCommands();
		}
		// BookCloseCommand
		if (trigger instanceof BookCloseCommand){
			// Besides the page commands, this disables close, save and the other book actions
			// filed under pageCommands, including the close command that fired the event.
			disablePageCommands();
			disablePictureCommands();
			disableTemplateCommands();
			disableImageCommands();
		}
		if ((trigger instanceof CommandUndoRedo)){
			this.undoCommand.refresh();
			this.redoCommand.refresh();
		}
	}

	/**
	 * Each group helper casts every element to SimpleCommand, so a group holding any other type
	 * would throw ClassCastException here.
	 */
	private void enablePageCommands() {
		Iterator i = pageCommands.iterator();
		while (i.hasNext()) {
			SimpleCommand command = (SimpleCommand) i.next();
			command.setEnabled(true);
		}
	}

	private void disablePageCommands() {
		Iterator i = pageCommands.iterator();
		while (i.hasNext()) {
			SimpleCommand command = (SimpleCommand) i.next();
			command.setEnabled(false);
		}
	}

	private void enablePictureCommands() {
		Iterator i = pictureCommands.iterator();
		while (i.hasNext()) {
			SimpleCommand command = (SimpleCommand) i.next();
			command.setEnabled(true);
		}
	}

	private void disablePictureCommands() {
		Iterator i = pictureCommands.iterator();
		while (i.hasNext()) {
			SimpleCommand command = (SimpleCommand) i.next();
			command.setEnabled(false);
		}
	}

	private void enableTemplateCommands() {
		Iterator i = templateCommands.iterator();
		while (i.hasNext()) {
			SimpleCommand command = (SimpleCommand) i.next();
			command.setEnabled(true);
		}
	}

	private void disableTemplateCommands() {
		Iterator i = templateCommands.iterator();
		while (i.hasNext()) {
			SimpleCommand command = (SimpleCommand) i.next();
			command.setEnabled(false);
		}
	}

	private void enableImageCommands() {
		Iterator i = imageCommands.iterator();
		while (i.hasNext()) {
			SimpleCommand command = (SimpleCommand) i.next();
			command.setEnabled(true);
		}
	}

	private void disableImageCommands() {
		Iterator i = imageCommands.iterator();
		while (i.hasNext()) {
			SimpleCommand command = (SimpleCommand) i.next();
			command.setEnabled(false);
		}
	}

	/**
	 * Turns undo and redo on together, separately from the group toggles driven by stateChanged.
	 */
	public void enableUndo() {
		this.undoCommand.setEnabled(true);
		this.redoCommand.setEnabled(true);
	}

	public void disableUndo() {
		this.undoCommand.setEnabled(false);
		this.redoCommand.setEnabled(false);
	}

	public boolean isActivityEnabled() {
		return activityEnabled;
	}

	/**
	 * Stores the flag before calling updateState on the registered controller, which must not be
	 * null.
	 */
	public void setActivityEnabled(boolean activityEnabled) {
		this.activityEnabled = activityEnabled;
		pictureController.updateState();
	}

	/**
	 * Returns a new vector of the commands enabled right now, in the order of commands, or an
	 * empty vector if none are enabled. The context's own vectors are not changed.
	 */
	public Vector getActiveCommands() {
		Vector result = new Vector();
		Iterator i = commands.iterator();
		while (i.hasNext()) {
			SimpleCommand command = (SimpleCommand) i.next();
			if (command.isEnabled()) {
				result.add(command);
			}
		}
		return result;
	}
	
	/**
	 * Pairs with enableCommands. The returned vector records exactly which commands were on. For
	 * example, if only new, open and exit are enabled, only those three come back, and passing
	 * them to enableCommands re-enables just those, leaving the others off. It also clears
	 * activityEnabled and notifies the controller.
	 */
	public Vector disableActiveCommands() {
		Vector result = getActiveCommands();
		Iterator i = result.iterator();
		while (i.hasNext()) {
			((SimpleCommand)i.next()).setEnabled(false);
		}
		activityEnabled = false;
		pictureController.updateState();
		return result;
	}
	
	/**
	 * A null vector is ignored, leaving activityEnabled and the controller untouched. An empty
	 * vector still sets activityEnabled to true and notifies the controller.
	 */
	public void enableCommands(Vector commands) {
		if (commands != null) {
			Iterator i = commands.iterator();
			while (i.hasNext()) {
				((SimpleCommand)i.next()).setEnabled(true);
			}
			activityEnabled = true;
			pictureController.updateState();
		}
	}
	
	/**
	 * Does nothing for a null or empty name. Otherwise it loads the icon from the named file under
	 * the application's resource directory and stores it as the action's small icon.
	 */
	private void setCommandIcons(Action action, String iconName){
		if (iconName == null || iconName.length() == 0) return;
		ImageIcon icon = new ImageIcon(new File(PhotoBookApp.getResourceDir(), iconName).getAbsolutePath());
		action.putValue(Action.SMALL_ICON, icon);
	}
	
	public PictureEditorController getPictureController() {
		return pictureController;
	}

	/**
	 * Must be called before any activity toggle; a later call redirects subsequent updateState
	 * calls to the new controller.
	 */
	public void registerPictureController(
			PictureEditorController pictureController) {
		this.pictureController = pictureController;
	}

	

}
