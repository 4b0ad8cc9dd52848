/*
 * Builds an editor panel with a text pane (a TextComponent) in a scroll pane in the centre, on the
 * given document or a new MyStyledDocument, and a toolbar above it. Each toolbar control fires a
 * StyledEditorKit action with the pane as the event source, so the action acts on the pane's
 * current selection. A caret listener keeps the font and size combos showing the attributes at the
 * caret. The shared fShowingCaretFont flag keeps that display update from being applied back to
 * the text as formatting.
 */
package com.bridevik.swing.text;

import com.bridevik.Messages;
import com.bridevik.framework.dialogs.TextEditDialog;
import com.bridevik.framework.menus.FontSizeComboBox;
import com.bridevik.framework.uipanel.BaseText;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;

/**
 * The editor of a text item: a text pane on the styled document, with a bar to set the font,
 * size, bold, italic, colour and justification of the selected text.
 */
public class TextEditinPanel extends JPanel
{
    private final TextComponent fTextPane = new TextComponent();
    /**
     * True only while the caret listener sets the combos; the combos' listeners skip their actions
     * while it is set.
     */
    private boolean fShowingCaretFont = false;

    public TextEditinPanel(TextEditDialog dialog, StyledDocument document, boolean selectAll, Color background)
    {
        super(new BorderLayout(4, 4));
        fTextPane.setDocument(document != null ? document : new MyStyledDocument());
        if (background != null)
            fTextPane.setBackground(background);
        add(new JScrollPane(fTextPane), BorderLayout.CENTER);
        // The toolbar is built after the document is set, so the first call of showCaretFont reads
        // the attributes of this document.
        add(makeToolBar(), BorderLayout.NORTH);
        fTextPane.seltSelection(selectAll);
    }

    private JPanel makeToolBar()
    {
        JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
        // The combo lists every font family installed on the local machine.
        final JComboBox fonts = new JComboBox(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
        // This item is set before the listener is added, so it formats no text; the caret update
        // further down soon replaces it.
        fonts.setSelectedItem(fTextPane.getFont().getFamily());
        fonts.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The StyledEditorKit action finds the pane it edits from the event source, so the
                // source must be fTextPane.
                if (!fShowingCaretFont)
                new StyledEditorKit.FontFamilyAction("font", (String) fonts.getSelectedItem()).actionPerformed(
                    new ActionEvent(fTextPane, ActionEvent.ACTION_PERFORMED, ""));
            }
        });
        bar.add(fonts);
        final FontSizeComboBox sizes = new FontSizeComboBox();
        sizes.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (!fShowingCaretFont)
                new StyledEditorKit.FontSizeAction("size", sizes.getSelectedFontSize()).actionPerformed(
                    new ActionEvent(fTextPane, ActionEvent.ACTION_PERFORMED, ""));
            }
        });
        bar.add(sizes);
        // the font and size shown are those of the text at the caret
        javax.swing.event.CaretListener showCaretFont = new javax.swing.event.CaretListener()
        {
            public void caretUpdate(javax.swing.event.CaretEvent e)
            {
                // With no selection, the listener reads the character before the caret, whose
                // attributes typed text takes; with a selection, it reads the first selected
                // character. Math.max turns the -1 at the start of the document into 0.
                int at = fTextPane.getSelectionStart();
                if (at == fTextPane.getSelectionEnd())
                    at--;
                javax.swing.text.AttributeSet a = fTextPane.getStyledDocument().getCharacterElement(Math.max(0, at)).getAttributes();
                // setSelectedItem fires the combos' action listeners, so without this flag just
                // moving the caret would re-apply the shown font and size to the text.
                fShowingCaretFont = true;
                fonts.setSelectedItem(javax.swing.text.StyleConstants.getFontFamily(a));
                // The Font only carries the size to setSelectedSize; its family is null and its
                // style plain.
                sizes.setSelectedSize(new Font(null, Font.PLAIN, javax.swing.text.StyleConstants.getFontSize(a)));
                fShowingCaretFont = false;
            }
        };
        fTextPane.addCaretListener(showCaretFont);
        // Called once with a null event, which the listener never reads, so the combos start out
        // matching the text at the caret.
        showCaretFont.caretUpdate(null);
        bar.add(button(new StyledEditorKit.BoldAction(), "B"));
        bar.add(button(new StyledEditorKit.ItalicAction(), "I"));
        // BaseText turns its justification constants into the alignment value that each action
        // sets on the paragraph.
        bar.add(button(new StyledEditorKit.AlignmentAction("left", BaseText.justToAlignment(BaseText.kLEFT)), "L"));
        bar.add(button(new StyledEditorKit.AlignmentAction("center", BaseText.justToAlignment(BaseText.kCENTER)), "C"));
        bar.add(button(new StyledEditorKit.AlignmentAction("right", BaseText.justToAlignment(BaseText.kRIGHT)), "R"));
        JButton color = new JButton(Messages.getString("TextEditinPanel.Color"));
        color.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The chooser opens on the pane's foreground colour, not the colour of the
                // selected text. Cancelling returns null and nothing changes.
                Color c = JColorChooser.showDialog(TextEditinPanel.this, Messages.getString("TextEditinPanel.Color"),
                                                   fTextPane.getForeground());
                if (c != null)
                    new StyledEditorKit.ForegroundAction("color", c).actionPerformed(
                        new ActionEvent(fTextPane, ActionEvent.ACTION_PERFORMED, ""));
            }
        });
        bar.add(color);
        return bar;
    }

    private JButton button(Action action, String text)
    {
        JButton b = new JButton(action);
        b.setText(text);
        if (text.equals("B") || text.equals("I"))
            b.setFont(b.getFont().deriveFont(text.equals("B") ? Font.BOLD : Font.ITALIC));
        // Buttons that cannot take focus leave focus and the selection in the text pane, which is
        // what their actions act on.
        b.setFocusable(false);
        return b;
    }

    public StyledDocument getDocument()
    {
        return fTextPane.getStyledDocument();
    }

    public JTextPane getTextPane()
    {
        return fTextPane;
    }
}
