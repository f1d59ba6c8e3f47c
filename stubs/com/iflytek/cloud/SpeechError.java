// Stand-in for the speech SDK (not served by any registry): only the members this app calls.
package com.iflytek.cloud;

public class SpeechError extends Exception {
}
