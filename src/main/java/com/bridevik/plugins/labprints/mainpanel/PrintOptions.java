/*
 * Holds one category of selectable print options, built from a nested settings map and written
 * back to the same shape by toMap. A kSingleOption category keeps its one option's fields directly
 * in the category map, while the other types hold numbered sub-maps O1, O2, ... that the
 * constructor reads in order and toMap writes back. Each printOption created here or restored by
 * kTranslator gets this object's category. kTranslator is a separate encoding for the settings
 * store, which keeps the option list as one "options" entry.
 */
package com.bridevik.plugins.labprints.mainpanel;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class PrintOptions {

    /**
     * Taken from the map's "name" key; for a single option the same key also names the option
     * itself.
     */
    String category;
    /**
     * Holds one of the three k constants; only kSingleOption is tested, so any other value reads
     * numbered entries.
     */
    int type;
    ArrayList<printOption> options = new ArrayList<printOption>();

    public static final int kListUniqeOption = 1;
    public static final int kSingleOption = 2;
    public static final int kListMultipleOption = 3;
    
    public PrintOptions() {
    }

    public PrintOptions(Map optionsMap) {
        this();
        category = (String)optionsMap.get("name");
        type = (Integer)optionsMap.get("type");
        if ( type == PrintOptions.kSingleOption ) {
        	printOption option = new printOption();
        	option.setName((String)optionsMap.get("name"));
        	option.setDescription((String)optionsMap.get("desc"));
        	option.setPrice((Integer)optionsMap.get("price"));
        	option.setCategory(category);
        	options.add(option);
        } else {
            // collect the numbered option entries O1, O2, ... until one is missing
            Map           optmap  = null;
            int           key     = 1;
            // key++ is post-increment, so the first lookup is "O1" and key is already 2 for the
            // next one; entries O1, O2, O4 yield two options, because the loop stops at the
            // missing O3.
            for ( optmap  = (Map)optionsMap.get("O"+key++); 
                  optmap != null;
                  optmap  = (Map)optionsMap.get("O"+key++)
                ) 
            {
                printOption option = new printOption();
                option.setName((String)optmap.get("name"));
                option.setDescription((String)optmap.get("desc"));
                option.setPrice((Integer)optmap.get("price"));
                option.setCategory(category);
                options.add(option);
            }
        }
    }

    public Map toMap() {
        Map map = new HashMap();
        map.put("name",getCategory());
        map.put("type",getType());
        if(getType() == kSingleOption)
        {
            // Needs at least one option, else get(0) throws; the option's name is not written
            // because "name" already holds the category, which the constructor reads back as both.
            printOption po = options.get(0);
            map.put("desc", po.getDescription());
            map.put("price",new Integer(po.getPrice()));
        }
        else
        {
            int key = 1;
            for (int i=0; i<options.size(); i++)
            {
                printOption po = options.get(i);
                Map tmp = new HashMap();
                tmp.put("name",po.getName());
                tmp.put("desc", po.getDescription());
                tmp.put("price",new Integer(po.getPrice()));
                // Keys follow list position from 1, so options read from O1, O2, O4 are written
                // back as O1, O2.
                map.put("O"+(i+1),tmp);
            }
        }
        return map;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<printOption> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<printOption> options) {
        this.options = options;
    }

    public static final MySettingsTranslator kTranslator = new MySettingsTranslator() {
        public String getSignature()
		{
			return "PrintOptions";
		}
		
		public boolean canEncode( Object object )
		{
			return object instanceof PrintOptions;
		}
		
		public Map encode( Object object )
		{
			PrintOptions value = (PrintOptions)object;
			MyMap map = new MyMap();
			map.put( "category", value.getCategory() );
			map.put( "type", value.getType() );
			map.put( "options", value.getOptions() );

			return map;
		}
		
		public Object decode( MyMap map )
		{
			PrintOptions po = new PrintOptions();
			String category = map.getString( "category" );			
			po.setCategory( category );	
			po.setType( map.getInteger("type") );
			// A missing "options" entry leaves the empty list from the field initializer in place.
			Vector v = map.getVector("options");			
			if( v != null )
			{
				ArrayList<printOption> options = new ArrayList<printOption>();
				for ( int i=0; i<v.size(); ++i) {
					// Each stored element must already be a printOption, or the cast throws.
					printOption option = (printOption)v.get(i);
					option.setCategory(category); // stored options do not carry their category
					options.add(option);
				}
				po.setOptions( options );			
			}
			
			return po;		
		}	
	};
}
