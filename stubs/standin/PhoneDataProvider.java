/*
 * Stand-in for the phone's call log and contacts, which a device holds and Robolectric has not:
 * one SQLite-backed ContentProvider that the start and the tests register for the authorities
 * call_log and com.android.contacts. It answers queries, inserts and deletes for real, with the
 * CallLog.Calls columns (table calls) and the contacts' phone columns (table phones).
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public final class PhoneDataProvider extends ContentProvider
{

    private SQLiteOpenHelper helper;

    public boolean onCreate()
    {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            public void onCreate(SQLiteDatabase db)
            {
                db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, name TEXT, date INTEGER, type INTEGER, duration INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, data1 TEXT)");
            }

            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
            {
            }
        };
        return true;
    }

    private static String table(Uri uri)
    {
        // Every com.android.contacts URI reaches the phones table, unlike the platform contacts
        // provider, which serves contacts, raw contacts and data URIs from different tables.
        return "call_log".equals(uri.getAuthority()) ? "calls" : "phones";
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder)
    {
        return helper.getReadableDatabase().query(table(uri), projection, selection, args, null, null, sortOrder);
    }

    public Uri insert(Uri uri, ContentValues values)
    {
        return ContentUris.withAppendedId(uri, helper.getWritableDatabase().insert(table(uri), null, values));
    }

    public int delete(Uri uri, String selection, String[] args)
    {
        return helper.getWritableDatabase().delete(table(uri), selection, args);
    }

    public int update(Uri uri, ContentValues values, String selection, String[] args)
    {
        return helper.getWritableDatabase().update(table(uri), values, selection, args);
    }

    public String getType(Uri uri)
    {
        // Null for every URI, unlike the platform call log provider, which returns MIME types.
        return null;
    }
}
