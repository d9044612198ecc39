/*
 * Shows the player's information, the wheel image and the start key, and runs one spin at a time.
 * A click starts a WheelSpinThread, which shares the volatile running, stopping, shaking and angle
 * fields with this view. It also starts a second thread that asks the server to play; that thread
 * stores the prize and then sets stopping. redraw and showPrizeAnimation post their work to the
 * view, so either may be called from any thread.
 */
package hk.garlevel.ucall.luckywheel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

import hk.garlevel.ucall.view.AlertDialogs;
import hk.garlevel.ydsqb.R;

/**
 * 转盘视图：玩家信息、转盘和开始键。
 */
public final class LuckyWheelView extends LinearLayout implements View.OnClickListener {

	final Handler handler;
	final Bitmap wheelImage;
	volatile boolean running;
	volatile boolean stopping;
	volatile boolean shaking;
	volatile float angle;
	private volatile JSONObject prize;
	private final TextView infoView;
	private final ImageView wheelView;
	private final View startButton;
	/**
	 * Reads angle and shaking only when it runs, so several redraws posted before it runs show
	 * just the latest state. A shake shifts the wheel 3 pixels sideways.
	 */
	private final Runnable drawTask = new Runnable() {
		public void run() {
			wheelView.setRotation(angle);
			wheelView.setTranslationX(shaking ? 3 : 0);
		}
	};

	public LuckyWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.view_luckywheel, this, true);
		infoView = (TextView) findViewById(R.id.tv_userinfo);
		wheelView = (ImageView) findViewById(R.id.iv_wheel);
		startButton = findViewById(R.id.btn_start);
		startButton.setOnClickListener(this);
		wheelImage = BitmapFactory.decodeResource(getResources(), R.drawable.wheel);
		wheelView.setImageBitmap(wheelImage);
		// WheelSpinThread sends 1 when the spin starts and 2 when it has ended.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Any message other than 2, such as 1, disables the start key.
				startButton.setEnabled(msg.what == 2);
				if (msg.what == 2)
					refresh();
			}
		};
	}

	private LuckyWheelActivity activity() {
		return (LuckyWheelActivity) getContext();
	}

	/**
	 * Shows the player's account, balance and games played.
	 */
	final void refresh() {
		// Before the activity has user data, the text is left as it was.
		JSONObject u = activity().userInfo;
		if (u != null)
			infoView.setText("账号：" + u.optString("account") + "  余额：" + u.optString("balance") + "元  已玩：" + u.optInt("played") + "次");
	}

	/**
	 * The start key spins the wheel and asks the server to play; the answer makes it stop.
	 */
	public final void onClick(View v) {
		if (running)
			return;
		// prize and stopping are cleared before the threads start, so an answer from the previous
		// spin cannot stop this one.
		prize = null;
		stopping = false;
		running = true;
		new WheelSpinThread(this).start();
		new Thread() {
			public void run() {
				JSONObject j = activity().ask("game/play");
				// A failed request clears all three flags, so the next click is accepted again.
				if (j == null) {
					resetNumbers();
					return;
				}
				// userInfo and prize are written before stopping, so code that sees stopping true
				// finds the prize set.
				activity().userInfo = j.optJSONObject("user");
				prize = j;
				stopping = true;
			}
		}.start();
	}

	/**
	 * The deceleration that brings the wheel to rest at angle 0 after three more turns, starting
	 * at speed 3600 / r with half a step, as WheelSpinThread moves it.
	 */
	static float calcDeceleration(float angle, float r) {
		float speed = 3600 / r;
		// Example with r 80 and angle -359: speed is 45, the angle is brought into 0..359 as 1,
		// travel is 1081, steps is round(48.04) = 48, and the result is 0.9375. The half step,
		// plus steps moves whose speed falls by the result to 0, covers speed × steps / 2. That is
		// about travel, which lands the decreasing angle on a multiple of 360.
		float travel = (angle % 360 + 360) % 360 + 360 * 3;
		int steps = Math.max(1, Math.round(2 * travel / speed));
		return speed / steps;
	}

	final void showPrizeAnimation() {
		// prize is copied first, because a new click sets the field to null before the posted
		// Runnable may run.
		final JSONObject p = prize;
		post(new Runnable() {
			public void run() {
				wheelView.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
				int level = p.optInt("level");
				String info = level == 0 ? "很遗憾，没有中奖，再接再厉！"
					: "恭喜您中了" + LuckyWheelRecordActivity.getLevelName(level) + "！\n奖品：" + p.optString("desc");
				AlertDialogs.showAlert(getContext(), "提示", info, "我知道了。");
			}
		});
	}

	final void resetNumbers() {
		stopping = false;
		shaking = false;
		running = false;
	}

	final void redraw() {
		post(drawTask);
	}
}
