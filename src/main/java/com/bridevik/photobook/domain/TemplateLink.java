/*
 * Records which template applies to which pages: a template reference string, a Vector of Integer
 * targets and two flags, needsLayout and needsFormatting, that both start true. TRANSLATOR
 * converts a link to and from a MyMap under the signature "TemplateLink", writing each field under
 * its own name.
 */
package com.bridevik.photobook.domain;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;

import java.util.Map;
import java.util.Vector;

public class TemplateLink {

    public static final int ODD_PAGES = -1000;
    public static final int EVEN_PAGES = -2000;
    public static final int ALL_PAGES = -3000;

    private String templateRef;
    private Vector<Integer> target;
    private boolean needsLayout = true;
    private boolean needsFormatting = true;

    public String getTemplateRef() {
        return templateRef;
    }

    public void setTemplateRef(String templateRef) {
        this.templateRef = templateRef;
    }

    /**
     * Returns the held Vector itself, so changes a caller makes to it change this link.
     */
    public Vector<Integer> getTarget() {
        return target;
    }

    public void setTarget(Vector<Integer> target) {
        this.target = target;
    }

    public boolean needsLayout() {
        return needsLayout;
    }

    public void setNeedsLayout(boolean needsLayout) {
        this.needsLayout = needsLayout;
    }

    public boolean needsFormatting() {
        return needsFormatting;
    }

    public void setNeedsFormatting(boolean needsFormatting) {
        this.needsFormatting = needsFormatting;
    }

    public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator() {

        public String getSignature() {
            return "TemplateLink";
        }

        public boolean canEncode(Object o) {
            return (o instanceof TemplateLink);
        }

        public Map encode(Object o) {
            MyMap map = new MyMap();
            TemplateLink link = (TemplateLink) o;

            map.put("templateRef", link.getTemplateRef());
            // The Vector is stored as is; a null target is written as null.
            map.put("target", link.getTarget());
            map.put("needsLayout", link.needsLayout());
            map.put("needsFormatting", link.needsFormatting());

            return map;
        }

        public Object decode(MyMap map) {
            TemplateLink link = new TemplateLink();
            // A missing "templateRef" key leaves the reference null.
            link.setTemplateRef((String) map.get("templateRef"));
            link.setTarget(map.getVector("target"));
            // Maps lacking either flag decode with it set to true, matching the field defaults.
            link.setNeedsLayout(map.getBoolean("needsLayout", Boolean.TRUE));
            link.setNeedsFormatting(map.getBoolean("needsFormatting", Boolean.TRUE));
            return link;
        }
    };

}
