package com.bridevik.photobook.domain;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;

import java.util.Map;

/**
 * This class defines a product attribute.
 */

public class ProductAttribute {

    private String name = null;
    private Object value = null;

    /**
     * Empty Constructor
     */
    public ProductAttribute() {
        super();
    }

    /**
     * Constructor
     * @param attributeName name of the attribute
     * @param attributeValue value of the attribute
     */
    public ProductAttribute(String attributeName, Object attributeValue) {
        super();
        this.name = attributeName;
        this.value = attributeValue;
    }

    /**
     * Returns the attribute name
     * @return String attribute name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the attribute name
     * @param name attribute name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the attribute value
     * @return attribute value object
     */
    public Object getValue() {
        return value;
    }

    /**
     * Sets the attribute value
     * @param value attribute value
     */
    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * Compares this attribute to the passed attribute.
     *
     * @param otherAttr ProductAttribute
     * @return boolean
     */
    public boolean equals(ProductAttribute otherAttr){
        // Overloads rather than overrides Object.equals, so collections and equals(Object) still
        // compare by identity. Names match ignoring case, values with equals. A null name or value
        // on this object, or a null argument, throws NullPointerException.
        return name.equalsIgnoreCase(otherAttr.name) && value.equals(otherAttr.value);
    }

    public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator() {

        public String getSignature() {
            return "ProductAttribute";
        }

        public boolean canEncode(Object o) {
            return o instanceof ProductAttribute;
        }

        public Map encode(Object o) {
            MyMap map = new MyMap();
            ProductAttribute attr = (ProductAttribute) o;
            map.put("name", attr.getName());
            map.put("value", attr.getValue());

            return map;
        }

        public Object decode(MyMap map){
            ProductAttribute attr = new ProductAttribute();
            // A missing name decodes as "undefined". The value is taken as stored.
            attr.setName(map.getString("name","undefined"));
            attr.setValue(map.get("value"));

            return attr;
        }
    };
}
