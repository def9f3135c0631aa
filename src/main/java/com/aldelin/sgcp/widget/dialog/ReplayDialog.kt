/*
 * Shows a dialog with a text field and cancel and confirm buttons, and reports the result to a
 * listener. initDialog wires both buttons. Cancel notifies the listener. Confirm passes on the
 * trimmed text only when it is not blank, and otherwise shows a toast. Either button dismisses the
 * fragment.
 */
package com.aldelin.sgcp.widget.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import com.aldelin.lib.util.ToastUtils
import com.aldelin.sgcp.R

class ReplayDialog : DialogFragment() {

    /**
     * When no listener is set, the buttons still dismiss the dialog but nothing is reported.
     */
    private var mListener: OnReplayDialogClickListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(context, R.style.MyDialog).
                apply { setContentView(R.layout.dialog_replay) }
                .also { initDialog(it) }
    }

    private fun initDialog(dialog: Dialog) {
        // Clears the window background so that only the layout's own drawing is visible.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val edtText = dialog.findViewById<EditText>(R.id.et_dialog_replay)
        val tvCancel = dialog.findViewById<TextView>(R.id.tv_dialog_replay_cancel)
        val tvConfirm = dialog.findViewById<TextView>(R.id.tv_dialog_replay_confirm)
        tvCancel.setOnClickListener { _ ->
            mListener?.onCancelClick()
            dismiss()
        }
        tvConfirm.setOnClickListener { _ ->
            if (TextUtils.isEmpty(edtText.text.toString().trim())) {
                ToastUtils.showToast(context, "请输入内容")
            } else {
                mListener?.onConfirmClick(edtText.text.toString().trim())
            }
            dismiss()
        }
    }

    fun setOnReplayDialogClickListener(listener: OnReplayDialogClickListener) {
        mListener = listener
    }

    interface OnReplayDialogClickListener {
        fun onCancelClick()
        fun onConfirmClick(content: String)
    }
}
