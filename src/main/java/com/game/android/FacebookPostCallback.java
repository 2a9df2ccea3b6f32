package com.game.android;

import android.os.Bundle;
import android.util.Log;

import com.facebook.ba;
import com.facebook.bn;
import com.facebook.bs;

class FacebookPostCallback implements bn {
	private final Bundle postBundle;

	FacebookPostCallback(ScreenActivity activity, Bundle outState) {
		this.activity = activity;
		this.postBundle = outState;
	}

	final ScreenActivity activity;

	@Override
	public void a(ba session, bs state, Exception exception) {
		// An error is only logged. The dialog is still built whenever session.a() returns true.
		if (exception != null) {
			Log.e("AndroidUge", "Facebook error: " + exception.getMessage());
		}
		Log.e("AndroidUge", "Facebook session: " + session.a());
		if (session.a()) {
			// The bundle given to saveState becomes the dialog parameters.
			Bundle postParams = postBundle;

			com.facebook.widget.h feedDialog = (new com.facebook.widget.o(activity.getViewContext(), ba
					.i(), postParams)).a();

			feedDialog.a(new FacebookDialogListener(this));

			feedDialog.show();
		}
	}
}
