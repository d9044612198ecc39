/*
 * Robolectric tests of the dial screen's fast-dial slots and menu. Clicking an empty slot, or
 * dialing #n for an empty slot n, starts AddFastContactActivity. save() runs that screen with the
 * started intent. The tests then check the slot tile, the #n dial path, deletion, the long-press
 * editor, and that each menu item opens its screen.
 */
package hk.garlevel.ucall.actmain;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import hk.garlevel.ucall.actother.AddFastContactActivity;
import hk.garlevel.ucall.actright.CheckListActivity;
import hk.garlevel.ucall.actright.MySettingsActivity;
import hk.garlevel.ucall.actright.RateDescActivity;
import hk.garlevel.ucall.luckywheel.LuckyWheelActivity;
import hk.garlevel.ydsqb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AppHost;

@RunWith(RobolectricTestRunner.class)
public class FastDialTest
{

    DialActivity activity;

    @Before
    public void setUp()
    {
        AppHost.registerPhoneData();
        activity = Robolectric.buildActivity(DialActivity.class).setup().get();
        AppHost.idle();
    }

    /** Saves name and number on the add screen that the dial screen has just opened. */
    Intent save(String name, String number)
    {
        // Takes the intent the dial screen has just started, so it must follow the click that
        // opened the add screen. The intent is returned so callers can check its position and
        // fast_fromdial extras.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddFastContactActivity.class.getName(), intent.getComponent().getClassName());
        Activity add = Robolectric.buildActivity(AddFastContactActivity.class, intent).setup().get();
        ((EditText)add.findViewById(R.id.et_name)).setText(name);
        ((EditText)add.findViewById(R.id.et_number)).setText(number);
        add.findViewById(R.id.btn_save).performClick();
        // Saving finishes the add screen; idle then lets the dial screen show the new slot.
        assertTrue(add.isFinishing());
        AppHost.idle();
        return intent;
    }

    String tile(int id, int textId)
    {
        return ((TextView)activity.findViewById(id).findViewById(textId)).getText().toString();
    }

    @Test
    public void slotsAreAddedDialedKeptAndRemoved() throws Exception
    {
        activity.findViewById(R.id.fastdial_3).performClick();
        Intent intent = save("张三", "13800138000");
        // A slot clicked on the dial screen passes its number as position, with fast_fromdial
        // false.
        assertEquals(3, intent.getIntExtra("position", 0));
        assertFalse(intent.getBooleanExtra("fast_fromdial", true));
        assertEquals("张三", tile(R.id.fastdial_3, R.id.txt_name));
        assertEquals("13800138000", tile(R.id.fastdial_3, R.id.txt_tel));
        // A filled slot's op key shows the delete drawable, and a toast after 1000 ms says that #3
        // dials it.
        assertEquals(R.drawable.delete, shadowOf(activity.findViewById(R.id.fastopkey_3).getBackground()).getCreatedFromResId());
        AppHost.settle(1000);
        assertEquals("温馨提示：支持输入#3拨打。", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.fastdial_3).performClick();
        // Clicking a filled slot copies its number into the dial field instead of opening the add
        // screen.
        assertEquals("13800138000", activity.numberEdit.getText().toString());

        // A freshly built activity still shows the slot, so the saved number outlives the
        // activity.
        activity = Robolectric.buildActivity(DialActivity.class).setup().get();
        assertEquals("13800138000", tile(R.id.fastdial_3, R.id.txt_tel));
        activity.numberEdit.setText("#3");
        activity.findViewById(R.id.btn_dial).performClick();
        assertEquals("tel:13800138000", shadowOf(activity).getNextStartedActivity().getDataString());

        // The op key now deletes the slot; dialing #3 afterwards opens the add screen again.
        activity.findViewById(R.id.fastopkey_3).performClick();
        assertEquals("", tile(R.id.fastdial_3, R.id.txt_tel));
        activity.numberEdit.setText("#3");
        activity.findViewById(R.id.btn_dial).performClick();
        assertEquals(AddFastContactActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hashNOnAnEmptySlotAddsItAndFillsTheDialField() throws Exception
    {
        activity.numberEdit.setText("#5");
        activity.findViewById(R.id.btn_dial).performClick();
        // Dialing #5 on an empty slot sets fast_fromdial true. The saved number lands in the dial
        // field, and with no name the tile shows the number as its name.
        assertTrue(save("", "01088886666").getBooleanExtra("fast_fromdial", false));
        assertEquals("01088886666", activity.numberEdit.getText().toString());
        assertEquals("01088886666", tile(R.id.fastdial_5, R.id.txt_name));
        AppHost.settle(1000);
        assertEquals("温馨提示：快捷拨号位#5添加成功。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressOpensTheEditorForTheChosenSlot()
    {
        activity.findViewById(R.id.fastdial_1).performLongClick();
        assertTrue(activity.fastDialEditor.isShowing());
        // Item index 7 of the editor opens the add screen for position 8, one above the index.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(7);
        assertEquals(8, shadowOf(activity).getNextStartedActivity().getIntExtra("position", 0));
    }

    @Test
    public void menuOpensEachScreen()
    {
        // screens and items run in step. titles is one shorter, so the lucky wheel screen is
        // started but never built to check its title.
        Class<?>[] screens = { MySettingsActivity.class, RateDescActivity.class, CheckListActivity.class, LuckyWheelActivity.class };
        int[] items = { R.id.menu_settings, R.id.menu_rates, R.id.menu_checklist, R.id.menu_luckywheel };
        int[] titles = { R.string.title_settings, R.string.title_rates, R.string.title_checklist };
        for (int i = 0; i < items.length; i++)
        {
            activity.findViewById(R.id.btn_menu).performClick();
            assertTrue(activity.menuPopup.isShowing());
            activity.menuPopup.getContentView().findViewById(items[i]).performClick();
            assertFalse(activity.menuPopup.isShowing());
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            if (i == 0)
                assertEquals(1, intent.getIntExtra("show_index", 0));
            if (i < titles.length)
                assertEquals(activity.getString(titles[i]), Robolectric.buildActivity((Class<Activity>)screens[i], intent).setup().get().getTitle());
        }
    }
}
