package hk.garlevel.ucall.luckywheel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import hk.garlevel.ucall.core.util.AppLog;

import org.json.JSONObject;

/**
 * 游戏记录视图适配器。
 */
public final class RecordAdapter extends BaseAdapter {
	
	final LuckyWheelRecordActivity activity;
	
    public RecordAdapter(LuckyWheelRecordActivity activity){
    	this.activity = activity;
    }

	@Override
	public final int getCount() {		
	    // records must be non-null whenever the list asks for the count; nothing here checks it.
	    return activity.records.length();
	}

	@Override
	public final Object getItem(int position) {
	    Object result = null;	  	
		try {
			result = activity.records.get(position);
		} catch(Exception e1){};	
		
		return result;
	}

	@Override
	public final long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		JSONObject j;
		
		// A missing or mistyped field takes its default, so the row is still built; a record that is
		// not an object is logged, and convertView is returned as it was passed in.
		try {			
			j = activity.records.getJSONObject(position);
			//记录ID
			int id = j.optInt("id");
			//奖项等级
			int level = j.optInt("level");
			//描述
            String desc = j.optString("desc");
            //投注额
            float bet = (float)j.optDouble("bet", 0);
            //产品ID
            int productId = j.optInt("productid");
            //使用标志
            int useFlag = j.optInt("useflag");
            //奖品利用日期
            String useDate = j.optString("usedate");
            //游戏日期
            String playDate = j.optString("playdate");
 			//取得视图
			convertView = activity.createRecordView(convertView, position, id, level, desc, bet, productId, useFlag, useDate, playDate);
		} catch (Exception e){
		    AppLog.log("TTUCall", e.getMessage());
		};
		
		return convertView;
	}

}
