// Stand-in for the Facebook SDK's session callback (the SDK can't be had here).
package com.facebook;

public interface bn {
	void a(ba session, bs state, Exception exception);
}
