/*
 * Starts a phone call for the dial screen and marks the Session pending. That makes the next
 * dial-screen start send message 102.
 */
package hk.garlevel.ucall.core.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import hk.garlevel.ucall.UCallApplication;

public final class CallHelper
{

    private CallHelper()
    {
    }

    /**
     * Places the call with the phone. callConfig is the dial screen's call setting; the phone's
     * own call is the only way this app has. A call changes the balance, so the session is marked
     * pending until the balance is asked for again.
     */
    public static void dial(Context context, int callConfig, String number)
    {
        // ACTION_CALL dials at once without showing the dialer, and it requires the CALL_PHONE
        // permission.
        context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
        UCallApplication.getInstance().getSession().setPending(true);
    }
}
