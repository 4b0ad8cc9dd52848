/*
 * Describes one print product loaded from a settings map: a localized name, price, size, two
 * category strings, borders, a print category, a product code and any option groups. The
 * constructor reads the map, toMap writes the same keys back, and the two equals overloads compare
 * products on every field except code and options. getDP2Code combines the product with an order
 * item's filter and border into a parameter map for the lab, mapping the code to a product ID
 * through PrintsUtils. getComparator orders products by price.
 */
package com.bridevik.plugins.labprints.mainpanel;

import com.dordefen.shared.storage.MySettings;
import com.bridevik.platform.ApplicationEnvironment;
import com.bridevik.plugins.labprints.PrintsUtils;
import com.bridevik.plugins.labprints.printorder.PrintOrderItem;
import com.bridevik.plugins.labprints.ui.LabPrintsBorderPanel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class PrintProduct
{
    String                 name;
    int                    price;
    float                  width;
    float                  height;
    String                 category1;
    String                 category2;
    String                 borders        = "";
    int					   printCategory;
    String                 code           = "";
    /**
     * Stays null when the map has no OP1 entry; toMap checks for that before writing option
     * groups.
     */
    ArrayList<PrintOptions> options;

    public PrintProduct(Map map)
    {
        String lang = ApplicationEnvironment.getLanguageCode();
        // With language code "de" the key tried first is "name_de"; for "en" it is plain "name",
        // which is also the fallback when the localized key is absent.
        Object obj = map.get("name" + (lang.equalsIgnoreCase("en")?"":("_"+lang)));
        if(obj == null)
        	obj = map.get("name");
        name             = new String((String)obj);
        // The map must hold price as an Integer and width and height as Floats; other boxed types
        // fail these casts.
        price            = (Integer) map.get("price");
        width            = (Float)map.get("width");
        height           = (Float)map.get("height");
        category1        = new String((String)map.get("category1"));
        category2        = new String((String)map.get("category2"));
        borders          = new String((map.get("borders") == null) ? "" :
                                      (String)map.get("borders"));
        printCategory	 = safeGetPrintCategory(map);
        code             = new String((map.get("code") == null) ? "" :
                                      (String)map.get("code"));

        {
            // collect the numbered option groups OP1, OP2, ... until one is missing
            Map           optionmap = null;
            int           i         = 1;
            // i is advanced in the body before the next lookup, so the keys read are OP1, OP2, ...
            // up to the first one missing.
            for ( optionmap  = (Map)map.get("OP"+i);
                  optionmap != null;
                  optionmap  = (Map)map.get("OP"+i)
                )
            {
            	i++;
            	if ( options == null )
            	{
            		options = new ArrayList<PrintOptions>();
            	}
                options.add(new PrintOptions(optionmap));
            }
        }
    }
    
    private int safeGetPrintCategory(Map map){
    	
    	// A missing "printCategory" counts as 0, both when building and in equals(Map).
    	return map.get("printCategory") != null ?
                ((Integer) map.get("printCategory")).intValue() : 0;
    }

    /**
     * Compares width and height exactly as floats; a null map gives false, and the map must hold
     * Float values under both keys.
     */
    public boolean iSsameSize(Map map) {
    	if ( map == null ||
    		( width != (((Float)map.get("width")).floatValue()) ) ||
    		( height != (((Float)map.get("height")).floatValue()) ) )
    		return false;
    	else return true;
    }
    
    /**
     * An overload taking a Map, not an override of Object.equals; strings compare ignoring case,
     * numbers exactly, and code and options are not compared. A missing "borders" matches an empty
     * borders string, and the name key is chosen by language as in the constructor.
     */
    public boolean equals(Map map)
    {
        String lang = ApplicationEnvironment.getLanguageCode();
        Object mapName = map.get("name" + (lang.equalsIgnoreCase("en")?"":("_"+lang)));
        if(mapName == null)
        	mapName = map.get("name");
        if( !(name.equalsIgnoreCase((String)mapName) &&
              (price == ((Integer)map.get("price")).intValue()) &&
              (width == (((Float) map.get("width")).floatValue())) &&
              (height == (((Float) map.get("height")).floatValue())) &&
              category1.equalsIgnoreCase((String)map.get("category1")) &&
              category2.equalsIgnoreCase((String)map.get("category2")) &&
              borders.equalsIgnoreCase((map.get("borders") == null) ? "" :
                                       (String)map.get("borders")) &&
              (printCategory == safeGetPrintCategory(map)) ) )
            return false;
        else
            return true;
    }
    
    /**
     * Compares the same fields as equals(Map), so two products differing only in code or options
     * are equal.
     */
    public boolean equals(PrintProduct otherProduct)
    {
        if((otherProduct == null) ||
           !(name.equalsIgnoreCase(otherProduct.name) &&
             (price == otherProduct.price) &&
             (width == otherProduct.width) &&
             (height == otherProduct.height) &&
             category1.equalsIgnoreCase(otherProduct.category1) &&
             category2.equalsIgnoreCase(otherProduct.category2) &&
             borders.equalsIgnoreCase(otherProduct.borders) &&
             (printCategory == otherProduct.printCategory) ) )
            return false;
        else
            return true;
    }
    
    public static Comparator<PrintProduct> getComparator()
    {
        return new Comparator<PrintProduct>()
        {
            // Ascending by price: 300 against 500 gives -1, 500 against 300 gives 1, and equal
            // prices give 0.
            public int compare(PrintProduct a, PrintProduct b)
            {
                int result = 0;

                if(a.getPrice() < b.getPrice())
                    result = -1;
                else if(a.getPrice() > b.getPrice())
                    result = 1;
                
                return result;
            }
            
            public boolean equals(Object a)
            {
                return true;
            }
        };
    }

    public String getCategory1() {
        return category1;
    }

    public String getCategory2() {
        return category2;
    }
    
    public Map getDP2Code(PrintOrderItem poi)
    {
        MySettings map = MySettings.factoryMethod();
       
        map.put("printCategory", printCategory);
        Map filters = PrintsUtils.getLabFiltersMap();
        int filterValue = 1;
        
        // Filter type 2 selects the "bw" lab value, 3 selects "sepia", and every other type uses
        // "color"; the chosen entry must be present in the filters map to unbox.
        if(poi.getFilterType() == 2){
        	filterValue =  (Integer)filters.get("bw");
        }
        else if(poi.getFilterType() == 3){
        	filterValue =  (Integer)filters.get("sepia");
        }
        else{
        	filterValue =  (Integer)filters.get("color");
        }
        map.put("filter", filterValue);
        map.put("borderID", com.bridevik.plugins.labprints.ui.LabPrintsBorderPanel.getLabPrintsBorderID(poi.getBorderName()));        
        map.put("borderName", poi.getBorderName());        
        map.put("width",width);
        map.put("height",height);

        map.put("code", code);
        map.put("productid",code2ProductID(code));

        return map;
    }

    /**
     * Returns the lab's product ID for a code; when PrintsUtils gives no map or the code has no
     * entry, the code itself is returned unchanged.
     */
    private String code2ProductID(String code)
    {
        String   result   = code;
        Map      map      = PrintsUtils.getProductIDsMap();

        if(map != null)
        {
            Object obj = map.get(code);

            if(obj != null)
                result = (String)obj;
        }

        return result;
    }
    
    /**
     * @return the height
     */
    public float getHeight() {
        return height;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the price
     */
    public int getPrice() {
        return price;
    }

    /**
     * @return the width
     */
    public float getWidth() {
        return width;
    }
    
    /**
     * Writes the keys the constructor reads, with the name under plain "name", which the
     * constructor falls back to when no localized key exists; option groups become OP1, OP2, ...
     * by list position.
     */
    public Map toMap() {
        Map map = new HashMap();
        map.put("name", getName());
        map.put("price", getPrice());
        map.put("width", getWidth());
        map.put("height", getHeight());
        map.put("category1", getCategory1());
        map.put("category2", getCategory2());
        
        map.put( "borders", getBorders() );
        map.put( "printCategory", getPrintCategory() );
        map.put( "code", getCode() );
        if ( getOptions() != null ) {
        	ArrayList<PrintOptions> ops = getOptions();
        	for ( int i=0; i<ops.size(); ++i ) {
        		map.put("OP"+(i+1), ops.get(i).toMap());
        	}
        }
        return map;
    }

	public String getBorders() {
		return borders;
	}

	public int getPrintCategory() {
		return printCategory;
	}

	public void setPrintCategory(int printCategory) {
		this.printCategory = printCategory;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public ArrayList<PrintOptions> getOptions() {
		return options;
	}

	public void setOptions(ArrayList<PrintOptions> options) {
		this.options = options;
	}
	
	/**
	 * Builds one "label: value" line per field, joined by newlines with none after the last;
	 * category1 is labelled proof type and category2 paper.
	 */
	public String toParamString() {
		StringBuffer sb = new StringBuffer();
		sb.append("name: " + getName());
		sb.append("\n");
		sb.append("price: " + getPrice());
		sb.append("\n");
		sb.append("width: " + getWidth());
		sb.append("\n");
		sb.append("height: " + getHeight());
		sb.append("\n");
		sb.append("proof type: " + getCategory1());
		sb.append("\n");
		sb.append("paper: " + getCategory2());
		sb.append("\n");
		sb.append("borders: " + getBorders());
		sb.append("\n");
		sb.append("printCategory: " + getPrintCategory());
		sb.append("\n");
		sb.append("code: " + getCode());
		return sb.toString();
	}
}
