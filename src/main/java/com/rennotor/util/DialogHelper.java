/*
 * Shows a confirm dialog with a title, a message and two buttons; the resource-id overload looks
 * up the texts and passes them to the text overload.
 */
package com.rennotor.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * @ClassName: DialogHelper
 * @Description: TODO(确认对话框)
 */
public class DialogHelper {

	public static AlertDialog Confirm(Context context, int titleId, int msgId, int okId,
			DialogInterface.OnClickListener okListener, int cancelId,
			DialogInterface.OnClickListener cancelListener) {
		return Confirm(context, context.getText(titleId), context.getText(msgId), context.getText(okId),
				okListener, context.getText(cancelId), cancelListener);
	}

	public static AlertDialog Confirm(Context context, CharSequence title, CharSequence msg,
			CharSequence okText, DialogInterface.OnClickListener okListener, CharSequence cancelText,
			DialogInterface.OnClickListener cancelListener) {
		// Not cancelable, so only a button closes it; the dialog is already showing when it is
		// returned.
		return new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setCancelable(false).setPositiveButton(okText, okListener)
				.setNegativeButton(cancelText, cancelListener).show();
	}
}
