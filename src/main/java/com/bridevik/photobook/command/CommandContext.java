/*
 * Creates the editor's Swing actions for books, pages, pictures, captions, alignment, undo and
 * redo, view switching and dialogs, all tied to one main window, and keeps them in a single
 * ordered registry. Callers fetch individual actions through the getters, while the enable and
 * disable methods work on the registry as a whole. These bulk methods can switch off whatever is
 * currently enabled and later switch back on exactly that set, keeping an activity flag in step.
 * The registered picture controller is told to update its state each time that flag changes. Undo
 * and redo availability is refreshed from change events and explicit refresh calls.
 */
package com.bridevik.photobook.command;

import com.dordefen.shared.swing.SwingRunnable;
import com.dordefen.shared.swing.SwingTools;
import com.bridevik.Messages;
import com.bridevik.framework.commands.CommandUndoRedo;
import com.bridevik.framework.commands.UndoManager;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.command.action.EnhanceAllImages;
import com.bridevik.photobook.command.action.EnhanceRemoveAllImages;
import com.bridevik.photobook.command.action.FormatSelected;
import com.bridevik.photobook.command.action.InvokeEditText;
import com.bridevik.photobook.command.action.PageSetup;
import com.bridevik.photobook.command.action.ShowBookThemeDialog;
import com.bridevik.photobook.command.action.ShowPositionAndSizeDialog;
import com.bridevik.photobook.command.action.ShowProofBookGridDialog;
import com.bridevik.photobook.command.action.SwitchBookDisplay;
import com.bridevik.photobook.command.action.ValidateBook;
import com.bridevik.photobook.editor.PictureEditorController;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.platform.ApplicationSupport;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Owns each action it constructs, and acts as a change listener for some of them, so undo and redo
 * can be refreshed when a CommandUndoRedo reports a change. A PictureEditorController must be
 * registered through registerPictureController before setActivityEnabled, disableActiveCommands or
 * a non-null enableCommands call, because each of those calls updateState on it.
 */
public class CommandContext implements ChangeListener {
	/**
	 * Starts null and only changes through setUndoHandler, which also passes the same handler to
	 * both the undo and redo actions.
	 */
	private UndoManager undoHandler = null;
	/**
	 * True from construction. disableActiveCommands sets it false, enableCommands with a non-null
	 * vector sets it true, and setActivityEnabled can set either value; the picture controller is
	 * updated after each of these changes.
	 */
	private boolean activityEnabled = true;

	/**
	 * Null until registerPictureController is called; package-private, so code in the same package
	 * can also read or replace it directly.
	 */
	PictureEditorController pictureController;

	/**
	 * Book-level actions. Each one gets the main window passed into its constructor, and only the
	 * project export and import actions start enabled.
	 */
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
	BookExportAsJPEGCommand bookExportAsJPEGCommand;
	ProjectExportCommand projectExportCommand;
	ProjectImportCommand projectImportCommand;
	BookShareCommand bookShareCommand;
	BookChangeCommand bookChangeCommand;
	ValidateBook validateBookAction;

	/**
	 * The two wizard actions share the same wand icon and are both registered for change events
	 * from this context.
	 */
	InvokeEasyWizardCommand invokeWizardCommand;
	InvokeProofBookWizardCommand invokeProofBookWizardCommand;
	
	/**
	 * Page actions. Insert and append use the same class, told apart only by the append flag set
	 * in init.
	 */
	PageSetup pageSetup;
	PageNewCommand pageInsertCommand;
	PageNewCommand pageAppendCommand;
	PageClearCommand pageClearCommand;
	PageDeleteCommand pageDeleteCommand;
	PageMoveCommand pageMoveCommand;
	SpreadMoveCommand spreadMoveCommand;
	PageAddBackgroundCommand pageAddBackgroundCommand;
	PageAddDraggedImageCommand pageAddDraggedImageCommand;
	PageRemoveBackgroundCommand pageRemoveBackgroundCommand;
	PageRemoveBackgroundOverlayCommand pageRemoveBackgroundOverlayCommand;	
	PageLayoutCommand pageLayoutCommand;
	PageSaveAsLayoutCommand pageSaveAsLayoutCommand;
	
	/**
	 * Picture and item actions. Several fields reuse one class and are configured differently in
	 * init through constructor arguments or setters.
	 */
	PictureAddCommand pictureAddHorizontalCommand;
	PictureAddCommand pictureAddVerticalCommand;
	PictureAddCommand pictureAddSquareCommand;
	ItemRemoveCommand itemRemoveCommand;
	ItemCutCommand itemCutCommand;
	ItemCopyCommand itemCopyCommand;
	ItemPasteCommand itemPasteCommand;
	PictureSetBorderCommand pictureSetBorderCommand;
	PictureRemoveBorderCommand pictureRemoveBorderCommand;
	PictureRemoveBorderCommand pictureRemoveOuterBorderCommand;
	PictureRemoveBorderCommand pictureRemoveShapeCommand;
	
	/**
	 * The four layer actions differ only in the movement constant passed to setMovement in init.
	 */
	PictureMoveLayerCommand pictureMoveBTFCommand;
	PictureMoveLayerCommand pictureMoveSTBCommand;
	PictureMoveLayerCommand pictureMoveBFCommand;
	PictureMoveLayerCommand pictureMoveSBCommand;
	
	/**
	 * Alignment between items. Each instance is told apart by the integer given to setAlignment in
	 * init.
	 */
	ItemAlignCommand itemAlignLCommand;
	ItemAlignCommand itemAlignRCommand;
	ItemAlignCommand itemAlignTCommand;
	ItemAlignCommand itemAlignBCommand;
	ItemAlignCommand itemAlignVCCommand;
	ItemAlignCommand itemAlignHCCommand;

	/**
	 * Alignment against the page. These use their own numbering passed to setAlignment, separate
	 * from the item alignment values above.
	 */
	ItemAlignToPageCommand itemAlignToPageCenterCommand;
	ItemAlignToPageCommand itemAlignToPageHCenterCommand;
	ItemAlignToPageCommand itemAlignToPageVCenterCommand;

	PictureFitFrameCommand pictureFitFrameCommand;
	DropShadowCommand dropShadowCommand;

	InvokeEditText invokeEditText;
	CaptionAddCommand captionAddCommand;
	CaptionFormatCommand captionFormatCommand;
	CaptionEditCommand captionEditCommand;
	FormatSelected formatSelected;
	DuplicateCommand duplicateObjectCommand;

	ImageAddCommand imageAddCommand;
	ImageRemoveCommand imageRemoveCommand;

	EnhanceAllImages enhanceAllImages;
	EnhanceRemoveAllImages enhanceRemoveAllImages;
	
	TemplateApplyCommand templateApplyCommand;
	TemplateSaveCommand templateSaveCommand;

	ExitCommand exitCommand;

	UndoCommand undoCommand;
	RedoCommand redoCommand;

	/**
	 * Both display switches are one class, told apart by the ACTION_COMMAND_KEY value set in init.
	 */
	SwitchBookDisplay singlePageDisplay;
	SwitchBookDisplay spreadPageDisplay;
	
	ShowPositionAndSizeDialog showPositionAndSize;
	ShowBookThemeDialog showBookThemeDialog;
	ShowProofBookGridDialog showProofBookGridDialog;
	
	/**
	 * Registry of every action created in init, in creation order. getActiveCommands and
	 * disableActiveCommands scan it, so an action left out of it is never bulk-disabled.
	 */
	private Vector<AbstractAction> commands = new Vector<AbstractAction>();

	/**
	 * All actions exist once the constructor returns, but the undo handler and picture controller
	 * still have to be supplied through their own methods afterwards.
	 */
	public CommandContext(MainWindow window) {
		super();
		init(window);
	}

	/**
	 * Every action follows the same pattern: build it with its label (taken from UIManager,
	 * Messages or the private label manager), set its initial enabled state, optionally attach
	 * this context as change listener and an icon, then append it to the registry. Everything
	 * starts disabled except project export, project import and adding a dragged image.
	 */
	private void init(MainWindow window) {
		bookCloseCommand = new BookCloseCommand(UIManager.getString("COMMAND_NAME_BOOK_CLOSE"), window);
		bookCloseCommand.setEnabled(false);
		// This context is added as change listener to the close, new, both wizard, open, undo and
		// redo actions, but stateChanged only reacts when the source is a CommandUndoRedo.
		bookCloseCommand.addChangeListener(this);
		commands.add(bookCloseCommand);

		bookNewCommand = new BookNewCommand(UIManager.getString("COMMAND_NAME_BOOK_NEW"), window);
		bookNewCommand.setEnabled(false);
		bookNewCommand.addChangeListener(this);
		// The icon file is looked up in the application resource folder by setCommandIcons; an
		// empty or null name would skip the icon.
		setCommandIcons(bookNewCommand, "book_add.png"); //$NON-NLS-1$
		commands.add(bookNewCommand);

		invokeWizardCommand = new InvokeEasyWizardCommand(UIManager.getString("COMMAND_NAME_INVOKE_EASY_WIZARD"), window); //$NON-NLS-1$
		invokeWizardCommand.setEnabled(false);
		invokeWizardCommand.addChangeListener(this);
		setCommandIcons(invokeWizardCommand, "wand.png"); //$NON-NLS-1$
		commands.add(invokeWizardCommand);
	
		invokeProofBookWizardCommand = new InvokeProofBookWizardCommand(UIManager.getString("COMMAND_NAME_INVOKE_PROOFBOOK_WIZARD"), window); //$NON-NLS-1$
		invokeProofBookWizardCommand.setEnabled(false);
		invokeProofBookWizardCommand.addChangeListener(this);
		setCommandIcons(invokeProofBookWizardCommand, "wand.png"); //$NON-NLS-1$
		commands.add(invokeProofBookWizardCommand);

		bookOpenCommand = new BookOpenCommand(UIManager.getString("COMMAND_NAME_BOOK_OPEN"), window);
		bookOpenCommand.setEnabled(false);
		bookOpenCommand.addChangeListener(this);
		setCommandIcons(bookOpenCommand, "book_edit.png"); //$NON-NLS-1$
		commands.add(bookOpenCommand);

		// Save is not registered with this context as change listener, unlike close, new and open
		// above it.
		bookSaveCommand = new BookSaveCommand(UIManager.getString("COMMAND_NAME_BOOK_SAVE"), window);
		bookSaveCommand.setEnabled(false);
		setCommandIcons(bookSaveCommand, "save.png"); //$NON-NLS-1$
		commands.add(bookSaveCommand);

		bookSaveAsCommand = new BookSaveAsCommand(UIManager.getString("COMMAND_NAME_BOOK_SAVE_AS"), window);
		bookSaveAsCommand.setEnabled(false);
		commands.add(bookSaveAsCommand);
		
		bookDeleteCommand = new BookDeleteCommand(UIManager.getString("COMMAND_NAME_BOOK_DELETE"), window);
		bookDeleteCommand.setEnabled(false);
		commands.add(bookDeleteCommand);

		bookAutofillCommand = new BookAutofillCommand(UIManager.getString("COMMAND_NAME_DISTRIBUTE_PICTURES"), window);
		setCommandIcons(bookAutofillCommand, "distributePics.png"); //$NON-NLS-1$
		bookAutofillCommand.setEnabled(false);
		commands.add(bookAutofillCommand);

		// This label comes from PrivateLabelManager rather than a UI string key, so its text
		// depends on the configured private label.
		bookSendToPrintCommand = new BookSendToPrintCommand(PrivateLabelManager.getSendToText(), window);
		setCommandIcons(bookSendToPrintCommand, "bullet_go.png"); //$NON-NLS-1$
		bookSendToPrintCommand.setEnabled(false);
		commands.add(bookSendToPrintCommand);

		bookPrintCommand = new BookPrintCommand(UIManager.getString("COMMAND_NAME_BOOK_PRINT"), window);
		setCommandIcons(bookPrintCommand, "printer.png"); //$NON-NLS-1$
		bookPrintCommand.setEnabled(false);
		commands.add(bookPrintCommand);

		bookExportAsPDFCommand = new BookExportAsPDFCommand(UIManager.getString("COMMAND_NAME_BOOK_EXPORT_PDF"), window);
		bookExportAsPDFCommand.setEnabled(false);
		commands.add(bookExportAsPDFCommand);
		
		bookExportAsJPEGCommand = new BookExportAsJPEGCommand(UIManager.getString("COMMAND_NAME_BOOK_EXPORT_JPEG"), window);
		bookExportAsJPEGCommand.setEnabled(false);
		commands.add(bookExportAsJPEGCommand);

		projectExportCommand = new ProjectExportCommand(UIManager.getString("COMMAND_NAME_BOOK_EXPORT"), window); //$NON-NLS-1$
		// This action and project import start enabled, so getActiveCommands includes them right
		// after construction and disableActiveCommands will switch them off.
		projectExportCommand.setEnabled(true);
		commands.add(projectExportCommand);

		projectImportCommand = new ProjectImportCommand(UIManager.getString("COMMAND_NAME_BOOK_IMPORT"), window); //$NON-NLS-1$
		projectImportCommand.setEnabled(true);
		commands.add(projectImportCommand);

		bookShareCommand = new BookShareCommand(UIManager.getString("COMMAND_NAME_BOOK_EXPORT_SHARE"), window);
		setCommandIcons(bookShareCommand, "shareOnline.png"); //$NON-NLS-1$
		bookShareCommand.setEnabled(false);
		commands.add(bookShareCommand);

		bookChangeCommand = new BookChangeCommand(UIManager.getString("COMMAND_NAME_BOOK_CHANGE"), window);
		bookChangeCommand.setEnabled(false);
		commands.add(bookChangeCommand);
		
		validateBookAction = new ValidateBook(UIManager.getString("COMMAND_NAME_BOOK_PREFLIGHT"), window); //$NON-NLS-1$
		validateBookAction.setEnabled(false);
		commands.add(validateBookAction);
		
		// This is the only action here built without the main window.
		pageSetup = new PageSetup(Messages.getString("MENU_PAGE_SETUP")); //$NON-NLS-1$
		pageSetup.setEnabled(false);
		commands.add(pageSetup);
		
		pageClearCommand = new PageClearCommand(UIManager.getString("COMMAND_NAME_PAGE_CLEAR"), window); //$NON-NLS-1$
		pageClearCommand.setEnabled(false);
		commands.add(pageClearCommand);
		
		pageDeleteCommand = new PageDeleteCommand(UIManager.getString("COMMAND_NAME_PAGE_DELETE"), window); //$NON-NLS-1$
		pageDeleteCommand.setEnabled(false);
		commands.add(pageDeleteCommand);
		
		pageInsertCommand = new PageNewCommand(UIManager.getString("COMMAND_NAME_PAGE_INSERT"), window); //$NON-NLS-1$
		pageInsertCommand.setEnabled(false);
		// Insert explicitly turns the append flag off. The append action below never calls
		// setAppend, so it depends on PageNewCommand's own default.
		pageInsertCommand.setAppend(false);
		commands.add(pageInsertCommand);
		
		pageAppendCommand = new PageNewCommand(UIManager.getString("COMMAND_NAME_PAGE_APPEND"), window); //$NON-NLS-1$
		pageAppendCommand.setEnabled(false);
		commands.add(pageAppendCommand);

		pageMoveCommand = new PageMoveCommand(UIManager.getString("COMMAND_NAME_PAGE_MOVE"), window); //$NON-NLS-1$
		pageMoveCommand.setEnabled(false);
		commands.add(pageMoveCommand);

		// Spread move reuses the page move label key, so both actions show the same text.
		spreadMoveCommand = new SpreadMoveCommand(UIManager.getString("COMMAND_NAME_PAGE_MOVE"), window); //$NON-NLS-1$
		spreadMoveCommand.setEnabled(false);
		commands.add(spreadMoveCommand);

		pageAddBackgroundCommand = new PageAddBackgroundCommand(UIManager.getString("COMMAND_NAME_BACKGROUND_ADD"), window); //$NON-NLS-1$
		pageAddBackgroundCommand.setEnabled(false);
		commands.add(pageAddBackgroundCommand);

		pageAddDraggedImageCommand = new PageAddDraggedImageCommand(UIManager.getString("PICTURE_ADD"), window); //$NON-NLS-1$
		// Starts enabled, so dropping an image onto a page works before anything else has been
		// switched on.
		pageAddDraggedImageCommand.setEnabled(true);
		commands.add(pageAddDraggedImageCommand);

		pageRemoveBackgroundCommand = new PageRemoveBackgroundCommand(UIManager.getString("COMMAND_NAME_BACKGROUND_REMOVE"), window); //$NON-NLS-1$
		pageRemoveBackgroundCommand.setEnabled(false);
		commands.add(pageRemoveBackgroundCommand);

		pageRemoveBackgroundOverlayCommand = new PageRemoveBackgroundOverlayCommand(UIManager.getString("COMMAND_NAME_BACKGROUND_OVERLAY_REMOVE"), window); //$NON-NLS-1$
		pageRemoveBackgroundOverlayCommand.setEnabled(false);
		commands.add(pageRemoveBackgroundOverlayCommand);

		pageLayoutCommand = new PageLayoutCommand(UIManager.getString("COMMAND_NAME_PAGE_LAYOUT"), window); //$NON-NLS-1$
		pageLayoutCommand.setEnabled(false);
		commands.add(pageLayoutCommand);

		pageSaveAsLayoutCommand = new PageSaveAsLayoutCommand(Messages.getString("PAGE_SAVE_AS_LAYOUT"), window); //$NON-NLS-1$
		setCommandIcons(pageSaveAsLayoutCommand, "page_save_as_layout.png"); //$NON-NLS-1$
		pageSaveAsLayoutCommand.setEnabled(false);
		commands.add(pageSaveAsLayoutCommand);
		
		// The integer argument chooses the variant for each of the three picture-add actions (2
		// here, 1 for portrait, 3 for the plain new picture), and it is passed through unchanged.
		pictureAddHorizontalCommand = new PictureAddCommand(UIManager.getString("COMMAND_NAME_PICTURE_NEW_LANDSCAPE"), 2, window); //$NON-NLS-1$
		pictureAddHorizontalCommand.setEnabled(false);
		commands.add(pictureAddHorizontalCommand);

		pictureAddVerticalCommand = new PictureAddCommand(UIManager.getString("COMMAND_NAME_PICTURE_NEW_PORTRAIT"), 1, window); //$NON-NLS-1$
		pictureAddVerticalCommand.setEnabled(false);
		commands.add(pictureAddVerticalCommand);

		pictureAddSquareCommand = new PictureAddCommand(UIManager.getString("COMMAND_NAME_PICTURE_NEW"), 3, window); //$NON-NLS-1$
		pictureAddSquareCommand.setEnabled(false);
		commands.add(pictureAddSquareCommand);

		itemRemoveCommand = new ItemRemoveCommand(UIManager.getString("COMMAND_NAME_PICTURE_DELETE"), window); //$NON-NLS-1$
		itemRemoveCommand.setEnabled(false);
		commands.add(itemRemoveCommand);

		itemCutCommand = new ItemCutCommand(Messages.getString("MENU_CUT"), window); //$NON-NLS-1$
		itemCutCommand.setEnabled(false);
		commands.add(itemCutCommand);
		
		itemCopyCommand = new ItemCopyCommand(Messages.getString("MENU_COPY"), window); //$NON-NLS-1$
		itemCopyCommand.setEnabled(false);
		commands.add(itemCopyCommand);
		
		itemPasteCommand = new ItemPasteCommand(Messages.getString("MENU_PASTE"), window); //$NON-NLS-1$
		itemPasteCommand.setEnabled(false);
		// Registering with the application clipboard lets the paste action hear when the
		// clipboard's available data flavors change. This listener is never removed in this class.
		PhotoBookApp.getClipboard().addFlavorListener(itemPasteCommand);
		commands.add(itemPasteCommand);
		
		pictureSetBorderCommand = new PictureSetBorderCommand(UIManager.getString("COMMAND_NAME_BORDER_SET"), window); //$NON-NLS-1$
		pictureSetBorderCommand.setEnabled(false);
		commands.add(pictureSetBorderCommand);

		// The plain remove-border action keeps whatever operation PictureRemoveBorderCommand
		// starts with; the next two set operations 1 and 2.
		pictureRemoveBorderCommand = new PictureRemoveBorderCommand(UIManager.getString("COMMAND_NAME_BORDER_REMOVE"), window); //$NON-NLS-1$
		pictureRemoveBorderCommand.setEnabled(false);
		commands.add(pictureRemoveBorderCommand);

		pictureRemoveOuterBorderCommand = new PictureRemoveBorderCommand(UIManager.getString("COMMAND_NAME_BORDER_REMOVE_OUTER"), window); //$NON-NLS-1$
		pictureRemoveOuterBorderCommand.setOperation(1);
		pictureRemoveOuterBorderCommand.setEnabled(false);
		commands.add(pictureRemoveOuterBorderCommand);

		pictureRemoveShapeCommand = new PictureRemoveBorderCommand(UIManager.getString("COMMAND_NAME_SHAPE_REMOVE"), window); //$NON-NLS-1$
		pictureRemoveShapeCommand.setOperation(2);
		pictureRemoveShapeCommand.setEnabled(false);
		commands.add(pictureRemoveShapeCommand);

		// The constants come from PictureMoveLayerCommand itself, unlike the bare integers used
		// for alignment below.
		pictureMoveBTFCommand = new PictureMoveLayerCommand(UIManager.getString("COMMAND_NAME_LAYER_TO_FRONT"), window); //$NON-NLS-1$
		pictureMoveBTFCommand.setMovement(PictureMoveLayerCommand.BRING_TO_FRONT);
		pictureMoveBTFCommand.setEnabled(false);
		setCommandIcons(pictureMoveBTFCommand, "shape_move_front.png"); //$NON-NLS-1$
		commands.add(pictureMoveBTFCommand);

		pictureMoveSTBCommand = new PictureMoveLayerCommand(UIManager.getString("COMMAND_NAME_LAYER_TO_BACK"), window); //$NON-NLS-1$
		pictureMoveSTBCommand.setMovement(PictureMoveLayerCommand.SEND_TO_BACK);
		pictureMoveSTBCommand.setEnabled(false);
		setCommandIcons(pictureMoveSTBCommand, "shape_move_back.png"); //$NON-NLS-1$
		commands.add(pictureMoveSTBCommand);

		pictureMoveBFCommand = new PictureMoveLayerCommand(UIManager.getString("COMMAND_NAME_LAYER_FORWARD"), window); //$NON-NLS-1$
		pictureMoveBFCommand.setMovement(PictureMoveLayerCommand.BRING_FORWARD);
		pictureMoveBFCommand.setEnabled(false);
		setCommandIcons(pictureMoveBFCommand, "shape_move_forwards.png"); //$NON-NLS-1$
		commands.add(pictureMoveBFCommand);

		pictureMoveSBCommand = new PictureMoveLayerCommand(UIManager.getString("COMMAND_NAME_LAYER_BACKWARD"), window); //$NON-NLS-1$
		pictureMoveSBCommand.setMovement(PictureMoveLayerCommand.SEND_BACKWARD);
		pictureMoveSBCommand.setEnabled(false);
		setCommandIcons(pictureMoveSBCommand, "shape_move_backwards.png"); //$NON-NLS-1$
		commands.add(pictureMoveSBCommand);
		
		// Alignment values are set per instance: left 1, right 2, horizontal center 6, top 4,
		// bottom 5, vertical center 3. The registry order (left, right, horizontal center, top,
		// bottom, vertical center) does not follow these numbers.
		itemAlignLCommand = new ItemAlignCommand(UIManager.getString("COMMAND_NAME_ALIGN_LEFT"), window); //$NON-NLS-1$
		itemAlignLCommand.setAlignment(1);
		itemAlignLCommand.setEnabled(false);
		setCommandIcons(itemAlignLCommand, "shape_align_left.png"); //$NON-NLS-1$
		commands.add(itemAlignLCommand);
		
		itemAlignRCommand = new ItemAlignCommand(UIManager.getString("COMMAND_NAME_ALIGN_RIGHT"), window); //$NON-NLS-1$
		itemAlignRCommand.setAlignment(2);
		itemAlignRCommand.setEnabled(false);
		setCommandIcons(itemAlignRCommand, "shape_align_right.png"); //$NON-NLS-1$
		commands.add(itemAlignRCommand);
		
		itemAlignHCCommand = new ItemAlignCommand(UIManager.getString("COMMAND_NAME_ALIGN_HORIZONTAL_CENTER"), window); //$NON-NLS-1$
		itemAlignHCCommand.setAlignment(6);
		itemAlignHCCommand.setEnabled(false);
		setCommandIcons(itemAlignHCCommand, "shape_align_hor_center.png"); //$NON-NLS-1$
		commands.add(itemAlignHCCommand);
		
		itemAlignTCommand = new ItemAlignCommand(UIManager.getString("COMMAND_NAME_ALIGN_TOP"), window); //$NON-NLS-1$
		itemAlignTCommand.setAlignment(4);
		itemAlignTCommand.setEnabled(false);
		setCommandIcons(itemAlignTCommand, "shape_align_top.png"); //$NON-NLS-1$
		commands.add(itemAlignTCommand);
		
		itemAlignBCommand = new ItemAlignCommand(UIManager.getString("COMMAND_NAME_ALIGN_BOTTOM"), window); //$NON-NLS-1$
		itemAlignBCommand.setAlignment(5);
		itemAlignBCommand.setEnabled(false);
		setCommandIcons(itemAlignBCommand, "shape_align_bottom.png"); //$NON-NLS-1$
		commands.add(itemAlignBCommand);

		itemAlignVCCommand = new ItemAlignCommand(UIManager.getString("COMMAND_NAME_ALIGN_VERTICAL_CENTER"), window); //$NON-NLS-1$
		itemAlignVCCommand.setAlignment(3);
		itemAlignVCCommand.setEnabled(false);
		setCommandIcons(itemAlignVCCommand, "shape_align_vert_center.png"); //$NON-NLS-1$
		commands.add(itemAlignVCCommand);
		
		itemAlignToPageCenterCommand = new ItemAlignToPageCommand(UIManager.getString("COMMAND_NAME_ALIGN_PAGE_CENTER"), window); //$NON-NLS-1$
		// Page alignment uses 0 for center, 1 for horizontal center and 2 for vertical center, a
		// separate range from the item alignment values.
		itemAlignToPageCenterCommand.setAlignment(0);
		itemAlignToPageCenterCommand.setEnabled(false);
		setCommandIcons(itemAlignToPageCenterCommand, "shape_align_center_page.png"); //$NON-NLS-1$
		commands.add(itemAlignToPageCenterCommand);

		itemAlignToPageHCenterCommand = new ItemAlignToPageCommand(UIManager.getString("COMMAND_NAME_ALIGN_PAGE_HORIZONTAL_CENTER"), window); //$NON-NLS-1$
		itemAlignToPageHCenterCommand.setAlignment(1);
		itemAlignToPageHCenterCommand.setEnabled(false);
		setCommandIcons(itemAlignToPageHCenterCommand, "shape_align_hor_center_page.png"); //$NON-NLS-1$
		commands.add(itemAlignToPageHCenterCommand);

		itemAlignToPageVCenterCommand = new ItemAlignToPageCommand(UIManager.getString("COMMAND_NAME_ALIGN_PAGE_VERTICAL_CENTER"), window); //$NON-NLS-1$
		itemAlignToPageVCenterCommand.setAlignment(2);
		itemAlignToPageVCenterCommand.setEnabled(false);
		setCommandIcons(itemAlignToPageVCenterCommand, "shape_align_vert_center_page.png"); //$NON-NLS-1$
		commands.add(itemAlignToPageVCenterCommand);

		pictureFitFrameCommand = new PictureFitFrameCommand(UIManager.getString("COMMAND_NAME_PICTURE_FIT_FRAME"), window); //$NON-NLS-1$
		pictureFitFrameCommand.setEnabled(false);
		setCommandIcons(pictureFitFrameCommand, "fitFrame.png"); //$NON-NLS-1$
		commands.add(pictureFitFrameCommand);
		
		dropShadowCommand = new DropShadowCommand(UIManager.getString("COMMAND_NAME_DROP_SHADOW"), window); //$NON-NLS-1$
		dropShadowCommand.setEnabled(false);
		setCommandIcons(dropShadowCommand, "drop_shadow.png"); //$NON-NLS-1$
		commands.add(dropShadowCommand);
		
		invokeEditText = new InvokeEditText(UIManager.getString("COMMAND_NAME_INVOKE_EDIT_TEXT"), window); //$NON-NLS-1$
		invokeEditText.setEnabled(false);
		commands.add(invokeEditText);
		
		captionAddCommand = new CaptionAddCommand(UIManager.getString("COMMAND_NAME_CAPTION_NEW"), window); //$NON-NLS-1$
		captionAddCommand.setEnabled(false);
		commands.add(captionAddCommand);

		captionFormatCommand = new CaptionFormatCommand(UIManager.getString("COMMAND_NAME_CAPTION_FORMAT"), window); //$NON-NLS-1$
		captionFormatCommand.setEnabled(false);
		commands.add(captionFormatCommand);
		
		captionEditCommand = new CaptionEditCommand(UIManager.getString("COMMAND_NAME_CAPTION_EDIT"), window); //$NON-NLS-1$
		captionEditCommand.setEnabled(false);
		commands.add(captionEditCommand);
		
		formatSelected = new FormatSelected(UIManager.getString("COMMAND_NAME_FORMAT_SELECTED"), window); //$NON-NLS-1$
		formatSelected.setEnabled(false);
		commands.add(formatSelected);

		duplicateObjectCommand = new DuplicateCommand(UIManager.getString("COMMAND_NAME_DUPLICATE"), window); //$NON-NLS-1$
		duplicateObjectCommand.setEnabled(false);
		commands.add(duplicateObjectCommand);

		imageAddCommand = new ImageAddCommand(UIManager.getString("COMMAND_NAME_IMAGE_ADD"), window); //$NON-NLS-1$
		imageAddCommand.setEnabled(false);
		commands.add(imageAddCommand);

		imageRemoveCommand = new ImageRemoveCommand(UIManager.getString("COMMAND_NAME_IMAGE_REMOVE"), window); //$NON-NLS-1$
		imageRemoveCommand.setEnabled(false);
		commands.add(imageRemoveCommand);

		enhanceAllImages = new EnhanceAllImages(UIManager.getString("COMMAND_NAME_IMAGE_ENHANCE_ALL"), window); //$NON-NLS-1$
		enhanceAllImages.setEnabled(false);
		commands.add(enhanceAllImages);

		enhanceRemoveAllImages = new EnhanceRemoveAllImages(UIManager.getString("COMMAND_NAME_IMAGE_ENHANCE_REMOVE_ALL"), window); //$NON-NLS-1$
		enhanceRemoveAllImages.setEnabled(false);
		commands.add(enhanceRemoveAllImages);
		
		templateApplyCommand = new TemplateApplyCommand(UIManager.getString("COMMAND_NAME_TEMPLATE_APPLY"), window); //$NON-NLS-1$
		templateApplyCommand.setEnabled(false);
		commands.add(templateApplyCommand);

		templateSaveCommand = new TemplateSaveCommand(UIManager.getString("COMMAND_NAME_TEMPLATE_SAVE"), window); //$NON-NLS-1$
		templateSaveCommand.setEnabled(false);
		commands.add(templateSaveCommand);

		exitCommand = new ExitCommand(UIManager.getString("COMMAND_NAME_EXIT"), window); //$NON-NLS-1$
		exitCommand.setEnabled(false);
		commands.add(exitCommand);

		// Undo and redo are built without the window and receive their UndoManager later through
		// setUndoHandler.
		undoCommand = new UndoCommand(UIManager.getString("COMMAND_NAME_UNDO")); //$NON-NLS-1$
		undoCommand.setEnabled(false);
		// Registering this context here sends undo's own change events to stateChanged, which
		// refreshes both actions only when the event source is a CommandUndoRedo.
		undoCommand.addChangeListener(this);
		commands.add(undoCommand);

		redoCommand = new RedoCommand(UIManager.getString("COMMAND_NAME_REDO")); //$NON-NLS-1$
		redoCommand.setEnabled(false);
		redoCommand.addChangeListener(this);
		commands.add(redoCommand);
		
		singlePageDisplay = new SwitchBookDisplay(Messages.getString("MENU_VIEW_SINGLE_PAGE"), window); //$NON-NLS-1$
		// With the action command key set, components built from this action report "0" as their
		// action command; the spread action below reports "1". SwitchBookDisplay shares one class
		// for both.
		singlePageDisplay.putValue(Action.ACTION_COMMAND_KEY, "0"); //$NON-NLS-1$
		singlePageDisplay.setEnabled(false);
		commands.add(singlePageDisplay);
		
		spreadPageDisplay = new SwitchBookDisplay(Messages.getString("MENU_VIEW_FACING_PAGES"), window); //$NON-NLS-1$
		spreadPageDisplay.putValue(Action.ACTION_COMMAND_KEY, "1"); //$NON-NLS-1$
		spreadPageDisplay.setEnabled(false);
		commands.add(spreadPageDisplay);
		
		showPositionAndSize = new ShowPositionAndSizeDialog(Messages.getString("POSITION_AND_SIZE"), window); //$NON-NLS-1$
		showPositionAndSize.setEnabled(false);
		commands.add(showPositionAndSize);
		
		showBookThemeDialog = new ShowBookThemeDialog(Messages.getString("COMMAND_NAME_APPLY_BOOK_THEME"), window); //$NON-NLS-1$
		showBookThemeDialog.setEnabled(false);
		commands.add(showBookThemeDialog);
		
		showProofBookGridDialog = new ShowProofBookGridDialog(Messages.getString("COMMAND_NAME_CHANGE_PROOFBOOK_LAYOUT"), window); //$NON-NLS-1$
		showProofBookGridDialog.setEnabled(false);
		commands.add(showProofBookGridDialog);
		
	}

	public BookCloseCommand getBookCloseCommand() {
		return bookCloseCommand;
	}
	
	public BookNewCommand getBookNewCommand() {
		return bookNewCommand;
	}
	
	public InvokeEasyWizardCommand getEasyWizardCommand() {
		return invokeWizardCommand;
	}
	
	public InvokeProofBookWizardCommand getProofBookWizardCommand() {
		return invokeProofBookWizardCommand;
	}

	public BookOpenCommand getBookOpenCommand() {
		return bookOpenCommand;
	}

	public BookSaveCommand getBookSaveCommand() {
		return bookSaveCommand;
	}

	public BookSaveAsCommand getBookSaveAsCommand() {
		return bookSaveAsCommand;
	}

	public BookDeleteCommand getBookDeleteCommand() {
		return bookDeleteCommand;
	}

	public BookAutofillCommand getBookAutofillCommand() {
		return bookAutofillCommand;
	}

	public BookSendToPrintCommand getBookSendToPrintCommand() {
		return bookSendToPrintCommand;
	}

	public BookPrintCommand getBookPrintCommand() {
		return bookPrintCommand;
	}

	public BookExportAsPDFCommand getBookExportAsPDFCommand() {
		return bookExportAsPDFCommand;
	}

	public BookExportAsJPEGCommand getBookExportAsJPEGCommand() {
		return bookExportAsJPEGCommand;
	}

	public ProjectExportCommand getProjectExportCommand() {
		return projectExportCommand;
	}

	public ProjectImportCommand getProjectImportCommand() {
		return projectImportCommand;
	}

	public BookShareCommand getBookShareCommand() {
		return bookShareCommand;
	}

	public BookChangeCommand getBookChangeCommand() {
		return bookChangeCommand;
	}

	public ValidateBook getValidateBookAction() {
		return validateBookAction;
	}

	/**
	 * Returns the page-new action whose append flag was left at its default, as opposed to
	 * getPageInsertCommand, which has it set false.
	 */
	public PageNewCommand getPageAppendCommand() {
		return pageAppendCommand;
	}

	public PageClearCommand getPageClearCommand() {
		return pageClearCommand;
	}

	public PageDeleteCommand getPageDeleteCommand() {
		return pageDeleteCommand;
	}

	public PageNewCommand getPageInsertCommand() {
		return pageInsertCommand;
	}

	public PageMoveCommand getPageMoveCommand() {
		return pageMoveCommand;
	}

	public SpreadMoveCommand getSpreadMoveCommand() {
		return spreadMoveCommand;
	}

	public PageAddBackgroundCommand getPageAddBackgroundCommand() {
		return pageAddBackgroundCommand;
	}

	public PageAddDraggedImageCommand getPageAddDraggedImageCommand() {
		return pageAddDraggedImageCommand;
	}

	public PageRemoveBackgroundCommand getPageRemoveBackgroundCommand() {
		return pageRemoveBackgroundCommand;
	}
	
	public PageRemoveBackgroundOverlayCommand getPageRemoveBackgroundOverlayCommand() {
		return pageRemoveBackgroundOverlayCommand;
	}
	
	public PageLayoutCommand getPageLayoutCommand() {
		return pageLayoutCommand;
	}
	
	public PageSaveAsLayoutCommand getPageSaveAsLayoutCommand() {
		return pageSaveAsLayoutCommand;
	}
	
	public PictureAddCommand getPictureAddHorizontalCommand() {
		return pictureAddHorizontalCommand;
	}

	public PictureAddCommand getPictureAddVerticalCommand() {
		return pictureAddVerticalCommand;
	}

	public PictureAddCommand getPictureAddSquareCommand() {
		return pictureAddSquareCommand;
	}

	public ItemRemoveCommand getItemRemoveCommand() {
		return itemRemoveCommand;
	}

	public ItemCutCommand getItemCutCommand() {
		return itemCutCommand;
	}

	public ItemCopyCommand getItemCopyCommand() {
		return itemCopyCommand;
	}

	public ItemPasteCommand getItemPasteCommand() {
		return itemPasteCommand;
	}

	public PictureSetBorderCommand getPictureSetBorderCommand() {
		return pictureSetBorderCommand;
	}

	public PictureRemoveBorderCommand getPictureRemoveBorderCommand() {
		return pictureRemoveBorderCommand;
	}

	/**
	 * Same class as getPictureRemoveBorderCommand; this instance was given operation 1 in init.
	 */
	public PictureRemoveBorderCommand getPictureRemoveOuterBorderCommand() {
		return pictureRemoveOuterBorderCommand;
	}

	/**
	 * Same class again, with operation 2 set in init.
	 */
	public PictureRemoveBorderCommand getPictureRemoveShapeCommand() {
		return pictureRemoveShapeCommand;
	}

	public PictureMoveLayerCommand getPictureMoveBTFCommand() {
		return pictureMoveBTFCommand;
	}

	public PictureMoveLayerCommand getPictureMoveSTBCommand() {
		return pictureMoveSTBCommand;
	}

	public PictureMoveLayerCommand getPictureMoveBFCommand() {
		return pictureMoveBFCommand;
	}

	public PictureMoveLayerCommand getPictureMoveSBCommand() {
		return pictureMoveSBCommand;
	}

	public PictureFitFrameCommand getPictureFitFrameCommand() {
		return pictureFitFrameCommand;
	}
	
	public DropShadowCommand getDropShadowCommand() {
		return dropShadowCommand;
	}
	
	public InvokeEditText getInvokeEditText() {
		return invokeEditText;
	}
	
	public CaptionAddCommand getCaptionAddCommand() {
		return captionAddCommand;
	}
	
	public CaptionFormatCommand getCaptionFormatCommand() {
		return captionFormatCommand;
	}
	
	public CaptionEditCommand getCaptionEditCommand() {
		return captionEditCommand;
	}
	
	public FormatSelected getFormatSelected() {
		return formatSelected;
	}
	
	public DuplicateCommand getDuplicateObjectCommand() {
		return duplicateObjectCommand;
	}
	
	public ImageAddCommand getImageAddCommand() {
		return imageAddCommand;
	}

	public ImageRemoveCommand getImageRemoveCommand() {
		return imageRemoveCommand;
	}

	public TemplateApplyCommand getTemplateApplyCommand() {
		return templateApplyCommand;
	}
	
	public TemplateSaveCommand getTemplateSaveCommand() {
		return templateSaveCommand;
	}
	
	public ExitCommand getExitCommand() {
		return exitCommand;
	}
	
	public UndoCommand getUndoCommand() {
		return undoCommand;
	}
	
	public RedoCommand getRedoCommand() {
		return redoCommand;
	}
	
	/**
	 * The single-page and spread display actions are the same class, told apart only by the action
	 * command key "0" or "1".
	 */
	public SwitchBookDisplay getSinglePageDisplay() {
		return singlePageDisplay;
	}
	
	public SwitchBookDisplay getSpreadPageDisplay() {
		return spreadPageDisplay;
	}
	
	public ShowPositionAndSizeDialog getShowPositionAndSize() {
		return showPositionAndSize;
	}

	public ShowBookThemeDialog getShowBookThemeDialog() {
		return showBookThemeDialog;
	}
	
	public ShowProofBookGridDialog getShowProofBookGridDialog() {
		return showProofBookGridDialog;
	}
	
	public ItemAlignCommand getItemAlignBCommand() {
		return itemAlignBCommand;
	}

	public ItemAlignCommand getItemAlignHCCommand() {
		return itemAlignHCCommand;
	}

	public ItemAlignCommand getItemAlignLCommand() {
		return itemAlignLCommand;
	}

	public ItemAlignCommand getItemAlignRCommand() {
		return itemAlignRCommand;
	}

	public ItemAlignCommand getItemAlignTCommand() {
		return itemAlignTCommand;
	}

	public ItemAlignCommand getItemAlignVCCommand() {
		return itemAlignVCCommand;
	}

	public ItemAlignToPageCommand getItemAlignToPageCenterCommand() {
		return itemAlignToPageCenterCommand;
	}
	
	public ItemAlignToPageCommand getItemAlignToPageHCenterCommand() {
		return itemAlignToPageHCenterCommand;
	}
	
	public ItemAlignToPageCommand getItemAlignToPageVCenterCommand() {
		return itemAlignToPageVCenterCommand;
	}
	
	public PageSetup getPageSetup() {
		return pageSetup;
	}

	public EnhanceAllImages getEnhanceAllImages() {
		return enhanceAllImages;
	}

	public EnhanceRemoveAllImages getEnhanceRemoveAllImages() {
		return enhanceRemoveAllImages;
	}

	/**
	 * The handler is stored and also passed to both the undo and redo actions, so all three refer
	 * to the same manager; a null handler is passed through unchanged.
	 */
	public void setUndoHandler(UndoManager handler) {
		undoHandler = handler;
		undoCommand.setUndoHandler(undoHandler);
		redoCommand.setUndoHandler(undoHandler);
	}

	public UndoManager getUndoHandler() {
		return undoHandler;
	}
	
	/**
	 * Asks both actions to refresh themselves, with no change event needed; clearUndo performs the
	 * identical two calls.
	 */
	public void refreshUndoHandler() {
		undoCommand.refresh();
		redoCommand.refresh();
	}
	
	/**
	 * Other sources, such as the book open or close actions that also notify this context, are
	 * ignored here.
	 */
	public void stateChanged(ChangeEvent e) {
		Object trigger = e.getSource();
		if (trigger instanceof CommandUndoRedo) {
			undoCommand.refresh();
			redoCommand.refresh();
		}
	}
	
	/**
	 * Makes the same calls as refreshUndoHandler; only the name differs, and it does no clearing
	 * of its own beyond what refresh does.
	 */
	public void clearUndo() {
		undoCommand.refresh();
		redoCommand.refresh();
	}
	
	/**
	 * Forces both actions on without consulting the undo handler, so a later refresh may change
	 * their state again.
	 */
	public void enableUndo() {
		undoCommand.setEnabled(true);
		redoCommand.setEnabled(true);
	}
	
	/**
	 * Forces both actions off. They are not removed from the registry, so a later enableCommands
	 * with a vector holding them can turn them back on.
	 */
	public void disableUndo() {
		undoCommand.setEnabled(false);
		redoCommand.setEnabled(false);
	}
	
	public boolean isActivityEnabled() {
		return activityEnabled;
	}
	
	/**
	 * The picture controller must already be registered, since updateState is called on it right
	 * after the flag is stored.
	 */
	public void setActivityEnabled(boolean activityEnabled) {
		this.activityEnabled = activityEnabled;
		pictureController.updateState();
	}
	
	/**
	 * Builds a new raw Vector of the registry entries that are enabled at call time, in creation
	 * order. For example, straight after construction it would hold project export, project import
	 * and the dragged-image action.
	 */
	public Vector getActiveCommands() {
		Vector result = new Vector();
		Iterator<AbstractAction> i = commands.iterator();
		while (i.hasNext()) {
			AbstractAction command = i.next();
			if (command.isEnabled()) {
				result.add(command);
			}
		}
		return result;
	}

	/**
	 * Runs on the Swing thread through SwingTools.safeInvokeAndWait and returns the vector the
	 * runnable stored with setResult. It lists exactly the actions that were enabled before the
	 * call, which makes it the argument to pass back to enableCommands later to restore that
	 * state.
	 */
	public Vector disableActiveCommands() {
		SwingRunnable runnable = new SwingRunnable(){
			@Override
			public void run() {
				// Collecting the list before switching anything off is what keeps the returned set
				// equal to the previously enabled actions.
				Vector result = getActiveCommands();
				Iterator i = result.iterator();
				while (i.hasNext()) {
					AbstractAction command = (AbstractAction)i.next();
					command.setEnabled(false);
				}
				// The flag is cleared inside the same runnable, after the actions are disabled and
				// before the controller updates, so the controller sees the new state.
				activityEnabled = false;
				pictureController.updateState();
				setResult(result);
			}
		};
		// The result is read from the runnable after this call returns, so the returned vector is
		// only complete if the runnable has finished by then.
		SwingTools.safeInvokeAndWait(runnable);
		return (Vector)runnable.getResult();
	}
	
	/**
	 * The parameter hides the registry field of the same name, so this enables only the given
	 * actions. Passing the vector returned by disableActiveCommands restores the earlier set, and
	 * any other AbstractAction in the vector is enabled too.
	 */
	public void enableCommands(final Vector commands) {
		SwingTools.safeInvokeAndWait(new Runnable(){
			public void run() {
				// For a null vector nothing happens: no action changes, the activity flag stays as
				// it was and the controller is not updated.
				if (commands != null) {
					Iterator i = commands.iterator();
					while (i.hasNext()) {
						AbstractAction command = (AbstractAction)i.next();
						command.setEnabled(true);
					}
					// Set after the loop, so a non-null but empty vector still turns activity back
					// on and updates the controller.
					activityEnabled = true;
					pictureController.updateState();
				}
			}
		});
	}

	/**
	 * Builds the icon from the absolute path of the named file in the application resource folder
	 * and stores it as the action's small icon. A null or empty name leaves the action without an
	 * icon.
	 */
	private void setCommandIcons(Action action, String iconName) {
		if (iconName != null && iconName.length() > 0) {
			ImageIcon icon = new ImageIcon(new File(ApplicationSupport.getResourceFolder(), iconName).getAbsolutePath());
			action.putValue(Action.SMALL_ICON, icon);
		}
	}

	public PictureEditorController getPictureController() {
		return pictureController;
	}

	/**
	 * Besides storing the controller, this subscribes it to change events from the undo and redo
	 * actions. Registering another controller later does not remove the listeners added for the
	 * previous one.
	 */
	public void registerPictureController(PictureEditorController pictureController) {
		this.pictureController = pictureController;
		undoCommand.addChangeListener(pictureController);
		redoCommand.addChangeListener(pictureController);
	}	

}
