/*
 * Binds a list of BottomItem options into the RecyclerView inside the bottom sheet. Each row shows
 * the content and an optional description, styled with the item's colour and size or the defaults.
 * A tap first dismisses the dialog given to setOnItemClickListener, then reports the position and
 * item to the listener. The list is kept by reference and callers notify changes themselves.
 */
package com.aldelin.sgcp.android.bottom;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldelin.sgcp.R;

import java.util.List;

public class BottomItemAdapter extends RecyclerView.Adapter<BottomItemAdapter.BottomItemViewHolder> {

    private Context mContext;

    private List<BottomItem> mDataList;

    private OnItemClickListener mOnItemClickListener;

    /**
     * Dismissed on every row tap; it must be supplied through setOnItemClickListener before rows
     * are clicked, because the click handler calls it unconditionally.
     */
    private Dialog mDialog;


    public BottomItemAdapter(Context context) {
        this.mContext = context;
    }


    /**
     * Stores the list without notifying; BottomSheetDialog.setDataList calls notifyDataSetChanged
     * itself.
     */
    public void setDataList(List<BottomItem> dataList) {
        this.mDataList = dataList;
    }

    public void setOnItemClickListener(Dialog dialog, OnItemClickListener onItemClickListener) {
        this.mDialog = dialog;
        this.mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public BottomItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_bottom_sheet, parent, false);
        return new BottomItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BottomItemViewHolder holder,
                                 @SuppressLint("RecyclerView") final int position) {
        final BottomItem bottomItem = mDataList.get(position);
        // Null entries are skipped without binding.
        if (bottomItem != null) {
            // Empty or null content hides the whole row, description included.
            if (!TextUtils.isEmpty(bottomItem.getContent())) {
                holder.mItemLayout.setVisibility(View.VISIBLE);
                holder.mContent.setText(bottomItem.getContent());
            } else {
                holder.mItemLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(bottomItem.getDescribe())) {
                holder.mDescribe.setVisibility(View.VISIBLE);
                holder.mDescribe.setText(bottomItem.getDescribe());
            } else {
                holder.mDescribe.setVisibility(View.GONE);
            }
            //处理颜色大小
            holder.mContent.setTextColor(bottomItem.getContentColors() != 0 ?
                    bottomItem.getContentColors() : ContextCompat.getColor(mContext, R.color.dialog_333333));
            // Example: a size of 0 gives 16 sp, a size of 20 gives 20 sp.
            holder.mContent.setTextSize(bottomItem.getContentSize() != 0 ? bottomItem.getContentSize() : 16);
            holder.mItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //回调后自动消失
                    mDialog.dismiss();
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(position, bottomItem);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list, as BottomSheetDialog sets before data arrives, counts as empty.
        return mDataList == null ? 0 : mDataList.size();
    }


    public class BottomItemViewHolder extends RecyclerView.ViewHolder {
        private TextView mDescribe;
        private TextView mContent;
        private LinearLayout mItemLayout;

        public BottomItemViewHolder(@NonNull View itemView) {
            super(itemView);
            mContent = itemView.findViewById(R.id.tv_content);
            mDescribe = itemView.findViewById(R.id.tv_describe);
            mItemLayout = itemView.findViewById(R.id.ll_item);
        }
    }
}
