/*
 * Completion listener for the feed dialog that FacebookPostCallback shows; it keeps that callback
 * as parent, and onComplete ignores both result and error.
 */
package com.game.android;

import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.widget.WebDialog;

class FacebookDialogListener implements WebDialog.OnCompleteListener {
	FacebookDialogListener(FacebookPostCallback parent) {
		this.parent = parent;
	}

	final FacebookPostCallback parent;

	@Override
	public void onComplete(Bundle values, FacebookException error) {
	}
}
