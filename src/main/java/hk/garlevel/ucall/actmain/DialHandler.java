/*
 * Dispatches messages by their what code to work on DialActivity. The work includes redrawing the
 * dial view, searching or reloading call logs, and showing or hiding the keypad. It also shows and
 * dismisses a loading dialog, refreshes account data and updates the channel ad view. Some cases
 * chain follow-up work through DialActivity.mainHandler, always behind a null check. Codes not
 * listed are ignored.
 */
package hk.garlevel.ucall.actmain;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import hk.garlevel.ucall.UCallApplication;
import hk.garlevel.ucall.core.util.AppLog;
import hk.garlevel.ucall.view.AlertDialogs;
import hk.garlevel.ydsqb.R;

final class DialHandler extends Handler
{

    final DialActivity activity;

    DialHandler(DialActivity dialactivity)
    {
        super();
        activity = dialactivity;
    }

    public final void handleMessage(Message message)
    {
        switch(message.what)
        {
       
        case 9:
            activity.updateDialView();
            break;

        case 4:
            DialActivity.searchCallLogs(activity, activity.inputNumber);
            break;

        // The keypad is shown only when it is currently GONE, so a repeated message has no further
        // effect.
        case 2:
            if(activity.keypadLayout.getVisibility() == View.GONE)
                activity.showKeypad(false);
            break;

        case 5:
            activity.tipView.setVisibility(View.GONE);
            break;

        case 1:
            if(activity.numberEdit != null)
                activity.numberEdit.setText("");
            break;
        case 11:
            DialActivity.switchMode(activity, message.arg1);
            break;
        case 12:
            // Codes 12 and 13 form a pair. 12 creates a progress dialog that neither back nor an
            // outside touch can cancel, so only code 13 closes it. 13 dismisses it only if it
            // exists and is showing.
            activity.loadingDialog = AlertDialogs.createProgress(activity, "正在读取\u901A\u8BDD\u8BB0\u5F55\uFF0C\u8BF7\u7A0D\u540E...");
            activity.loadingDialog.setCancelable(false);
            activity.loadingDialog.setCanceledOnTouchOutside(false);
            activity.loadingDialog.show();
            break;
        case 13:
            if(activity.loadingDialog != null && activity.loadingDialog.isShowing())
                activity.loadingDialog.dismiss();
            break;

        // Logs are reloaded first. In listMode 3, any expanded row is collapsed and all logs are
        // shown. In other modes the search is re-run for the current input, so a filtered list
        // stays filtered after the reload.
        case 8:
            DialActivity.reloadCallLogs(activity);
            if(activity.listMode == 3)
            {
                activity.expandedPosition = -1;
                DialActivity.showCallLogs(activity, activity.allCallLogs);
                activity.callLogAdapter.notifyDataSetChanged();
            } else
            {
                DialActivity.searchCallLogs(activity, activity.inputNumber);
            }
            break;
        // The list is redrawn only while tab 0 is current and the call-log panel is visible.
        case 100:
            if(activity.tabController.getCurrentIndex() == 0 && activity.callLogPanel.getVisibility() == View.VISIBLE)
                activity.callLogAdapter.notifyDataSetChanged();
            break;
        case 15:
            activity.topPanel.refresh();
            break;
        case 101:
        	DialActivity.refreshAccount(activity);
        	break;
        // On tab 0, views are refreshed and message 16 is scheduled one second later, which
        // updates the channel ad view.
        case 103: // on start
        	if(activity.tabController.getCurrentIndex() == 0)
    		{
        		AppLog.log("TTUCall", "Dial--MainFramentActivity.MSG_ONSTART");
    			activity.refreshViews();
                if (DialActivity.mainHandler != null)
              	   DialActivity.mainHandler.sendEmptyMessageDelayed(16, 1000);
    		}
        	break;
        case 16:
        	AppLog.log("TTUCall", "更新渠道广告界面");
        	activity.updateChannelAdView();
        	break;
        // Removes any posted runs of activity.pendingTask from the main handler's queue.
        case 104:
        	if (DialActivity.mainHandler != null)
        		DialActivity.mainHandler.removeCallbacks(activity.pendingTask);
        	break;
        // The session's pending flag is cleared after the account refresh is started.
        case 102:
        	DialActivity.refreshAccount(activity);
         	UCallApplication.getInstance().getSession().setPending(false);
         	break;
        // The refresh happens only when AppLog.isOnline() returns true.
        case 105:
        	if(AppLog.isOnline())
        	{
        		DialActivity.refreshAccount(activity);
        	}
        	break;
        case 106:
        	 // The keypad is hidden only when the fast-dial panel is not shown and the keypad
        	 // currently is.
        	 if (!activity.findViewById(R.id.dial_panelist_fast).isShown()  && activity.isKeypadShown())
        	 {
        		 activity.hideKeypad(true);
        	 }
             break;
        case 107:
        	if (!activity.isKeypadShown())
        	   activity.showKeypad(true);
            break;
        case 108:
        	activity.refreshViews();
        	// arg1 is the quick-dial slot, and nothing more happens when it is 0 or less. With
        	// arg2 equal to 1, obj's text becomes the input, with the cursor at its end, and the
        	// success toast is chosen. For example, arg1 3 produces a message naming #3, shown one
        	// second later.
        	if (message.arg1 > 0)
    		{
        		String rtnmsg = null;
    			if (message.arg2 == 1)
    			{
    				activity.inputNumber = message.obj.toString();
    				activity.numberEdit.setText(activity.inputNumber);
    				activity.numberEdit.setSelection(activity.inputNumber.length());	
    				rtnmsg = "温馨提示：快捷拨号位#"+message.arg1+"添加成功。";							
    			}
    			else
    			{
    				rtnmsg = "温馨提示：支持输入#"+message.arg1+"拨打。";
    			}
    			 if (DialActivity.mainHandler != null)
    			     DialActivity.mainHandler.postDelayed(new DelayedToastRunnable(this, rtnmsg), 1000); 
    		}
            break;
        default:
        	
        }
    }
}
