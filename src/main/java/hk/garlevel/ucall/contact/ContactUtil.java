/*
 * Works with the phone's contacts. One helper hands a name and number to the system's
 * insert-contact screen. The other reads every phone number with its display name from the
 * contacts provider on the caller's thread, and DialActivity.reloadCallLogs uses it to fill the
 * list that searches match against.
 */
package hk.garlevel.ucall.contact;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;

import hk.garlevel.ucall.data.PhoneContact;

import java.util.ArrayList;
import java.util.List;

public final class ContactUtil
{

    private ContactUtil()
    {
    }

    /**
     * Opens the system's insert-contact screen with the name and number filled in.
     */
    public static void addContact(Context context, String name, String number)
    {
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
        context.startActivity(intent);
    }

    /**
     * Every phone number of the contacts, with its contact's name.
     */
    public static List<PhoneContact> loadContacts(Context context)
    {
        List<PhoneContact> list = new ArrayList<PhoneContact>();
        // Queries the phone-number table, so a contact with two numbers gives two entries, in the
        // provider's default order.
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER },
            null, null, null);
        // query may return null, for example when the provider is unavailable; an empty list is
        // returned then.
        if (cursor == null)
            return list;
        try {
            while (cursor.moveToNext())
            {
                String name = cursor.getString(0);
                // A null name becomes "" so callers need no null check. The number is kept exactly
                // as read.
                list.add(new PhoneContact(name == null ? "" : name, cursor.getString(1)));
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            cursor.close();
        }
        return list;
    }
}
