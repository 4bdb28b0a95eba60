/*
 * Static factory for CustomDialog instances preset for common cases: an exit confirmation, a
 * one-button message, list pickers and a plain message. None of these methods calls show. The
 * caller shows the returned dialog and wires real behaviour through the listeners it passes.
 */
package com.renmetra.e5.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.renmetra.e5.R;

public class DialogTools {
	/**
	 * The private constructor keeps the class static-only.
	 */
	private DialogTools() {
	}

	public static CustomDialog createExitDialog(Context context) {
		CustomDialog dialog = new CustomDialog(context);

		dialog.setTitle(R.string.STR_COMMON_01);
		dialog.setMessage(R.string.STR_COMMON_02);

		// The positive listener has an empty body, so a caller that needs an exit action must set
		// its own listener.
		dialog.setPositiveButton(R.string.STR_COMMON_03,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		dialog.setNegativeButton(R.string.STR_COMMON_04, null);

		return dialog;
	}

	/**
	 * Returns a new listener whose click does nothing.
	 */
	public static DialogInterface.OnClickListener getDefaultListener() {
		return new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog1, int witch) {

			}
		};
	}

	/**
	 * @description 生成只有一个确定按钮的dialog
	 * @return 生成的dialog
	 */
	public static CustomDialog getDialogForSingleButton(Context context,
			String titleId, String msgId, DialogInterface.OnClickListener ocListener) {
		CustomDialog dialog = new CustomDialog(context);
		// Despite its name, the title parameter is text, and null falls back to the shared default
		// title resource.
		if (titleId != null) {
			dialog.setTitle(titleId);
		} else {
			dialog.setTitle(R.string.STR_COMMON_01);
		}
		dialog.setMessage(msgId);
		// The back key cancels the dialog and is consumed. Other keys return false, so normal
		// handling continues.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.cancel();
				} else {
					return false;
				}
				return true;
			}
		});
		// A null listener is replaced by a no-op, so the single button always gets a listener.
		if (ocListener == null) {
			ocListener = new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog1, int witch) {

				}
			};
		}
		// The only button goes in the negative slot.
		dialog.setNegativeButton(R.string.STR_COMMON_03, ocListener);

		return dialog;
	}

	public static CustomDialog createListDialog(Context context, String title,
			String[] listItem, DialogInterface.OnClickListener l) {
		CustomDialog dialog = new CustomDialog(context, R.style.CustomListDialog);

		if (title != null) {
			dialog.setTitle(title);
		}
		dialog.setItems(listItem, l);

		return dialog;
	}

	public static CustomDialog createListDialogForPlanTimes(Context context,
			String title, String[] listItem, DialogInterface.OnClickListener l) {
		CustomDialog dialog = new CustomDialog(context, R.style.CustomListDialog);

		if (title != null) {
			dialog.setTitle(title);
		}
		// Differs from createListDialog only by showing the plan time section before the items are
		// set.
		dialog.showPlanTimeLinearlayout();
		dialog.setItems(listItem, l);

		return dialog;
	}

	public static CustomDialog createTextDialog(Context context, String Msg) {
		CustomDialog dialog = new CustomDialog(context);

		dialog.setMessage(Msg);

		return dialog;
	}
}
