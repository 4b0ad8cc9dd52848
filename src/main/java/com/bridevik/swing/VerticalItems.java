package com.bridevik.swing;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Items drawn turned on their side (e.g. names beside page thumbnails).
 */
public class VerticalItems
{
    /**
     * A text drawn turned by a quarter: kRotateLeft reads upwards, kRotateRight downwards; it uses
     * the font of the component it was made for and the colour of the component it is painted on.
     */
    public static class VTextIcon implements Icon
    {
        public static final int kRotateRight = 4;

        private final JComponent fComponent;
        private final String fText;
        private final int fRotation;

        public VTextIcon(JComponent component, String text, int rotation)
        {
            fComponent = component;
            fText = text;
            fRotation = rotation;
        }

        private FontMetrics metrics()
        {
            return fComponent.getFontMetrics(fComponent.getFont());
        }

        public int getIconWidth()
        {
            return metrics().getHeight();
        }

        public int getIconHeight()
        {
            return metrics().stringWidth(fText);
        }

        public void paintIcon(Component c, Graphics g, int x, int y)
        {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2.setFont(fComponent.getFont());
            g2.setColor(c.getForeground());
            FontMetrics fm = metrics();
            if (fRotation == kRotateRight)
            {
                g2.translate(x + fm.getDescent(), y);
                g2.rotate(Math.PI / 2);
            }
            else
            {
                g2.translate(x + fm.getAscent(), y + getIconHeight());
                g2.rotate(-Math.PI / 2);
            }
            g2.drawString(fText, 0, 0);
            g2.dispose();
        }
    }
}
