/*
 * Stores fetched news items, the ids a user bookmarked and a signed-in user record in one local
 * SQLite database, through an SQLiteOpenHelper that builds three tables on first open. News rows
 * are keyed by an id text that insertNEWS zero-pads to eight digits, so text sorting in the read
 * queries follows numeric order. The saved table holds only ids, and getSavedNEWS turns each one
 * into a full item by calling getOneNEWS. Writes replace on conflict, so inserting the same key
 * again overwrites rather than fails.
 */
package com.draderel.samachara;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

class SQLDbHandler extends SQLiteOpenHelper {

    private static final String DB_NAME="EnSamachara";
    /**
     * Android compares this with the version stored in the database file and calls onUpgrade when
     * it is higher.
     */
    private static final int DB_VERSION=1;

    private static final String TABLE_NEWS="EnSamachara";
    private static final String KEY_LAST_NEWS="LastNEWS";
    private static final String KEY_SAVED_NEWS="Saved";
    private static final String KEY_ID="Table_Id";
    private static final String TABLE_SAVED="Saved_NEWS";
    private static final String TABLE_USER="User_Table";

    public SQLDbHandler(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order here fixes the positional indexes 0 to 6 read in getAllNEWS and getOneNEWS,
        // so reordering columns shifts every field. The UNIQUE constraint on TblIds is what lets
        // insertNEWS replace an existing item instead of adding a duplicate.
        String create="CREATE TABLE "+TABLE_NEWS+"(TblIds TEXT NOT NULL UNIQUE," +
                                                    "TblDisplay VARCHAR(255)," +
                                                    "TblCategory VARCHAR(255)," +
                                                    "TblImage_Url VARCHAR(255)," +
                                                    "TblHeader VARCHAR(255)," +
                                                    "TblBrief VARCHAR(1000)," +
                                                    "TblComplete VARCHAR(1000))";

        // Autoincrement SavedId records save order, which getSavedNEWS sorts on, and UNIQUE
        // News_Id keeps each item saved once.
        String create_saved="CREATE TABLE "+TABLE_SAVED+"(SavedId integer primary key autoincrement," +
                                                            "News_Id TEXT NOT NULL UNIQUE)";

        String create_usr="CREATE TABLE "+TABLE_USER+"(usrEmail TEXT NOT NULL UNIQUE," +
                                                        "usrName VARCHAR(1000))";

        db.execSQL(create);
        db.execSQL(create_saved);
        db.execSQL(create_usr);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_USER);
        onCreate(db);
    }

    // Get Saved News
    public List<NEWS_DB> getSavedNEWS() {
        // Select All Query
        String selectQuery = "SELECT * FROM "+TABLE_SAVED+" ORDER BY SavedId DESC";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        List<NEWS_DB> newsList= new ArrayList<NEWS_DB>();

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Rows come newest save first. An id with no news row under the same padded id
                // still adds an item, one whose fields were never set.
                String id=cursor.getString(cursor.getColumnIndex("News_Id"));
                newsList.add(getOneNEWS(id));
            } while (cursor.moveToNext());
        }

        // close cursor
        cursor.close();

        return newsList;
    }

    public String getKeyLastNews() {
        String idLast=null;

        // Ascending order with LIMIT 1 yields at most one row, the lowest padded id, so the loop
        // runs once. Null is returned when the table is empty.
        String select = "SELECT TblIds FROM " + TABLE_NEWS + " ORDER BY TblIds ASC LIMIT 1";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(select, null);

        // looping through all rows, keeping the last value
        if (cursor.moveToFirst()) {
            do {
                idLast = cursor.getString(cursor.getColumnIndex("TblIds"));
            } while (cursor.moveToNext());
        }

        // close cursor
        cursor.close();

        return idLast;
    }

    // Get All News
    public List<NEWS_DB> getAllNEWS() {
        List<NEWS_DB> newsList= new ArrayList<NEWS_DB>();

        // Select All Query
        String selectQuery = "SELECT  * FROM "+TABLE_NEWS+" ORDER BY TblIds DESC";


        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                NEWS_DB news = new NEWS_DB();
                news.setId(cursor.getString(0));
                news.setDisplay(cursor.getString(1));
                news.setCategory(cursor.getString(2));
                news.setImage_Url(cursor.getString(3));
                news.setHeader(cursor.getString(4));
                news.setBrief(cursor.getString(5));
                news.setComplete(cursor.getString(6));
                newsList.add(news);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // return News list
        return newsList;
    }

    public NEWS_DB getOneNEWS(String id) {
        // Select the news with the given id
        String selectQuery = "SELECT  * FROM "+TABLE_NEWS+" WHERE TblIds = ?";


        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{id});
        // Returned even when no row matches, so callers get an object with unset fields rather
        // than null.
        NEWS_DB news=new NEWS_DB();
        // looping through all matching rows, filling the news item
        if (cursor.moveToFirst()) {
            do {
                news.setId(cursor.getString(0));
                news.setDisplay(cursor.getString(1));
                news.setCategory(cursor.getString(2));
                news.setImage_Url(cursor.getString(3));
                news.setHeader(cursor.getString(4));
                news.setBrief(cursor.getString(5));
                news.setComplete(cursor.getString(6));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return news;
    }

    public void deleteNEWS(String id) {

        SQLiteDatabase db = this.getWritableDatabase();
        // Removes only the bookmark. The news row in the main table stays.
        String deleteQuery="DELETE FROM "+ TABLE_SAVED +" WHERE News_Id=?";

        db.execSQL(deleteQuery, new Object[]{id});
    }

    public void insertNEWS(String Ids, String display, String category, String image_url, String header, String brief, String complete) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Integer.parseInt throws NumberFormatException for a non-numeric id, so nothing is
        // written. Padding makes text order match numbers: "42" becomes "00000042" and sorts
        // before "00000100", whereas unpadded "42" would sort after "100".
        values.put("TblIds", String.format("%08d",Integer.parseInt(Ids)));
        values.put("TblDisplay", display);
        values.put("TblCategory", category);
        values.put("TblImage_Url", image_url);
        values.put("TblHeader", header);
        values.put("TblBrief", brief);
        values.put("TblComplete", complete);
        // With CONFLICT_REPLACE, an existing row with the same padded id is deleted and this one
        // inserted, so a refetch updates the content.
        db.insertWithOnConflict(TABLE_NEWS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    public void insertUser(String email,String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("usrEmail",email);
        values.put("usrName",name);
        db.insertWithOnConflict(TABLE_USER, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    /**
     * The result is a two-element array of email then name. With several rows the loop leaves the
     * last one read, and with none both entries stay null.
     */
    public String[] getUser() {
        // Select All Query
        String selectQuery = "SELECT  * FROM "+TABLE_USER;


        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        String[] user=new String[2];
        // looping through all rows, keeping the last user
        if (cursor.moveToFirst()) {
            do {
                user[0]=cursor.getString(0);
                user[1]=cursor.getString(1);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return user;
    }

    public void saveNEWS(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("News_Id", id);
        // REPLACE deletes the earlier row for the same id and inserts a fresh one with a new
        // SavedId, so saving an item again moves it to the top of getSavedNEWS.
        db.insertWithOnConflict(TABLE_SAVED, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

}
