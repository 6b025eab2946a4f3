/*
 * Declares four fixed function-type constants: call to zone, play clip, single file and talkback.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.sipmic;

public enum SipMicFuncType {
	CALL_TO_ZONE, PLAY_CLIP, SINGLE_FILE, TALKBACK
}
