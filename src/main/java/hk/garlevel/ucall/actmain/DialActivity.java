/*
 * Runs the dial screen: the number field and keypad, a list that shows either every call log or
 * the logs and contacts matching the typed digits, the fast-dial tabs, the balance panel and the
 * menu popup. Nearly every action becomes a message on the static mainHandler, a DialHandler bound
 * to this activity. The static helpers below take the activity as an argument so that handler can
 * call them. onCreate builds every view and helper first and queues its startup messages last, so
 * they are handled only after onCreate returns with all fields set. Two worker threads fetch the
 * balance and the channel ad through ServerApi and hand their results back by message 15 or by
 * runOnUiThread.
 */
package hk.garlevel.ucall.actmain;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONObject;

import hk.garlevel.ucall.UCallApplication;
import hk.garlevel.ucall.actother.AddFastContactActivity;
import hk.garlevel.ucall.contact.ContactUtil;
import hk.garlevel.ucall.core.util.AppLog;
import hk.garlevel.ucall.core.util.CallHelper;
import hk.garlevel.ucall.core.util.ServerApi;
import hk.garlevel.ucall.data.CallLogDao;
import hk.garlevel.ucall.data.CallLogRecord;
import hk.garlevel.ucall.data.PhoneContact;
import hk.garlevel.ydsqb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The dial screen: top panel, tip line, ad view, the call log list and fast-dial tabs, and the
 * keypad. Its work goes through mainHandler's message codes (see DialHandler).
 */
public final class DialActivity extends Activity
{

    /**
     * Static so that other screens and classes (AddFastContactActivity, TabController, TopPanel,
     * worker threads) can post to the dial screen. It becomes null after onDestroy, which is why
     * those senders check it before use.
     */
    public static Handler mainHandler;

    /**
     * The rows the adapter shows. searchCallLogs and showCallLogs rebuild it in place, so the
     * adapter keeps the same list object.
     */
    List<DialListItem> listItems = new ArrayList<DialListItem>();
    /**
     * Cache filled by reloadCallLogs. Mode 3 lists all of it, and a search filters it without
     * reloading.
     */
    List<CallLogRecord> allCallLogs = new ArrayList<CallLogRecord>();
    List<PhoneContact> contacts = new ArrayList<PhoneContact>();
    /**
     * Mirrors the number field. The TextWatcher copies the field into it, while onKey appends to
     * it before the field is updated.
     */
    String inputNumber = "";
    // 3 shows all call logs, 1 the search for inputNumber.
    int listMode = 3;
    /**
     * -1 means no row is expanded. It is reset whenever a search or a switch to mode 3 rebuilds
     * the rows.
     */
    int expandedPosition = -1;
    /**
     * Set together with penultimatePosition after each rebuild. With one row they are 0 and -1;
     * with no rows they are -1 and -2, so callers must treat negatives as "no such row".
     */
    int lastPosition = -1;
    int penultimatePosition = -1;
    Vibrator vibrator;
    /**
     * Passed unchanged to CallHelper.dial with every call; it starts at 0.
     */
    int callConfig = 0;
    CallLogAdapter callLogAdapter;
    FastDialPanel fastDialPanel;
    ListView callLogListView;
    /**
     * The view TabController hides when tab 1 is chosen; here it is the list view itself.
     */
    View callLogPanel;
    View keypadLayout;
    View showKeypadButton;
    TextView tipView;
    TextView adView;
    EditText numberEdit;
    ProgressDialog loadingDialog;
    PopupWindow menuPopup;
    Dialog fastDialEditor;
    TabController tabController;
    TopPanel topPanel;
    /**
     * Posted 2 seconds after each onStart. It sends message 105 only if the handler still exists
     * when it runs.
     */
    Runnable pendingTask;

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_dial);
        // Replaces the handler of any earlier dial screen, so messages from other classes reach
        // the newest one. onDestroy clears it only while it still belongs to this instance.
        mainHandler = new DialHandler(this);
        vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
        tipView = (TextView)findViewById(R.id.tv_tip);
        adView = (TextView)findViewById(R.id.tv_ad);
        keypadLayout = findViewById(R.id.keypad);
        showKeypadButton = findViewById(R.id.btn_showkeypad);
        callLogListView = (ListView)findViewById(R.id.lv_calllog);
        callLogPanel = callLogListView;
        callLogAdapter = new CallLogAdapter(this);
        callLogListView.setAdapter(callLogAdapter);
        callLogListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int state)
            {
                // Only a finger-driven scroll sends 106, not a fling settling or the list going
                // idle.
                if (state == SCROLL_STATE_TOUCH_SCROLL && mainHandler != null)
                    mainHandler.sendEmptyMessage(106);
            }

            public void onScroll(AbsListView view, int first, int visible, int total)
            {
            }
        });
        tabController = new TabController(this);
        fastDialPanel = new FastDialPanel(this);
        fastDialPanel.bindFastDialButtons();
        numberEdit = (EditText)findViewById(R.id.et_number);
        numberEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view)
            {
                mainHandler.sendEmptyMessage(2);
            }
        });
        numberEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s)
            {
                inputNumber = s.toString();
                // arg1 is the wanted list mode: an empty field asks for 3 (all logs), any text for
                // 1 (search). Typing "5" and then deleting it sends 11 with 1 and then 11 with 3.
                Message.obtain(mainHandler, 11, inputNumber.length() == 0 ? 3 : 1, 0).sendToTarget();
                // Message 4 is queued only when there is text, and always after the mode message
                // above.
                if (inputNumber.length() > 0)
                    mainHandler.sendEmptyMessage(4);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }
        });
        // Inflated with no parent because the popup window, not the activity layout, will hold it.
        View menuView = getLayoutInflater().inflate(R.layout.popup_menu, null);
        menuView.findViewById(R.id.menu_settings).setOnClickListener(new DialSettingsClickListener(this));
        menuView.findViewById(R.id.menu_rates).setOnClickListener(new DialRateClickListener(this));
        menuView.findViewById(R.id.menu_checklist).setOnClickListener(new DialCheckListClickListener(this));
        menuView.findViewById(R.id.menu_luckywheel).setOnClickListener(new DialLuckyWheelClickListener(this));
        menuPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        topPanel = new TopPanel(this);
        // Nine labels for slots 1 to 9; the label at index i ends in "#" followed by i + 1, so
        // index 0 names slot 1.
        String slots[] = new String[9];
        for (int i = 0; i < slots.length; i++)
            slots[i] = "快捷拨号位#" + (i + 1);
        fastDialEditor = new AlertDialog.Builder(this).setTitle("编辑快捷拨号").setItems(slots, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
                // which counts from 0 and slots from 1, so the first item opens slot 1. fromDial
                // is false because no "#N" was typed.
                startAddFastContact(which + 1, false);
            }
        }).create();
        pendingTask = new Runnable() {
            public void run()
            {
                if (mainHandler != null)
                    mainHandler.sendEmptyMessage(105);
            }
        };
        // Message 5 follows after 5 seconds. Messages 12, 8 and 13 are handled in that order once
        // onCreate has returned.
        mainHandler.sendEmptyMessageDelayed(5, 5000);
        mainHandler.sendEmptyMessage(12);
        mainHandler.sendEmptyMessage(8);
        mainHandler.sendEmptyMessage(13);
    }

    protected void onStart()
    {
        super.onStart();
        // Message 103 is sent on every start. Message 102 is added only while the Session is
        // marked pending by a call.
        mainHandler.sendEmptyMessage(103);
        if (UCallApplication.getInstance().getSession().isPending())
            mainHandler.sendEmptyMessage(102);
        // Posted on every start. A start followed by a quick stop can still run it, and it then
        // checks the handler for null.
        mainHandler.postDelayed(pendingTask, 2000);
    }

    protected void onStop()
    {
        super.onStop();
        mainHandler.sendEmptyMessage(104);
    }

    protected void onDestroy()
    {
        super.onDestroy();
        // A newer DialActivity may already have put its own handler in the field. Clearing only
        // this instance's handler keeps that newer screen reachable.
        if (mainHandler != null && ((DialHandler)mainHandler).activity == this)
            mainHandler = null;
    }

    /**
     * A keypad key adds its text to the number; message 9 shows it in the field.
     */
    public void onKey(View view)
    {
        // A key always appends at the end of the number, whatever the cursor position in the
        // field.
        inputNumber = inputNumber + ((Button)view).getText();
        mainHandler.sendEmptyMessage(9);
    }

    public void onShowKeypad(View view)
    {
        mainHandler.sendEmptyMessage(107);
    }

    /**
     * Dials the typed number, or slot N's number for "#N". "#N" on an empty slot opens the add
     * screen for it instead.
     */
    public void onDial(View view)
    {
        // Trimmed so that a number of only spaces dials nothing.
        String number = inputNumber.trim();
        if (number.length() == 0)
            return;
        // Anything that is neither a filled slot nor "#1" to "#9", such as "#0" or "#12", is
        // dialled exactly as typed.
        String fast = fastDialPanel.getFastDialNumber(number);
        if (fast != null)
        {
            number = fast;
        } else if (number.matches("#[1-9]"))
        {
            // Subtracting '0' turns "#7" into slot 7. The regex guarantees a digit from 1 to 9.
            startAddFastContact(number.charAt(1) - '0', true);
            return;
        }
        CallHelper.dial(this, callConfig, number);
        // Message 1 is sent only after a call has been started, never for an empty number or an
        // empty slot.
        mainHandler.sendEmptyMessage(1);
    }

    /**
     * Opens the add screen for a fast-dial slot; position tells it which slot to fill.
     */
    final void startAddFastContact(int position, boolean fromDial)
    {
        Intent intent = new Intent(this, AddFastContactActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("fast_fromdial", fromDial);
        startActivity(intent);
    }

    /**
     * Used after inputNumber was changed directly. setText fires the TextWatcher, which copies the
     * same text back and sends the mode message again, and the cursor is then placed after the
     * last digit.
     */
    final void updateDialView()
    {
        numberEdit.setText(inputNumber);
        numberEdit.setSelection(inputNumber.length());
    }

    final CharSequence highlightName(String name, String input)
    {
        return highlightNumber(this, name, input);
    }

    /**
     * Colours the first occurrence of input in text ttugreen; text is returned as it is when it
     * does not hold input.
     */
    static CharSequence highlightNumber(DialActivity activity, String text, String input)
    {
        // An empty input would match at index 0, so it counts as no match. For text "13800" and
        // input "380", indexOf gives 2 and characters 2 to 4 are coloured.
        int start = input == null || input.length() == 0 ? -1 : text.indexOf(input);
        if (start < 0)
            return text;
        SpannableString s = new SpannableString(text);
        s.setSpan(new ForegroundColorSpan(activity.callLogAdapter.ttuGreenColor), start, start + input.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    static void reloadCallLogs(DialActivity activity)
    {
        // Both lists are replaced with fresh ones read on the calling thread. The rows are not
        // rebuilt here; the next search or mode switch shows the new data.
        activity.allCallLogs = CallLogDao.load();
        activity.contacts = ContactUtil.loadContacts(activity);
    }

    /**
     * Lists the call logs and then the contacts whose number holds input.
     */
    static void searchCallLogs(DialActivity activity, String input)
    {
        // Call logs come first, then contacts, each in source order. A number can appear twice if
        // both a log and a contact hold it, and an empty input matches every row.
        activity.listItems.clear();
        for (CallLogRecord record : activity.allCallLogs)
            if (record.getNumber().contains(input))
                activity.listItems.add(new DialListItem(0, record));
        for (PhoneContact contact : activity.contacts)
            if (contact.getNumber().contains(input))
                activity.listItems.add(new DialListItem(1, contact));
        // Expansion is dropped because old row indexes no longer point at the same items.
        activity.expandedPosition = -1;
        activity.lastPosition = activity.listItems.size() - 1;
        activity.penultimatePosition = activity.listItems.size() - 2;
        activity.callLogAdapter.notifyDataSetChanged();
    }

    /**
     * Neither notifies the adapter nor resets expandedPosition; switchMode does both around this
     * call.
     */
    static void showCallLogs(DialActivity activity, List<CallLogRecord> list)
    {
        activity.listItems.clear();
        for (CallLogRecord record : list)
            activity.listItems.add(new DialListItem(0, record));
        activity.lastPosition = activity.listItems.size() - 1;
        activity.penultimatePosition = activity.listItems.size() - 2;
    }

    /**
     * Only mode 3 rebuilds the rows. Any other mode just records itself and leaves the current
     * rows until a search replaces them.
     */
    static void switchMode(DialActivity activity, int mode)
    {
        activity.listMode = mode;
        if (mode == 3)
        {
            activity.expandedPosition = -1;
            showCallLogs(activity, activity.allCallLogs);
            activity.callLogAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks the server for the balance off the main thread; message 15 shows it when it arrives.
     */
    static void refreshAccount(DialActivity activity)
    {
        // A network request may not run on the main thread, so it gets its own thread.
        new Thread() {
            public void run()
            {
                try {
                    JSONObject j = ServerApi.call("account/balance");
                    // A non-zero code keeps the old balance and sends no message.
                    if (j.getInt("code") != 0)
                        return;
                    // The balance string is stored exactly as the server sent it, without parsing.
                    UCallApplication.getInstance().getSession().setBalance(j.getString("balance"));
                } catch (Exception e) {
                    AppLog.log("TTUCall", "balance: " + e);
                    return;
                }
                // Read into a local once, because onDestroy may set the field to null between the
                // check and the send.
                Handler handler = mainHandler;
                if (handler != null)
                    handler.sendEmptyMessage(15);
            }
        }.start();
    }

    final void refreshViews()
    {
        topPanel.refresh();
        fastDialPanel.refreshFastDials();
    }

    /**
     * Shows the server's ad for the app's channel, and hides the ad view when there is none.
     */
    final void updateChannelAdView()
    {
        new Thread() {
            public void run()
            {
                // Starts empty so that a failed request or a non-zero code ends with the view
                // hidden.
                String ad = "";
                try {
                    JSONObject j = ServerApi.call("ad", "channel", getString(R.string.channel));
                    if (j.getInt("code") == 0)
                        ad = j.getString("ad");
                } catch (Exception e) {
                    AppLog.log("TTUCall", "ad: " + e);
                }
                final String text = ad;
                // The view can only be changed on the UI thread, so the result is handed over to
                // it.
                runOnUiThread(new Runnable() {
                    public void run()
                    {
                        adView.setText(text);
                        // GONE rather than INVISIBLE, so a missing ad takes no room in the layout.
                        adView.setVisibility(text.length() == 0 ? View.GONE : View.VISIBLE);
                    }
                });
            }
        }.start();
    }

    final boolean isKeypadShown()
    {
        return keypadLayout.getVisibility() == View.VISIBLE;
    }

    final void showKeypad(boolean animate)
    {
        setKeypadShown(true, animate);
    }

    final void hideKeypad(boolean animate)
    {
        setKeypadShown(false, animate);
    }

    /**
     * The keypad and the show-keypad button are always in opposite states, whether or not the
     * change is animated.
     */
    private void setKeypadShown(boolean shown, boolean animate)
    {
        keypadLayout.setVisibility(shown ? View.VISIBLE : View.GONE);
        showKeypadButton.setVisibility(shown ? View.GONE : View.VISIBLE);
        if (animate)
            keypadLayout.startAnimation(AnimationUtils.loadAnimation(this, shown ? android.R.anim.fade_in : android.R.anim.fade_out));
    }
}
