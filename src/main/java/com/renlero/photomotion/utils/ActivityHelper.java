/*
 * Stores projects in a local SQLite table and reads them back as ProjectData. The open helper is
 * built lazily by getDatabase, so creating an ActivityHelper touches no database; loadProject and
 * saveProject both go through it.
 */
package com.renlero.photomotion.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renlero.photomotion.customView.model.ProjectData;

/**
 * An activity's access to the stored projects. It is made before the activity is created, so the
 * database opens on first use.
 */
public class ActivityHelper {

    private static final String DATABASE = "photomotion.db";

    private static final String TABLE = "projects";

    /**
     * Query order that loadProject reads by index: 0 id, 1 file name, 2 width, 3 height, 4 tempo,
     * 5 ideal size.
     */
    private static final String[] COLUMNS = {"_id", "file_name", "width", "height", "tempo", "ideal_size"};

    private final Activity activity;

    private SQLiteOpenHelper database;

    private ActivityHelper(Activity activity) {
        this.activity = activity;
    }

    public static ActivityHelper create(Activity activity) {
        return new ActivityHelper(activity);
    }

    private SQLiteDatabase getDatabase() {
        // Built once, on first use; later calls reuse the same helper.
        if (database == null) {
            database = new SQLiteOpenHelper(activity, DATABASE, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // Runs only when the database file is first created at version 1.
                    db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + " file_name TEXT NOT NULL, width INTEGER, height INTEGER, tempo INTEGER,"
                            + " ideal_size INTEGER)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return database.getWritableDatabase();
    }

    /**
     * The stored project with this id, or null when there is none.
     */
    public ProjectData loadProject(long id) {
        try (Cursor cursor = getDatabase().query(TABLE, COLUMNS, "_id = ?",
                new String[]{String.valueOf(id)}, null, null, null)) {
            // An id with no row, such as 0 for an unsaved project, yields null.
            if (!cursor.moveToFirst()) {
                return null;
            }
            return new ProjectData(cursor.getLong(0), cursor.getString(1), cursor.getInt(2),
                    cursor.getInt(3), cursor.getInt(4), cursor.getInt(5));
        }
    }

    /**
     * Inserts the project, or updates its row when it has an id; returns its id.
     */
    public long saveProject(ProjectData project) {
        ContentValues values = new ContentValues();
        // Only a stored id is written, so CONFLICT_REPLACE swaps out that row; with id 0 the
        // column is left out and SQLite assigns the next one. Example: a new project saves as id
        // 1, and saving it again replaces row 1 and returns 1.
        if (project.getId() > 0) {
            values.put("_id", project.getId());
        }
        values.put("file_name", project.getFileName());
        values.put("width", project.getWidth());
        values.put("height", project.getHeight());
        values.put("tempo", project.getTempo());
        values.put("ideal_size", project.getIdealSize());
        return getDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
