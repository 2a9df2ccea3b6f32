// Stand-in for the Facebook SDK's feed dialog (the SDK and its service can't be had here): it
// shows the post's name and description as text, posts nothing, and tells its listener when it
// closes.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog extends Dialog {
	/** Hears when the dialog closes. */
	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	/** Builds the feed dialog for a post. */
	public static class FeedDialogBuilder {
		private final Context context;
		private final Bundle params;

		public FeedDialogBuilder(Context context, Session session, Bundle params) {
			this.context = context;
			this.params = params;
		}

		public WebDialog build() {
			return new WebDialog(context, params);
		}
	}

	private OnCompleteListener listener = null;

	WebDialog(Context context, final Bundle params) {
		super(context);
		TextView text = new TextView(context);
		text.setText(params.getString("name") + "\n" + params.getString("description"));
		setContentView(text);
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (listener != null) {
					listener.onComplete(params, null);
				}
			}
		});
	}

	public void setOnCompleteListener(OnCompleteListener listener) {
		this.listener = listener;
	}
}
