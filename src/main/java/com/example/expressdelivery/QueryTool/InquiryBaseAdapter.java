/*
 * Binds a list of InquiryNewsInfo rows to the chaxun_item layout, one row per entry, placing four
 * of each entry's values in four text views. Recycled rows keep their looked-up views in a
 * ViewHolder stored as the row's tag, so findViewById runs only when a new row is inflated.
 */
package com.example.expressdelivery.QueryTool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.expressdelivery.R;

import java.util.List;

public class InquiryBaseAdapter extends BaseAdapter {
	private Context context;
	private List<InquiryNewsInfo> list;

	// ListView中需要显示的值封装为了一个javabean类型，将JavaBean封装到一个集合中并传到BaseAdapter中。
	public InquiryBaseAdapter(Context context, List<InquiryNewsInfo> list) {
		this.context = context;
		// Only the reference is kept, so the rows shown follow later changes to the caller's list.
		this.list = list;
	}

	// ListView的条目个数
	@Override
	public int getCount() {
		return list.size();
	}

	// ListView的每一个item
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	// ListView的每一个条目的id
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable if the list changes.
		return position;
	}

	@Override
	// 每一个条目中布局展示的控件内容
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no row is available for reuse: inflate one and cache its views
		// in the tag; otherwise read the holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.chaxun_item, null);
			holder = new ViewHolder();
			// 获取你需要设置值的控件
			holder.xingming = (TextView) convertView
					.findViewById(R.id.chuaxun_eupin_name);
			holder.dianhua = (TextView) convertView
					.findViewById(R.id.chuaxun_eupin_shouji);
			holder.yundanhao = (TextView) convertView
					.findViewById(R.id.chuaxun_eupin_yundan);
			holder.shgijian = (TextView) convertView
					.findViewById(R.id.chaxunitem_shijian);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 为控件设置相应的值
		holder.xingming.setText(list.get(position).getSubject());
		holder.dianhua.setText(list.get(position).getSummary());
		holder.yundanhao.setText(list.get(position).getCover());
		holder.shgijian.setText(list.get(position).getshijian());

		return convertView;

	}

	// 就是起一个临时存储作用
	static class ViewHolder {
		TextView xingming;
		TextView yundanhao;
		TextView dianhua;
		TextView shgijian;
	}

}
