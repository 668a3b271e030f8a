/*
 * Shows search suggestions as rows with the key and, when known, the city and area joined beneath
 * it. onDateChange swaps in a new list and redraws. Rows reuse their views through a holder kept
 * in the view's tag.
 */
package com.ixdavo.parking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.navisdk.util.common.StringUtils;
import com.ixdavo.R;
import com.ixdavo.parking.bean.SuggestionInfobean;

import java.util.List;

public class SearchRecordAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private Context context;
	private List<SuggestionInfobean> list;
    public SearchRecordAdapter(Context con_text,List<SuggestionInfobean> allSuggestions) {
    	context=con_text;
    	inflater=LayoutInflater.from(context);
    	list=allSuggestions;
	}
    /**
     * The new list is kept by reference; null is allowed because getCount then reports zero rows.
     */
    public void onDateChange(List<SuggestionInfobean> newdatalist){
		list=newdatalist;
    	notifyDataSetChanged();
    } 
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contView, ViewGroup group) {
		ViewHolder vHolder = null;
		
		if (contView == null) {
			contView = inflater.inflate(R.layout.adapter_searchrecord_item, null);
			vHolder = new ViewHolder();
			vHolder.search_name = (TextView) contView.findViewById(R.id.text_seach_name);
			vHolder.search_area=(TextView) contView.findViewById(R.id.search_area);
			contView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) contView.getTag();
		}
		// The key is always shown, whatever the city and area hold.
		vHolder.search_name.setText(list.get(position).getKey());
		// The area line is hidden only when both city and area are empty; otherwise the two are
		// joined with no separator, a missing one left out.
		if(!StringUtils.isNotEmpty(list.get(position).getCity())&&!StringUtils.isNotEmpty(list.get(position).getArea())){
			vHolder.search_area.setVisibility(View.GONE);
		}else{
			// a recycled row may have been hidden before
			vHolder.search_area.setVisibility(View.VISIBLE);
			// For example, a city of X and an area of Y show "XY", and a missing area shows just
			// "X".
			vHolder.search_area.setText((StringUtils.isNotEmpty(list.get(position).getCity())?list.get(position).getCity():"")+(StringUtils.isNotEmpty(list.get(position).getArea())?list.get(position).getArea():""));
		}
		return contView;
	}

	class ViewHolder {
		TextView search_name;
		TextView search_area;
	}
}
