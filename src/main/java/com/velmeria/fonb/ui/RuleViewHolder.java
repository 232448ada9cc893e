/*
 * Filled once by RuleListAdapter.getView, then reused whenever that row view is recycled.
 */
package com.velmeria.fonb.ui;

import android.widget.ImageView;

/**
 * Cached icons of one rewrite rule row, stored as that row's tag: the drag handle and the delete
 * mark.
 */
class RuleViewHolder {
	ImageView icon;
	ImageView deleteIcon;
}
