package com.renmetra.e5.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renmetra.e5.R;

/**
 * The app's dialog on R.layout.dialog_view: a title, a message or a list of items, and one or two
 * buttons. A button closes the dialog after its listener has run.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		this(context, R.style.CustomDialog);
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_view);
	}

	@Override
	public void setTitle(CharSequence title) {
		((TextView) findViewById(R.id.title_view)).setText(title);
	}

	@Override
	public void setTitle(int titleId) {
		setTitle(getContext().getString(titleId));
	}

	public void setMessage(String message) {
		((TextView) findViewById(R.id.message_view)).setText(message);
	}

	public void setMessage(int messageId) {
		setMessage(getContext().getString(messageId));
	}

	public void setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
		setButton(R.id.button1, textId, listener, BUTTON_POSITIVE);
	}

	public void setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
		setButton(R.id.button2, textId, listener, BUTTON_NEGATIVE);
	}

	private void setButton(int buttonId, int textId, final DialogInterface.OnClickListener listener,
			final int which) {
		Button button = (Button) findViewById(buttonId);
		button.setText(textId);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(CustomDialog.this, which);
				}
				dismiss();
			}
		});
	}

	/**
	 * Shows the items as a list under the title; a tap hands the item's position to the listener.
	 */
	public void setItems(String[] items, final DialogInterface.OnClickListener listener) {
		findViewById(R.id.message_view).setVisibility(View.GONE);
		ListView listView = new ListView(getContext());
		listView.setAdapter(new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_list_item_1, items));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onClick(CustomDialog.this, position);
			}
		});
		((LinearLayout) findViewById(R.id.content_layout)).addView(listView);
	}

	/**
	 * Shows the header row of the plan-times list.
	 */
	public void showPlanTimeLinearlayout() {
		findViewById(R.id.id_dialog_ll_plan_times).setVisibility(View.VISIBLE);
	}
}
