/*
 * Binds payment-method labels to list rows. Each ChargeListColumn holds one label, and getView
 * writes the item's label into the row view, inflating the given layout only when no recycled view
 * is passed in.
 */
package com.ixleren.theseoulawards.Charge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the payment method list, one label each. The row layout is a single TextView.
 */
public class AdapterChargeList extends ArrayAdapter<AdapterChargeList.ChargeListColumn> {

    private int layout = 0;

    public static class ChargeListColumn {
        public String STR_Payment_Name = "";    // label, matched by ActivityChargeList's click handler

        public ChargeListColumn(String STR_Payment_Name) {
            this.STR_Payment_Name = STR_Payment_Name;
        }
    }

    public AdapterChargeList(Context context, int layout, List<ChargeListColumn> list) {
        super(context, layout, list);
        // Kept so getView can inflate rows with the same layout the superclass was given.
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled view is reused as is. The cast that follows requires the layout's root
            // view to be a TextView.
            convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).STR_Payment_Name);
        return convertView;
    }
}
