/*
 * Robolectric tests of the dial screen against an AppServer started for each test. They cover the
 * call log list and how typed digits narrow it, row taps, touches and buttons, the keypad, tip and
 * tabs. They also cover the balance and ad that come from the server, and the screen with the
 * server stopped. setUp registers phone data and sample calls before the activity is built, so the
 * list starts with three calls. Helpers build rows straight from the adapter and type digits by
 * clicking keypad keys.
 */
package hk.garlevel.ucall.actmain;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.provider.CallLog;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import hk.garlevel.ucall.UCallApplication;
import hk.garlevel.ucall.data.CallLogDao;
import hk.garlevel.ydsqb.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.AppHost;
import standin.AppServer;

@RunWith(RobolectricTestRunner.class)
public class DialActivityTest
{

    AppServer server;
    ActivityController<DialActivity> controller;
    DialActivity activity;

    @Before
    public void setUp() throws Exception
    {
        // The 50 given here matches the 50.00 balance that the balance test expects.
        server = AppHost.startServer(50);
        AppHost.registerPhoneData();
        AppHost.addSampleData();
        controller = Robolectric.buildActivity(DialActivity.class).setup();
        activity = controller.get();
        // Runs after setup, so the first test already finds loadingDialog closed and the list
        // filled.
        AppHost.settle(0);
    }

    @After
    public void tearDown()
    {
        server.stop();
    }

    View row(int position)
    {
        // A null convertView makes the adapter inflate a new row, so each call shows the data as
        // it is now rather than a view kept from before.
        return activity.callLogAdapter.getView(position, null, activity.callLogListView);
    }

    String text(View view, int id)
    {
        return ((TextView)view.findViewById(id)).getText().toString();
    }

    void type(String keys)
    {
        // The keypad's last child is skipped. In the other children, every touchable whose text is
        // the wanted character is clicked, once per character typed.
        ViewGroup keypad = (ViewGroup)activity.keypadLayout;
        for (char c : keys.toCharArray())
            for (int r = 0; r < keypad.getChildCount() - 1; r++)
                for (View key : ((ViewGroup)keypad.getChildAt(r)).getTouchables())
                    if (((Button)key).getText().equals(String.valueOf(c)))
                        key.performClick();
        AppHost.idle();
    }

    @Test
    public void listsCallLogsNewestFirstAndNarrowsThemAsDigitsAreTyped()
    {
        assertFalse(activity.loadingDialog.isShowing());
        assertEquals(3, activity.callLogAdapter.getCount());
        // Row 0 is the newest call; row 2 is a missed call, and its name uses the calllogmissed
        // colour.
        assertEquals("01088886666", text(row(0), R.id.txt_callnum));
        assertEquals("北京市", text(row(0), R.id.txt_area));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.txt_time).getVisibility());
        View missed = row(2);
        assertEquals("13912345678", text(missed, R.id.txt_callnum));
        assertEquals(activity.getResources().getColor(R.color.calllogmissed), ((TextView)missed.findViewById(R.id.txt_name)).getCurrentTextColor());

        type("138");
        // With 138 typed, the list switches to mode 1 with two items. The second item shows a
        // number whose first three characters, the typed 138, carry a colour span.
        assertEquals(1, activity.listMode);
        assertEquals(2, activity.listItems.size());
        assertEquals(0, activity.listItems.get(0).type);
        assertEquals(1, activity.listItems.get(1).type);
        Spanned number = (Spanned)((TextView)row(1).findViewById(R.id.txt_callnum)).getText();
        ForegroundColorSpan span = number.getSpans(0, number.length(), ForegroundColorSpan.class)[0];
        assertEquals(0, number.getSpanStart(span));
        assertEquals(3, number.getSpanEnd(span));
        assertEquals(View.INVISIBLE, row(1).findViewById(R.id.ib_item_delete).getVisibility());

        activity.numberEdit.setText("");
        AppHost.idle();
        // Clearing the field returns to mode 3 with all three calls.
        assertEquals(3, activity.listMode);
        assertEquals(3, activity.listItems.size());
    }

    @Test
    public void rowTapsAndPressesKeypadTipAndTabs() throws Exception
    {
        View container = row(0).findViewById(R.id.rl_calllog);
        // One click expands the row's extra buttons and a second collapses it again, giving
        // expandedPosition -1.
        container.performClick();
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.linear_other).getVisibility());
        container.performClick();
        assertEquals(-1, activity.expandedPosition);
        // Touch down paints the row ttuGreenColor and touch up restores normalBgColor.
        container.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(activity.callLogAdapter.ttuGreenColor, ((ColorDrawable)container.getBackground()).getColor());
        container.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(activity.callLogAdapter.normalBgColor, ((ColorDrawable)container.getBackground()).getColor());

        // Starting a touch scroll hides the keypad; showKeypadButton and a click in numberEdit
        // each bring it back.
        shadowOf(activity.callLogListView).getOnScrollListener().onScrollStateChanged(activity.callLogListView, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        AppHost.idle();
        assertFalse(activity.isKeypadShown());
        activity.showKeypadButton.performClick();
        AppHost.idle();
        assertTrue(activity.isKeypadShown());
        activity.hideKeypad(false);
        activity.numberEdit.performClick();
        AppHost.idle();
        assertTrue(activity.isKeypadShown());

        assertEquals(View.VISIBLE, activity.tipView.getVisibility());
        // The tip is still shown at this point and is gone after 5000 ms of settling.
        AppHost.settle(5000);
        assertEquals(View.GONE, activity.tipView.getVisibility());

        activity.findViewById(R.id.tab_fastdial).performClick();
        assertTrue(activity.findViewById(R.id.dial_panelist_fast).isShown());
        assertFalse(activity.callLogPanel.isShown());
        activity.findViewById(R.id.tab_calllog).performClick();
        assertTrue(activity.callLogPanel.isShown());
    }

    @Test
    public void rowButtonsCallTextDeleteAndAddContact()
    {
        // Calling row 1 starts ACTION_CALL for its number, vibrates, and leaves the session
        // pending.
        row(1).findViewById(R.id.ib_item_call).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800138000", call.getDataString());
        assertTrue(shadowOf(activity.vibrator).isVibrating());
        assertTrue(UCallApplication.getInstance().getSession().isPending());

        row(1).findViewById(R.id.ib_item_sms).performClick();
        assertEquals("smsto:13800138000", shadowOf(activity).getNextStartedActivity().getDataString());

        row(0).findViewById(R.id.ib_item_addcontact).performClick();
        Intent insert = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("01088886666", insert.getStringExtra("phone"));
        // Only row 0 offers add-contact here; row 1's button is invisible.
        assertEquals(View.INVISIBLE, row(1).findViewById(R.id.ib_item_addcontact).getVisibility());

        // The answer is queued before the click that opens the delete confirmation. The negative
        // button keeps all three calls; the positive one removes the call from CallLogDao and from
        // the adapter.
        AppHost.answerNextDialog(DialogInterface.BUTTON_NEGATIVE);
        row(2).findViewById(R.id.ib_item_delete).performClick();
        AppHost.idle();
        assertEquals(3, CallLogDao.load().size());
        AppHost.answerNextDialog(DialogInterface.BUTTON_POSITIVE);
        row(2).findViewById(R.id.ib_item_delete).performClick();
        AppHost.idle();
        assertEquals(2, CallLogDao.load().size());
        assertEquals(2, activity.callLogAdapter.getCount());
    }

    @Test
    public void keypadBuildsTheNumberAndTheDialKeyCallsIt()
    {
        type("1380");
        assertEquals("1380", activity.numberEdit.getText().toString());
        activity.findViewById(R.id.btn_dial).performClick();
        assertEquals("tel:1380", shadowOf(activity).getNextStartedActivity().getDataString());
        // After the dial, the field is found empty once queued work has run.
        AppHost.idle();
        assertEquals("", activity.numberEdit.getText().toString());
    }

    @Test
    public void balanceArrivesRefreshesOnTapAndAfterACallAndTheAdShows() throws Exception
    {
        TextView balance = (TextView)activity.findViewById(R.id.tv_balance);
        // Both the balance and the ad come from the server, so the test waits until the text holds
        // 50 and the ad is shown.
        AppHost.settle(2000);
        AppHost.waitFor(() -> balance.getText().toString().contains("50") && activity.adView.isShown());
        assertEquals("余额：50.00元", balance.getText().toString());
        assertEquals(AppHost.ACCOUNT_AD, activity.adView.getText().toString());
        assertEquals(View.VISIBLE, activity.adView.getVisibility());

        server.addAccount(UCallApplication.getInstance().getSession().getAccount(), 42);
        // A tap on the balance fetches it again and shows the 42 set on the server.
        balance.performClick();
        AppHost.waitFor(() -> balance.getText().toString().contains("42"));
        assertEquals("余额：42.00元", balance.getText().toString());

        // onStop cancels the delayed refresh: the balance stays as it was.
        controller.pause().stop();
        server.addAccount(UCallApplication.getInstance().getSession().getAccount(), 30);
        AppHost.settle(3000);
        assertEquals("余额：42.00元", balance.getText().toString());

        // A call leaves the session pending; starting again asks for the balance (102).
        UCallApplication.getInstance().getSession().setPending(true);
        controller.start();
        AppHost.waitFor(() -> balance.getText().toString().contains("30"));
        assertEquals("余额：30.00元", balance.getText().toString());
        assertFalse(UCallApplication.getInstance().getSession().isPending());
    }

    @Test
    public void withTheServerStoppedTheScreenStillWorks() throws Exception
    {
        server.stop();
        // A new activity is built after the server stops, so its server requests fail. The ad
        // stays hidden and the balance shows --, while the three call logs are still listed.
        activity = Robolectric.buildActivity(DialActivity.class).setup().get();
        AppHost.settle(2500);
        assertEquals(View.GONE, activity.adView.getVisibility());
        assertEquals("余额：--", ((TextView)activity.findViewById(R.id.tv_balance)).getText().toString());
        assertEquals(3, activity.callLogAdapter.getCount());
    }
}
