/*
 * Binds a list of ItemSelectBean to rows that show each name. A click highlights the row and
 * reports its position, name and id to a listener. Every bind resets the row to grey text with the
 * marker view hidden, so a recycled row does not keep an earlier highlight. The highlight is
 * applied only to the clicked row's views and is not stored per position.
 */
package com.aldelin.sgcp.widget.drop_view

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.aldelin.sgcp.R

class PopupAdapter(var mDataList: List<ItemSelectBean>, var mContext: Context) :
    RecyclerView.Adapter<PopupAdapter.PopupAdapterViewHolder>() {

    private lateinit var myViewHolder: PopupAdapterViewHolder
    private var itemClickListener: ItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): PopupAdapterViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_drop_select, parent, false)
        myViewHolder = PopupAdapterViewHolder(view)
        return myViewHolder
    }

    override fun onBindViewHolder(holder: PopupAdapterViewHolder?, position: Int) {
        holder?.setData(mDataList[position])
        holder?.tvItem?.setTextColor(Color.parseColor("#333333"))
        holder?.viewItem?.visibility = View.GONE
        // The click handler captures this bind's position and is replaced when the holder is bound
        // again. Clicking a row does not clear the highlight on other visible rows.
        holder?.itemView?.setOnClickListener {
            holder.tvItem!!.setTextColor(Color.parseColor("#EA775C"))
            holder.viewItem?.visibility = View.VISIBLE
            // The name and id are read from mDataList at click time, so they reflect the list as
            // it is when the row is clicked.
            itemClickListener?.onItemClickListener(position, mDataList[position].name, mDataList[position].id)
        }
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    fun setOnItemClickListener(itemClickListener: ItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    public interface ItemClickListener {
        fun onItemClickListener(position: Int, name: String, id: String)
    }

    class PopupAdapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvItem: TextView? = null
        var viewItem: View? = null

        init {
            // Both views are looked up once per holder. tvItem is dereferenced with !!, so the
            // layout must contain tv_item_drop_select.
            tvItem = itemView.findViewById(R.id.tv_item_drop_select)
            viewItem = itemView.findViewById(R.id.view_item_drop_select)
        }

        fun setData(data: ItemSelectBean) {
            tvItem!!.text = data.name
        }
    }
}
