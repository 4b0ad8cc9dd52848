/*
 * Runs a group of ItemEffect animations on a repeating Swing Timer. On each tick it advances every
 * item and repaints the panel, until all items report done or 2000 ms have passed. The static
 * factoryMethod keeps a single current effect and stops the previous one before creating the next.
 * A caller must invoke perform to start the effect. stop halts the items and the timer, then
 * notifies the listener.
 */
package com.bridevik.framework.uipanel.feedback;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.Timer;

public class Effect
{

    private static final int updetDelay = 4; // timer delay between frames, in milliseconds
    private static final long maxRun = 2000; // maximum time an effect can run, in milliseconds

    ItemEffect[] items;

    Timer updateTimer = null;
    final Component panel;
    effcetNotifier notify;
    long startTime;
    /**
     * The single effect created last by factoryMethod; stop clears it, and it gates whether stop
     * does any work.
     */
    static Effect currentEffect;
    
    public Effect(ItemEffect[] items, Component panel, effcetNotifier notify)
    {
        this.items = items;
        this.panel = panel;
        this.notify = notify;

    }

    public static Effect factoryMethod(ItemEffect[] items, Component panel, effcetNotifier notify)
    {
        if (currentEffect != null)
            currentEffect.stop();
        currentEffect = new Effect(items, panel, notify);
        return currentEffect;
    }

    /**
     * Once maxRun has passed since perform set startTime, this returns true without asking the
     * items. Before that, it is true only when every item reports done: at 1500 ms with one
     * unfinished item, the result is false.
     */
    private boolean done()
    {
       boolean result = true;
       if (new Date().getTime() - startTime < maxRun)
       {
           for(int i = 0; i < items.length; i++)
           {
              result = result && items[i].done();
           }
       }
       return result;        
    }

    public void stop()
    {
        // Work happens only while some effect is current; because stop clears currentEffect, a
        // repeated call does nothing and the notifier fires once.
        if (currentEffect != null)
        {        
            for (int i = 0; i < items.length; i++)
            {
                items[i].stop();
            }
            currentEffect = null;
            if (updateTimer != null)
                updateTimer.stop();              
            if (notify != null)
                notify.visualeFeedbackCompleted();
        }
    }

    public void perform()
    {
        for (int i = 0; i < items.length; i++)
        {
            items[i].start();
        }
        
        ActionListener visualTask = new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                if (done())
                    stop();
                else
                {
                    for(int i = 0; i < items.length; i++)
                    {
                        items[i].next();
                    }
                    panel.repaint();
                }
            }
        };
        updateTimer = new Timer(updetDelay, visualTask);
        updateTimer.setRepeats(true);
        // startTime is taken just before the timer starts, so the time limit in done counts from
        // the first scheduled tick.
        startTime = new Date().getTime();
        updateTimer.start();        
    }
}
