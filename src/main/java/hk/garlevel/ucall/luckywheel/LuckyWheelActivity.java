/*
 * Runs the lucky-wheel screen. onCreate builds the GameInfoHandler and a progress dialog, then
 * starts LoadGameTask with 0, 1 and 2. Every server step goes through ask(), which returns the
 * reply only when code is 0 and otherwise posts message 3 with a reason. login, loadUserInfo and
 * loadGameInfo report success as booleans. Messages 0, 1 and 2 with arg1 set to 1 tell the handler
 * which step finished, and notifyLoginFinished and notifyUserInfoLoaded send theirs separately.
 */
package hk.garlevel.ucall.luckywheel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import hk.garlevel.ucall.core.util.ServerApi;
import hk.garlevel.ucall.view.AlertDialogs;
import hk.garlevel.ydsqb.R;

/**
 * 幸运大转盘：登陆游戏服务器，显示游戏、奖项和玩家信息，转动转盘。
 */
public final class LuckyWheelActivity extends Activity {

	GameInfoHandler handler;
	ProgressDialog progressDialog;
	LuckyWheelView gameView;
	TextView gameNameView;
	LinearLayout bonusContainer;
	String gameName;
	String gameDescription;
	JSONArray bonusItems;
	//玩家信息（账号、余额、已玩次数）
	volatile JSONObject userInfo;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_luckywheel);
		handler = new GameInfoHandler(this);
		progressDialog = AlertDialogs.createProgress(this, "");
		// The back key cannot dismiss the progress dialog while loading.
		progressDialog.setCancelable(false);
		gameNameView = (TextView) findViewById(R.id.tv_gamename);
		gameView = (LuckyWheelView) findViewById(R.id.game_view);
		bonusContainer = (LinearLayout) findViewById(R.id.bonus_container);
		new LoadGameTask(this).execute(0, 1, 2);
	}

	/**
	 * Asks the game server. A failure sends message 3 with the reason and returns null.
	 */
	final JSONObject ask(String action, String... params) {
		String reason;
		try {
			JSONObject j = ServerApi.call(action, params);
			if (j.getInt("code") == 0)
				return j;
			// Shows the server's msg when present, otherwise a generic refusal text.
			reason = j.optString("msg", "服务器拒绝了请求。");
		} catch (Exception e) {
			// Any exception, including a reply that is not JSON, maps to one connection-failure
			// text.
			reason = "连接服务器失败，请稍后重试。";
		}
		handler.obtainMessage(3, reason).sendToTarget();
		return null;
	}

	final boolean login() {
		return ask("game/login") != null;
	}

	final void notifyLoginFinished() {
		handler.obtainMessage(0, 1, 0).sendToTarget();
	}

	final boolean loadUserInfo() {
		JSONObject j = ask("game/userinfo");
		// userInfo changes only on success, and a reply without "user" sets it to null.
		if (j != null)
			userInfo = j.optJSONObject("user");
		return j != null;
	}

	final void notifyUserInfoLoaded() {
		handler.obtainMessage(1, 1, 0).sendToTarget();
	}

	final boolean loadGameInfo() {
		JSONObject j = ask("game/info");
		if (j == null)
			return false;
		gameName = j.optString("name");
		gameDescription = j.optString("description");
		bonusItems = j.optJSONArray("items");
		// Posted only after all three fields are set, so the handler reads complete game data.
		handler.obtainMessage(2, 1, 0).sendToTarget();
		return true;
	}

	final void addBonusInfo(int level, String desc) {
		bonusContainer.addView(new BonusInfoView(this, level, desc));
	}

	public void onRecords(View view) {
		startActivity(new Intent(this, LuckyWheelRecordActivity.class));
	}
}
