/*
 * Binds a list of main parties to RecyclerView rows, filling one TextView per row from that row's
 * bean. The list is held by reference, so changes the caller makes to it later show once the
 * adapter is notified.
 */
package com.aldelin.sgcp.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.bean.MainPeopleSearchBean;

import java.util.ArrayList;

/**
 * 事件主要当事人：每人一个标签，显示姓名（有人员类型时附在后面）
 */
public class MainPeopleAdapter extends RecyclerView.Adapter<MainPeopleAdapter.ViewHolder> {

	private Context mContext;
	private ArrayList<MainPeopleSearchBean> mPeople;

	public MainPeopleAdapter(Context context, ArrayList<MainPeopleSearchBean> people) {
		mContext = context;
		// A null list becomes an empty one, so getItemCount returns 0 instead of failing.
		mPeople = people == null ? new ArrayList<MainPeopleSearchBean>() : people;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.main_people_item, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		MainPeopleSearchBean bean = mPeople.get(position);
		String type = bean.getType();
		// A null or empty type shows the name alone; name N with type T shows "N(T)".
		holder.name.setText(type == null || type.length() == 0 ? bean.getName() : bean.getName() + "(" + type + ")");
	}

	@Override
	public int getItemCount() {
		return mPeople.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		TextView name;

		ViewHolder(View itemView) {
			super(itemView);
			name = (TextView) itemView.findViewById(R.id.main_people_name);
		}
	}
}
