// Stand-in for the Facebook SDK's session (the SDK and its sign-in service can't be had here):
// there is no account to sign in to, so opening a session opens it at once and reports its
// state to the callback.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

public class Session {
	/** Hears a session's state changes. */
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session active = null;

	private SessionState state = SessionState.CREATED;

	/** Opens a session, makes it the active one and reports it to callback. */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session();
		session.state = SessionState.OPENED;
		active = session;
		if (callback != null) {
			callback.call(session, session.state, null);
		}
		return session;
	}

	/** The active session, or null when none was opened. */
	public static Session getActiveSession() {
		return active;
	}

	public final boolean isOpened() {
		return state == SessionState.OPENED;
	}

	/** Takes an activity result; with no sign-in screen there is none to take. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}
}
