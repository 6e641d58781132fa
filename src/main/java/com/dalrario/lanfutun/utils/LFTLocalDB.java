/*
 * SQLite store holding a user table (id, name, avatar) and a phone book table keyed by phone
 * number with a last-updated timestamp. Both upsert paths first query for an existing row and then
 * either insert or update it. TelBook_getTop returns the most recently touched phone book entries.
 * A schema version bump drops and recreates both tables, so all local data is lost on upgrade.
 */
package com.dalrario.lanfutun.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalrario.lanfutun.bean.LFTLocalDBUserBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class LFTLocalDB extends SQLiteOpenHelper {
    /**
     * Raising this value makes onUpgrade run, which wipes both tables.
     */
    private static final int DB_VERSION = 4;
    private static final String DB_NAME = "lanfutun.db";
    private static final String TABLE_Users = "tuser";
    private static final String TABLE_TelBook = "TelBook";

    public LFTLocalDB(Context context){
        super(context, DB_NAME, null,DB_VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        /**** 创建表 ****/
        db.execSQL("create table if not exists "+TABLE_Users+" (id integer primary key, name VARCHAR(20), avatar VARCHAR(1024)) ");
        //电话本
        db.execSQL("create table if not exists "+TABLE_TelBook+" (tel VARCHAR(20) primary key, name VARCHAR(20),updated_at DATE) ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 版本升级时直接删除表再重新创建
        if (newVersion > oldVersion) {
            // Any higher version drops the tables outright, so stored users and phone book entries
            // are not carried over.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_Users);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_TelBook);
            onCreate(db);
        }
    }

    /**
     * 更新用户
     * @param name
     * @param avatar
     */
    public void updateUser(Integer uid,String name,String avatar){
        // The existence check and the write are separate queries, not one transaction.
        LFTLocalDBUserBean localUser = getLocalUser(uid);
        ContentValues values = new ContentValues();
        values.put("name",name);
        values.put("avatar",avatar);
        if(localUser==null){
            // id is only set on insert; the update path locates the row by uid in its where
            // clause.
            values.put("id",uid);
            getWritableDatabase().insert(TABLE_Users,null,values);
        }else{
            getWritableDatabase().update(TABLE_Users,values,"id=?",new String[]{uid+""});
        }
    }

    public LFTLocalDBUserBean getLocalUser(Integer uid){
        Cursor cursor = getReadableDatabase().query(TABLE_Users,null,"id" + "=?" , new String[]{uid + ""}, null, null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            LFTLocalDBUserBean user = new LFTLocalDBUserBean();
            user.uid = uid;
            user.name = cursor.getString(cursor.getColumnIndex("name"));
            user.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
            // The cursor is closed on both the found and the not-found path.
            cursor.close();
            return user;
        }
        cursor.close();
        return null;
    }

    /**
     * 析构函数
     * @throws Throwable
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Closes the helper's database connection when the object is collected.
        this.close();
    }

    //电话本函数开始
    public void TelBook_insertOrUpdate(String tel,String name){
        // tel is the primary key, so a plain insert for an existing number would fail with a
        // conflict; the existence check routes it to update instead.
        if(TelBook_isExists(tel)){
            TelBook_update(tel,name);
        }else{
            TelBook_insert(tel,name);
        }
    }
    public void TelBook_insert(String tel,String name){
        ContentValues values = new ContentValues();
        values.put("name",name);
        values.put("tel",tel);
        Date now = new Date();
        // Zero-padded fields make text order match time order, so the "updated_at DESC" sort in
        // TelBook_getTop is chronological; the time is in the device's local zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        values.put("updated_at",dateFormat.format(now));
        getWritableDatabase().insert(TABLE_TelBook,null,values);
    }
    public void TelBook_update(String tel,String name){
        ContentValues values = new ContentValues();
        values.put("name",name);
        Date now = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        values.put("updated_at",dateFormat.format(now));
        // Only name and time change, which moves the entry to the top of TelBook_getTop.
        getWritableDatabase().update(TABLE_TelBook,values,"tel=?",new String[]{tel});
    }
    public boolean TelBook_isExists(String tel){

        Cursor cursor = getReadableDatabase().query(TABLE_TelBook,null,"tel" + "=?" , new String[]{tel}, null, null, null);
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }
    public HashMap<String,Object>[] TelBook_getTop(int num){
        // Newest first, capped at num rows; num 0 gives no rows and so null.
        Cursor cursor = getReadableDatabase().query(TABLE_TelBook,null,null, null, null, null, "updated_at DESC","" + num);
        int count = cursor.getCount();
        // An empty result returns null, not an empty array, so callers must check for null.
        if(count==0){cursor.close();return null;}
        HashMap<String,Object>[] result = new HashMap[count];
        cursor.moveToFirst();
        for(int i=0;i<count;i++){
            HashMap<String,Object> row = new HashMap<>();
            // Column indexes are the same for every row; they are simply looked up again each
            // iteration.
            int telIndex = cursor.getColumnIndex("tel");
            int nameIndex = cursor.getColumnIndex("name");
            int updated_atIndex = cursor.getColumnIndex("updated_at");

            row.put("tel",cursor.getString(telIndex));
            row.put("name",cursor.getString(nameIndex));
            row.put("updated_at",cursor.getString(updated_atIndex));

            result[i] = row;
            cursor.moveToNext();
        }
        cursor.close();
        return result;

    }
    //电话本函数结束
}
