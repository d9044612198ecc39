/*
 * Applies RecordTask's messages to LuckyWheelRecordActivity on the handler's thread. msg.what 1 is
 * loading records, 2 is claiming a prize and 3 shows msg.obj for 3 seconds. For steps 1 and 2, an
 * arg1 of 0 only updates the progress dialog text. Any other arg1 ends the step, and arg2 then
 * gives failure (0) or success. A finished load picks between the empty view and the list from
 * activity.records. A successful claim marks the claimed record as used at the current time and
 * refreshes the adapter. The claim branch reads claimPosition, claimPrizeLevel and claimPrizeName
 * from the activity.
 */
package hk.garlevel.ucall.luckywheel;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import hk.garlevel.ucall.view.AlertDialogs;

/**
 * 游戏记录接收Handler。
 */
final class RecordMessageHandler extends Handler {
	
	final LuckyWheelRecordActivity activity;

    RecordMessageHandler(LuckyWheelRecordActivity activity){
    	this.activity = activity;
    }
    
    /**
	 * msg.what:
	 *  1:获取游戏记录
	 *  2:领取奖品
	 *  3:显示提示信息
	 *  
	 * msg.arg1:
	 *  0:开始
	 *  其他:结束
	 * 
	 * msg.arg2:
	 *  0:失败
	 *  1:成功
	 *  
	 * msg.obj:
	 *  提示信息
	 */
	@Override
	public final void handleMessage(Message msg){
		super.handleMessage(msg);
		int size, i;
		
		switch(msg.what){
		//////记录申请和下载////////////////////////////////////////////////
		case 1: //游戏记录下载
			switch (msg.arg1){
			 case 0:		        
				 AlertDialogs.setProgressMessage(activity.progressDialog, "正在获取游戏记录，请稍后..."); 
				 break;			 
			 default:	
				 //如果失败
				 if (msg.arg2 == 0 && !activity.isRefresh) {
					 AlertDialogs.showMessage(activity, "没有更多的游戏记录了！", 3000);	
				 //如果成功			
				 } else {					     
				     //初始化列表内容
				 	 if (activity.records == null || activity.records.length() == 0){
						 activity.emptyView.setVisibility(View.VISIBLE);
						 activity.listView.setVisibility(View.GONE);
				 	 } else {						 					
					     activity.emptyView.setVisibility(View.GONE);
				 	     activity.listView.setVisibility(View.VISIBLE);	
				 	     //更新数据
				 	     activity.adapter.notifyDataSetChanged();							 													 
					 };
				 }; 													 	
				 break;	
			}
			break;	
		/////领取奖品////////////////////////////////////////////////
		case 2: //领取奖品
			switch (msg.arg1){
			 case 0:	
				//显示提示信息
				AlertDialogs.setProgressMessage(activity.progressDialog, "正在领取奖品：" + activity.claimPrizeName + "，请稍后...");
			 	break;			 
			 default:	
				 //如果失败
				 if (msg.arg2 == 0) {
					//显示提示信息
					String info = "领取失败！请重试。\n" + LuckyWheelRecordActivity.getLevelName(activity.claimPrizeLevel) + "奖品：";
					info += activity.claimPrizeName;
					AlertDialogs.showMessage(activity, info, 5000);	
				 //如果成功
				 } else {				 										
					//显示提示信息
					String info = "领取成功！\n" + LuckyWheelRecordActivity.getLevelName(activity.claimPrizeLevel) + "奖品：";
					info += activity.claimPrizeName;
					AlertDialogs.showMessage(activity, info, 5000);  						 						
					//更新领取状态
					try {
						//获取领取记录
						JSONObject j = activity.records.getJSONObject(activity.claimPosition);							
						//设置属性:领取状态和领取日期
						//获取当前时间
						Date d = new Date(System.currentTimeMillis());
						// The format gives local time with zero-padded fields.
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						String date = df.format(d);
						// Strips a zero right after each dash, so month 03 and day 05 become 3 and
						// 5; the time keeps its zeros because it follows a space and colons.
						date = date.replaceAll("-0", "-");
						// j is the object held inside records, so these puts already change that
						// entry; any JSON error, such as a claimPosition outside records, skips
						// the rest of the update and the adapter refresh.
						j.put("useflag", 1);
						j.put("usedate", date);
						//将设置后的JSONObject重新放入结果
						JSONArray a = new JSONArray();
						size = activity.records.length();
						for (i=0; i<activity.claimPosition; i++){
							a.put(i, activity.records.getJSONObject(i));
						};
						a.put(i, j);
						// After the first loop i equals claimPosition, so i++ resumes copying just
						// past the replaced entry.
						for (i++; i<size; i++){
							a.put(i, activity.records.getJSONObject(i));
						};
			            //更新结果
						activity.records = a;
						//更新数据
			            activity.adapter.notifyDataSetChanged();
					} catch(Exception e){};															
				};
				break;	
			}
			break;
	    //////显示Alert////////////////////////////////////////////////     
	    case 3: //显示Alert	 
		    //显示错误信息
		    AlertDialogs.showMessage(activity, (String)msg.obj, 3000);
		    break;
		};
	}
}
