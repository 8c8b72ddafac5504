package com.calberia.huangshan.listener;

/**
 * 
 * Class Name: DialogDismissListener
 * Description: 对话框事件监听
 */
public interface DialogDismissListener {

	/**
	 * 
	 *  onDialogEvents
	 *  @param event_id
	 *  @param dialog_id
	 * return: void
	 */
    public void onDialogEvents(int event_id,int dialog_id);   
}
