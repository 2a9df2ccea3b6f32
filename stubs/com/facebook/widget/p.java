// Stand-in for the Facebook SDK's dialog listener (the SDK can't be had here).
package com.facebook.widget;

import android.os.Bundle;

import com.facebook.z;

public interface p {
	void a(Bundle values, z error);
}
