/*
 * Wraps MyChoiceDialog in a delete confirmation that always reports back. Unlike
 * CommonUtils.showExitDialog, both buttons reach the DialogDismissListener, told apart by the
 * second argument.
 */
package com.calberia.huangshan.utils;

import android.content.Context;

import com.calberia.huangshan.listener.DialogDismissListener;

/**
 * 功能: 对话框工具类
 */
public class DialogUtils {

    /**
     * Asks to confirm a deletion. Reports onDialogEvents(whichCase, 1) on confirm and
     * onDialogEvents(whichCase, 0) on cancel.
     */
    public static void showDeleteDialog(Context context, final DialogDismissListener listener,
            final int whichCase) {
        new MyChoiceDialog(context, "确定删除吗？", "确定", "取消",
                new MyChoiceDialog.OnChoiceDialogListener() {

                    @Override
                    public void back(String msg) {
                        // Any message other than "true" counts as a cancel; e.g. confirming with
                        // whichCase 3 gives onDialogEvents(3, 1).
                        listener.onDialogEvents(whichCase, "true".equals(msg) ? 1 : 0);
                    }
                }).show();
    }
}
