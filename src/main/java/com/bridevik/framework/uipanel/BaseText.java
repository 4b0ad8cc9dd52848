/*
 * A drawing item that shows text held in a TextDataContainer stored in fDataContainer, and draws
 * it in one of two ways. paintComponent sends styled text to drawDocument, which lays it out in an
 * off-screen JTextPane and prints that onto the graphics; outlined or unstyled text goes to
 * drawText, which splits on newlines, wraps each paragraph in drawParagraph and draws each line in
 * drawLine, all sharing one pen point that moves down the component. Double-clicks and edits go to
 * a TextDataHandler when one is set, and the setters write straight through to the container.
 */
package com.bridevik.framework.uipanel;

import com.dordefen.shared.util.StyledText;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;

import javax.swing.JPopupMenu;
import javax.swing.JTextPane;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class BaseText extends BaseDrawingItem
    {
    /**
     * Justification codes read by drawLine and by the StyleConstants conversions.
     */
    public static final int kLEFT   = 1;
    public static final int kCENTER = 2;
    public static final int kRIGHT  = 3;

    /** The StyleConstants alignment of a justification (kLEFT, kCENTER, kRIGHT; others left). */
    public static int justToAlignment(int just)
        {
        switch(just)
            {
            case kCENTER: return StyleConstants.ALIGN_CENTER;
            case kRIGHT: return StyleConstants.ALIGN_RIGHT;
            default: return StyleConstants.ALIGN_LEFT;
            }
        }

    /** The justification of a StyleConstants alignment (justified counts as left). */
    public static int alignmentToJust(int alignment)
        {
        switch(alignment)
            {
            case StyleConstants.ALIGN_CENTER: return kCENTER;
            case StyleConstants.ALIGN_RIGHT: return kRIGHT;
            default: return kLEFT;
            }
        }

    public BaseText()
        {
        super();
        }
    /**
     * Here getTextDataObject ignores text and just and returns the container already held, so the
     * item keeps whatever container was set before this call unless a subclass overrides that
     * method.
     */
    public BaseText(StyledText text, int just, DataHandler dataHandler)
        {
        super(dataHandler);
        fDataContainer = getTextDataObject(text, just);
        }
    public BaseText(TextDataContainer text)
        {
        super();
        fDataContainer = text;
        }
    public void init(StyledText text, int just, DataHandler dataHandler)
        {
        setDataHandler(dataHandler);
        fDataContainer = getTextDataObject(text, just);
        }
    /**
     * Returns the data container cast to TextDataContainer.
     */
    public TextDataContainer getData()
        {
        // Throws ClassCastException if the container is some other DataContainer type; painting,
        // printing, isEmpty and the setters all reach the data through here.
        return (TextDataContainer)fDataContainer;
        }
    private TextDataHandler typedGetTextDataHandler()
        {
        // A handler of another type fails the cast here; null means the base item handles the
        // event.
        return (TextDataHandler)super.getMyDataHandler();
        }
    public TextDataContainer getTextDataObject(StyledText text, int just)
        {
        return (TextDataContainer)fDataContainer;
        }

    public boolean handleDoubleClick(MouseEvent e)
        {
        // A text handler takes the double-click when present; otherwise the BaseDrawingItem
        // behaviour applies.
        return (typedGetTextDataHandler() != null) ? typedGetTextDataHandler().doDoubleClick(e) : super.handleDoubleClick(e);
        }

    public boolean handleEdit()
        {
        return (typedGetTextDataHandler() != null) ? typedGetTextDataHandler().doEdit() : super.handleEdit();
        }

    protected JPopupMenu getPopupMenu()
        {
        // With no handler there is no popup menu.
        return (fDataHandler != null) ? fDataHandler.getPopupMenu() : null;
        }
    /**
     * Creates and returns a cloned copy of this text item.
     */
    public Object clone() throws CloneNotSupportedException
        {
        return super.clone();
        }
    /**
     * False in this class, so printComponent prints every text; a subclass can return true to keep
     * default text out of printed output.
     */
    protected boolean isDefaultText(String text)
        {
        return false;
        }
    /**
     * Outlined text always goes to drawText even when a styled document exists, so it is drawn
     * with the container's single font and color.
     */
    protected void paintComponent(Graphics g)
        {
        // Styled text is drawn as laid out by a text pane; outlined text by drawText.
        if (getData().getDocument() != null && !getData().getOutline())
            drawDocument(g, getData().getDocument(), getSize(), getData().getTransparency());
        else
            drawText(g, getData().getText(), getData().getFont(), getData().getColor(), getSize(), getData().getJust(), getData().getOutline(), getData().getTransparency());
        }

    /**
     * Draws the styled document wrapped to the width of size, as a text pane lays it out.
     */
    protected void drawDocument(Graphics g, final StyledDocument document, final Dimension size, float transparency)
        {
        // The composite is restored at the end, but the antialiasing hint set below stays on g.
        Composite saveComposite = ((Graphics2D)g).getComposite();
        // the look and feel makes components on the Swing thread only (output is drawn on others)
        final JTextPane[] panes = new JTextPane[1];
        // The one-element array lets the anonymous Runnable hand the pane back, since it can only
        // capture final locals.
        com.dordefen.shared.swing.SwingTools.safeInvokeAndWait(new Runnable()
            {
            public void run()
                {
                panes[0] = new JTextPane(document);
                panes[0].setOpaque(false);
                panes[0].setBorder(null);
                // Sizing the pane fixes its wrapping width to size.width before it is printed.
                panes[0].setSize(size);
                }
            });
        JTextPane pane = panes[0];
        ((Graphics2D)g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, fTransparency));
        ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        // JComponent.print paints the pane's content onto g without the pane being shown on
        // screen.
        pane.print(g);
        ((Graphics2D)g).setComposite(saveComposite);
        }
    protected void printComponent(Graphics g)
        {
        // Skips drawing when isDefaultText reports the text as default, so such text appears on
        // screen but not in print.
        if(!isDefaultText(getData().getText()))
            paintComponent(g);
        }
    
    private void drawLine(Graphics g, TextLayout layout, float wrappingWidth,int just, boolean outline, Point pen)
        {
        // On entry pen.y is the top of the line; adding the ascent moves it to the baseline.
        pen.y += layout.getAscent();
        float dx = 0;
        // Offset within the wrapping width: width 200 and advance 120 give 40 for centre and 80
        // for right.
        switch(just)
            {
            case kCENTER:
                dx = (wrappingWidth - layout.getAdvance())/2; break;
            case kRIGHT:
                dx = (wrappingWidth - layout.getAdvance()); break;
            case kLEFT:
            default:
            dx = 0;
            }
        if(outline)
            {
            // Outline mode strokes the glyph shapes with a 0.2 stroke instead of filling them;
            // that stroke stays set until drawText restores it.
            AffineTransform tx = new AffineTransform();
            tx.translate(pen.x+dx, pen.y);
            ((Graphics2D)g).setStroke(new BasicStroke(0.2F));
            ((Graphics2D)g).draw(layout.getOutline(tx));
            }
        else
            {
            layout.draw((Graphics2D)g, pen.x+dx, pen.y);
            }
        // Moves pen.y to the top of the next line, so consecutive calls stack lines without
        // overlap.
        pen.y += layout.getDescent() + layout.getLeading();
        }
    private void drawParagraph(Graphics g, String text, Font font, Color color, Dimension size, int just, boolean outline, Point pen)
        {
        // The text must be non-empty, since addAttribute rejects an empty range; drawText never
        // passes an empty string.
        AttributedString as = new AttributedString(text);
        as.addAttribute(TextAttribute.FONT, font, 0, text.length());
        AttributedCharacterIterator styledText = as.getIterator();
        FontRenderContext frc = ((Graphics2D)g).getFontRenderContext();
        
        LineBreakMeasurer measurer = new LineBreakMeasurer(styledText, frc);
        float wrappingWidth = size.width;
        
        while (measurer.getPosition() < text.length())
            {
            int start = measurer.getPosition();
            // Takes the widest run that fits size.width; the loop ends once the measurer reaches
            // the end of the text.
            TextLayout layout = measurer.nextLayout(wrappingWidth);
            
            int end = measurer.getPosition();

            // drop trailing spaces so justification uses the visible width
            while (end > start + 1)
                {
                if (text.charAt(end - 1) != ' ')
                {
                break;
                }
            end--;
            }
        // The trimmed chunk is laid out again so its advance leaves out trailing spaces: if "hello
        // world" breaks after "hello ", the line is "hello" and centring uses its visible width.
        // At least one character is kept, so a run of only spaces still draws.
        layout = new TextLayout(text.substring(start, end), font, frc);
        drawLine(g, layout, wrappingWidth, just, outline, pen);
        }
    }
    /**
     * Draws the UIText on the supplied Graphics2D context.
     * 
     * @param g The Graphics2D object.
     */
    protected void drawText(Graphics g, String text, Font font, Color color, Dimension size, int just, boolean outline, float transparency)
        {
        // Transform, stroke and composite are saved and put back at the end; the two rendering
        // hints are instead set to off, not to their earlier values.
        AffineTransform saveAT = ((Graphics2D)g).getTransform();
        Stroke saveStroke = ((Graphics2D)g).getStroke();
        Composite saveComposite = ((Graphics2D)g).getComposite();
        
        ((Graphics2D)g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, fTransparency));
        
        ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        // Drawing starts at the component's top-left, and the pen is shared by every paragraph so
        // each starts below the last.
        Point pen = new Point(0, 0);
        g.setFont(font);
        g.setColor(color);

        // String.split drops trailing empty strings, so newlines at the end of the text add no
        // blank lines, while blank lines in the middle are kept.
        String[] lines = text.split("\n");
        for (int i = 0; i < lines.length; ++i)
            {
            // A blank line becomes a single space so it still takes up one line of height.
            String lineText = (lines[i].length() == 0) ? " " : lines[i];
            drawParagraph(g, lineText, font, color, size, just, outline, pen);
            }
        ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
        ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        if(saveAT != null)
            ((Graphics2D)g).setTransform(saveAT);
        if(saveStroke != null)
            ((Graphics2D)g).setStroke(saveStroke);
        if(saveComposite != null)
            ((Graphics2D)g).setComposite(saveComposite);
        }
    /**
     * Sets the text to <i>text</i>.
     */
    public void setText(String text)
        {
        // These setters only write to the container; nothing here repaints the item.
        getData().setText(text);
        }
    public void setFont(Font font)
        {
        getData().setFont(font);
        }
    public void setColor(Color color)
        {
        getData().setColor(color);
        }
    public void setJust(int just)
        {
        getData().setJust(just);
        }
    public void setOutline(boolean outline)
        {
        getData().setOutline(outline);
        }
    public void setTrasparency(float trans)
        {
        getData().setTransparency(trans);
        }
    public boolean isEmpty()
        {
        // True when there is no container, no text, or text of length zero.
        return (getData() == null || getData().getText() == null || getData().getText().length() <= 0) ? true : false;
        }
    public String toString()
        {
        return "UIText";
        }
    public String getTypeName()
        {
        return "UIText";
        }
    
    public boolean canEdit()
    	{
    	// Text items report as editable in every state.
    	return true;
    	}
    }
