/*
 * Shows a modal dialog with a message and two buttons whose labels the caller chooses, and reports
 * the choice through OnChoiceDialogListener. The constructor only stores the texts and the
 * listener. onCreate, which runs on the first show, inflates choice_dialog, fills in the views and
 * places the window with windowDeploy.
 */
package com.calberia.huangshan.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.changping.com.R;

/**
 * 功能: 选择框
 *
 */
public class MyChoiceDialog extends Dialog {

    String msg, btnConfirm, btnCancel;
    private OnChoiceDialogListener choiceDialogListener;

    /**
     * Both buttons share this listener. The choice is passed as the strings "true" and "false",
     * not as a boolean, and the dialog closes only after the callback returns. A null listener
     * throws before dismiss runs.
     */
    private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.comfirm_btn) {
                choiceDialogListener.back("true");
            } else if (v.getId() == R.id.cancel_btn) {
                choiceDialogListener.back("false");
            }
            dismiss();
        }
    };

    public MyChoiceDialog(Context context, String msg, String btnConfirm, String btnCancel,
                          OnChoiceDialogListener onChoiceDialogListener) {
        super(context);
        this.msg = msg;
        this.btnConfirm = btnConfirm;
        this.btnCancel = btnCancel;
        this.choiceDialogListener = onChoiceDialogListener;
    }

    public interface OnChoiceDialogListener {
        public void back(String msg);
    }

    /**
     * 初始化dialog
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.choice_dialog);
        // Not cancelable, so the back key cannot close it and the user has to pick one of the
        // buttons.
        setCancelable(false);
        windowDeploy(0, 0);
        LinearLayout layout = (LinearLayout) findViewById(R.id.center_confirm_layout);
        // An alpha of 150 out of 255 leaves the panel background about 59% opaque.
        layout.getBackground().setAlpha(150);

        TextView tipTextView = (TextView) findViewById(R.id.confirm_tipTextView);
        tipTextView.setText(msg);
        tipTextView.setTextSize(15);

        Button confirm = (Button) findViewById(R.id.comfirm_btn);
        confirm.setText(btnConfirm);
        confirm.setTextSize(15);
        confirm.setOnClickListener(clickListener);

        Button cancel = (Button) findViewById(R.id.cancel_btn);
        cancel.setText(btnCancel);
        cancel.setTextSize(15);
        cancel.setOnClickListener(clickListener);
    }

    // 设置窗口显示

    public void windowDeploy(int x, int y) {
        // x and y are offsets stored in the window attributes; onCreate passes 0, 0, which leaves
        // the dialog at its default gravity position.
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim); // 添加动画
        window.setBackgroundDrawableResource(R.color.transparent_background); // 设置窗口背景
        WindowManager.LayoutParams wl = window.getAttributes();
        // 根据x，y坐标设置窗口需要显示的位置
        wl.x = x; // x小于0左移，大于0右移
        wl.y = y; // y小于0上移，大于0下移
        window.setAttributes(wl);

    }

}
