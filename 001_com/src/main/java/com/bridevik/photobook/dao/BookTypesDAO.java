/*
 * Persists the list of book types to one settings file under the key "BookTypes" and reads it
 * back. TRANSLATOR converts each BookType to and from the key-value map that the settings store
 * writes. The file is taken from PhotoBookApp when the DAO is built. save and retrieveTypes each
 * create a fresh MySettings1, so nothing is cached between calls.
 */
package com.bridevik.photobook.dao;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.storage.MySettings1;
import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.domain.BookType;
import com.bridevik.utils.BridevikConstants;
import com.bridevik.utils.Product;

import java.io.File;
import java.util.Map;
import java.util.Vector;

public class BookTypesDAO {

    private File file;

    public BookTypesDAO() {
    	this.file = PhotoBookApp.getBooksTypesFile();
    }

    public void save(Vector types) {
        MySettings props = new MySettings1();
        props.put("BookTypes", types);
        // Any failure while writing is swallowed, so the caller gets no sign that the types were
        // not saved.
        try {
            props.save(file);
        } catch (Exception ex) {}
    }
    
    public Vector retrieveTypes() {
        // Stays null when loading throws or the file has no "BookTypes" entry, so callers must
        // handle a null result.
        Vector types = null;
        MySettings props = new MySettings1();
        try {
        	props.load(file);
            types = (Vector)props.get("BookTypes");
        } catch (Exception ex) {}
        return types;
    }
    
    public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator() {

        public String getSignature() {
            return "BookType";
        }

        public boolean canEncode(Object obj) {
            return obj instanceof BookType;
        }

        public Map encode(Object obj) {
            MyMap map = new MyMap();
            BookType type = (BookType) obj;
            map.put("numOfPages", type.getNumOfPages());
            map.put("minPages", type.getMinPages());
            map.put("maxPages", type.getMaxPages());
            map.put("pageIncrement", type.getPageIncrement());
            map.put("orientation", type.getOrientation());
            map.put("width", type.getWidth());
            map.put("height", type.getHeight());
            map.put("sizeCorrection", type.getSizeCorrection());
            map.put("coverType", type.getCoverType());
            map.put("type", type.getType());
            map.put("scale", type.getScale());
            // The book product must be set or encoding fails here; only its product_id and name
            // are stored, as "pid" and "pdescription".
            map.put("pid", type.getBookProduct().product_id);
            map.put("pdescription", type.getBookProduct().name);
            map.put("description", type.getDescription());
            return map;
            
        }

        public Object decode(MyMap map) {
            BookType type = new BookType();
            // These four values are cast straight from the map with no fallback, unlike the fields
            // below, so stored data must contain them.
            type.setNumOfPages((Integer) map.get("numOfPages"));
            type.setMinPages((Integer) map.get("minPages"));
            type.setMaxPages((Integer) map.get("maxPages"));
            // Missing keys fall back to defaults: "pageIncrement" gets 2; width, height,
            // sizeCorrection, type and coverType get 0; and scale gets 1.0.
            type.setPageIncrement(map.getInteger("pageIncrement", new Integer(2)));
            type.setOrientation((Integer) map.get("orientation"));
            type.setWidth(map.getFloat("width", new Float(0)));
            type.setHeight(map.getFloat("height", new Float(0)));
            type.setSizeCorrection(map.getFloat("sizeCorrection", new Float(0)));
            type.setType(map.getInteger("type", new Integer(0)));
            type.setScale(map.getFloat("scale", new Float(1.0f)));
            type.setCoverType(map.getInteger("coverType", new Integer(0)));
            // Without "pid" or "pdescription" the product takes the id and name of
            // BridevikConstants.kProduct_PhotoBook_85x11_Portrait, and a new Product is built from
            // the two values.
            int pid = map.getInteger("pid", new Integer
            		(BridevikConstants.kProduct_PhotoBook_85x11_Portrait.product_id)).intValue();
            String description = map.getString("pdescription",
            		BridevikConstants.kProduct_PhotoBook_85x11_Portrait.name);
            type.setBookProduct(new Product(pid, description));
            type.setDescription(map.getString("description", ""));
            return type;

        }
    };

}
