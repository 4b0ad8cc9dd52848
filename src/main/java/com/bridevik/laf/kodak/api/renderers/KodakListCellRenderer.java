/*
 * Renders list cells in two ways: a selected cell gets a new JXPanel whose background painter
 * fills it with a gradient and which holds a label in a nested panel on its west side, while an
 * unselected cell reuses the renderer itself as a label with fixed colors. Before either path, a
 * JLabel value is reduced to its text and a null value to an empty string. In text mode the value
 * string is also used as a font name, so each entry is drawn in the font it names, with a SanSerif
 * fallback.
 */
package com.bridevik.laf.kodak.api.renderers;

import com.bridevik.porting.Porting;
import com.bridevik.utils.BridevikUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Point2D;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.Painter;

/**
 * DefaultListCellRenderer implementation for KodakLAF
 */
public class KodakListCellRenderer extends DefaultListCellRenderer
{
    /**
     * Foreground for both selected and unselected cells.
     */
    protected Color _fontColor = Color.decode("#cccccc");
    /**
     * Per instance, so each renderer keeps the text mode it was constructed with.
     */
    public boolean _isText = false;


    public KodakListCellRenderer()
    {

    }


    public KodakListCellRenderer(boolean isText)
    {
        this();
        _isText = isText;
    }


    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        // A fresh panel on every call, so a selected cell never shares colors or children with the
        // renderer instance returned for unselected cells.
        JXPanel hoverPanel = new JXPanel(new BorderLayout());

        if (value instanceof JLabel)
            value = ((JLabel)value).getText();

        if (isSelected)
        {
            hoverPanel.setOpaque(true);
            hoverPanel.setBackgroundPainter(new Painter()
            {

                @Override
                public void paint(Graphics2D g, Object object, int w, int h)
                {
                    // The gradient runs from top center to bottom center; with h = 20 it goes from
                    // (w/2, 0) to (w/2, 20). Both stops get the same color, so the fill comes out
                    // uniform.
                    Point2D start = new Point2D.Float(w * 0.5f, h * 0.0f);
                    Point2D end = new Point2D.Float(w * 0.5f, h * 1.0f);
                    float[] dist = {0.0f, 1.0f};
                    Color[] ca1 = null;
                    // Swing passes index -1 when it renders a combo box's current value outside
                    // the popup list, so that case uses the panel background instead of the list
                    // highlight.
                    if (index < 0)
                    {
                        ca1 = new Color[]{BridevikUtils.getUISettings().getPanelBGColor(),
                                          BridevikUtils.getUISettings().getPanelBGColor()};
                    }
                    else
                        ca1 = new Color[]{Color.decode("#840000"), Color.decode("#840000")};
                    Paint p = Porting.getPortingVM().getGradientPaint(start, end, dist, ca1);
                    g.setPaint(p);
                    g.fillRect(0, 0, w, h);

                }

            });
            if (value == null)
                value = new String();
            JLabel text = new JLabel(value.toString());
            JPanel jp = new JPanel(new BorderLayout());
            jp.add(text, BorderLayout.WEST);
            text.setForeground(_fontColor);


            if (_isText)
            {
                // Style 0 is Font.PLAIN, and the size follows the renderer's current font.
                Font f = new Font(value.toString(), 0, getFont().getSize());
                try
                {
                    //Do a font test
                    if (f.getName().toLowerCase().indexOf("fixed") != -1 || f.canDisplayUpTo(value.toString()) > -1)
                        //Default to Sanserif font
                        f = new Font("SanSerif", 0, getFont().getSize());
                }
                catch (Exception ex)
                {
                    f = new Font(value.toString(), 0, getFont().getSize());

                }
                text.setFont(f);
            }
            hoverPanel.add(jp, BorderLayout.WEST);
        }
        else
        {
            if (value == null)
                value = new String();
            // In the unselected path the renderer is itself the JLabel returned, so these colors
            // and this text are reset on each call.
            setForeground(_fontColor);
           setBackground(Color.decode("#222222"));
            setText(value.toString());
            if (_isText)
            {
                Font f = new Font(value.toString(), 0, getFont().getSize());
                try
                {
                    //Do a font test
                    if (f.getName().toLowerCase().indexOf("fixed") != -1 || f.canDisplayUpTo(value.toString()) > -1)
                        //Default to Sanserif font
                        f = new Font("SanSerif", 0, getFont().getSize());
                }
                catch (Exception ex)
                {
                    f = new Font(value.toString(), 0, getFont().getSize());

                }
                setFont(f);
            }

        }
        // Selected cells get the painted panel, all others the renderer.
        return isSelected ? hoverPanel : this;
    }

}
