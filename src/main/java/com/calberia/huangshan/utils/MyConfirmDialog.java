/*
 * A one-button version of the choice dialog: it shows a message with a single labelled button and
 * reports "true" through OnConfirmDialogListener when the button is pressed. The constructor
 * stores the text and listener, and onCreate applies them after inflating confirm_dialog and
 * placing the window.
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
 * 功能: 确认框
 *
 */
public class MyConfirmDialog extends Dialog {

    String msg, btnName;
    private OnConfirmDialogListener confirmDialogListener;

    /**
     * Only the confirm button gets this listener, so each click reports "true" and then dismisses.
     * A null listener throws before dismiss runs.
     */
    private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View v) {
            confirmDialogListener.back("true");
            dismiss();
        }
    };

    public MyConfirmDialog(Context context, String msg, String btnName,
                           OnConfirmDialogListener onConfirmDialogListener) {
        super(context);
        this.msg = msg;
        this.btnName = btnName;
        this.confirmDialogListener = onConfirmDialogListener;
    }

    public interface OnConfirmDialogListener {
        public void back(String msg);
    }

    /**
     * 初始化dialog
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.confirm_dialog);
        // Not cancelable, so the back key is ignored and the button is the only way for the user
        // to close the dialog.
        setCancelable(false);
        windowDeploy(0, 0);

        LinearLayout layout = (LinearLayout) findViewById(R.id.center_confirm_layout);
        // An alpha of 150 out of 255 makes the panel background about 59% opaque.
        layout.getBackground().setAlpha(150);

        TextView tipTextView = (TextView) findViewById(R.id.confirm_tipTextView);
        tipTextView.setText(msg);
        tipTextView.setTextSize(15);

        Button confirm = (Button) findViewById(R.id.comfirm_btn);
        confirm.setText(btnName);
        confirm.setTextSize(15);
        confirm.setOnClickListener(clickListener);
    }

    // 设置窗口显示

    public void windowDeploy(int x, int y) {
        // Sets the animation, the transparent window background and the offset; onCreate calls it
        // with 0, 0.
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
