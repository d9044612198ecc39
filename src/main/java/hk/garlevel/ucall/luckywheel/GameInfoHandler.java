/*
 * Applies the game-loading task's progress messages to LuckyWheelActivity on the handler's thread.
 * msg.what picks the step: 0 login, 1 user info, 2 game info and 3 an alert. For steps 0 to 2, an
 * arg1 of 0 marks the start and only changes the progress dialog text. Any other arg1 ends step 1
 * by refreshing the game view, and ends step 2 by showing the game name, its description alert,
 * the game view and a rebuilt prize list. An end message for step 0 changes nothing.
 */
package hk.garlevel.ucall.luckywheel;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import org.json.JSONObject;

import hk.garlevel.ucall.view.AlertDialogs;

/**
 * 游戏信息接收Handler。
 */
final class GameInfoHandler extends Handler {
	
	final LuckyWheelActivity activity;

    GameInfoHandler(LuckyWheelActivity activity){
    	this.activity = activity;
    }
	
	/**
	 * msg.arg1:
	 *  0:开始
	 *  其他:结束
	 *  
	 * msg.obj:
	 *  提示信息
	 */
	
	@Override
	public final void handleMessage(Message msg){
		super.handleMessage(msg);
		
		switch (msg.what){
		
		 //////游戏登陆////////////////////////////////////////////////
		 case 0: //游戏登陆
			switch (msg.arg1){
			 case 0:		        
				 AlertDialogs.setProgressMessage(activity.progressDialog, "正在连接服务器，请稍后...");  
				 break;
			}
			break;
		 //////取得用户信息////////////////////////////////////////////////
		 case 1: //取得用户信息
			switch (msg.arg1){
			 case 0:		        
				 AlertDialogs.setProgressMessage(activity.progressDialog, "正在连接服务器，请稍后...");  
				 break;			 
			 default:				 
				 activity.gameView.refresh();
				 break;
			}
			break;
		 //////取得游戏信息////////////////////////////////////////////////
		 case 2: //取得游戏信息
			switch (msg.arg1){
			 case 0:		        
				 AlertDialogs.setProgressMessage(activity.progressDialog, "正在获取游戏信息，请稍后...");  
				 break;			 
			 default:	//显示游戏信息
				 //设置游戏名称
				 activity.gameNameView.setText(activity.gameName);
				 //显示游戏说明
				 AlertDialogs.showAlert(activity, "提示", activity.gameDescription, "我知道了。");
				 //显示游戏视图
				 activity.gameView.setVisibility(View.VISIBLE);
				 //显示奖项明细
				 try {
					 // The container is cleared first, so receiving game info again replaces the
					 // rows instead of adding a second set.
					 activity.bonusContainer.removeAllViews();
					 // A malformed item throws, which ends the loop in the empty catch and keeps
					 // only the rows added before it.
					 for (int i=0; i<activity.bonusItems.length(); i++){						
						 JSONObject j = activity.bonusItems.getJSONObject(i);
						 int level = j.getInt("level");
						 String desc = j.getString("desc");	
						 // Items with level 0 never get a BonusInfoView row.
						 if (level != 0){
                             activity.addBonusInfo(level, desc);     							
						 };
					 };
				 } catch(Exception e){}; 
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
