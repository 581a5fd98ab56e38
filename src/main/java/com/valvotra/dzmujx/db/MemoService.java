/*
 * Stores memo records in the SQLite table "memolist" through a DBOpenHelper. Save and update turn
 * a MemoBean into ContentValues, and queryAll turns the rows back into beans. Each method opens
 * its own database handle, does one operation and closes the handle before returning, so no
 * connection stays open between calls.
 */
package com.valvotra.dzmujx.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class MemoService {
    private DBOpenHelper dbOpenHelper;

    public MemoService(Context context) {
        this.dbOpenHelper = new DBOpenHelper(context);
    }

    public void save(MemoBean memo) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        ContentValues values=new ContentValues();
        values.put("title",memo.getTitle());
        values.put("content",memo.getContent());
        values.put("addtime",memo.getAddtime());
        // The id column is not put here, so the database assigns it. The row id that insert
        // returns is dropped, so the caller doesn't get the new id.
        db.insert("memolist",null,values);
        db.close();
    }

    public void delete(Integer id) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        // The id is bound as text through the placeholder. A null id throws on toString before the
        // database is touched.
        db.delete("memolist","id=?",new String[]{id.toString()});
        db.close();
    }

    public void update(MemoBean memo) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        ContentValues values=new ContentValues();
        values.put("title",memo.getTitle());
        values.put("content",memo.getContent());
        values.put("addtime",memo.getAddtime());
        // Rows are matched by the bean's id, so the bean must carry an id read back by queryAll.
        // All three content columns are overwritten.
        db.update("memolist",values,"id=?",new String[]{memo.getId()+""});
        db.close();
    }

    public ArrayList<MemoBean> queryAll() {
        ArrayList<MemoBean> memolist = new ArrayList<MemoBean>();
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        // Newest first: rows come back sorted by addtime, descending, as the values are stored.
        Cursor cursor=db.query("memolist",null,null,null,null,null,"addtime desc");
        while(cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            String title = cursor.getString(cursor.getColumnIndex("title"));
            String content = cursor.getString(cursor.getColumnIndex("content"));
            String addtime = cursor.getString(cursor.getColumnIndex("addtime"));
            MemoBean memo = new MemoBean();
            memo.setId(id);
            memo.setTitle(title);
            memo.setContent(content);
            memo.setAddtime(addtime);
            memolist.add(memo);
        }
        cursor.close();
        db.close();
        return memolist;
    }

    public int getCount() {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        // The only column asked for is the aggregate count(*), so the cursor has exactly one row.
        // moveToFirst puts the cursor on it, and column 0 holds the total, which is 0 for an empty
        // table.
        Cursor cursor=db.query("memolist",new String[]{"count(*)"},null,null,null,null,null);
        cursor.moveToFirst();
        int result = cursor.getInt(0);
        cursor.close();
        db.close();
        return result;
    }
}
