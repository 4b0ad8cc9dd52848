/*
 * Ellipse-shaped picture holder. getType and setType use its own type field, which starts at
 * ELLIPSE. Its translator writes the base geometry plus "type" and decodes through
 * PictureHolder.decode into a new PictureHolderEllipse. The stored "type" is not read back, so a
 * decoded holder reports ELLIPSE from the field initializer.
 */
package com.bridevik.photobook.domain;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;

import java.util.Map;

public class PictureHolderEllipse extends PictureHolder
{
    private int type = ELLIPSE;

    public PictureHolderEllipse ( ) {
        super ( );
    }

    public int getType ( ) {
        return this.type;
    }

    public void setType ( int paramType ) {
        this.type = paramType;
    }

    public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator ( ) {

        public String getSignature ( ) {
            return "PictureHolderEllipse";
        }

        public boolean canEncode ( Object o ) {
            return ( o instanceof PictureHolderEllipse );
        }

        public Map encode ( Object o ) {

            MyMap map = new MyMap ( );
            PictureHolderEllipse holder = ( ( PictureHolderEllipse ) o );
            map.putAll ( PictureHolder.TRANSLATOR.encode ( holder ) );
            map.put ( "type", holder.getType ( ) );

            return map;
        }

        public Object decode ( MyMap map ) {
            PictureHolderEllipse holder = ( PictureHolderEllipse ) PictureHolder.decode ( map, new PictureHolderEllipse ( ) );
            return holder;
        }
    };
}
