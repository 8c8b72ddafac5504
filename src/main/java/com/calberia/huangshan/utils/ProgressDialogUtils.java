/*
 * Builds indeterminate progress dialogs with the custom loading_dialog layout, shows them at once
 * and returns them so callers can dismiss or update them. The two creatProgressDialog overloads
 * differ only in taking the message as text or as a string resource. updateProgressMessage later
 * rewrites the same message_tv.
 */
package com.calberia.huangshan.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.changping.com.R;

/**
 * 
 * 功能：进度条
 *
 */

public class ProgressDialogUtils {

    /**
     * 
     * 功能：创建等待框
     *
     * @param context
     * @return
     */
    public static ProgressDialog creatProgressDialog(final Context context,String message,
			boolean cancelable) {
    	ProgressDialog progressDialog = createProgressDialog(context,cancelable);
        View view = View.inflate(context, R.layout.loading_dialog, null);
        TextView mLoadingMsgTv = (TextView) view.findViewById(R.id.message_tv);
        mLoadingMsgTv.setText(message);
        // show() comes before setContentView because the dialog installs its own layout when it is
        // first shown, and that layout would replace a view set earlier.
        progressDialog.show();
        progressDialog.setContentView(view);
        return progressDialog;
    }
    
    public static ProgressDialog creatProgressDialog(final Context context,
			int resId, boolean cancelable) {
    	ProgressDialog progressDialog = createProgressDialog(context,cancelable);
        View view = View.inflate(context, R.layout.loading_dialog, null);
        TextView mLoadingMsgTv = (TextView) view.findViewById(R.id.message_tv);
        mLoadingMsgTv.setText(resId);
        progressDialog.show();
        progressDialog.setContentView(view);
        return progressDialog;
    }
    
    public static void updateProgressMessage(ProgressDialog progressDialog, int resid){
    	// A null dialog is ignored; the lookup finds message_tv only in dialogs built by this
    	// class.
    	if (progressDialog!=null) {
    		TextView mLoadingMsgTv = (TextView) progressDialog.getWindow()
                    .getDecorView()
                    .findViewById(R.id.message_tv);
			mLoadingMsgTv.setText(resid);
		}
    	
    }

    private static ProgressDialog createProgressDialog(Context context, boolean cancelable){
    	ProgressDialog progressDialog = new ProgressDialog(context,
                R.style.CustomProgressDialog);
        // cancelable controls both the back key and touches outside the dialog.
        progressDialog.setCancelable(cancelable);
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(cancelable);
    	return progressDialog;
    }

}
