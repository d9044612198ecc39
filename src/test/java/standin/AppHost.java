/*
 * Static helpers that a test calls in a set order: startServer and registerPhoneData before the
 * activity starts, addCall, addContact or addSampleData only after registerPhoneData, then settle,
 * idle or waitFor to let the app's work finish. The data helpers write through the application's
 * ContentResolver, so the rows land in whatever provider registerPhoneData put on the call log and
 * contacts authorities. Main-thread work runs only when these helpers step the Robolectric looper,
 * while the app's own threads run on real time, so the looper helpers mix looper steps with real
 * sleeps.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;

import hk.garlevel.ucall.UCallApplication;
import hk.garlevel.ydsqb.R;

import java.net.URI;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the stand-ins (the server at the server_url setting's port, the phone's call log and
 * contacts) for the start and the tests, and lets the app's threads and timers run.
 */
public final class AppHost
{

    /**
     * Ad text that startServer registers for the channel named by R.string.channel.
     */
    public static final String ACCOUNT_AD = "新用户首充送10元话费";

    public static AppServer startServer(double balance) throws Exception
    {
        UCallApplication app = UCallApplication.getInstance();
        AppServer server = new AppServer(URI.create(app.getString(R.string.server_url)).getPort());
        // Only the session's current account exists on the server, and requests for any other
        // account are refused.
        server.addAccount(app.getSession().getAccount(), balance);
        server.setAd(app.getString(R.string.channel), ACCOUNT_AD);
        // Account and ad are set before start, so the first request already finds them.
        server.start();
        return server;
    }

    public static void registerPhoneData()
    {
        // One provider instance is registered for both authorities, which the string separates
        // with ';'; inserts made before this call find no provider.
        Robolectric.buildContentProvider(PhoneDataProvider.class).create("call_log;com.android.contacts");
    }

    public static void addCall(String number, String name, long date, int type)
    {
        ContentValues v = new ContentValues();
        v.put(CallLog.Calls.NUMBER, number);
        v.put(CallLog.Calls.CACHED_NAME, name);
        v.put(CallLog.Calls.DATE, date);
        v.put(CallLog.Calls.TYPE, type);
        UCallApplication.getInstance().getContentResolver().insert(CallLog.Calls.CONTENT_URI, v);
    }

    public static void addContact(String name, String number)
    {
        ContentValues v = new ContentValues();
        v.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, name);
        v.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        UCallApplication.getInstance().getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, v);
    }

    /** Three call logs (in, out, missed) and two contacts. */
    public static void addSampleData()
    {
        long now = System.currentTimeMillis();
        // Types 1, 2 and 3 are CallLog.Calls' incoming, outgoing and missed codes, and the dates
        // are one hour, one minute and two hours ago, so newest first gives the second call, then
        // the first, then the third.
        addCall("13800138000", "张三", now - 3600000, 1);
        addCall("01088886666", "", now - 60000, 2);
        addCall("13912345678", "", now - 7200000, 3);
        addContact("李四", "13812340000");
        addContact("王五", "13698765432");
    }

    /** Runs the main looper through millis of its clock while the app's threads get real time. */
    public static void settle(long millis) throws InterruptedException
    {
        // Steps include millis itself, so settle(2000) makes 21 steps and moves the clock 2100 ms;
        // each 15 ms sleep lets background threads post results before the next step.
        for (long t = 0; t <= millis; t += 100)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(15);
        }
        // This idle runs tasks the last sleep let threads post, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds, while the app's threads get real time. */
    public static void waitFor(Callable<Boolean> done) throws Exception
    {
        // Gives up after 500 tries (about ten seconds of sleep) without throwing, so the caller
        // cannot tell success from timeout; idle runs only tasks already due, so work delayed on
        // the looper clock needs settle instead.
        for (int i = 0; i < 500 && !done.call(); i++)
        {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Presses a button of the next dialog that shows, as a person would while showConfirm waits. */
    public static void answerNextDialog(final int button)
    {
        // Posting defers the press until the main looper next runs its queue, so this can be
        // called before the dialog exists; if no alert dialog has shown by then,
        // getLatestAlertDialog gives null and the task throws.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run()
            {
                ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            }
        });
    }
}
