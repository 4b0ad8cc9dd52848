/*
 * A small fixed-size window with three buttons that drive a LayoutGen: Generate, Next and Save
 * each pass straight to the matching generator method. init must run first, since it supplies the
 * generator and builds the buttons that call it.
 */
package com.bridevik.photobook.layoutgen;

import com.dordefen.shared.swing.SwingTools;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;

public class  ControlFrame extends JFrame {
    /**
     * Set only by init, which also creates the buttons, so no handler can run while it is null.
     */
    private LayoutGen generator = null;

    public ControlFrame() {
        super("Generator Control");
        setResizable(false);
        getContentPane().setLayout(new FlowLayout());
    }

    public void init(LayoutGen generator) {
        this.generator = generator;
        createControls();
        // Packing after the buttons exist sizes the window to fit them, and centering after pack
        // uses that final size.
        pack();
        SwingTools.centerOnScreen(this, 0);
        setVisible(true);
    }

    private void createControls() {
        JButton generate = new JButton("Generate");
        add(generate);
        generate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                generateLayout();
            }
        });
        JButton next = new JButton("Next");
        add(next);
        next.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                nextLayout();
            }
        });
        JButton save = new JButton("Save");
        add(save);
        save.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saveLayout();
            }
        });
    }

    private void generateLayout() {
        generator.generateLayout();
    }

    private void nextLayout() {
        // This only moves the queue on; the next layout is not drawn until Generate is pressed.
        generator.setNextLayoutDef();
    }

    private void saveLayout() {
        generator.saveLayout();
    }
}
