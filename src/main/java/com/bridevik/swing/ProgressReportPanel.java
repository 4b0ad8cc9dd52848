/*
 * Shows status text in a centred label. setMessage paces messages by the time the previous one was
 * set, and the label is changed only on the event thread.
 */
package com.bridevik.swing;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * A panel showing the current message of a task. Each message stays at least the message duration:
 * a caller off the event thread waits out the rest of the previous message's time.
 */
public class ProgressReportPanel extends JPanel
{
    private JLabel fMessageLabel = new JLabel(" ", SwingConstants.CENTER);
    private long fMessageDuration = 0;
    private long fLastMessageTime = 0;

    public ProgressReportPanel()
    {
        this(null);
    }

    public ProgressReportPanel(Color foreground)
    {
        super(new BorderLayout());
        if (foreground != null)
            fMessageLabel.setForeground(foreground);
        add(fMessageLabel, BorderLayout.CENTER);
    }

    public JLabel getMessageLabel()
    {
        return fMessageLabel;
    }

    public void setMessageDuration(long time)
    {
        fMessageDuration = time;
    }

    public void setMessage(final String message)
    {
        // Time left for the previous message, e.g. set 300 ms ago with a 1000 ms duration gives
        // 700; zero or less means no wait.
        long wait = fLastMessageTime + fMessageDuration - System.currentTimeMillis();
        // The event thread never sleeps, so there a new message replaces the old one at once.
        if (wait > 0 && !SwingUtilities.isEventDispatchThread())
        {
            try
            {
                Thread.sleep(wait);
            }
            catch (InterruptedException e)
            {
                // The interrupt flag is set again so the caller can still see it.
                Thread.currentThread().interrupt();
            }
        }
        fLastMessageTime = System.currentTimeMillis();
        Runnable r = new Runnable()
        {
            public void run()
            {
                fMessageLabel.setText(message);
                fMessageLabel.repaint();
            }
        };
        if (SwingUtilities.isEventDispatchThread())
            r.run();
        else
            SwingUtilities.invokeLater(r);
    }
}
