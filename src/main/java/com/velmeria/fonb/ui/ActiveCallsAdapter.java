/*
 * Feeds a list view with one row per active call, each element of the backing list being a map of
 * strings. Rows are inflated from activecall_listitem through the inflater held statically by
 * ActiveCallsView. Each row's child views are cached in a CallRowHolder stored as the row's tag,
 * so recycled rows skip the lookups. Each bind sets the stripe background, the FullName text, a
 * fixed 00:00 timer and a direction icon chosen from the Direction value.
 */
package com.velmeria.fonb.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmeria.fonb.R;

import java.util.ArrayList;
import java.util.HashMap;

class ActiveCallsAdapter extends BaseAdapter {
    /**
     * Holds the caller's list by reference, so the caller's later changes show after
     * notifyDataSetChanged; getCount reads its size each time.
     */
    private ArrayList items;
    /**
     * Shared across calls to getView and overwritten on each bind, so it only ever points at the
     * views of the row bound last.
     */
    CallRowHolder holder = null;

    public ActiveCallsAdapter(ArrayList call) {
        super();
        this.items = call;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;


        // convertView is null when there is no row to recycle; only then are the child views
        // looked up and cached.
        if (row == null) {
            row = ActiveCallsView.layoutInflater.inflate(R.layout.activecall_listitem, null);
            holder = new CallRowHolder();

            holder.background = (ImageView) row.findViewById(R.id.cellBgImage);
            holder.name = (TextView) row.findViewById(R.id.callHistContactName);
            holder.timer = (TextView) row.findViewById(R.id.timerLbl);
            holder.direction = (ImageView) row.findViewById(R.id.directionImg);
            holder.stateIcon = (ImageView) row.findViewById(R.id.callStateImage);
            row.setTag(holder);
        }

        holder = (CallRowHolder) row.getTag();

        // Stripe
        holder.background.setImageResource(R.drawable.stripe_flash);
        // Records the drawable id on the view as well, so getTag can read back which image is set.
        holder.background.setTag(R.drawable.stripe_flash);

        // Call Data
        HashMap<String, String> callInfo = (HashMap<String, String>) items.get(position);

        holder.name.setText(callInfo.get("FullName"));
        holder.timer.setText("00:00");
        // A missing Direction key makes get return null, and this throws NullPointerException; any
        // value other than Inbound takes the else branch.
        if (callInfo.get("Direction").equals("Inbound")) {
            holder.direction.setImageResource(R.drawable.outbound);
            holder.direction.setTag(R.drawable.outbound);
        } else {
            holder.direction.setImageResource(R.drawable.inbound);
            holder.direction.setTag(R.drawable.inbound);
        }
        holder.background.invalidate();
        return row;
    }
}
