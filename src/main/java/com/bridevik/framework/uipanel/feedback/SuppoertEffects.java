package com.bridevik.framework.uipanel.feedback;

import java.awt.Rectangle;

/**
 * Something an effect can move, resize and rotate step by step.
 */
public interface SuppoertEffects
{
    public void repaint();

    public void setBounds(Rectangle r);

    public void setRotation(int degree);
}
