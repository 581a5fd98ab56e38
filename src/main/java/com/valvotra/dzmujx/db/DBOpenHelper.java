/*
 * Opens the local database memo.db at version 1. On first open it creates the memolist table,
 * whose columns match MemoBean's fields, and id is filled automatically on insert.
 */
package com.valvotra.dzmujx.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

    public DBOpenHelper(Context context) {
        super(context, "memo.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table memolist (id integer primary key autoincrement, title text, content text, addtime text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
