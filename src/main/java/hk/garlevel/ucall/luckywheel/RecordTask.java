/*
 * Runs record steps off the UI thread, in the order given to execute: 1 loads the records, and 2
 * claims the prize named by the activity's claimRecordId and claimLevel. Each step first posts a
 * start message (what = step, arg1 = 0) to the activity's handler. A step that returns false stops
 * the later ones. Without a network it cancels and shows an error; otherwise it shows the shared
 * progress dialog, which onPostExecute closes.
 */
package hk.garlevel.ucall.luckywheel;

import android.os.AsyncTask;
import android.os.Message;

import hk.garlevel.ucall.core.util.AppLog;
import hk.garlevel.ucall.view.AlertDialogs;

/**
 * 数据异步下载 Task，登陆后接受各项指令。
 */
public final class RecordTask extends AsyncTask<Integer,Integer,Integer> {
	
	final LuckyWheelRecordActivity activity;
	
    public RecordTask(LuckyWheelRecordActivity activity){
    	this.activity = activity;
    }
	
	@Override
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
		    case 1:
		    	result = activity.loadRecords();
		    	break;
		    case 2:
		    	result = activity.claimPrize(activity.claimRecordId, activity.claimLevel);
		    	//修改异步读取句柄
		    	activity.claimTask = null;
		    	break;
		    };
		    if (!result){
		    	break;
		    }; 
		};
		
		// Gives 1 only when every step that ran returned true.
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
		    cancel(true);	
	    } else {
		    //显示进度框
	    	AlertDialogs.setProgressMessage(activity.progressDialog, "");    
		    activity.progressDialog.show();
	    }
	}
}
