/*
 * Handles a tap on one game-record row, using the record values captured when the listener was
 * built. A win (level not 0) that is still unused (useFlag 0) gets a claim-now prompt. Then it
 * copies the record into the activity's claim fields and starts a RecordTask with step 2, which
 * reads them. Otherwise an unused prize of level 11 only gets an information alert. Any other
 * record does nothing.
 */
package hk.garlevel.ucall.luckywheel;

import android.view.View;

import hk.garlevel.ucall.view.AlertDialogs;

/**
 * 奖品领取监听
 */
final class PrizeClickListener implements View.OnClickListener {
	
	final LuckyWheelRecordActivity activity;
	
	private final int level;
	private final String prizeName;
	private final int useFlag;
	private final int prizeLevel;
	private final int position;
	private final int recordId;
	
	PrizeClickListener(LuckyWheelRecordActivity activity,
			           int level,
			           int useFlag,
			           int prizeLevel,
			           String prizeName,
			           int position,
			           int recordId){
        this.activity = activity;		
        this.level = level;
        this.useFlag = useFlag;
        this.prizeLevel = prizeLevel;
        this.prizeName = prizeName;
        this.position = position;
        this.recordId = recordId;
	}
	
	public final void onClick(View v) {			
	    if (level != 0 && useFlag == 0){
	    	//显示提示信息
	    	String info = "恭喜您中了" + LuckyWheelRecordActivity.getLevelName(prizeLevel) + "！\n";
	        info += "奖品：" + prizeName + "\n\n";
	        info += "现在领取吗?";
	        // Only a return value of 1 from the confirm dialog starts the claim; any other value
	        // leaves the prize unclaimed.
	        if (AlertDialogs.showConfirm(activity, "提示", info, "立即领取", "以后领取") == 1){	    		    
	    		//设置奖品信息
	    		activity.claimPosition = position;
	    		activity.claimRecordId = recordId;
	    		activity.claimLevel = level;
	    		activity.claimPrizeLevel = prizeLevel;
	    		activity.claimPrizeName = prizeName;
	    		//领取奖品
	    		activity.claimTask = new RecordTask(activity);
	    	    activity.claimTask.execute(2);     	                 	          
	        };	    
	    } else if (prizeLevel == 11 && useFlag == 0){
	    	//显示提示信息
	    	String info = "恭喜您中了" + LuckyWheelRecordActivity.getLevelName(prizeLevel) + "！\n";
	        info += "奖品：" + prizeName + "\n\n";
            info += "请联系客服领取，电话400-555-0100。";
	        AlertDialogs.showAlert(activity, "提示", info, "我知道了。");
	    };
	}

}
