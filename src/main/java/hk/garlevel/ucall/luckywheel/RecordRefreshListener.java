/*
 * Refresh click: clears the activity's records through resetRecords, then starts a new RecordTask
 * with step 1 and keeps it in loadTask.
 */
package hk.garlevel.ucall.luckywheel;

import android.view.View;

/**
 * 刷新游戏记录点击监听
 */
final class RecordRefreshListener implements View.OnClickListener {
	
	final LuckyWheelRecordActivity activity;
	
    RecordRefreshListener(LuckyWheelRecordActivity activity){
    	this.activity = activity;
    }
    
	public final void onClick(View v) {
		//初始化列表记录
        activity.resetRecords();
        //显示游戏记录
		activity.loadTask = new RecordTask(activity);
	    activity.loadTask.execute(1);  				
	}

}
