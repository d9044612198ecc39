/*
 * Robolectric tests of the lucky wheel screens against an AppServer whose account starts with
 * 50.00. They cover loading the game and one spin, the deceleration rule, a missing network and a
 * refused step. They also cover records paging and refresh, a record with a field removed, and
 * prize claims. openGame and openRecords return once the screen's progressDialog has closed, and
 * nextPage imitates scrolling onto the last row.
 */
package hk.garlevel.ucall.luckywheel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import hk.garlevel.ucall.UCallApplication;
import hk.garlevel.ydsqb.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.AppHost;
import standin.AppServer;

@RunWith(RobolectricTestRunner.class)
public class LuckyWheelTest
{

    AppServer server;
    String account;

    @Before
    public void setUp() throws Exception
    {
        server = AppHost.startServer(50);
        // The session's account, for which the tests add records on the server.
        account = UCallApplication.getInstance().getSession().getAccount();
    }

    @After
    public void tearDown()
    {
        server.stop();
    }

    static String latestMessage()
    {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    LuckyWheelActivity openGame() throws Exception
    {
        final LuckyWheelActivity activity = Robolectric.buildActivity(LuckyWheelActivity.class).setup().get();
        AppHost.waitFor(() -> !activity.progressDialog.isShowing());
        return activity;
    }

    @Test
    public void loadsTheGameAndSpinsTheWheelToAPrize() throws Exception
    {
        final LuckyWheelActivity activity = openGame();
        assertEquals("幸运大转盘", activity.gameNameView.getText().toString());
        // After loading, the latest alert is the game description, and five bonus views are shown.
        assertEquals(activity.gameDescription, latestMessage());
        assertEquals(View.VISIBLE, activity.gameView.getVisibility());
        assertEquals(5, activity.bonusContainer.getChildCount());
        // Handling message 2 again, with arg1 1 and arg2 0, leaves the count at five.
        activity.handler.obtainMessage(2, 1, 0).sendToTarget();
        AppHost.idle();
        assertEquals(5, activity.bonusContainer.getChildCount());
        TextView info = (TextView)activity.findViewById(R.id.tv_userinfo);
        assertTrue(info.getText().toString().contains("余额：50.00元"));

        View start = activity.findViewById(R.id.btn_start);
        start.performClick();
        // The first wait sees the spin under way with the start key disabled. The second sees it
        // finished: the key enabled, the wheel at angle 0, a prize or no-prize alert, and the
        // balance down from 50.00 to 49.00 after one play.
        AppHost.waitFor(() -> activity.gameView.running && !start.isEnabled());
        assertFalse(start.isEnabled());
        AppHost.waitFor(() -> !activity.gameView.running && start.isEnabled());
        assertEquals(0f, activity.gameView.angle, 0f);
        assertTrue(latestMessage(), latestMessage().startsWith("恭喜您中了") || latestMessage().startsWith("很遗憾"));
        assertTrue(info.getText().toString().contains("余额：49.00元  已玩：1次"));
    }

    @Test
    public void decelerationBringsTheWheelToRestAtZero()
    {
        // Starts run from -359 by 37 up to -26, ten in all. At r 80 the speed is 45, so a rest
        // within 22.5 degrees of a multiple of 360 passes.
        float r = 80;
        for (float start = -359; start <= 0; start += 37)
        {
            // WheelSpinThread's steps once the server has answered.
            float angle = start, d = LuckyWheelView.calcDeceleration(angle, r), speed = 3600 / r;
            // Half a step comes first; then each step lowers speed by d before moving, until speed
            // reaches 0 or below.
            angle -= speed / 2;
            while (speed > 0)
            {
                speed -= d;
                angle = (angle - speed) % 360;
            }
            // The distance to the nearest multiple of 360, since % keeps the angle's sign and may
            // leave it near -360.
            float off = Math.min(Math.abs(angle), 360 - Math.abs(angle));
            assertTrue("from " + start + " rests at " + angle, off < 3600 / r / 2);
        }
    }

    @Test
    public void withoutNetworkNoStepRuns() throws Exception
    {
        ConnectivityManager cm = (ConnectivityManager)UCallApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the screen alerts 网络不可用 and never loads the game name.
        shadowOf(cm).setActiveNetworkInfo(null);
        LuckyWheelActivity activity = Robolectric.buildActivity(LuckyWheelActivity.class).setup().get();
        AppHost.settle(500);
        assertTrue(latestMessage().startsWith("网络不可用"));
        assertNull(activity.gameName);
    }

    @Test
    public void aRefusedStepShowsItsReasonAndStopsTheLoad() throws Exception
    {
        server.stop();
        // A bare AppServer replaces the one from setUp. Its answer 账号不存在 is shown, and neither
        // user info nor game name is kept.
        server = new AppServer(8765);
        server.start();
        LuckyWheelActivity activity = openGame();
        assertEquals("账号不存在", latestMessage());
        assertNull(activity.userInfo);
        assertNull(activity.gameName);
    }

    LuckyWheelRecordActivity openRecords() throws Exception
    {
        LuckyWheelActivity game = openGame();
        game.findViewById(R.id.btn_records).performClick();
        // The records screen is built with the intent the game's records button started.
        final LuckyWheelRecordActivity activity = Robolectric.buildActivity(LuckyWheelRecordActivity.class,
            shadowOf(game).getNextStartedActivity()).setup().get();
        AppHost.waitFor(() -> !activity.progressDialog.isShowing());
        return activity;
    }

    void nextPage(final LuckyWheelRecordActivity activity) throws Exception
    {
        // Selecting the last row and then reporting SCROLL_STATE_IDLE meets the listener's
        // condition for loading the next page.
        activity.listView.setSelection(activity.adapter.getCount() - 1);
        AppHost.idle();
        shadowOf(activity.listView).getOnScrollListener().onScrollStateChanged(activity.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        AppHost.waitFor(() -> !activity.progressDialog.isShowing());
    }

    @Test
    public void recordsComePageByPageAndRefresh() throws Exception
    {
        // With no records, the empty view shows. Twelve records then arrive as 10, then 12, then a
        // no-more message, and refresh starts again from the first 10.
        assertEquals(View.VISIBLE, openRecords().emptyView.getVisibility());
        for (int i = 0; i < 12; i++)
            server.addRecord(account, 0);
        LuckyWheelRecordActivity activity = openRecords();
        assertEquals(View.VISIBLE, activity.listView.getVisibility());
        assertEquals(10, activity.adapter.getCount());
        nextPage(activity);
        assertEquals(12, activity.adapter.getCount());
        nextPage(activity);
        assertEquals("没有更多的游戏记录了！", latestMessage());
        activity.findViewById(R.id.btn_refresh).performClick();
        AppHost.waitFor(() -> !activity.progressDialog.isShowing());
        assertEquals(10, activity.adapter.getCount());
    }

    @Test
    public void aRecordMissingAFieldStillShowsItsRow() throws Exception
    {
        // The record still gets its row after usedate is removed.
        server.addRecord(account, 1).remove("usedate");
        LuckyWheelRecordActivity activity = openRecords();
        View row = activity.adapter.getView(0, null, activity.listView);
        assertEquals("一等奖", ((TextView)row.findViewById(R.id.tv_level)).getText().toString());
    }

    @Test
    public void prizesAreClaimedOnceAndOnlyInTheApp() throws Exception
    {
        JSONObject refused = server.addRecord(account, 2);
        server.addRecord(account, 11);
        server.addRecord(account, 1);
        final LuckyWheelRecordActivity activity = openRecords();
        View first = activity.adapter.getView(0, null, activity.listView);
        // Records were added as levels 2, 11 and 1, and row 0 is level 1, so the newest record
        // comes first.
        assertEquals("一等奖", ((TextView)first.findViewById(R.id.tv_level)).getText().toString());

        AppHost.answerNextDialog(DialogInterface.BUTTON_NEGATIVE);
        first.findViewById(R.id.btn_claim).performClick();
        // A negative answer starts no claim task. A positive one claims, marks the row 已领取 and
        // hides its button.
        assertNull(activity.claimTask);
        AppHost.answerNextDialog(DialogInterface.BUTTON_POSITIVE);
        first.findViewById(R.id.btn_claim).performClick();
        AppHost.waitFor(() -> activity.claimTask == null && !activity.progressDialog.isShowing());
        assertTrue(latestMessage().startsWith("领取成功！"));
        View claimed = activity.adapter.getView(0, null, activity.listView);
        assertTrue(((TextView)claimed.findViewById(R.id.tv_state)).getText().toString().startsWith("已领取 "));
        assertEquals(View.GONE, claimed.findViewById(R.id.btn_claim).getVisibility());

        activity.adapter.getView(1, null, activity.listView).findViewById(R.id.btn_claim).performClick();
        // Claiming the level 11 row shows a message asking the player to contact customer service.
        assertTrue(latestMessage().contains("请联系客服领取"));

        // useflag is set on the server's record after the list was loaded, so the row still offers
        // the claim but the claim fails.
        refused.put("useflag", 1);
        AppHost.answerNextDialog(DialogInterface.BUTTON_POSITIVE);
        activity.adapter.getView(2, null, activity.listView).findViewById(R.id.btn_claim).performClick();
        AppHost.waitFor(() -> activity.claimTask == null && !activity.progressDialog.isShowing());
        assertTrue(latestMessage().startsWith("领取失败！请重试。"));
    }
}
