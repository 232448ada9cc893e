/*
 * Caches one active-call row's child views, so ActiveCallsAdapter looks them up only when a row is
 * first inflated.
 */
package com.velmeria.fonb.ui;

import android.widget.ImageView;
import android.widget.TextView;

public class CallRowHolder {
    public ImageView background;
    public TextView name;
    public TextView timer;
    public ImageView direction;
    public ImageView stateIcon;
}
