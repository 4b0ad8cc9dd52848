package com.bridevik.photobook.editor;

/**
 * Contains constants used by the picture editor edit bar.
 */
public interface PictureEditorConstants {
   // rotate operations
   final static String ROTATE_COMMAND_CW = "rotateCW";
   /**
    * Each command key serves as map key in the factory and controller and as the action command
    * string. PictureEditor compares keys ignoring case, so two keys must not differ only in case.
    */
   final static String ROTATE_COMMAND_CCW = "rotateCCW";
   final static String ROTATE_COMMAND_CANCEL = "rotateCancel";
   // zoom operations
   final static String ZOOM_IN_COMMAND = "zoomIn";
   final static String ZOOM_OUT_COMMAND = "zoomOut";
   // filter operations
   final static String FILTER_COLOR_COMMAND = "filterColor";
   final static String FILTER_BW_COMMAND = "filterBW";
   final static String FILTER_SEPIA_COMMAND = "filterSepia";
   // fade operations
   final static String FILTER_FADE_COMMAND = "filterFade";
   /**
    * All fade keys share the FILTER_FADE_COMMAND prefix, and PictureEditor dispatches on that
    * prefix. Any new key starting with it falls into the fade branch.
    */
   final static String FILTER_FADE_0_COMMAND = "filterFade0";
   final static String FILTER_FADE_33_COMMAND = "filterFade33";
   final static String FILTER_FADE_50_COMMAND = "filterFade50";
   final static String FILTER_FADE_66_COMMAND = "filterFade66";
   final static String FILTER_FADE_75_COMMAND = "filterFade75";
   final static String FILTER_FADE_OTHER_COMMAND = "filterFadeOther";
   // fit to frame
   final static String FIT_FRAME_COMMAND = "fitFrame";
   // remove image
   final static String IMAGE_REMOVE_COMMAND = "imageRemove";
   final static String DROP_SHADOW_COMMAND = "dropShadow";
   final static String IMAGE_ENHANCEMENT_COMMAND = "imageEnhancement";
   // action parameters, when getting a command action these are
   // retrieved via the  AbstractAction.getValue(...);
   // the integer value of rotation, multiple of 90
   final static String ROTATION_DEGREE_KEY = "rotationDegree";
   // the integer value of zoom
   final static String ZOOM_VALUE_KEY = "zoomValue";
   // the integer value of filter
   final static String FILTER_OP_KEY = "filterOp";
   // the integer value of percent, -1 for other value
   final static String FADE_VALUE_KEY = "fadeValue";
   
   /**
    * A custom action value key under which fillValues stores the disabled-state icon.
    */
   final static String DISABLED_ICON = "disabledIcon"; 
   
}
