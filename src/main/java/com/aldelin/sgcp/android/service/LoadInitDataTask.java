/*
 * Loads the contact list for the current grid while a progress dialog is shown. The request is
 * scoped to the current user's organization when one is known. The JSON reply is parsed as a page
 * of contacts, and its rows replace the shared static contact list. The dialog and the task are
 * tied both ways: dismissing the dialog cancels the task, and finishing or cancelling the task
 * dismisses the dialog. A failed load shows a toast.
 */
package com.aldelin.sgcp.android.service;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.bean.GridPage;
import com.aldelin.sgcp.bean.User;
import com.aldelin.sgcp.bean.platformmsg.ContactMobileManage;
import com.aldelin.sgcp.util.CommonVariable;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;

import java.util.ArrayList;
import java.util.List;

public class LoadInitDataTask extends AsyncTask<Void, Void, Boolean> {

    private Dialog mDialog;
    private Context mContext;
    private User user;
    private String result;

    /**
     * The dialog appears as soon as the task is constructed, before execute(). Dismissing it calls
     * cancel(true), which may interrupt the running request.
     */
    public LoadInitDataTask(Context context) {
        this.mContext = context;
        this.mDialog = Utils.showProgressMainDialog(context);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                LoadInitDataTask.this.cancel(true);
            }
        });
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        List<BasicNameValuePair> allData = new ArrayList<BasicNameValuePair>();
        allData.add(new BasicNameValuePair("contacterVo.gridType", "currentGrid"));
        // The organization id is sent only when both the user and the organization are set.
        // Otherwise the request carries only the grid type.
        if (CommonVariable.currentUser != null && CommonVariable.currentUser.getOrganization() != null) {
            allData.add(new BasicNameValuePair("contacterVo.organization.id", CommonVariable.currentUser.getOrganization().getId()));
        }
        HttpSender httpSender = new HttpSender(mContext, HttpFactory
                .getInstance().getHttpClient(),
                mContext.getString(R.string.action_contact_info), allData, null, true, true, null, new int[]{0});
        final String netResult = httpSender.access();
        // On a caught transport error this returns false; the raw reply is kept in the result
        // field.
        if (httpSender.isErrorCaught()) {
            result = netResult;
            return !httpSender.isErrorCaught();
        }
        GridPage<ContactMobileManage> gridPage = null;
        // Parse exceptions are swallowed, so a reply that is not valid JSON is handled the same
        // way as a null page.
        try {
            gridPage = new Gson().fromJson(
                    netResult, new TypeToken<GridPage<ContactMobileManage>>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (gridPage == null) {
            result = netResult;
            return false;
        }
        // The message-info request and the update of the shared contact list happen only after a
        // successful parse. The old list is replaced as a whole.
        Utils.requestMsgInfo(mContext);
        CommonVariable.CONTACTLIST = gridPage.getRows();
        // This line runs only when no error was caught, so it returns true.
        return !httpSender.isErrorCaught();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Dismissing here also fires the dismiss listener, and calling cancel(true) on a task that
        // has already finished has no effect.
        mDialog.dismiss();
        if (!result) {
            Toast.makeText(mContext, "加载数据失败！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCancelled() {
        mDialog.dismiss();
    }

}
