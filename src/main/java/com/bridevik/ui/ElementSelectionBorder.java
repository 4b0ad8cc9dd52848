/*
 * A Swing border that draws the selection frame through SelectionPainter and reserves insets of
 * the frame's thickness on every side, so content is laid out inside the frame.
 */
package com.bridevik.ui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * The border of a selected element in a list: the selection frame.
 */
public class ElementSelectionBorder extends AbstractBorder
{
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
    {
        SelectionPainter.paintSelection((Graphics2D) g, x, y, width, height);
    }

    /**
     * A new Insets each call.
     */
    public Insets getBorderInsets(Component c)
    {
        return new Insets(SelectionPainter.kThickness, SelectionPainter.kThickness, SelectionPainter.kThickness,
                          SelectionPainter.kThickness);
    }
}
