// Stand-in for the Facebook SDK's feed-dialog builder (the SDK can't be had here).
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;

import com.facebook.ba;

public class o {
	private final Context context;
	private final Bundle params;

	public o(Context context, ba session, Bundle params) {
		this.context = context;
		this.params = params;
	}

	/** Builds the dialog for the post. */
	public h a() {
		return new h(context, params);
	}
}
