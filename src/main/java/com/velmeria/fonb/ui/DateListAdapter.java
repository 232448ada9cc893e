/*
 * Draws the date-filter rows for CallHistDateView, each with a name and a radio button. The
 * checked row is found from CallHistDateView.selectedDate, which DateItemClickListener sets before
 * it invalidates the list.
 */
package com.velmeria.fonb.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velmeria.fonb.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter used for the List used in the CallHistDateView
 *
 */
class DateListAdapter extends ArrayAdapter 
{
	final CallHistDateView dateView;
	/**
	 * Shared across getView calls; it only ever points at the holder of the row being bound.
	 */
	DateViewHolder holder = null;
	/**
	 * Stays at its old value when no item name matches selectedDate.
	 */
	int selectedPosition = 0;

	/**
	 * Constructor 
	 */
	public DateListAdapter(CallHistDateView dateView, Context context, int textViewResourceId, ArrayList items) {
		super(context, textViewResourceId, items);
		
		this.dateView = dateView;
	}
	
	/**
	 * Draw the date list item one at a time
	 */
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row = convertView;
		 
		if(row == null)
		{
            row = dateView.inflater.inflate(R.layout.call_date_listitem, null);
            holder = new DateViewHolder();
            holder.name = (TextView)row.findViewById(R.id.date_name);
            holder.radio = (RadioButton)row.findViewById(R.id.dateCheckBox);
            row.setTag(holder);
		}
		else {
            holder = (DateViewHolder)row.getTag();
        }
		 
		final String dateStr = ((HashMap)dateView.dateItems.get(position)).get("name").toString(); 
		
		holder.name.setText(dateStr);
		holder.radio.setChecked(false);
		// The position tag is read back by DateItemClickListener to set selectedPosition.
		holder.radio.setTag(position);
		
		// With no date selected, every radio is left unchecked. Otherwise the list is scanned to
		// find which position carries the selected name.
		if(!CallHistDateView.selectedDate.equals(""))
		{			
			for(int i = 0; i < dateView.dateItems.size(); i++)
			{
				if(((HashMap)dateView.dateItems.get(i)).get("name").toString().equals(CallHistDateView.selectedDate))
					selectedPosition = i;
			}
			
            holder.radio.setChecked((position == selectedPosition));
            holder.radio.setTag(position);
		}
		
		// A fresh listener is attached on each bind, so a recycled row reports its current
		// position and name.
		holder.radio.setOnClickListener(new DateItemClickListener(this, position, dateStr));
		
		return row;
	}	
	
}
