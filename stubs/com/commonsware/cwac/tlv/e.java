// Stand-in for the drag-and-drop list library the app calls as com.commonsware.cwac.tlv.
package com.commonsware.cwac.tlv;

/**
 * Told when a dragged row is dropped at a new position.
 */
public interface e {
	void a(int from, int to);
}
