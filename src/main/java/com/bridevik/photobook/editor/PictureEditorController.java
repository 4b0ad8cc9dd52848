/*
 * Builds one Swing action for each picture edit bar operation, stores them in a map keyed by
 * command string, and keeps their enabled state in line with the selection. Construction happens
 * in a fixed order: the factory first gets the editor as action listener and this controller as
 * change listener, then the actions are built and given their parameter values, and finally the UI
 * is assembled from the map. updateState is the central refresh. It enables actions from the
 * selected picture, switches the drop shadow command key, updates the shared CommandContext menu
 * commands while in book editor mode, and then refreshes the UI. stateChanged reruns it when a
 * command built through assembleCommand reports a change.
 */
package com.bridevik.photobook.editor;

import com.bridevik.photobook.command.CommandContext;
import com.bridevik.photobook.command.PictureFitFrameCommand;
import com.bridevik.photobook.editor.book.BookEditor;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.ui.impl.PictureImage;

import java.util.HashMap;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This is a controller for PictureEditors.
 */
public class PictureEditorController implements PictureEditorConstants, ChangeListener {

   /**
    * Maps each command key to its action; it holds both wrapper actions and SimpleCommands, all
    * treated as AbstractAction.
    */
   private HashMap commands;
   private PictureEditor editor;
   private PictureEditorControllerUI ui;
   private PictureEditorCommandFactory factory;

   /**
    * Runs init immediately, so the action map and the UI exist once the constructor returns.
    */
   PictureEditorController(PictureEditor editor) {
      this.editor = editor;
      
      init();
   }

   /**
    * Inits the command factory, the commands and the controller ui.
    */
   private void init() {      
      factory = new PictureEditorCommandFactory();
      // Wrapper clicks go to the editor as ActionEvents, while the SimpleCommands report to this
      // controller as ChangeEvents.
      factory.init(editor, this);
         
      // The actions must exist before the UI is assembled, because assembleUI builds its controls
      // from the map.
      initCommands();

      ui = new PictureEditorControllerUI(editor);
      ui.assembleUI(commands);            
   }
   
   /**
    * Inits all possible commands needed to create the controller ui.
    * The commands uses a factory to assemble the ActionWrapper 
    * objects for the commands.
    *
    * @see PictureEditorCommandFactory#assembleWrapper(String)
    */
   private void initCommands() {
      commands = new HashMap();

      AbstractAction action = null;
      // rotate commands
      action = factory.assembleWrapper(ROTATE_COMMAND_CW);
      // PictureEditor.actionPerformed reads these degrees back under ROTATION_DEGREE_KEY.
      action.putValue(ROTATION_DEGREE_KEY, new Integer(90));
      commands.put(ROTATE_COMMAND_CW, action);

      action = factory.assembleWrapper(ROTATE_COMMAND_CCW);
      action.putValue(ROTATION_DEGREE_KEY, new Integer(-90));
      commands.put(ROTATE_COMMAND_CCW, action);

      action = factory.assembleWrapper(ROTATE_COMMAND_CANCEL);
      action.putValue(ROTATION_DEGREE_KEY, new Integer(0));
      commands.put(ROTATE_COMMAND_CANCEL, action);

      // fit frame to image command
      action = factory.assembleCommand(new PictureFitFrameCommand("", editor.window), FIT_FRAME_COMMAND);            
      // The key is read from the action, where fillValues stored FIT_FRAME_COMMAND, so it matches
      // the constant used in updateState.
      commands.put(action.getValue(Action.ACTION_COMMAND_KEY), action);
      
      // zoom command
      action = factory.assembleWrapper(ZOOM_IN_COMMAND);
      // The zoom actions carry no value, because the editor derives the step from the Ctrl
      // modifier.
      commands.put(ZOOM_IN_COMMAND, action);
      action = factory.assembleWrapper(ZOOM_OUT_COMMAND);
      commands.put(ZOOM_OUT_COMMAND, action);
      
      // color operations
      action = factory.assembleWrapper(FILTER_COLOR_COMMAND);
      // These op numbers are passed unchanged as the filter argument of ImageOpsCommand.feedback.
      action.putValue(FILTER_OP_KEY, new Integer(1));
      commands.put(FILTER_COLOR_COMMAND, action);
      action = factory.assembleWrapper(FILTER_BW_COMMAND);
      action.putValue(FILTER_OP_KEY, new Integer(2));
      commands.put(FILTER_BW_COMMAND, action);
      action = factory.assembleWrapper(FILTER_SEPIA_COMMAND);
      action.putValue(FILTER_OP_KEY, new Integer(3));
      commands.put(FILTER_SEPIA_COMMAND, action);
      
      // fade operations
      action = factory.assembleWrapper(FILTER_FADE_COMMAND);
      // The parent fade entry carries no FADE_VALUE_KEY; only the percent entries below it do.
      commands.put(FILTER_FADE_COMMAND, action);
      action = factory.assembleWrapper(FILTER_FADE_0_COMMAND);
      action.putValue(FADE_VALUE_KEY, new Integer(0));
      commands.put(FILTER_FADE_0_COMMAND, action);
      action = factory.assembleWrapper(FILTER_FADE_33_COMMAND);
      action.putValue(FADE_VALUE_KEY, new Integer(33));
      commands.put(FILTER_FADE_33_COMMAND, action);
      action = factory.assembleWrapper(FILTER_FADE_50_COMMAND);
      action.putValue(FADE_VALUE_KEY, new Integer(50));
      commands.put(FILTER_FADE_50_COMMAND, action);
      action = factory.assembleWrapper(FILTER_FADE_66_COMMAND);
      action.putValue(FADE_VALUE_KEY, new Integer(66));
      commands.put(FILTER_FADE_66_COMMAND, action);
      action = factory.assembleWrapper(FILTER_FADE_75_COMMAND);
      action.putValue(FADE_VALUE_KEY, new Integer(75));
      commands.put(FILTER_FADE_75_COMMAND, action);
      action = factory.assembleWrapper(FILTER_FADE_OTHER_COMMAND);
      // -1 tells the editor to show the controls instead of applying a fade.
      action.putValue(FADE_VALUE_KEY, new Integer(-1));
      commands.put(FILTER_FADE_OTHER_COMMAND, action);
      
      // remove image
      action = factory.assembleCommand(editor.window.getCommandContext().getImageRemoveCommand(), IMAGE_REMOVE_COMMAND);            
      commands.put(action.getValue(Action.ACTION_COMMAND_KEY), action);

      // drop shadow; its command key turns to "dropShadowRemove" while the selection has a shadow
      action = factory.assembleWrapper(DROP_SHADOW_COMMAND);
      commands.put(DROP_SHADOW_COMMAND, action);

      // automatic image enhancement
      action = factory.assembleWrapper(IMAGE_ENHANCEMENT_COMMAND);
      commands.put(IMAGE_ENHANCEMENT_COMMAND, action);
   }

   public void updateState() {
      // With no single picture, or with activity disabled, every action in the map is turned off.
      PictureImage picture = editor.getSinglePicture();
      if (picture == null  || (!editor.window.getCommandContext().isActivityEnabled())) {
         disableControls();
      } else {  // if picture
         boolean isBackground = picture.isBackgroundImage();
         // A picture without an image counts as a holder; holders lose fit, zoom, filters, fades,
         // remove and enhancement.
         boolean isHolder = !editor.hasImage();
         // For example, a background picture with an image keeps its filters and fades but loses
         // rotate, fit, zoom, remove and drop shadow.
         boolean rotated = false;
         if (!isBackground) {
            // Only non-background pictures are cast to EditorPage through their parent; background
            // images stay unrotated, so Cancel Rotations stays off for them.
            rotated = ((EditorPage) picture.getParent()).getRotation() != 0;
         }
         ((Action)commands.get(ROTATE_COMMAND_CW)).setEnabled(!isBackground);
         ((Action)commands.get(ROTATE_COMMAND_CCW)).setEnabled(!isBackground);
         ((Action)commands.get(ROTATE_COMMAND_CANCEL)).setEnabled(!isBackground && rotated);
         ((Action)commands.get(FIT_FRAME_COMMAND)).setEnabled(!isBackground && !isHolder);
         ((Action)commands.get(ZOOM_IN_COMMAND)).setEnabled(!isBackground && !isHolder);
         ((Action)commands.get(ZOOM_OUT_COMMAND)).setEnabled(!isBackground && !isHolder);
         
         ((Action)commands.get(FILTER_COLOR_COMMAND)).setEnabled(!isHolder);
         ((Action)commands.get(FILTER_BW_COMMAND)).setEnabled(!isHolder);
         ((Action)commands.get(FILTER_SEPIA_COMMAND)).setEnabled(!isHolder);
         
         ((Action)commands.get(FILTER_FADE_COMMAND)).setEnabled( !isHolder);
         ((Action)commands.get(FILTER_FADE_0_COMMAND)).setEnabled(!isHolder );
         ((Action)commands.get(FILTER_FADE_33_COMMAND)).setEnabled(!isHolder);
         ((Action)commands.get(FILTER_FADE_50_COMMAND)).setEnabled(!isHolder);
         ((Action)commands.get(FILTER_FADE_66_COMMAND)).setEnabled(!isHolder);
         ((Action)commands.get(FILTER_FADE_75_COMMAND)).setEnabled(!isHolder);
         ((Action)commands.get(FILTER_FADE_OTHER_COMMAND)).setEnabled(!isHolder);

         ((Action)commands.get(IMAGE_REMOVE_COMMAND)).setEnabled(!isBackground && !isHolder);

         ((Action)commands.get(DROP_SHADOW_COMMAND)).setEnabled(!isBackground && editor.isBorderAllowed());
         ((Action)commands.get(IMAGE_ENHANCEMENT_COMMAND)).setEnabled(!isHolder && editor.isImageEditable());
      }  // if picture
      ((Action)commands.get(DROP_SHADOW_COMMAND)).putValue(Action.ACTION_COMMAND_KEY,
            editor.hasDropShadow() ? "dropShadowRemove" : DROP_SHADOW_COMMAND);

      // The context update runs even when the local actions were all disabled, so the menus follow
      // the same refresh.
      updateCommandContext();

      // The UI is refreshed last so that it shows the final enabled states and command keys.
      ui.updateState();
   }

   /**
    * The item commands of the menus follow the selection of the book editor: one selected item or
    * more for the item commands, two or more for aligning them to each other, exactly one for its
    * position and size. The layout editor mode sets these commands itself.
    */
   private void updateCommandContext() {
      CommandContext context = editor.window.getCommandContext();
      // With no mode controller, no current mode, or a mode other than the book editor, the
      // context commands are left as they were.
      if (editor.window.getModeController() == null || editor.window.getModeController().getCurrentMode() == null
            || !editor.window.getModeController().getCurrentMode().getID().equals("com.bridevik.photobook.ui.mode.BookEditorMode")) {
         return;
      }
      // Each flag requires the one before it, so inactivity clears them all. For example, two
      // selected pictures give hasItems and multiSelection true, which enables the align commands
      // and disables position and size.
      boolean active = context.isActivityEnabled() && editor.window.getProject() != null;
      boolean hasItems = active && editor.hasPageItems();
      boolean multiSelection = hasItems && editor.getActiveItems().size() > 1;
      boolean hasPictures = hasItems && editor.hasPictures();
      boolean singleCaption = hasItems && !multiSelection && editor.hasText();
      // While a book is being loaded the project is set before its pages exist.
      BookEditor bookEditor = editor.window.getUIContext().getBookEditor();
      // A null page disables paste and the overlay removal below.
      EditorPage page = active && bookEditor.getPages().getSize() > 0 ? bookEditor.getCurrentPage() : null;

      context.getItemCopyCommand().setEnabled(hasItems);
      context.getItemCutCommand().setEnabled(hasItems && editor.hasRemovableItems());
      // Paste does not need a selection, only an unlocked current page and a non-empty clipboard.
      context.getItemPasteCommand().setEnabled(active && page != null && !page.isLayoutLocked() && editor.isClipboardNotEmpty());
      context.getItemRemoveCommand().setEnabled(hasItems && editor.hasRemovableItems());
      context.getDuplicateObjectCommand().setEnabled(hasItems && !editor.isLayoutLocked());
      context.getPictureMoveBFCommand().setEnabled(hasItems);
      context.getPictureMoveBTFCommand().setEnabled(hasItems);
      context.getPictureMoveSBCommand().setEnabled(hasItems);
      context.getPictureMoveSTBCommand().setEnabled(hasItems);
      context.getItemAlignLCommand().setEnabled(multiSelection);
      context.getItemAlignRCommand().setEnabled(multiSelection);
      context.getItemAlignHCCommand().setEnabled(multiSelection);
      context.getItemAlignTCommand().setEnabled(multiSelection);
      context.getItemAlignBCommand().setEnabled(multiSelection);
      context.getItemAlignVCCommand().setEnabled(multiSelection);
      context.getItemAlignToPageCenterCommand().setEnabled(hasItems);
      context.getItemAlignToPageHCenterCommand().setEnabled(hasItems);
      context.getItemAlignToPageVCenterCommand().setEnabled(hasItems);
      // Position and size apply to exactly one selected item.
      context.getShowPositionAndSize().setEnabled(hasItems && !multiSelection);
      context.getFormatSelected().setEnabled(hasItems && editor.hasHomogeneousItems());
      context.getInvokeEditText().setEnabled(singleCaption);
      context.getPictureFitFrameCommand().setEnabled(hasPictures && editor.hasImage());
      context.getDropShadowCommand().setEnabled(hasPictures && editor.isBorderAllowed());
      context.getImageRemoveCommand().setEnabled(hasPictures && editor.hasImage());
      context.getPictureRemoveBorderCommand().setEnabled(hasPictures && editor.hasBorder());
      context.getPictureRemoveOuterBorderCommand().setEnabled(hasPictures && editor.hasBorder());
      context.getPictureRemoveShapeCommand().setEnabled(hasPictures && editor.hasShape());
      context.getPageRemoveBackgroundOverlayCommand().setEnabled(page != null && page.getOverlayImage() != null);
   }
   
   /**
    * Updates the command states when a command assembled via PictureEditorCommandFactory#assembleCommand fires a ChangeEvent.
    */
   public void stateChanged(ChangeEvent e) {
      // Change events whose source is not an Action cause no refresh.
      if (e.getSource() instanceof Action) {
         updateState();
      }
   }  
      
   void disableControls() {
      // Every entry is disabled, including the SimpleCommands.
      Iterator iterator = commands.keySet().iterator();
      while (iterator.hasNext()) {
         AbstractAction action = (AbstractAction) commands.get(iterator.next());
         action.setEnabled(false);
      }   
   }

   /**
    * Every entry is enabled regardless of the selection, until the next updateState sets them
    * again.
    */
   void enableControls() {
      Iterator iterator = commands.keySet().iterator();
      while (iterator.hasNext()) {
         AbstractAction action = (AbstractAction) commands.get(iterator.next());
         action.setEnabled(true);
      }
   }

   /**
    * Gets the UI which represents the controller.
    * 
    * @return the ui object
    */
   public PictureEditorControllerUI getUI() {
      return ui;
   }

   /**
    * Replaces the UI that updateState, showControls and hideControls delegate to.
    */
   void setUI(PictureEditorControllerUI ui) {
      this.ui = ui;
   }

   void setEditor(PictureEditor editor) {
      this.editor = editor;
   }
  
   public void showControls() {
      ui.showUI();
   }
   public void hideControls() {
      ui.hideUI();
   }

}
