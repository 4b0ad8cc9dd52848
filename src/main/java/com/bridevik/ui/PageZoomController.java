/*
 * Owns a zoom slider and fires kPageZoom property changes to registered listeners. Slider moves
 * fire once a drag ends; the buttons step the slider by fStep or fire the kFitToView and
 * kActualSize codes; setZoom lets code move the slider silently. The two codes are negative, far
 * below the default 1..32 slider range.
 */
package com.bridevik.ui;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The zoom of the page view: a slider with zoom out / in buttons, and "fit" and "actual size"
 * buttons. Every change fires the property "pageZoom" with an Integer: the slider value (16 is
 * 100 %), kFitToView or kActualSize.
 */
public class PageZoomController
{
    public static final String kPageZoom = "pageZoom";
    public static final int kFitToView = -1000;
    public static final int kActualSize = -2000;

    private final PropertyChangeSupport fSupport = new PropertyChangeSupport(this);
    private final JSlider fSlider;
    private final int fStep;
    private JPanel fControls = null;
    /**
     * True only inside setZoom, so the change listener knows the change came from code.
     */
    private boolean fSetting = false;

    public PageZoomController()
    {
        // Default slider at 16 within 1..32, moved by 1 per button press.
        this(16, 1, 32, 1);
    }

    public PageZoomController(int value, int minimum, int maximum, int step)
    {
        fStep = step;
        fSlider = new JSlider(minimum, maximum, value);
        fSlider.setOpaque(false);
        fSlider.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                // Skipping while adjusting means a drag fires once, at release, not on each
                // intermediate value.
                if (!fSetting && !fSlider.getValueIsAdjusting())
                    fireZoom(fSlider.getValue());
            }
        });
    }

    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        fSupport.addPropertyChangeListener(listener);
    }

    private void fireZoom(int value)
    {
        // With a null old value, PropertyChangeSupport fires even when the same zoom is sent
        // twice, for example pressing fit twice.
        fSupport.firePropertyChange(kPageZoom, null, Integer.valueOf(value));
    }

    /** Moves the slider without firing. */
    public void setZoom(int value)
    {
        fSetting = true;
        // JSlider notifies its change listeners synchronously inside setValue, so the flag is
        // still set when the listener checks it.
        fSlider.setValue(value);
        fSetting = false;
    }

    public void fitToView()
    {
        fireZoom(kFitToView);
    }

    public void actualSize()
    {
        fireZoom(kActualSize);
    }

    public JComponent getControls()
    {
        if (fControls == null)
        {
            fControls = new JPanel(new FlowLayout(FlowLayout.CENTER, 2, 0));
            fControls.setOpaque(false);
            fControls.add(button("-", new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // The slider's model clamps values to its range, so pressing - at the minimum
                    // leaves the value unchanged and fires nothing.
                    fSlider.setValue(fSlider.getValue() - fStep);
                }
            }));
            fControls.add(fSlider);
            fControls.add(button("+", new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    fSlider.setValue(fSlider.getValue() + fStep);
                }
            }));
            fControls.add(button(com.bridevik.Messages.getString("PageZoomController.Fit"), new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    fitToView();
                }
            }));
            fControls.add(button("1:1", new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    actualSize();
                }
            }));
        }
        return fControls;
    }

    private static JButton button(String text, ActionListener listener)
    {
        JButton b = new JButton(text);
        b.addActionListener(listener);
        b.putClientProperty(org.jvnet.substance.SubstanceLookAndFeel.BUTTON_NO_MIN_SIZE_PROPERTY, Boolean.TRUE);
        return b;
    }
}
