package com.bridevik.swing.glassPanes;

/**
 * A view that shows what is dragged over it (a picture glass pane) and help over pictures.
 */
public interface PuctureGlasspaneHandler
{
}
