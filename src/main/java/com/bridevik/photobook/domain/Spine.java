/*
 * Maps a photobook's page count to a spine width through a list of page-range steps, and tracks
 * whether the spine may be edited. getSpineWidth scans the steps in list order and uses the first
 * whose inclusive range holds the page count. Editability is three-valued: an unset value defers
 * to PrivateLabelManager each time it is read. TRANSLATOR stores the steps under keys "s0", "s1",
 * and so on, plus the resolved editable flag. Decoding reads consecutive keys until one is
 * missing.
 */
package com.bridevik.photobook.domain;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;
import com.bridevik.framework.utils.PrivateLabelManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class Spine {

    public final static int UNDEFINED = -1;
    public final static int UNEDITABLE = 0;
    public final static int EDITABLE = 1;

    public static final float defaultSpine = 27f;

    /**
     * Steps are ordered and may overlap; the earliest matching step wins. A new Spine starts with
     * one step covering pages 0 to 999999.
     */
    ArrayList<SpineStep> spineList = new ArrayList<SpineStep>(5);
    /**
     * Holds UNDEFINED, UNEDITABLE or EDITABLE; UNDEFINED means the private label setting decides.
     */
    private int editable = UNDEFINED;

    public Spine(int spine) {
        this((float) spine);
    }

    public Spine(float spine) {
        spineList.add(new SpineStep(0, 999999, spine));
    }

    public Spine() {
        this(defaultSpine);
    }

    /**
     * the steps of this spine
     */
    protected ArrayList<SpineStep> getSpineList() {
        return spineList;
    }

    /**
     * return the spine width for the given number of pages
     */
    public int getSpineWidth(int pages) {
        // Example: steps 0–50 at 10.4 and 51–999999 at 15.6 with 60 pages; the first step fails
        // and the second gives Math.round(15.6) = 16.
        for (int i = 0; i < spineList.size(); i++) {
            if (spineList.get(i).isRightSpineWidth(pages)) {
                return Math.round(spineList.get(i).getSpineWidth());
            }
        }
        // Reached when the list is empty or no range holds the page count, for example a decoded
        // spine with no "s0" key.
        return (int) defaultSpine;
    }

    /**
     * an undefined state falls back to the private label setting
     */
    public boolean isEditable() {
        boolean result = true;
        if (editable == UNDEFINED) {
            if (PrivateLabelManager.isSpineEditable()) {
                result = true;
            } else {
                result = false;
            }
        } else if (editable == UNEDITABLE) {
            result = false;
        }
        return result;
    }

    public void setEditable(int editable) {
        this.editable = editable;
    }

    /**
     * add a new step for the spine
     */
    protected void addSpineStep(MyMap map) {
        spineList.add(new SpineStep(map));
    }

    /**
     * Overloads rather than overrides Object.equals, so collections do not use it. Steps are
     * compared pairwise in order, stopping when either list runs out.
     */
    public boolean equals(Spine otherSpine) {
        boolean result = true;
        result = isEditable() == otherSpine.isEditable();
        Iterator<SpineStep> i = otherSpine.getSpineList().iterator();
        SpineStep otherStep = null;
        SpineStep s;
        for (Iterator iterator = spineList.iterator(); iterator.hasNext();) {
            if (!i.hasNext())
                break;
            s = (SpineStep) iterator.next();
            otherStep = i.next();
            result = result && s.equals(otherStep);
        }

        return result;
    }

    protected class SpineStep {

        /**
         * fromPage and toPage are both inclusive bounds.
         */
        int fromPage;
        int toPage;
        float spineWidth;

        public SpineStep(int from, int to, float value) {
            fromPage = from;
            toPage = to;
            spineWidth = value;
        }

        /**
         * Missing keys fall back to the values a one-step default spine would hold: pages 0 to
         * 999999 and width 27.
         */
        public SpineStep(MyMap map) {
            fromPage = map.get("fromPage", 0);
            toPage = map.get("toPage", 999999);
            spineWidth = map.get("spineWidth", defaultSpine);
        }

        public MyMap writeToMap() {
            MyMap item = new MyMap();
            item.put("fromPage", fromPage);
            item.put("toPage", toPage);
            item.put("spineWidth", spineWidth);
            return item;
        }

        public float getSpineWidth() {
            return spineWidth;
        }

        public boolean isRightSpineWidth(int page) {
            return (page >= fromPage && page <= toPage);
        }

        public boolean equals(SpineStep otherSpineStep) {
            // Widths are compared with exact float equality.
            return otherSpineStep == null ? false : (fromPage == otherSpineStep.fromPage
                    && toPage == otherSpineStep.toPage
                    && spineWidth == otherSpineStep.spineWidth);
        }
    }

    public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator() {

        public String getSignature() {
            return "Spine";
        }

        public boolean canEncode(Object o) {
            return (o instanceof Spine);
        }

        public Map encode(Object o) {
            MyMap map = new MyMap();
            Spine spine = (Spine) o;

            ArrayList<SpineStep> spineSteps = spine.getSpineList();
            for (int i = 0; i < spineSteps.size(); i++) {
                MyMap item = spineSteps.get(i).writeToMap();
                // Keys must stay consecutive from "s0", because decode stops at the first missing
                // index.
                map.put("s" + i, item);
            }

            // Stores the resolved flag, so an UNDEFINED spine is saved as whatever the private
            // label setting returned at encode time.
            int isEditable = spine.isEditable() ? 1 : 0;
            map.put("isEditable", isEditable);

            return map;
        }

        public Object decode(MyMap map) {
            Spine spine = new Spine();

            ArrayList<SpineStep> spineSteps = spine.getSpineList();
            // Drops the default step added by the constructor, so only the stored steps remain.
            spineSteps.clear();

            MyMap item;
            int index = 0;
            while ((item = (MyMap) map.get("s" + index)) != null) {
                spine.addSpineStep(item);
                index++;
            }
            // A map without "isEditable" leaves the spine UNDEFINED, deferring to the private
            // label setting.
            spine.setEditable(map.getInteger("isEditable", UNDEFINED));

            return spine;
        }
    };
}
