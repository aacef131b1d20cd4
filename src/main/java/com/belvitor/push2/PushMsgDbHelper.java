/*
 * Keeps one SQLite file with a single table of push message records. SQLiteOpenHelper calls
 * onCreate when the file has no schema yet, and onUpgrade when the stored version is lower than
 * the one passed to the constructor. An upgrade drops the table and rebuilds it, so all stored
 * rows are lost.
 */
package com.belvitor.push2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.belvitor.util.ErrorLogger;

public class PushMsgDbHelper extends SQLiteOpenHelper {

	private static final String TAG = ErrorLogger.makeLogTag("FCM");
    
    /**
     * Raising this value makes existing installs run onUpgrade, which wipes every stored message.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String FCM_DATABASE_NAME = "pushmsg.db";
    
    public PushMsgDbHelper(Context context) {
        super(context, FCM_DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (ErrorLogger.isLoggable(TAG)) Log.i(TAG, "Create push database, version is: " + DATABASE_VERSION);

        // Because pubId is UNIQUE, a plain insert of a second row with the same pubId fails.
        db.execSQL("CREATE TABLE push_msg_data (_id INTEGER PRIMARY KEY,pubId INTEGER UNIQUE,msgType INTEGER default 0,trigCondition INTEGER default 0,trigConditionExtra TEXT, preConditionKB INTEGER default 0,preConditionNetwork INTEGER default 0,startTime TEXT, endTime TEXT, trigDelay INTEGER default 0, title TEXT, subTitle TEXT, icon TEXT, imgList TEXT, remindShock INTEGER default 0, remindRing INTEGER default 0, force INTEGER default 0, notiIntent TEXT, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (ErrorLogger.isLoggable(TAG)) Log.i(TAG, "Upgrade push database, oldVersion: " + oldVersion + " newVersion: " + newVersion);
        
        // The drop must come first because the CREATE TABLE in onCreate has no IF NOT EXISTS and
        // would fail on the old table.
        db.execSQL("DROP TABLE IF EXISTS push_msg_data;");
        onCreate(db);
    }
}
