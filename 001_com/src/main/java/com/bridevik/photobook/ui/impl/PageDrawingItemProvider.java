package com.bridevik.photobook.ui.impl;

import com.bridevik.framework.uipanel.BaseDrawingItem;
import com.bridevik.framework.uipanel.BaseDrawingItemProvider;
import com.bridevik.framework.uipanel.DataContainer;
import com.bridevik.framework.uipanel.TextDataContainer;
import com.bridevik.photobook.domain.Caption;

/**
 * This class creates a drawing item representing the kind of data object
 * that it is given.
 */
public class PageDrawingItemProvider implements BaseDrawingItemProvider {
   /**
    * returns a drawing item that is paintable by the drawing manager
    *
    * @param data a data container to get a drawable component
    *
    * @return a drawable component
    */
   public BaseDrawingItem getDrawingItem(DataContainer data) {
      // Stays null for data that is neither a picture nor a text container.
      BaseDrawingItem item = null;
      
      if (data instanceof PictureDataContainer) {
         item = new PictureImage((PictureDataContainer)data);
      }

      // Checked second, so data that is both kinds becomes a CaptionText. A TextDataContainer here
      // must be a Caption, else the cast throws ClassCastException.
      if (data instanceof TextDataContainer) {
         item = new CaptionText((Caption)data);
      }

      return item;
   }
}
