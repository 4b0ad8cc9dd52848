package com.bridevik.photobook.editor;

import com.bridevik.photobook.command.CommandStruct;
import com.bridevik.photobook.command.SimpleCommand;
import com.bridevik.platform.ApplicationSupport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.event.ChangeListener;

/**
 * Assembles commands which are used in the picture editor and their ui representation. 
 */
public class PictureEditorCommandFactory implements PictureEditorConstants {
   
   /**
    * Maps each command key to its CommandStruct. The map is filled once by init and only read
    * after that.
    */
   private HashMap structures = new HashMap();

   private ActionListener actionListener = null;   
   private ChangeListener changeListener = null;   
   
      
   /**
    * Call this before either assemble method. The listeners captured here are attached to every
    * action assembled afterwards, and they are null until then.
    */
   public void init(ActionListener actionListener, ChangeListener changeListener) {
      this.actionListener = actionListener;
      this.changeListener = changeListener;
      
      initCommandStructures();
   }
   
   /**
    * Initializes the command structures.
    * 
    * Command struct properties:
    * The commandKey of the action wrapper. The commandKey is a 'control variable'
    * which also is used as id of registered actions
    * The icon name, a png image file with transparency.
    * The disabled icon name, also a png image file with transparency.
    */
   private void initCommandStructures() {   
      // Arguments: command key, icon file, disabled icon file, name, tooltip. fillValues resolves
      // the icon files against the resource directory.
      structures.put(ROTATE_COMMAND_CW, new CommandStruct(ROTATE_COMMAND_CW, "rotateCW.png", "rotateCW_dis.png", "Rotate Clockwise", "Rotate Clockwise"));
      structures.put(ROTATE_COMMAND_CCW, new CommandStruct(ROTATE_COMMAND_CCW, "rotateCCW.png", "rotateCCW_dis.png", "Rotate Counter-Clockwise", "Rotate Counter-Clockwise"));        
      structures.put(ROTATE_COMMAND_CANCEL, new CommandStruct(ROTATE_COMMAND_CANCEL, "rotateCancel.png", "rotateCancel_dis.png", "Cancel Rotations", "Cancel Rotations"));        
      structures.put(FIT_FRAME_COMMAND, new CommandStruct(FIT_FRAME_COMMAND, "fitFrame.png", "fitFrame_dis.png", "Fit Frame to Image", "Fit Frame to Image"));
      structures.put(ZOOM_IN_COMMAND, new CommandStruct(ZOOM_IN_COMMAND, "zoomIn.png", "zoomIn_dis.png", "Zoom In", "Zoom In"));        
      structures.put(ZOOM_OUT_COMMAND, new CommandStruct(ZOOM_OUT_COMMAND, "zoomOut.png", "zoomOut_dis.png", "Zoom Out", "Zoom Out"));        
      
      // The three filter commands share one disabled icon.
      structures.put(FILTER_COLOR_COMMAND, new CommandStruct(FILTER_COLOR_COMMAND, "colorOpColor.png", "colorOp_dis.png", "Remove Filter", "Remove Filter"));        
      structures.put(FILTER_BW_COMMAND, new CommandStruct(FILTER_BW_COMMAND, "colorOpBW.png", "colorOp_dis.png", "B&W Filter", "B&W Filter"));
      structures.put(FILTER_SEPIA_COMMAND, new CommandStruct(FILTER_SEPIA_COMMAND, "colorOpSepia.png", "colorOp_dis.png", "Sepia Filter", "Sepia Filter"));
      
      // Fade entries have no icons. The percentage entries also have no tooltip, so they get no
      // SHORT_DESCRIPTION.
      structures.put(FILTER_FADE_COMMAND, new CommandStruct(FILTER_FADE_COMMAND, null, null, "Fade Image", "Fade Image"));
      structures.put(FILTER_FADE_0_COMMAND, new CommandStruct(FILTER_FADE_0_COMMAND, null, null, "None", null));
      structures.put(FILTER_FADE_33_COMMAND, new CommandStruct(FILTER_FADE_33_COMMAND, null, null, "33%", null));
      structures.put(FILTER_FADE_50_COMMAND, new CommandStruct(FILTER_FADE_50_COMMAND, null, null, "50%", null));
      structures.put(FILTER_FADE_66_COMMAND, new CommandStruct(FILTER_FADE_66_COMMAND, null, null, "66%", null));
      structures.put(FILTER_FADE_75_COMMAND, new CommandStruct(FILTER_FADE_75_COMMAND, null, null, "75%", null));
      structures.put(FILTER_FADE_OTHER_COMMAND, new CommandStruct(FILTER_FADE_OTHER_COMMAND, null, null, "Other...", null));      

      structures.put(IMAGE_REMOVE_COMMAND, new CommandStruct(IMAGE_REMOVE_COMMAND, null, null, "Remove Image", "Remove Image"));        
      structures.put(DROP_SHADOW_COMMAND, new CommandStruct(DROP_SHADOW_COMMAND, "drop_shadow.png", "drop_shadow_dis.png", "Drop Shadow", "Drop Shadow"));
      structures.put(IMAGE_ENHANCEMENT_COMMAND, new CommandStruct(IMAGE_ENHANCEMENT_COMMAND, "wand_small.png", "wand_small_dis.png", "Enhance Image", "Enhance Image"));
   }
        
   
   /**
    * Assembles an action wrapper via a given command key.
    *
    * @param commandKey          the commandKey which identifies the struct object
    *
    * @see #initCommandStructures 
    */
   public AbstractAction assembleWrapper(String commandKey) {
      // The key must be registered in initCommandStructures. An unknown key gives a null struct
      // and a NullPointerException here.
      CommandStruct struct = (CommandStruct) structures.get(commandKey);
      
      ActionWrapper command = new ActionWrapper(struct.command);
      
      fillValues(command, struct);
      // Every action starts disabled; PictureEditorController.updateState enables them once a
      // picture is selected.
      command.setEnabled(false);
      command.addActionListener(actionListener);
      
      return command;
   }
       
   /**
    * Assembles a SimpleCommand via commandKey.
    * 
    * Use this method when the command implements a command interface.
    *
    * @param command             the command to assemble
    * @param commandKey          the commandKey which identifies the struct object
    *
    * @see #initCommandStructures 
    * @see SimpleCommand
    */    
   public SimpleCommand assembleCommand(SimpleCommand command, String commandKey) {
      CommandStruct struct = (CommandStruct) structures.get(commandKey);
      
      fillValues(command, struct);
      command.setEnabled(false);
      // Commands assembled here report through the change listener instead of an action listener.
      // The controller answers any change from an Action with updateState.
      command.addChangeListener(changeListener);
      
      return command;
   }
   
   /** 
    * Fills the values from the object struct to the action data.
    */
   private void fillValues(AbstractAction command, CommandStruct struct) {
      // This key is what PictureEditor.actionPerformed dispatches on and what the controller uses
      // as map key for assembled commands.
      command.putValue(Action.ACTION_COMMAND_KEY, struct.command);

      if (struct.iconName != null && struct.iconName.length() > 0) {
         ImageIcon icon = new ImageIcon(new File(ApplicationSupport.getResourceFolder(), struct.iconName).getAbsolutePath());
         command.putValue(Action.SMALL_ICON, icon);
      }
      
      if (struct.disabledIconName != null) {
         ImageIcon icon = new ImageIcon(new File(ApplicationSupport.getResourceFolder(), struct.disabledIconName).getAbsolutePath());
         command.putValue(PictureEditorConstants.DISABLED_ICON, icon);
      }
      
      // This always overwrites the name the ActionWrapper constructor set to the command key, so
      // an entry without a name shows an empty label instead of its key.
      if (struct.name != null && struct.name.length() > 0) {
         command.putValue(Action.NAME, struct.name);        
      } else {
         command.putValue(Action.NAME, "");
      }
      if (struct.tooltip != null && struct.tooltip.length() > 0) {
         command.putValue(Action.SHORT_DESCRIPTION, struct.tooltip);        
      }      
   }
   

   
   /**
    * Wraps the action and additionally forwards the action to the actionListener 
    */
   class ActionWrapper extends AbstractAction {

      private Vector listeners = new Vector();

      ActionWrapper(String command) {
         super(command);
      }
      
      public void actionPerformed(ActionEvent e) {
         Iterator iterator = listeners.iterator();
         while (iterator.hasNext()) {
            // A new event is built for each listener. It keeps the original modifiers, which the
            // zoom step depends on.
            ActionEvent newEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, (String) getValue(Action.ACTION_COMMAND_KEY), e.getModifiers());
            ((ActionListener)iterator.next()).actionPerformed(newEvent);
         }
      }

      public synchronized void addActionListener(ActionListener l) {
         // Null listeners are ignored. A listener added twice is notified twice.
         if (l != null) {
            listeners.add(l);
         }
      }

      public synchronized void removeActionListener(ActionListener l) {
         if (l != null) {
            if (listeners.contains(l)) {
               listeners.remove(l);
            }
         }
      }
   
   }   
}
