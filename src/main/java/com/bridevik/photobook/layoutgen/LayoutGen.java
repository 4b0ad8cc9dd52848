/*
 * Runs an interactive generator of photobook page layouts. Definitions arrive as generation sets:
 * each set fixes a page orientation and queues layout definitions, and the head definition is
 * drawn as spans and cells in a shared preview frame. A ControlFrame drives it: Generate draws the
 * head definition, Next drops it or, when the queue is empty, moves to the next set, and Save
 * turns the drawn picture frames into a PageLayout stored in an XML file. The order is
 * construction, then queueSets, then setupFirstSet, because setup reads the queued sets and
 * generation reads the queued definitions.
 */
package com.bridevik.photobook.layoutgen;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.bridevik.photobook.content.ContentManager;
import com.bridevik.photobook.dao.PageLayoutDAO;
import com.bridevik.photobook.domain.PageLayout;
import com.bridevik.photobook.domain.PictureHolder;
import com.bridevik.photobook.layoutgen.definition.CellDef;
import com.bridevik.photobook.layoutgen.definition.GenerationSet;
import com.bridevik.photobook.layoutgen.definition.LayoutDef;
import com.bridevik.photobook.layoutgen.definition.SpanDef;

import java.awt.Dimension;
import java.io.File;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class LayoutGen {
    public static final boolean DEBUG = false;
    private Logger logger = Logger.getLogger(LayoutGen.class);
    // orientation codes: 1 = portrait, 2 = landscape, 3 = square
    private static final HashMap orientations = new HashMap();
    static {
        // The letters form the orientation part of saved layout names in getNewLayoutName.
        orientations.put(2, "L");
        orientations.put(1, "P");
        orientations.put(3, "S");
    }

    private static int RESOLUTION = 72;
    private static float PAGE_SHORT_DIMENSION = 8.5f;
    private static float PAGE_LONG_DIMENSION = 11f;
    private static float PICTURE_SHORT_DIMENSION = 6;
    private static float PICTURE_LONG_DIMENSION = 8;
    public static int PAGE_MARGINS = 36;
    public static int FRAME_H_MARGIN = 10;
    public static int FRAME_V_MARGIN = 10;

    /**
     * At 72 points per inch the page is 612 by 792 (8.5 × 72 and 11 × 72) and the picture is 432
     * by 576 (6 × 72 and 8 × 72).
     */
    private int pageShortDimension = (int) (PAGE_SHORT_DIMENSION * RESOLUTION);
    private int pageLongDimension = ((int) PAGE_LONG_DIMENSION) * RESOLUTION;
    private static int pictureShortDimension = ((int) PICTURE_SHORT_DIMENSION) * RESOLUTION;
    private static int pictureLongDimension = ((int) PICTURE_LONG_DIMENSION) * RESOLUTION;

    /**
     * Generated layouts are both read and written in generatedLayouts.xml under the layouts
     * directory, which the constructor sets as the DAO's system and active file.
     */
    private File outputFile = new File(ContentManager.getInstance().getLayoutsDir().toString() + File.separator + "generatedLayouts.xml");
    private PageLayoutDAO layoutDAO = new PageLayoutDAO();
    private int orientation = 0;
    /**
     * Static and shared: each constructor call replaces it, and getFrame exposes it to other
     * classes.
     */
    private static LayoutFrame frame = null;
    private Vector generationSets = null;
    /**
     * The current set's own vector, not a copy, so Next removes definitions from the set itself;
     * index 0 is the one Generate draws.
     */
    private Vector layoutDefs = null;

    /**
     * The constructor builds the preview and control windows, queueSets rejects an empty list, and
     * setupFirstSet sizes the page before the preview is shown.
     */
    public static void main(String[] args) {
        LayoutGen generator = new LayoutGen();
        LayoutGenDAO defDAO = new LayoutGenDAO();
        Vector generationSets = defDAO.retrieveSets();
        generator.queueSets(generationSets);
        generator.setupFirstSet();
        generator.initPreviewFrame();
    }

    public LayoutGen() {
        // Translators are registered before any DAO read or write, so layouts and definitions can
        // be encoded and decoded.
        MySettings.addTranslator(PageLayoutDAO.TRANSLATOR);
        MySettings.addTranslator(PictureHolder.TRANSLATOR);
        MySettings.addTranslator(GenerationSet.TRANSLATOR);
        MySettings.addTranslator(LayoutDef.TRANSLATOR);
        MySettings.addTranslator(SpanDef.TRANSLATOR);
        MySettings.addTranslator(CellDef.TRANSLATOR);
        layoutDAO.setSystemFile(outputFile);
        layoutDAO.setActiveFile(outputFile);
        frame = new LayoutFrame();
        initControlFrame();
    }

    public void queueSets(Vector generationSets) {
        if (generationSets != null && generationSets.size() > 0) {
            this.generationSets = generationSets;
        } else {
            // Null or empty input fails here, so setupFirstSet can always read element 0.
            throw new RuntimeException("Generation sets not initialized.");
        }
    }

    public void setupFirstSet() {
        setupSet((GenerationSet) generationSets.elementAt(0));
    }

    public void setupSet(GenerationSet set) {
        // Clears the previous set's spans before the page size changes.
        LayoutGen.frame.getDesktop().removeAll();
        setOrientation(set.getBookOrientation());
        // This must follow setOrientation, because the page size is chosen from it.
        initDimensions();
        queueLayoutDefs(set);
    }

    private void queueLayoutDefs(GenerationSet set) {
        layoutDefs = set.getLayoutDefs();
    }

    private void initDimensions() {
        int width = 0;
        int height = 0;
        // Portrait gives 612 × 792, landscape 792 × 612 and square 612 × 612; any other code,
        // including the initial 0, throws.
        switch (orientation) {
            case 1:
                width = pageShortDimension;
                height = pageLongDimension;
                break;
            case 2:
                width = pageLongDimension;
                height = pageShortDimension;
                break;
            case 3:
                width = pageShortDimension;
                height = pageShortDimension;
                break;
            default:
                throw new RuntimeException("Book orientation is not set in generator.");
        }
        frame.setPageSize(new Dimension(width, height));
    }

    private void initPreviewFrame() {
        frame.pack();
        SwingTools.centerOnScreen(frame, 0);
        frame.setVisible(true);
    }

    private void initControlFrame() {
        ControlFrame controlFrame = new ControlFrame();
        controlFrame.init(this);
    }

    public void generateLayout() {
        // The previous drawing is cleared first, so an empty queue leaves a blank page.
        frame.clean();
        if (!layoutDefs.isEmpty()) {
            generateLayout((LayoutDef) layoutDefs.elementAt(0));
        }
        LayoutGen.frame.getDesktop().revalidate();
        LayoutGen.frame.getDesktop().repaint();
    }

    public void generateLayout(LayoutDef layoutDef) {
        int spanOrientation = layoutDef.getSpanOrientation();
        frame.setSpanOrientation(spanOrientation);
        Vector spans = layoutDef.getSpanDefs();
        // The grid is sized to the span count before any span is added, and each span is given the
        // same count in init.
        frame.makeSpanGrid(spans.size());
        for (Iterator i = spans.iterator(); i.hasNext();) {
            SpanDef spanDef = (SpanDef) i.next();
            LayoutSpan span = LayoutSpan.makeSpan(spanOrientation);
            span.init(spans.size());
            frame.addSpan(span);
            span.makeLayoutCells(spanDef.getCellDefs());
        }
        frame.pack();
        // Picture frames are built later on the event dispatch thread, after the events already
        // queued.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                Debug.brief_pause();
                Debug.brief_pause();
                frame.generatePictureFrames();
            }
        });

    }

    public void saveLayout() {
        // The name's counter is the number of layouts of this orientation already stored, or 0
        // when the DAO returns null. It is read before this layout is saved.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                Debug.brief_pause();
                Debug.brief_pause();
                PageLayout layout = new PageLayout();
                layout.setOrientation(orientation);
                layout.setThumbnailName(null);
                layout.setThumbnail(null);
                layout.setPictureHolders(createPictureHolders());
                Vector layouts = layoutDAO.retrieveLayouts(orientation);
                int i = layouts == null ? 0 : layouts.size();
                layout.setName(getNewLayoutName(layout, i));
                layoutDAO.save(layout);
            }
        });

    }

    private Vector createPictureHolders() {
        // Each frame's position and size are copied into a PictureHolder, in extraction order.
        Vector frames = frame.extractPictureFrames(true);
        Vector pictureHolders = new Vector(frames.size());
        for (Iterator i = frames.iterator(); i.hasNext();) {
            PictureHolder holder = makePictureHolderFromFrame((JPanel) i.next());
            pictureHolders.add(holder);
        }
        return pictureHolders;
    }

    private PictureHolder makePictureHolderFromFrame(JPanel panel) {
        PictureHolder holder = new PictureHolder();
        // getX and getY are relative to the panel's parent, so holders keep positions within that
        // container.
        holder.setX(panel.getX());
        holder.setY(panel.getY());
        holder.setWidth(panel.getWidth());
        holder.setHeight(panel.getHeight());
        return holder;
    }

    /**
     * For example, landscape (2) with four holders and seven stored layouts gives gen_L4_7.
     * MessageFormat groups numbers by locale, so 1234 prints as 1,234 in an English locale.
     */
    private String getNewLayoutName(PageLayout layout, int totalLayouts) {
        MessageFormat format = new MessageFormat("gen_{0}{1}_{2}");
        String orientation = (String) orientations.get(layout.getOrientation());
        int numOfPics = layout.getPictureHolders().size();
        Object[] objs = {orientation, numOfPics, totalLayouts};
        return format.format(objs);
    }

    /**
     * Three definitions take three calls to empty the queue, and the fourth call switches to the
     * next set.
     */
    public void setNextLayoutDef() {
        if (!layoutDefs.isEmpty()) {
            layoutDefs.removeElementAt(0);
        } else {
            logger.info("------------------------");
            logger.info("Finished set processing.");
            logger.info("------------------------");
            setNextGenerationSet();
        }
    }

    public void setNextGenerationSet() {
        // The last set is never removed; at the end only the finish message is logged.
        if (generationSets.size() > 1) {
            generationSets.removeElementAt(0);
            setupFirstSet();
        } else {
            logger.info("--------------------------------");
            logger.info("Finished processing of all sets.");
            logger.info("--------------------------------");
        }
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public static int getPictureLongDimension() {
        return pictureLongDimension;
    }

    public static void setPictureLongDimension(int pictureLongDimension) {
        LayoutGen.pictureLongDimension = pictureLongDimension;
    }

    public static int getPictureShortDimension() {
        return pictureShortDimension;
    }

    public static void setPictureShortDimension(int pictureShortDimension) {
        LayoutGen.pictureShortDimension = pictureShortDimension;
    }

    public Vector getGenerationSets() {
        return generationSets;
    }

    public void setGenerationSets(Vector generationSets) {
        this.generationSets = generationSets;
    }

    public static LayoutFrame getFrame() {
        return frame;
    }

  
}
