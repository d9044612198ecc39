/*
 * Runs the wheel's loading steps off the UI thread, in the order of the integers passed to
 * execute: 0 logs in, 1 loads user info and 2 loads game info. Before each step it posts a start
 * message (what = step, arg1 = 0) to the activity's handler. Steps 0 and 1 also call the
 * activity's matching notify method after running. onPreExecute and onPostExecute open and close
 * the shared progress dialog around the run.
 */
package hk.garlevel.ucall.luckywheel;

import android.os.AsyncTask;
import android.os.Message;

import hk.garlevel.ucall.core.util.AppLog;
import hk.garlevel.ucall.view.AlertDialogs;

/**
 * 数据异步下载 Task，登陆后接受各项指令。
 * 
 * Integer[]:
 * 0:登陆
 * 1:取得用户信息
 * 2:取得游戏信息
 */
public final class LoadGameTask extends AsyncTask<Integer,Integer,Integer> {
	
	final LuckyWheelActivity activity;
	
    public LoadGameTask(LuckyWheelActivity activity){
    	this.activity = activity;
    }
	
	protected final Integer doInBackground(Integer... num) {     
		boolean result = true;
		
		for (int i:num){
			//发送开始信息
		    Message startMsg = new Message(); 
		    startMsg.what = i; 
		    startMsg.arg1 = 0;
		    activity.handler.sendMessage(startMsg);
		    //执行
		    switch(i){
		    case 0:
		    	result = activity.login();
		    	//发送信息
		        activity.notifyLoginFinished();
		    	break;
		    case 1:
		    	result = activity.loadUserInfo();
		    	//发送信息
		        activity.notifyUserInfoLoaded();
		    	break;
		    case 2:
		    	result = activity.loadGameInfo();
		    	break;
		    };
		    // The first step that returns false stops the rest; for example, with execute(0, 1, 2)
		    // a failed login skips both loads.
		    if (!result){
		    	break;
		    }; 
		};
		
		// Gives 1 only when every step that ran returned true; an unknown step number leaves the
		// previous result unchanged.
		return (result == false)? 0:1;
	}
		
	@Override
	protected final void onPostExecute(Integer result){
		super.onPostExecute(result);
		
		//关闭进度框
		activity.progressDialog.dismiss();
	}
	
	@Override
	protected final void onPreExecute(){
		super.onPreExecute();
		
	    if (!AppLog.isNetworkAvailable()){
	    	AlertDialogs.showNetworkError(activity);
		    // After this cancel, AsyncTask calls onCancelled instead of onPostExecute, so no
		    // dismiss follows the network error.
		    cancel(true);	
	    } else {
		    //显示进度框
	    	AlertDialogs.setProgressMessage(activity.progressDialog, "");    
		    activity.progressDialog.show();
	    }
	}
}
