/*
 * Opens a SQLite database through SQLiteOpenHelper and, on first creation, makes the
 * search_custom_mall table with id, uid and name columns.
 */
package com.sina.weibo.im;

import android.content.Context;

import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;

public class SearchMallDbHelper extends SQLiteOpenHelper {

    public SearchMallDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // All three columns are NOT NULL, and no primary key or index is declared, so duplicate
        // rows are allowed.
        String sql = "create table `search_custom_mall` ("+
                "    `id` int (11) NOT NULL"+
                ",    `uid` int (11) NOT NULL"+
                ",    `name` varchar (150) NOT NULL"+
                "); ";

        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
