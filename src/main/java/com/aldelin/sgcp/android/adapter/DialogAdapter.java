/*
 * Lists people search results for a dialog, showing name, ID number, type, an age computed from
 * the birthday, and a sex icon and age colour derived from the ID number. One row can be
 * highlighted: setSelect stores its position and getView colours that row when it is next drawn.
 * getDatas exposes the same list the adapter draws from.
 */
package com.aldelin.sgcp.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.bean.MainPeopleSearchBean;
import com.aldelin.sgcp.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DialogAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<MainPeopleSearchBean> datas;
    private Context mContext;
    /**
     * -1 means no row is highlighted, since no position equals it.
     */
    private int selectPosition = -1;


    public DialogAdapter(Context context, List<MainPeopleSearchBean> datas) {
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        if (datas != null) {
            this.datas = datas;
        } else {
            this.datas = new ArrayList<MainPeopleSearchBean>();
        }
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public MainPeopleSearchBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.people_search_item, null);
            viewHolder = new ViewHolder();

            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.sex = (ImageView) convertView.findViewById(R.id.sex);
            viewHolder.age = (TextView) convertView.findViewById(R.id.age);
            viewHolder.peopleType = (TextView) convertView.findViewById(R.id.people_type);
            viewHolder.idno = (TextView) convertView.findViewById(R.id.idno);

            viewHolder.rootView = (LinearLayout) convertView.findViewById(R.id.root_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.name.setText(datas.get(position).getName());
        viewHolder.idno.setText(datas.get(position).getIdCardNo());
        // The age is cleared first so a recycled row never keeps the previous person's age when
        // this person's birthday cannot be parsed.
        viewHolder.age.setText("");
        try {
            // The birthday must read yyyy-MM-dd, for example 1990-05-12; the age computed from it
            // is shown as a whole number followed by a fixed suffix.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            // A missing or malformed birthday is caught below, leaving the age text empty.
            Date date = simpleDateFormat.parse(datas.get(position).getBirthday());
            viewHolder.age.setText(String.format(Locale.getDefault(), "%d\u5c81", Utils.getAge(date)));
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewHolder.peopleType.setText(datas.get(position).getType());
        // A result of 0 from isSex hides the icon but uses the male colour; because the view is
        // reused, the other branches make the icon visible again.
        if (Utils.isSex(datas.get(position).getIdCardNo()) == 0) {
            viewHolder.sex.setVisibility(View.GONE);
            viewHolder.age.setTextColor(mContext.getResources().getColor(R.color.color_man));
        } else if (Utils.isSex(datas.get(position).getIdCardNo()) == 1) {
            viewHolder.sex.setVisibility(View.VISIBLE);
            viewHolder.sex.setImageResource(R.drawable.icon_man);
            viewHolder.age.setTextColor(mContext.getResources().getColor(R.color.color_man));
        } else {
            viewHolder.sex.setVisibility(View.VISIBLE);
            viewHolder.sex.setImageResource(R.drawable.icon_women);
            viewHolder.age.setTextColor(mContext.getResources().getColor(R.color.color_woman));
        }

        // Both colours are set explicitly because a recycled row may still carry the highlight
        // from another position.
        if (position == selectPosition) {
            viewHolder.rootView.setBackgroundColor(mContext.getResources().getColor(R.color.checked_person));
        } else {
            viewHolder.rootView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
        return convertView;
    }

    /**
     * Sets the selected item.
     *
     * @param select position
     */
    public void setSelect(int select) {
        // Only stores the position; the highlight shows on the next getView, so the caller has to
        // refresh the list for it to appear.
        this.selectPosition = select;
    }

    /**
     * Returns the selected item.
     *
     * @return position
     */
    public int getSelect() {
        return selectPosition;
    }

    /**
     * Returns the list data.
     *
     * @return data
     */
    public List<MainPeopleSearchBean> getDatas() {
        // Returns the adapter's own list, not a copy, so changing it changes what the list shows
        // after a refresh.
        return datas;
    }

    public class ViewHolder {
        private LinearLayout rootView;
        private TextView name;
        private ImageView sex;
        private TextView age;
        private TextView idno;
        private TextView peopleType;
    }
}
