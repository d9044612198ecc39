/*
 * Static helpers that build and show dialogs and toasts. showConfirm alone blocks its caller: it
 * shows the dialog and handles the current thread's looper messages itself until a button or a
 * dismissal sets the answer. The other helpers return right after showing.
 */
package hk.garlevel.ucall.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.widget.Toast;

import java.lang.reflect.Method;

public final class AlertDialogs
{

    private AlertDialogs()
    {
    }

    /**
     * Shows a two-button dialog and waits for the answer: 1 for the first button, 2 for the
     * second, 0 when the dialog is closed otherwise. Call it on the main thread; it runs the main
     * queue's messages in a nested loop until the dialog is closed.
     */
    public static int showConfirm(Context context, String title, String msg, String positive, String negative)
    {
        // An array so the listeners can write it; -1 means no answer yet and keeps the loop below
        // going.
        final int answer[] = { -1 };
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
                answer[0] = which == DialogInterface.BUTTON_POSITIVE ? 1 : 2;
            }
        };
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
            .setPositiveButton(positive, listener).setNegativeButton(negative, listener).create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d)
            {
                // Only a dismissal without an earlier button click gives 0; a button's answer is
                // kept.
                if (answer[0] < 0)
                    answer[0] = 0;
            }
        });
        dialog.show();
        try {
            // MessageQueue.next is not public, so it is reached by reflection. Each message it
            // returns is passed to its target Handler, as the looper would, which keeps the dialog
            // and the rest of the screen responsive.
            Method next = MessageQueue.class.getDeclaredMethod("next");
            next.setAccessible(true);
            MessageQueue queue = Looper.myQueue();
            while (answer[0] < 0)
            {
                Message message = (Message)next.invoke(queue);
                // A null message means the queue has no more to give. The loop then ends with the
                // answer still -1, which the return turns into 0.
                if (message == null)
                    break;
                message.getTarget().dispatchMessage(message);
            }
        } catch (Exception e) {
            // Any reflection or dispatch failure, including a runtime exception thrown by a
            // message's handler, surfaces as IllegalStateException.
            throw new IllegalStateException(e);
        }
        return Math.max(answer[0], 0);
    }

    public static void showToast(Context context, String msg, int duration)
    {
        Toast.makeText(context, msg, duration).show();
    }

    public static AlertDialog showAlert(Context context, String title, String msg, String button)
    {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton(button, null).show();
    }

    /**
     * Shows msg without buttons and closes it after the given milliseconds.
     */
    public static void showMessage(Context context, String msg, int millis)
    {
        final AlertDialog dialog = new AlertDialog.Builder(context).setMessage(msg).show();
        // The close is scheduled on the main looper whatever thread calls this; isShowing skips a
        // dialog the user has already closed.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run()
            {
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        }, millis);
    }

    public static void showNetworkError(Context context)
    {
        showAlert(context, "提示", "网络不可用，请检查网络设置后重试。", "确定");
    }

    public static ProgressDialog createProgress(Context context, String msg)
    {
        // The dialog is only built, not shown; the caller decides when to show and dismiss it.
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        return dialog;
    }

    public static void setProgressMessage(ProgressDialog dialog, String msg)
    {
        dialog.setMessage(msg);
    }
}
