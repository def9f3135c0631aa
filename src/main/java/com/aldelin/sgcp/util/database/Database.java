/*
 * SQLite helper that creates three tables the first time the database file is opened: organization
 * records, dictionary entries grouped by dictionary name, and issue drafts holding raw JSON text.
 * Each create statement uses "if not exists".
 */
package com.aldelin.sgcp.util.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Database extends SQLiteOpenHelper {

    public Database(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order here fixes the positions DatabaseOperate reads by index: 1 orgName, 2
        // orgId, 3 orgParentId, 4 orgInternalCode, 5 initial, 6 orgLevel, 7 orgType.
        db.execSQL(
                "create table if not exists orgDatabase" +
                        "(_id integer primary key autoincrement," +
                        "orgName varchar," +
                        "orgId long," +
                        "orgParentId long," +
                        "orgInternalCode string," +
                        "initial varchar," +
                        "orgLevel integer," +
                        "orgType integer)");
        // DatabaseOperate reads positions 1 to 3 (displayName, id, displaySeq) by index, and
        // typeId and internalId by column name.
        db.execSQL("create table if not exists dictionaryDatabase(" +
                "_id integer primary key autoincrement," +
                "displayName varchar," +
                "id long," +
                "displaySeq varchar," +
                "dictionaryName varchar," +
                "typeId varchar," +
                "internalId varchar)");
        db.execSQL("create table if not exists IssueDraft" +
                "(_id INTEGER primary key autoincrement," +
                "json_data varchar)");
    }

    /**
     * No migration runs on a version change, so schema changes reach only databases that onCreate
     * builds from scratch.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
