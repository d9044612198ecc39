/*
 * Reads the phone's call log into CallLogRecord objects and deletes single entries, both through
 * the application's ContentResolver. Both therefore need the application to have been created and
 * the call-log permissions to be granted.
 */
package hk.garlevel.ucall.data;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.CallLog;

import hk.garlevel.ucall.UCallApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and deletes the phone's call log through CallLog.Calls.
 */
public final class CallLogDao
{

    private CallLogDao()
    {
    }

    /**
     * All call logs, newest first. A missing name is returned as "".
     */
    public static List<CallLogRecord> load()
    {
        List<CallLogRecord> list = new ArrayList<CallLogRecord>();
        Cursor cursor = resolver().query(CallLog.Calls.CONTENT_URI,
            new String[] { CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.DATE, CallLog.Calls.TYPE },
            null, null, CallLog.Calls.DATE + " DESC");
        // A null cursor gives an empty list instead of an exception.
        if (cursor == null)
            return list;
        try {
            while (cursor.moveToNext())
            {
                String name = cursor.getString(2);
                // Column indexes follow the projection: 0 is the id, 1 the number, 2 the cached
                // name, 3 the date and 4 the type.
                list.add(new CallLogRecord(cursor.getLong(0), cursor.getString(1), name == null ? "" : name,
                    Long.valueOf(cursor.getLong(3)), cursor.getInt(4)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public static int delete(long id, int type)
    {
        // Matches both id and type, so an entry whose type differs is left alone. Returns the
        // number of rows removed, which is 0 when nothing matched.
        return resolver().delete(CallLog.Calls.CONTENT_URI, CallLog.Calls._ID + "=? AND " + CallLog.Calls.TYPE + "=?",
            new String[] { String.valueOf(id), String.valueOf(type) });
    }

    private static ContentResolver resolver()
    {
        return UCallApplication.getInstance().getContentResolver();
    }
}
