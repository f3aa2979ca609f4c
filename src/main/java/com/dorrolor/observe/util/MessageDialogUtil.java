/*
 * Shows a fixed-size WrongMessageCustomDialog with the given text, then closes it after DELAY_TIME
 * (1500 ms) through a delayed Handler post. dialogDismissed closes the current dialog at once. The
 * Handler is created without an explicit Looper, so it binds to the looper of the thread that
 * constructs this object; that thread must have one. All failures to show or dismiss are swallowed
 * silently.
 */
package com.dorrolor.observe.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dorrolor.observe.view.WrongMessageCustomDialog;
import com.privara.news.R;

/**
 * 错误信息提示框工具
 */
public class MessageDialogUtil {
    private WrongMessageCustomDialog messageDialog;
    private final int MESSAGE_DIALOG_WIDTH = 220;
    private final int MESSAGE_DIALOG_HEIGHT = 60;
    private final int DELAY_TIME = 1500; // mill seconds
    /**
     * The handler only exists to run the delayed dismiss runnables; handleMessage does nothing.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Each instance keeps the activity or context it was made with; showWrongMessage shows the
     * dialog on it.
     */
    private Activity currentActivity;
    private Context context;

    /**
     * Leaves both the activity and the context null, so showWrongMessage passes null to the dialog
     * constructor.
     */
    public MessageDialogUtil() {

    }

    public MessageDialogUtil(Activity oCurrentActivity) {

        this.currentActivity = oCurrentActivity;
    }

    public MessageDialogUtil(Context oContext) {

        this.context = oContext;
    }

    public void dismissDialog() {
        // messageDialog is captured now, so this closes only the dialog that is current at the call.
        final WrongMessageCustomDialog dialog = messageDialog;
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                }
            }
        }, DELAY_TIME);
    }

    public void showWrongMessage(String str) {
        try {
            // The activity takes precedence; the context is used only when no activity was given.
            messageDialog = new WrongMessageCustomDialog(currentActivity != null ? currentActivity : context,
                    MESSAGE_DIALOG_WIDTH, MESSAGE_DIALOG_HEIGHT,
                    R.layout.wrong_message_dialog, R.style.FullHeightDialog,
                    str);
            messageDialog.show();
            dismissDialog();
        } catch (Exception e) {
        }
    }

    /**
     * Closes the current dialog immediately. A delayed dismiss that is still pending later finds
     * the dialog no longer showing and does nothing.
     */
    public void dialogDismissed() {
        try {
            if (messageDialog != null) {
                messageDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }
}
