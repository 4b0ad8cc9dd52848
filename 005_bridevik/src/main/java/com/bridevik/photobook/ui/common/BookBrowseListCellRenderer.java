package com.bridevik.photobook.ui.common;

import com.bridevik.photobook.Messages;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;

/** renderer for page browsing */
public class BookBrowseListCellRenderer implements ListCellRenderer {
    
    private Border iconBorder = null;
    private Dimension dimension = null;
    /**
     * Thumbnail cache keyed by the list value itself, so it relies on the value's equals and
     * hashCode.
     */
    private HashMap thumbnails = new HashMap();
    private static int h_offset = 8;
    private static int y_offset = 8;
    
    /** @return -- the cell size for the given thumbnail dimension, including the offsets */
    static public Dimension getPrototypeComponent(Dimension dimension) {
        // Each cell is the thumbnail plus the margins; a 100x140 thumbnail gives a 108x148 cell.
        return new Dimension(dimension.width + h_offset, dimension.height + y_offset);
    }
    
    public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
        PageIcon result = new PageIcon();
        
        // get the thumbnail image
        BufferedImage image = null;
        if (value != null && value instanceof Thumbnailable) {
            // get the image, either from the hash or make a new one
            if (this.thumbnails.containsKey(value) && ! ((Thumbnailable) value).hasChanged()) {
                image = (BufferedImage) thumbnails.get(value);
            } else {
                image = ((Thumbnailable) value).getThumbnail(this.dimension);
                this.thumbnails.put(value, image);
                ((Thumbnailable) value).setHasChanged(false);
            }
        }
        
        // get the page number
        int pageNum = -1000;
        // This cast runs whether or not the check above passed, so every value must be a non-null
        // Thumbnailable.
        String text = ((Thumbnailable) value).getText();
        // Null or empty text keeps -1000; any other text must parse as an integer. Page 0 is
        // painted as the front cover and 1000 as the back.
        if ((text != null) && (text.length() != 0)) {
            pageNum = Integer.parseInt(text);
        }
        
        // make the page thumbnail
        result.makePageThumbnail(image, pageNum, isSelected);
        return result;
    }
    
    public void setIconBorder() {
        this.iconBorder = BorderFactory.createLineBorder(Color.BLACK);    
    }
    
    public Dimension getDimension() {
        return this.dimension;
    }
    
    public void setDimension(Dimension dimension) {
        this.dimension = dimension;
    }
    
    
    /**
     * paint pages
     * 
     */
    class PageIcon extends JComponent {
        
        // internal fields
        private BufferedImage image = null;
        private int pageNum;
        private boolean isSelected;
        
        // properties
        private final BasicStroke defaultBorderStroke = new BasicStroke(1.0f); // plain line
        private final Color defaultBorderColor = Defaults.getDefaultElementBorderColor();
        private final BasicStroke selectedBorderStroke = new BasicStroke(3.0f); // plain line
        private final Color selectedBorderColor = Defaults.getDefaultElementBorderColor();
        private final Font textFont = new Font(null, Font.PLAIN, 11);

        // constructor
        public PageIcon() {
            super();
            // setDimension must have been called before the first cell is rendered, since each
            // cell is sized from it.
            setSize(dimension);
        }
        
        /** makePageThumbnail will cause component to be painted 
         * @param isSelected -- true if it's selected */
        public void makePageThumbnail(BufferedImage pageThumbnail, int pageNum,
                                      boolean isSelected) {
            // Only stores the state; drawing happens when Swing paints the component.
            this.image = pageThumbnail;
            this.pageNum = pageNum;
            this.isSelected = isSelected;            
        }
        
        @Override
        public void paintComponent(Graphics g) {
            
            // get the graphics context
            Graphics2D g2 = (Graphics2D) g;
            // Order matters: the border is drawn over the image and the number box over both.
            g2.setRenderingHint(
                RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON
            );
            
            // draw the page image
            paintPageThumbnail(g2);
            
            // draw the page border
            paintPageBorder(g2);
            
            // draw the page number
            paintPageNumber(g2);
        }
        
        /** paints a page thumbnail on the graphics context */
        private void paintPageThumbnail(Graphics2D g) {
            // The image must be non-null, since its size sets the drawn area.
            g.drawImage(this.image, getPageXOffset(this.pageNum),
                        y_offset, this.image.getWidth(),
                        this.image.getHeight()-1, null);
        }
        /** gets the offset for the page graphics based on the page number */
        private int getPageXOffset(int pageNum) {
            // With h_offset 8: page 1 gets 4, even pages including 1000 get 7, and odd pages and 0
            // get 1.
            int offset = 1;
            if (pageNum == 1) {
                offset = h_offset >> 1;
            } else if (isLeftPage(pageNum)) {
                offset = h_offset - 1;
            }
            return offset;
        }        
        /** gets the offset for the page number based on page # and width of the text box */
        private int getPageNumberXOffset(int pageNum, int textBoxWidth) {
            // The back cover is tested before isLeftPage, so 1000 is centred rather than
            // right-aligned. Width 108 and box 30 give 35 for the front and 43 for the back.
            int offset = 2;
            if (pageNum == 0) {
                offset = (getWidth()>>1) - (textBoxWidth>>1) - (h_offset>>1); 
            
            } else if (pageNum == 1000) {
                offset = (getWidth()>>1) - (textBoxWidth>>1) + (h_offset>>1);
                
            } else if (pageNum == 1) {
                offset = (h_offset>>1) + 1;
            
            } else if (isLeftPage(pageNum)) {                           
                offset = getWidth() - textBoxWidth - 3;
            } 
            return offset;
        }
        
        /** paints a page thumbnail border on the graphics context */
        private void paintPageBorder(Graphics2D g) {
            BasicStroke stroke = 
                (this.isSelected) ? this.selectedBorderStroke : this.defaultBorderStroke;
            Color color = 
                (this.isSelected) ? this.selectedBorderColor :  this.defaultBorderColor;
            g.setStroke(stroke);
            g.setColor(color);
            // One pixel less than the image so the outline stays inside it.
            g.draw(
                new Rectangle2D.Double(getPageXOffset(this.pageNum), y_offset,
                                       this.image.getWidth()-1, this.image.getHeight()-1)
            );
        }
        
        /** paints a page number on a box */
        private void paintPageNumber(Graphics2D g) {
            if (pageNum == -1000) {
                return;
            }
            String text = (new Integer(pageNum)).toString();
            if (text.equalsIgnoreCase((new Integer(0)).toString())) {
                text = Messages.getString("FRONT");
            }
            if (text.equalsIgnoreCase((new Integer(1000)).toString())) {
                text = Messages.getString("BACK");
            }
            Dimension textBox = getTextBoxBounds(g, text, this.textFont);
            // set the text box position (note -- y_offset not used here)
            int x = getPageNumberXOffset(this.pageNum, textBox.width);
            // The box sits 3 px above the bottom edge.
            int y = getHeight() - textBox.height - 3;
            // draw the shadow around the text box
            Color c = this.isSelected ? defaultBorderColor : new Color(192, 192, 192);
            g.setColor(c);
            g.draw(
                new Rectangle2D.Double(x, y, textBox.width, textBox.height)
            );
            // fill in the text box
            c = this.isSelected ? defaultBorderColor : new Color(240, 242, 245);
            g.setColor(c);
            // Inset by one pixel so the outline drawn above stays visible.
            g.fillRect(x+1, y+1, textBox.width-1, textBox.height-1);

            // draw the text on top of the box
            FontRenderContext frc = g.getFontRenderContext();
            Font f = this.isSelected ? this.textFont.deriveFont(Font.BOLD) : this.textFont;
            TextLayout layout = new TextLayout(text, f, frc);
            // set the text color
            c = this.isSelected ? Color.WHITE : Color.BLACK;
            g.setColor(c);
            // 6 px is half the 12 px horizontal padding added in getTextBoxBounds.
            layout.draw(g, x+6, y+textBox.height-1);
        }
        
        private Dimension getTextBoxBounds(Graphics2D g, String text, Font font) {
            // construct a layout so that we can get the bounds of the layout
            FontRenderContext frc = g.getFontRenderContext();
            TextLayout layout = new TextLayout(text, font, frc);
            
            // Width is the text's ink width plus 6 px on each side; height is the digit height
            // plus 3.
            int h_dim = layout.getBounds().getBounds().width + 12;
            int v_dim = calcPageNumHeight(g, font) + 3;
            return new Dimension(h_dim, v_dim);
        }
        
        private int calcPageNumHeight(Graphics2D g, Font font) {
            // Measured on digits only, so the box height is the same for every label, including
            // FRONT and BACK.
            String nums = "1234567890";   // no number has a descender
            FontRenderContext frc = g.getFontRenderContext();
            TextLayout layout = new TextLayout(nums, font, frc);
            return layout.getBounds().getBounds().height;            
        }
        
        private boolean isLeftPage(int pageNum) {
            // Even pages except 0 are left pages; 1000 counts as one.
            return (pageNum % 2 == 0) && (pageNum != 0);
        }
               
    }    
    
}
