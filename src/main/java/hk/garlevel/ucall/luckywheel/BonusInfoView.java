/*
 * Builds one row of the prize breakdown. It inflates the bonus-info layout into itself, then puts
 * the name that LuckyWheelRecordActivity.getLevelName gives for the level into one text view and
 * the given description into the other.
 */
package hk.garlevel.ucall.luckywheel;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.garlevel.ydsqb.R;

/**
 * 奖项明细项目视图
 */
public final class BonusInfoView extends LinearLayout {

	private int level; //奖项级别
	private String description;//项目描述
	private TextView levelView;//显示奖项级别
	private TextView descView;//显示奖项描述

	/**
	 * 根据传入的项目显示相应的视图
	 * @param Context context
	 * @param int level 奖项级别
	 * @param String description 项目描述
	 */
	public BonusInfoView(Context context, int level, String description) {
		super(context);
        
		this.level = level;
		this.description = description;
		
		// Attaching the inflated layout to this view is what lets the two findViewById calls below
		// find the text views among its children.
		LayoutInflater.from(context).inflate(R.layout.view_bonusinfo, this, true);
		
		levelView = (TextView) findViewById(R.id.tv_level);
		descView = (TextView) findViewById(R.id.tv_leveldesc);
		
		levelView.setText(LuckyWheelRecordActivity.getLevelName(level));
		
		descView.setText(description);
	}	
}
