/*
 * Shows contacts in a ListView, either with call and message buttons or, in Select mode, with
 * check boxes and first-letter group headers. getNextPage requests each page for the contact
 * action, parses the JSON into a GridPage, and also sends the running list of all loaded contacts
 * to the handler. Check states are kept per contact id in one of three maps chosen by the grid
 * tag, so setTag decides which grid's states rows read and clicks write. Profile pictures load
 * from files under the image path, and a background download starts when a file is missing.
 */
package com.aldelin.sgcp.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.service.HeaderViewDownload;
import com.aldelin.sgcp.bean.Action;
import com.aldelin.sgcp.bean.GridPage;
import com.aldelin.sgcp.bean.platformmsg.ContactMobileManage;
import com.aldelin.sgcp.util.CommonConstant;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;
import com.aldelin.sgcp.util.http.HttpUtils;
import com.aldelin.sgcp.util.imagescan.NativeImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContactsAdapater extends LoadingBaseAdapter<ContactMobileManage> {

    /**
     * The what-value of the handler messages that carry the accumulated contact list.
     */
    private static final int LOAD_CONTACTDATAS_MESSAGE = 1;
    /**
     * The three grid tags select which check-state map getCheckFlag reads and check box clicks
     * write; the current grid is the default.
     */
    private static final int TAG_PREVIOUS_GRID = 3;
    private static final int TAG_CURRENT_GRID = 4;
    private static final int TAG_NEXT_GRID = 5;
    private List<ContactMobileManage> superiorCheckContactList = new ArrayList<ContactMobileManage>();
    private List<ContactMobileManage> currentCheckContactList = new ArrayList<ContactMobileManage>();
    private List<ContactMobileManage> lowerlevelCheckContactList = new ArrayList<ContactMobileManage>();
    /**
     * Check state per contact id for the previous grid; an id absent from its map counts as
     * unchecked.
     */
    private Map<String, Boolean> mMapUpContactState = new HashMap<String, Boolean>();
    private Map<String, Boolean> mMapCurContactState = new HashMap<String, Boolean>();
    private Map<String, Boolean> mMapDownContactState = new HashMap<String, Boolean>();
    private Action mAction;
    private Handler mHandler;
    private Context mContext;
    private LayoutInflater mInflater;
    private Map<String, String> mRequestParams;
    /**
     * Every contact loaded since the last page-1 request, in page order; this same list object is
     * the one sent to the handler.
     */
    private List<ContactMobileManage> mContactMobileManagesList = new ArrayList<ContactMobileManage>();
    /**
     * Picture paths for which a download has been started, so each missing picture triggers at
     * most one download.
     */
    private Set<String> mDownloadingPaths = new HashSet<String>();
    private int mTag = TAG_CURRENT_GRID;
    private String action;
    private onActionListener actionListener;

    private static final String PROFILE_PATH = CommonConstant.IMAGE_PATH;

    /**
     * The action fixes the row layout for the adapter's lifetime, because getView applies
     * Select-mode visibility only when a row is first inflated.
     */
    public ContactsAdapater(ListView listView, Action action, Handler handler) {
        super(listView);
        this.mContext = listView.getContext();
        this.mAction = action;
        this.mHandler = handler;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setRequestParams(Map<String, String> params) {
        this.mRequestParams = params;
    }

    /**
     * Copies the given contacts into the data source in place of the current rows and redraws the
     * list.
     */
    public void updateListView(List<ContactMobileManage> datas) {
        mDataSource.clear();
        mDataSource.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataSource.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        final ContactMobileManage contact = mDataSource.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fragment_contact_item, null);
            Integer[] ints = Utils.getScreenInfo();
            // Horizontal padding is 5% of the first value from Utils.getScreenInfo, rounded to the
            // nearest int: 1090 gives 54.5, plus 0.5 is 55.0, cast to 55.
            int width = (int) ((ints[0] * 0.05f) + 0.5f);
            convertView.setPadding(width, 0, width, 0);
            viewHolder = new ViewHolder();
            viewHolder.profilePicture = (ImageView) convertView.findViewById(R.id.contants_profile_picture);
            viewHolder.nickname = (TextView) convertView.findViewById(R.id.contacts_item_nick);
            viewHolder.catalog = (TextView) convertView.findViewById(R.id.contacts_item_catalog);
            viewHolder.catalogLine = convertView.findViewById(R.id.contacts_item_catalog_line);
            viewHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.contacts_check);
            viewHolder.call = (ImageView) convertView.findViewById(R.id.action_call);
            viewHolder.sms = (ImageView) convertView.findViewById(R.id.action_message);
            // Select mode swaps the call and message buttons for the check box.
            if (mAction == Action.Select) {
                viewHolder.mCheckBox.setVisibility(View.VISIBLE);
                viewHolder.call.setVisibility(View.GONE);
                viewHolder.sms.setVisibility(View.GONE);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.nickname.setText(contact.getName());
        final ViewHolder holder = viewHolder;
        // The check box is set from the stored state on every bind, since a recycled view would
        // otherwise keep the previous contact's mark.
        final boolean bo = getCheckFlag(contact.getId());
        viewHolder.mCheckBox.setChecked(bo);

        // Use the cached profile picture if present, otherwise download it
        if (contact.getImgName() != null) {
            String path = PROFILE_PATH + contact.getImgName();
            File file = new File(path);
            if (file.exists()) {
                // The tag lets the load callback find this image view by path; a view rebound to
                // another contact gets a different or null tag and is left alone.
                viewHolder.profilePicture.setTag(path);
                Bitmap bm = NativeImageLoader.getInstance().loadNativeImage(path, null,
                        new NativeImageLoader.NativeImageCallBack() {
                    @Override
                    public void onImageLoader(Bitmap bitmap, String path) {
                        // findViewWithTag returns null if the row was rebound before loading
                        // finished; that case is skipped.
                        ImageView mImageView = (ImageView) parent.findViewWithTag(path);
                        if (bitmap != null && mImageView != null) {
                            mImageView.setImageBitmap(bitmap);
                        }
                    }
                });
                // A returned bitmap is shown at once; otherwise the default picture stays until
                // the callback finds this view by its tag and sets the loaded image.
                if (bm != null) {
                    viewHolder.profilePicture.setImageBitmap(bm);
                } else {
                    viewHolder.profilePicture.setImageResource(R.drawable.contacts_profile_picture);
                }
            } else {
                // When the file is missing, a download is started once for this path and the image
                // view shows the default picture.
                viewHolder.profilePicture.setTag(null);
                viewHolder.profilePicture.setImageResource(R.drawable.contacts_profile_picture);
                if (mDownloadingPaths.add(path)) {
                    HeaderViewDownload headerViewDownload = new HeaderViewDownload(mContext, mDataSource,
                            mHandler);
                    // The download receives the whole data source, the handler and this row's
                    // position.
                    headerViewDownload.execute(position);
                }
            }
        } else {
            viewHolder.profilePicture.setImageResource(R.drawable.contacts_profile_picture);
        }


        if (mAction == Action.Select) {
            // The listener is set again on each bind, so it records the contact now in this row,
            // in the map for the grid tag that is current at click time, and then informs the
            // action listener.
            viewHolder.mCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String id = contact.getId();
                    boolean checkState = holder.mCheckBox.isChecked();
                    if (TAG_PREVIOUS_GRID == mTag) {
                        mMapUpContactState.put(id, checkState);
                    } else if (TAG_CURRENT_GRID == mTag) {
                        mMapCurContactState.put(id, checkState);
                    } else if (TAG_NEXT_GRID == mTag) {
                        mMapDownContactState.put(id, checkState);
                    }

                    if (actionListener != null) {
                        actionListener.setSelectContact(contact, checkState);
                    }
                }
            });
            String firstZm = contact.getFirstZm();
            // A letter header shows above a row when the row starts the list or its first letter
            // differs from the row above: letters A, A, B put headers on rows 0 and 2. Each branch
            // sets visibility because views are reused.
            if (position == 0) {
                viewHolder.catalogLine.setVisibility(View.VISIBLE);
                viewHolder.catalog.setVisibility(View.VISIBLE);
                viewHolder.catalog.setText(firstZm);
            } else if (firstZm.equals(mDataSource.get(position - 1).getFirstZm())) {
                viewHolder.catalogLine.setVisibility(View.GONE);
                viewHolder.catalog.setVisibility(View.GONE);
            } else {
                viewHolder.catalogLine.setVisibility(View.VISIBLE);
                viewHolder.catalog.setVisibility(View.VISIBLE);
                viewHolder.catalog.setText(firstZm);
            }
        }
        // The call and message listeners are attached in every mode, although Select mode hides
        // these buttons.
        viewHolder.call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipCall(contact.getMobile());
            }
        });
        viewHolder.sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipSms(contact.getMobile());
            }
        });
        return convertView;
    }

    public class ViewHolder {
        ImageView profilePicture;
        TextView nickname;
        TextView catalog;
        View catalogLine;
        CheckBox mCheckBox;
        ImageView call;
        ImageView sms;
    }

    /**
     * Sets which grid (previous, current or next) the check states belong to.
     *
     * @param tag
     */
    public void setTag(int tag) {
        this.mTag = tag;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Returns the stored state for the id from the map of the current grid tag; an unknown id, or
     * a tag that matches none of the three, gives false.
     */
    private boolean getCheckFlag(String id) {
        boolean flag = false;
        if (TAG_PREVIOUS_GRID == mTag) {
            Object tempFalg = mMapUpContactState.get(id);
            if (tempFalg != null) {
                flag = (Boolean) tempFalg;
            }
        } else if (TAG_CURRENT_GRID == mTag) {
            Object tempFalg = mMapCurContactState.get(id);
            if (tempFalg != null) {
                flag = (Boolean) tempFalg;
            }
        } else if (TAG_NEXT_GRID == mTag) {
            Object tempFalg = mMapDownContactState.get(id);
            if (tempFalg != null) {
                flag = (Boolean) tempFalg;
            }
        }
        return flag;
    }

    private void skipCall(String mobile) {
        Intent intent = new Intent();
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        intent.setAction(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + mobile);
        intent.setData(data);
        mContext.startActivity(intent);
    }

    private void skipSms(String mobile) {
        Intent intent = new Intent();
        // ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the number.
        intent.setAction(Intent.ACTION_SENDTO);
        Uri data = Uri.parse("smsto:" + mobile);
        intent.setData(data);
        mContext.startActivity(intent);
    }

    public onActionListener getActionListener() {
        return actionListener;
    }

    public void setActionListener(onActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public GridPage<ContactMobileManage> getNextPage(int page) {
        Map<String, String> params = new HashMap<String, String>();
        // page is put first, so a page entry in mRequestParams overrides it.
        params.put("page", page + "");
        if (mRequestParams != null) {
            params.putAll(mRequestParams);
        }
        Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
        // A new sender is built for each page and aimed at the contact action string resource.
        HttpSender httpSender = new HttpSender(mContext, HttpFactory.getInstance().getHttpClient(),
                mContext.getString(R.string.action_contact_info), HttpUtils.constructParameter(params),
                null, false, false, null, new int[]{0});
        String result = httpSender.access();
        GridPage<ContactMobileManage> pageResult = null;
        // A null or empty reply returns null before the running list or the handler are touched.
        if (result == null || "".equals(result)) {
            return pageResult;
        }
        try {
            pageResult = mGson.fromJson(result, new TypeToken<GridPage<ContactMobileManage>>() {
            }.getType());
            // Each loaded page is appended to a running list, and the full list is posted to the
            // handler; a reload from page 1 starts a new list.
            if (page == 1) {
                mContactMobileManagesList = new ArrayList<ContactMobileManage>();
            }
            // If the parsed page has null rows, the exception is caught below, nothing is posted,
            // and the parsed page is still returned.
            mContactMobileManagesList.addAll(pageResult.getRows());
            // The message carries the list object itself, which later pages keep appending to
            // until a page-1 load replaces it.
            mHandler.obtainMessage(LOAD_CONTACTDATAS_MESSAGE, mContactMobileManagesList).sendToTarget();
        } catch (Exception e) {
            // Any failure is only printed; the result is then null if parsing failed, or the
            // parsed page if the failure came after parsing.
            if (e != null) e.printStackTrace();
        }
        return pageResult;
    }

    /**
     * Called with the contact and its new checked state each time a Select-mode check box is
     * clicked.
     */
    public interface onActionListener {
        void setSelectContact(ContactMobileManage mContactMobileManage, boolean b);
    }
}
