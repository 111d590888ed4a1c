package com.ixleren.theseoulawards.Charge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixleren.theseoulawards.R;

import java.util.ArrayList;

/**
 * Buttons of the free-charge grid, each showing its image. FragmentChargeFree's click handler
 * matches on the column's iType.
 */
public class AdapterGridFree extends BaseAdapter {

	private Context context = null;
	private ArrayList<GridFreeColumn> list = null;

	public static class GridFreeColumn {
		public int iType = 0;       // FREE_TYPE_* of FragmentChargeFree
		public int iImageRes = 0;   // button image

		public GridFreeColumn(int type, int imageRes) {
			this.iType = type;
			this.iImageRes = imageRes;
		}
	}

	public AdapterGridFree(Context context, ArrayList<GridFreeColumn> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public GridFreeColumn getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated from the adapter's own context, so it also works before the grid has this
		// adapter (setDynamicGridHeight measures item 0 first).
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.column_grid_free, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.imgGridFree)).setImageResource(list.get(position).iImageRes);
		return convertView;
	}
}
