/*
 * Shows a string array as single-choice rows, marking one row with a check image and a fixed
 * highlight color and resetting all others to selector_name. Which selected index is compared is
 * read from IxdavoParkingList's static field when each row is drawn. Callers must update that
 * field and refresh the adapter to move the mark.
 */
package com.ixdavo.parking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdavo.R;
import com.ixdavo.parking.ui.IxdavoParkingList;

/**
 * Single-choice list of plate strings. check picks which of IxdavoParkingList's three static
 * selections marks the row.
 */
public class SelectCarLicenseAdapter extends BaseAdapter{
	private LayoutInflater layout;
	private String[] items;
	/**
	 * Only 1, 2 and 3 do anything; other values leave the mark and color as the inflated or
	 * recycled row had them.
	 */
	private int check;

	public SelectCarLicenseAdapter(Context con_text,String[] items ,int check) {
		layout=LayoutInflater.from(con_text);
		this.items=items;
		this.check=check;
	}

	@Override
	public int getCount() {
		// items must not be null.
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup arg2) {
		ViewHolder holder=null;
		if (contentView==null) {
			holder=new ViewHolder();
			contentView=layout.inflate(R.layout.adapter_selsectcarlicense, null);
			holder.name=(TextView) contentView.findViewById(R.id.text_selsectCarLicense);
			holder.images=(ImageView) contentView.findViewById(R.id.selsector_item_image);
			contentView.setTag(holder);
		}else {
			holder=(ViewHolder) contentView.getTag();
		}
		holder.name.setText(items[position]);
		// Both branches set visibility and color so a recycled row never keeps an old mark; e.g.
		// check 2 with select2 at 0 marks only row 0.
		switch (check) {
		case 1:
              if(position == IxdavoParkingList.select1){
  				   holder.images.setVisibility(View.VISIBLE);
  				   holder.name.setTextColor(0xff158c15);
  			   }else{
  				   holder.images.setVisibility(View.GONE);
 				       // The unselected color comes from resources through the inflater's context,
 				       // as the constructor kept no context.
 				       holder.name.setTextColor(layout.getContext().getResources().getColor(R.color.selector_name));
  			   }
			break;
		case 2:
			if(position == IxdavoParkingList.select2){
				   holder.images.setVisibility(View.VISIBLE);
				   holder.name.setTextColor(0xff158c15);
			   }else{
				   holder.images.setVisibility(View.GONE);
				   holder.name.setTextColor(layout.getContext().getResources().getColor(R.color.selector_name));
			   }
			break;
		case 3:
			if(position == IxdavoParkingList.select3){
				   holder.images.setVisibility(View.VISIBLE);
				   holder.name.setTextColor(0xff158c15);
			}else{
				holder.images.setVisibility(View.GONE);
				holder.name.setTextColor(layout.getContext().getResources().getColor(R.color.selector_name));
			}
			break;
		}

		return contentView;
	}
	class ViewHolder{
		TextView name;
		ImageView images;
	}
}
