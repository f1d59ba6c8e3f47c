// Stand-in for the speech SDK (not served by any registry): only the members this app calls.
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
