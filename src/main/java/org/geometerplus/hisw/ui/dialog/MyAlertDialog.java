/*
 * Shows modal confirmation dialogs in two ways. The first showDialog builds a BaseDialog with
 * title and button listeners, sizes its window and shows it. The other two methods apply the light
 * dialog theme to the context, then build a SimpleDialogFragment through the given
 * FragmentManager, tagged with a request code. None of the three can be dismissed by touching
 * outside.
 */
package org.geometerplus.hisw.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.view.WindowManager;

import com.evlabex.android.lib.dialogs.SimpleDialogFragment;
import com.evlabex.android.lib.dialogs.SimpleDialogFragment.SimpleDialogBuilder;
import com.privara.news.R;

public class MyAlertDialog {
	public static void showDialog(Context context,String title,String confirm,
			DialogInterface.OnClickListener confirmListener,
			String cancel,
			DialogInterface.OnClickListener cancelListener){
		BaseDialog b = BaseDialog.getDialog(context, null,
				title, confirm, confirmListener,cancel , cancelListener);
		
		// The window attributes are changed and written back before show, so the dialog opens at
		// 700 by 700 pixels.
		WindowManager.LayoutParams params = b.getWindow().getAttributes();
		params.width=700;
		params.height=700;
		b.getWindow().setAttributes(params);
		b.setCanceledOnTouchOutside(false);
		b.show();
	}
	
	
public static void showDialog(Context context,FragmentManager m,String message,int requestCode){
	// The theme is set on the context before the builder is created, so the dialog is built with
	// the light style.
	context.setTheme(R.style.DialogStyleLight);
    SimpleDialogBuilder dialog = (SimpleDialogBuilder) SimpleDialogFragment.createBuilder(context, m)
            .setMessage(message)
            .setPositiveButtonText("确定")
            .setNegativeButtonText("取消")
            .setRequestCode(requestCode);
        dialog.setCancelableOnTouchOutside(false);
        dialog.show();
        
	}

public static void showConfirmDialog(Context context,FragmentManager m,String message,int requestCode){
	// Same as showDialog above, but with only the confirm button.
	context.setTheme(R.style.DialogStyleLight);
    SimpleDialogBuilder dialog = (SimpleDialogBuilder) SimpleDialogFragment.createBuilder(context, m)
            .setMessage(message)
            .setPositiveButtonText("确定")
            .setRequestCode(requestCode);
        dialog.setCancelableOnTouchOutside(false);
        dialog.show();
        
	}

}
