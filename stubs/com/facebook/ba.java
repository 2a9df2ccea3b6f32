// Stand-in for the Facebook SDK's session (the SDK and its sign-in service can't be had here):
// there is no account to sign in to, so opening a session opens it at once and reports its
// state to the callback.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

public class ba {
	private static ba active = null;

	private bs state = bs.CREATED;

	/** Opens a session, makes it the active one and reports it to callback. */
	public static ba a(Activity activity, boolean allowLoginUi, bn callback) {
		ba session = new ba();
		session.state = bs.OPENED;
		active = session;
		if (callback != null) {
			callback.a(session, session.state, null);
		}
		return session;
	}

	/** The active session, or null when none was opened. */
	public static ba i() {
		return active;
	}

	/** Whether the session is open. */
	public final boolean a() {
		return state == bs.OPENED;
	}

	/** Takes an activity result; with no sign-in screen there is none to take. */
	public boolean a(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}
}
