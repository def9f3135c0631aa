/*
 * Shows a full-width drop-down popup that lists ItemSelectBean items under an anchor view. The
 * picked item is forwarded to a SelectListener. Each showAsDropDown call builds new content, a new
 * popup window and a new list, then shows the popup. A click in the list calls the listener and
 * closes the popup 200 ms later. The popup fields are lateinit, so disMiss needs an earlier
 * showAsDropDown with non-null data.
 */
package com.aldelin.sgcp.widget.drop_view

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import com.aldelin.sgcp.R

class StarDropView(private val mActivity: Activity,
                   private var mDataList: List<ItemSelectBean>?) {

    private lateinit var mContentView: View
    private lateinit var mPopupWindow: PopupWindow
    internal var selectListener: SelectListener? = null

    private fun initView() {
        mContentView = LayoutInflater.from(mActivity).inflate(R.layout.layout_pop_down_select, null)
        // Measures the content with no size limits before it is attached to the window.
        mContentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        initPopupWindow()
        initRecyclerView()
    }

    private fun initRecyclerView() {
        val recyclerView = mContentView.findViewById<RecyclerView>(R.id.rv_pop_down)
        val linearLayoutManager = LinearLayoutManager(mActivity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        // The !! holds because showAsDropDown returns early on null data before initView runs.
        val adapter = PopupAdapter(mDataList!!, mActivity)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(object : PopupAdapter.ItemClickListener {
            override fun onItemClickListener(position: Int, name: String, id: String) {
                selectListener?.onSelectListener(position, name, id)
                // Close shortly after so the selected state is briefly visible
                recyclerView.postDelayed({ disMiss() }, 200)
            }
        })

    }

    private fun initPopupWindow() {
        mPopupWindow = PopupWindow(mActivity)
        mPopupWindow.contentView = mContentView
        mPopupWindow.height = WindowManager.LayoutParams.WRAP_CONTENT
        mPopupWindow.width = WindowManager.LayoutParams.MATCH_PARENT
        // Focusable and outside-touchable, together with a background drawable, let an outside
        // touch or the back key close the popup.
        mPopupWindow.isFocusable = true
        mPopupWindow.isOutsideTouchable = true
        mPopupWindow.setBackgroundDrawable(ColorDrawable())
    }

    fun showAsDropDown(view: View, xOff: Int, yOff: Int): StarDropView {
        // With null data nothing is built or shown, and the popup field stays uninitialised.
        if (mDataList == null) {
            return this
        }
        // The window is rebuilt on every call, so the isShowing check below sees the freshly
        // created window.
        initView()
        if (!mPopupWindow.isShowing) {
            mPopupWindow.showAsDropDown(view, xOff, yOff)
        }
        return this
    }

    fun disMiss() {
        if (mPopupWindow.isShowing) {
            mPopupWindow.dismiss()
        }
    }

    /**
     * Returns this so the call can be chained with showAsDropDown.
     */
    fun setOnSelectListener(selectListener: SelectListener): StarDropView {
        this.selectListener = selectListener
        return this
    }

    interface SelectListener {
        fun onSelectListener(position: Int, name: String, id: String)
    }
}
