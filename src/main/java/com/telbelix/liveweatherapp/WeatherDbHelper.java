/*
 * Stores zip codes in a one-column SQLite table, Weather(Zip TEXT PRIMARY KEY NOT NULL), managed
 * through SQLiteOpenHelper, which runs onCreate the first time the database file is opened. Each
 * writer opens a writable handle, runs its statements and closes the handle. Readers query through
 * a readable handle and turn the rows into Java values.
 */
package com.telbelix.liveweatherapp;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public final class WeatherDbHelper extends SQLiteOpenHelper {

    private static String DB_NAME = "weatherInfo.db";

    private static String TABLE_NAME = "Weather";

    public static final Companion Companion = new Companion();

    public WeatherDbHelper(Context context) {

        // Opens weatherInfo.db at schema version 1 with the default cursor factory.
        super(context, Companion.getDbName(), null, 1);

    }



    // Seeds the table with three zip codes when it is still empty.
    public final void insertDefaultZips() {

        // The count check keeps repeated calls from inserting again; a second insert of the same
        // zip would break the primary key, and execSQL would throw.
        if (getCount() == 0) {

            SQLiteDatabase database = getWritableDatabase();

            database.execSQL("INSERT INTO " + "Weather" + " VALUES(\'48197\');");

            database.execSQL("INSERT INTO " + "Weather" + " VALUES(\'85365\');");

            database.execSQL("INSERT INTO " + "Weather" + " VALUES(\'99703\');");

            database.close();

        }

    }



    public final void insertZip(String zipCode) {

        SQLiteDatabase database = getWritableDatabase();

        // The zip is bound as a parameter rather than concatenated into the SQL. A zip that is
        // already stored breaks the primary key, so execSQL throws.
        database.execSQL("INSERT INTO " + "Weather" + " VALUES(?);", new Object[] { zipCode });

        database.close();

    }



    public final int getCount() {

        SQLiteDatabase database = getReadableDatabase();

        return (int) DatabaseUtils.queryNumEntries(database, Companion.getTableName());

    }



    public final void deleteZip(String zipCode) {

        SQLiteDatabase database = getWritableDatabase();

        // Deleting a zip that is not stored changes nothing and raises no error.
        database.execSQL("DELETE FROM " + "Weather" + " WHERE Zip = ?;", new Object[] { zipCode });

        database.close();

    }



    public final ArrayList<String> getAllZips() {

        ArrayList<String> zipList = new ArrayList<String>();

        String query = "SELECT * FROM " + Companion.getTableName() + ";";

        SQLiteDatabase dbInfo = getReadableDatabase();

        Cursor cursor = dbInfo.rawQuery(query, null);

        // moveToFirst is false on an empty table, so an empty list comes back. Column 0 is the
        // only column, Zip.
        if (cursor.moveToFirst()) {

            do {

                zipList.add(cursor.getString(0));
            }

            while (cursor.moveToNext());
        }

        cursor.close();

        return zipList;

    }



    public final boolean containsZip(String zipCode) {

        String query = "SELECT * FROM Weather;";

        SQLiteDatabase dbInfo = getReadableDatabase();

        Cursor cursor = dbInfo.rawQuery(query, null);

        if (cursor.moveToFirst()) {

            do {

                // Scans every row in Java and compares case-insensitively, stopping at the first
                // match; the cursor is closed on both exit paths.
                if (cursor.getString(0).equalsIgnoreCase(zipCode)) {

                    cursor.close();

                    return true;
                }
            }

            while (cursor.moveToNext());
        }

        cursor.close();

        return false;

    }



    public final void resetTable() {

        SQLiteDatabase database = getWritableDatabase();

        // Dropping and recreating the table empties it while keeping the schema that onCreate
        // builds.
        database.execSQL("DROP TABLE " + "Weather" + ";");

        database.execSQL("CREATE TABLE Weather (Zip TEXT PRIMARY KEY NOT NULL);");

        database.close();

    }



    @Override

    public void onCreate(SQLiteDatabase db) {

        String statement = "CREATE TABLE Weather (Zip TEXT PRIMARY KEY NOT NULL);";

        db.execSQL(statement);

    }



    @Override

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public static final class Companion {
        private Companion() {
        }

        public final String getDbName() {

            return DB_NAME;

        }



        public final String getTableName() {

            return TABLE_NAME;

        }

    }

}
