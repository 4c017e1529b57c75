/*
 * Names the BaiduMessage table and its time, title and content columns. MessageEntry also inherits
 * the _ID column name from BaseColumns.
 */
package gov.rentedex.cmp.database;

import android.provider.BaseColumns;

public class BaiduMessageContract {

    public BaiduMessageContract() {
    }


    public static abstract class MessageEntry implements BaseColumns {
        public static final String TABLE_NAME = "BaiduMessage";
        public static final String COLUMN_NAME_TIME = "time";
        public static final String COLUMN_NAME_TITLE = "title";
        public static final String COLUMN_NAME_CONTENT = "content";


    }
}
