// Stand-in for the Facebook SDK's session state (the SDK can't be had here).
package com.facebook;

public enum SessionState {
	CREATED,
	OPENED
}
