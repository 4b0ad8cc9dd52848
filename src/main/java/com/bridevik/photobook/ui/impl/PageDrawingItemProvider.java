/*
 * Chooses the drawing component for a page item from its data container: picture containers become
 * a ShadowImage when flagged as shadow and a PictureImage otherwise, text containers become a
 * CaptionText, and anything else yields null.
 */
package com.bridevik.photobook.ui.impl;

import com.bridevik.framework.uipanel.TextDataContainer;
import com.bridevik.photobook.domain.Caption;

public class PageDrawingItemProvider implements com.bridevik.framework.uipanel.BaseDrawingItemProvider
{
  public com.bridevik.framework.uipanel.BaseDrawingItem getDrawingItem(com.bridevik.framework.uipanel.DataContainer dataContainer)
  {
    com.bridevik.framework.uipanel.BaseDrawingItem item = null;

    if(dataContainer instanceof PictureDataContainer)
    {
      if(((PictureDataContainer) dataContainer).isShadow())
      {
        item = new ShadowImage((PictureDataContainer) dataContainer);
      }
      else
      {
        item = new com.bridevik.photobook.ui.impl.PictureImage((PictureDataContainer) dataContainer);
      }
    }
    else if(dataContainer instanceof TextDataContainer)
    {
      // Text containers are cast to Caption, so a text container of another kind would throw here.
      item = new com.bridevik.photobook.ui.impl.CaptionText((Caption) dataContainer);
    }

    return item;
  }
}
