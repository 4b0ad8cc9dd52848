/*
 * Holds a product's numeric ID and display name, both fixed at construction. The translator
 * flattens a Product into a settings map under the signature "Product" and rebuilds it from such a
 * map, so products can be stored and read back.
 */
package com.bridevik.utils;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;

import java.util.Map;

public class Product
{
   public final String name;
   public final int product_id;

   public Product(int product_id,String name)
   {
      this.name = name;
      this.product_id = product_id;
   }
   
   public int getProductID()
   {
      return product_id;
   }
   
   public String toString()
   {
      // Example: ID 7 named "Atlas" gives "Atlas (7)".
      return name + " (" + product_id + ")";
   }
   
   /**
    * The keys and the signature must stay as they are, or stored Products won't decode. decode
    * needs "product_id" to be present.
    */
   public static final MySettingsTranslator kTranslator = new MySettingsTranslator()
   {
      public String getSignature()
      {
         return "Product";
      }
      
      public boolean canEncode(Object object)
      {
         // Subclasses pass this check too, but encode keeps only ID and name, so decode returns a
         // plain Product.
         return object instanceof Product;
      }
      
      public Map encode(Object object)
      {
         Product product = (Product)object;
         MyMap map = new MyMap();
         map.put("product_id",new Integer(product.product_id));
         map.put("name", product.name);
         return map;
      }
      
      public Object decode(MyMap map)
      {
         return new Product(map.getNumber("product_id").intValue(), map.getString("name"));
      }
   };
}
