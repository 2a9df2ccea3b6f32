// Stand-in for the Facebook SDK's feed dialog (the SDK and its service can't be had here): it
// shows the post's name and description as text, posts nothing, and tells its listener when it
// closes.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

public class h extends Dialog {
	private p listener = null;

	h(Context context, final Bundle params) {
		super(context);
		TextView text = new TextView(context);
		text.setText(params.getString("name") + "\n" + params.getString("description"));
		setContentView(text);
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (listener != null) {
					listener.a(params, null);
				}
			}
		});
	}

	/** Sets the listener that hears when the dialog closes. */
	public void a(p listener) {
		this.listener = listener;
	}
}
