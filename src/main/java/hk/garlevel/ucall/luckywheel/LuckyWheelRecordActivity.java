/*
 * Lists the player's lucky-wheel game records page by page and lets a prize be claimed.
 * loadRecords and claimPrize call ServerApi.call and report only through handler messages: 1 for a
 * page, 2 for a claim and 3 for an error. Scrolling to rest on the last row starts a new
 * RecordTask, but only when the previous one has finished. onCreate clicks the refresh button
 * once, so the screen opens with its refresh action. createRecordView binds each row and gives its
 * claim button a PrizeClickListener that holds that row's data.
 */
package hk.garlevel.ucall.luckywheel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;

import hk.garlevel.ucall.core.util.AppLog;
import hk.garlevel.ucall.core.util.ServerApi;
import hk.garlevel.ucall.view.AlertDialogs;
import hk.garlevel.ydsqb.R;

/**
 * 游戏记录：一页一页地从服务器读取，并领取奖品。
 */
public final class LuckyWheelRecordActivity extends Activity {

	RecordMessageHandler handler;
	ProgressDialog progressDialog;
	/**
	 * resetRecords replaces this array rather than clearing it, and pages are appended to it only
	 * from a Runnable run by handler.
	 */
	volatile JSONArray records = new JSONArray();
	boolean isRefresh;
	View emptyView;
	ListView listView;
	RecordAdapter adapter;
	int claimPosition;
	int claimRecordId;
	int claimLevel;
	int claimPrizeLevel;
	String claimPrizeName;
	RecordTask claimTask;
	RecordTask loadTask;
	//下一次读取的页码
	private volatile int page;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_luckywheel_record);
		handler = new RecordMessageHandler(this);
		progressDialog = AlertDialogs.createProgress(this, "");
		progressDialog.setCancelable(false);
		emptyView = findViewById(R.id.tv_empty);
		listView = (ListView) findViewById(R.id.lv_records);
		adapter = new RecordAdapter(this);
		listView.setAdapter(adapter);
		// Reaching the end of the list asks for the next page.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int state) {
				if (state == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == adapter.getCount() - 1
						&& loadTask.getStatus() == AsyncTask.Status.FINISHED) {
					// isRefresh false marks this as an appended page, unlike resetRecords, which
					// sets it true.
					isRefresh = false;
					loadTask = new RecordTask(LuckyWheelRecordActivity.this);
					loadTask.execute(1);
				}
			}

			public void onScroll(AbsListView view, int first, int visible, int total) {
			}
		});
		View refreshKey = findViewById(R.id.btn_refresh);
		refreshKey.setOnClickListener(new RecordRefreshListener(this));
		refreshKey.performClick();
	}

	/**
	 * Any level not listed, including 0, gives 空奖. The records list shows this name for level 0
	 * rows, while showPrizeAnimation never asks for level 0.
	 */
	static String getLevelName(int level) {
		switch (level) {
		case 1:
			return "一等奖";
		case 2:
			return "二等奖";
		case 3:
			return "三等奖";
		case 12:
			return "鼓励奖";
		case 11:
			return "幸运大奖";
		default:
			return "空奖";
		}
	}

	/**
	 * Starts again from page 0 with an empty list, so the next loadRecords fetches the first page.
	 * notifyDataSetChanged lets the list drop the old rows at once.
	 */
	final void resetRecords() {
		records = new JSONArray();
		page = 0;
		isRefresh = true;
		adapter.notifyDataSetChanged();
	}

	/**
	 * Reads the next page. A page with records is added to the list (arg2 1); an empty page is
	 * "no more" (arg2 0). When the server cannot be reached, message 3 says so.
	 */
	final boolean loadRecords() {
		final JSONArray list;
		try {
			list = ServerApi.call("game/records", "page", String.valueOf(page)).getJSONArray("records");
		} catch (Exception e) {
			AppLog.log("TTUCall", "records: " + e);
			handler.obtainMessage(3, "获取游戏记录失败，请稍后重试。").sendToTarget();
			return false;
		}
		// page moves on only for a non-empty page, so an empty page or a failed call asks for the
		// same page next time.
		boolean found = list.length() > 0;
		if (found) {
			page++;
			// Added on the main thread, before the message that tells the list.
			handler.post(new Runnable() {
				public void run() {
					for (int i = 0; i < list.length(); i++)
						records.put(list.opt(i));
				}
			});
		}
		handler.obtainMessage(1, 1, found ? 1 : 0).sendToTarget();
		return found;
	}

	final boolean claimPrize(int recordId, int level) {
		boolean ok;
		try {
			// Any exception, like a non-zero code, counts as a failed claim; either way message 2
			// carries the outcome in arg2.
			ok = ServerApi.call("game/claim", "id", String.valueOf(recordId), "productid", String.valueOf(level)).getInt("code") == 0;
		} catch (Exception e) {
			ok = false;
		}
		handler.obtainMessage(2, 1, ok ? 1 : 0).sendToTarget();
		return ok;
	}

	final View createRecordView(View convertView, int position, int id, int level, String desc, float bet,
			int productId, int useFlag, String useDate, String playDate) {
		// A recycled convertView is rebound in full, including a fresh click listener, so a reused
		// row never keeps the previous row's data.
		View view = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.item_record, listView, false);
		((TextView) view.findViewById(R.id.tv_level)).setText(getLevelName(level));
		((TextView) view.findViewById(R.id.tv_desc)).setText(desc);
		((TextView) view.findViewById(R.id.tv_playdate)).setText("投注：" + bet + "元  " + playDate);
		((TextView) view.findViewById(R.id.tv_state)).setText(level == 0 ? "未中奖" : useFlag == 1 ? "已领取 " + useDate : "未领取");
		View claimKey = view.findViewById(R.id.btn_claim);
		claimKey.setVisibility(level != 0 && useFlag == 0 ? View.VISIBLE : View.GONE);
		claimKey.setOnClickListener(new PrizeClickListener(this, productId, useFlag, level, desc, position, id));
		return view;
	}
}
