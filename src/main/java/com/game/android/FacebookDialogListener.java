package com.game.android;

import android.os.Bundle;

import com.facebook.widget.p;
import com.facebook.z;

class FacebookDialogListener implements p {
	FacebookDialogListener(FacebookPostCallback parent) {
		this.parent = parent;
	}

	final FacebookPostCallback parent;

	@Override
	public void a(Bundle values, z error) {
	}
}
