/*
 * Turns the selection of a picture and clicks on the picture edit bar into image commands.
 * setPicture records the selected picture and the page panel that holds it, then asks the
 * controller to refresh its actions. actionPerformed dispatches on the action command string and
 * reads the operation's parameter (degree, filter op or fade percent) from the source Action.
 * Colour filters and fades on a background image go to all target images instead of one. init must
 * run before setPicture, actionPerformed or itemStateChanged, because each of them calls the
 * controller.
 */
package com.bridevik.photobook.editor;

import com.bridevik.framework.uipanel.BaseImage;
import com.bridevik.framework.uipanel.MouseEventOwner;
import com.bridevik.framework.uipanel.commands.ImageOpsCommand;
import com.bridevik.framework.uipanel.commands.RotateCommand;
import com.bridevik.framework.uipanel.commands.ZoomImageCommand;
import com.bridevik.photobook.command.CommandContext;
import com.bridevik.photobook.ui.BookMenuBarActions;
import com.bridevik.photobook.ui.PageEditPanel;
import com.bridevik.photobook.ui.event.BookItemEvent;
import com.bridevik.photobook.ui.event.PictureItemListener;
import com.bridevik.photobook.ui.impl.PictureImage;
import com.bridevik.photobook.util.UIContext;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;

public class PictureEditor implements ActionListener, PictureItemListener, PictureEditorConstants {
   // the picture whose properties we are editing
   private PictureImage picture = null;

   /**
    * Page panel hosting the current picture; it owns the mouse events for rotation, and it is null
    * while no picture is set.
    */
   private PageEditPanel parent;

   /**
    * Created in init and null before it, so any use before init fails.
    */
   private PictureEditorController controller;

   /**
    * Creates the controller and registers it with the command context.
    */
   public void init() {
      // Passing this makes the editor the action listener of the controller's wrapper actions, so
      // their clicks come back to actionPerformed.
      controller = new PictureEditorController(this);
      CommandContext.getInstance().registerPictureController(controller);
   }

   public void setPicture(PictureImage picture) {
      this.picture = picture;
      if (picture != null) {
         if (picture.isBackgroundImage()) {
            // A background image is attached to its panel as owner, not as a child component, so
            // the panel comes from getOwner.
            parent = (PageEditPanel) picture.getOwner();
         } else {
            parent = (PageEditPanel) picture.getParent();
         }
      } else {
         parent = null;
      }
      // Runs for null as well, so clearing the selection also refreshes, and usually disables, the
      // edit bar actions.
      controller.updateState();
   }

   /**
    * This is called when an actionPerformed occurs.
    */
   public void actionPerformed(ActionEvent e) {
      String command = e.getActionCommand();
      // Wrapper actions fire events with themselves as source, which is why the parameter values
      // put on them by the controller can be read here.
      Action action = (Action) e.getSource();

      // Rotation
      if (command.equalsIgnoreCase(ROTATE_COMMAND_CW) || command.equalsIgnoreCase(ROTATE_COMMAND_CCW) || command.equalsIgnoreCase(ROTATE_COMMAND_CANCEL)) {
         // The controller stores 90 for clockwise, -90 for counter-clockwise and 0 for cancel.
         int degree = ((Integer) action.getValue(ROTATION_DEGREE_KEY)).intValue();
         RotateCommand rotateCommand = new RotateCommand(UIContext.getInstance().getMainWindow(), new MouseEventOwner(parent));
         rotateCommand.setNewRotation(degree);
      }
      // Zoom
      else if (command.equalsIgnoreCase(ZOOM_IN_COMMAND) || command.equalsIgnoreCase(ZOOM_OUT_COMMAND)) {
         // get the zoom value
         int zoom;
         // if there's no ctrl used, get a larger zoom value
         if ((e.getModifiers() & ActionEvent.CTRL_MASK) == 0) {
            if (command.equalsIgnoreCase(ZOOM_IN_COMMAND)) {
               zoom = 5;
            } else {
               zoom = -5;
            }
         } else {
            if (command.equalsIgnoreCase(ZOOM_IN_COMMAND)) {
               zoom = 1;
            } else {
               zoom = -1;
            }
         }
         ZoomImageCommand zc = new ZoomImageCommand(UIContext.getInstance().getMainWindow(), picture, zoom);
         zc.doIt();
      }
      // Color operations
      else if (command.equalsIgnoreCase(FILTER_COLOR_COMMAND) || command.equalsIgnoreCase(FILTER_BW_COMMAND) || command.equalsIgnoreCase(FILTER_SEPIA_COMMAND)) {
         // The controller stores 1 for colour, 2 for black and white and 3 for sepia.
         int filter = ((Integer) action.getValue(FILTER_OP_KEY)).intValue();
         // Apply to one image by default.
         BaseImage[] pictureLiat = {picture};
         Component[] parentList = {(PageEditPanel) picture.getOwner()};
         if (picture.isBackgroundImage()) { // if background image, apply to all target images
            // The casts show the layout of the result: the pictures at index 0 and their panels at
            // index 1, in matching order.
            Object[] objects = BookMenuBarActions.getTargetImages();
            pictureLiat = (PictureImage[]) objects[0];
            parentList = (PageEditPanel[]) objects[1];
         }

         ImageOpsCommand ioc = new ImageOpsCommand(UIContext.getInstance().getMainWindow(), pictureLiat, parentList);
         // The filter goes in the first slot and -1 fills the fade slot; the fade branch below
         // does the reverse.
         ioc.feedback(filter, -1);
         ioc.doIt();
      }
      // fade operations
      else if (command.startsWith(FILTER_FADE_COMMAND)) {
         int fade = ((Integer) action.getValue(FADE_VALUE_KEY)).intValue();
         // -1 comes from the "Other..." entry; the fixed percents 0, 33, 50, 66 and 75 are applied
         // directly.
         if (fade != -1) {
            Component[] parentList = {(PageEditPanel) picture.getOwner()};
            // Apply fade operation to current image by default
            BaseImage[] pictureLiat = {picture};
            if (picture.isBackgroundImage()) { // if background image, apply to all target images
               Object[] objects = BookMenuBarActions.getTargetImages();
               pictureLiat = (PictureImage[]) objects[0];
               parentList = (PageEditPanel[]) objects[1];
            }
            ImageOpsCommand ioc = new ImageOpsCommand(UIContext.getInstance().getMainWindow(), pictureLiat, parentList);
            ioc.feedback(-1, fade);
            ioc.doIt();
         } // if a normal fade operation
         else {
            // "other" fade value: show the controls
            showControls();
         }
      }

      // Runs after every branch so the enabled states reflect the change just made.
      controller.updateState();

   }

   public void itemStateChanged(BookItemEvent event) {
      // Events with any other state are ignored, so the current picture stays set until another
      // SELECTED event arrives.
      if (event.getState() == BookItemEvent.SELECTED) {
         // A selected item that is not a picture clears the editor, which disables its actions.
         if ((event.getItem() != null) && (event.getItem() instanceof PictureImage)) {
            setPicture((PictureImage)event.getItem());
         } else {
            setPicture(null);
         }
         controller.updateState();
      }
   }

   public PictureImage getPicture() {
      return picture;
   }

   public PictureEditorController getController() {
      return controller;
   }

   public void showControls() {
      controller.showControls();
   }
   public void disableControls() {

   }
   public void enableControls() {

   }

}
