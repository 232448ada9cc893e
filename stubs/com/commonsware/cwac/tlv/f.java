// Stand-in for the drag-and-drop list library the app calls as com.commonsware.cwac.tlv.
package com.commonsware.cwac.tlv;

/**
 * Told when a row is removed from the list.
 */
public interface f {
	void a(int which);
}
