package com.game.android;

import android.os.Bundle;
import android.util.Log;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;

class FacebookPostCallback implements Session.StatusCallback {
	private final Bundle postBundle;

	FacebookPostCallback(ScreenActivity activity, Bundle post) {
		this.activity = activity;
		this.postBundle = post;
	}

	final ScreenActivity activity;

	@Override
	public void call(Session session, SessionState state, Exception exception) {
		// An error is only logged. The dialog is still built whenever the session is open.
		if (exception != null) {
			Log.e("AndroidUge", "Facebook error: " + exception.getMessage());
		}
		Log.e("AndroidUge", "Facebook session: " + session.isOpened());
		if (session.isOpened()) {
			// The bundle given to postToFacebook becomes the dialog parameters.
			WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(activity.getViewContext(),
					Session.getActiveSession(), postBundle)).build();

			feedDialog.setOnCompleteListener(new FacebookDialogListener(this));

			feedDialog.show();
		}
	}
}
