// Stand-in for the speech SDK (not served by any registry): there is no speech service to log in
// to, so creating the utility needs nothing but the object.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
	public static SpeechUtility createUtility(Context context, String params) {
		return new SpeechUtility();
	}
}
