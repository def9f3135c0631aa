/*
 * Edits the list of main parties to a case, one inflated row per person in a vertical layout, and
 * returns that list to the caller. Rows start from the "mainPerson" extra, or as one blank row if
 * there is none. The add button appends blank rows and each row's delete link removes it. sortView
 * runs after every change: it renumbers rows, fills rows still tagged with an index into
 * mMainPersonBean, and rebinds each row's search and delete listeners to its current index. The
 * search link looks people up by name and lets the user pick a match into that row, and submit
 * validates every row before sending the list back with RESULT_OK.
 */
package com.aldelin.sgcp.android.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.design.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.adapter.DialogAdapter;
import com.aldelin.sgcp.bean.Action;
import com.aldelin.sgcp.bean.GridPage;
import com.aldelin.sgcp.bean.MainPeopleSearchBean;
import com.aldelin.sgcp.util.CommonVariable;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.http.HttpCallback;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;
import com.aldelin.sgcp.util.http.HttpUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressWarnings("unchecked")
public class MainPeopleAddActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Mode from the "action" extra; in Action.View the second menu item is hidden.
     */
    private Action mAction;
    /**
     * People passed in by the caller; only read here, to fill the first rows.
     */
    private ArrayList<MainPeopleSearchBean> mMainPersonBean;
    /**
     * Container of the rows; child order sets the party numbers and the order of the returned
     * list.
     */
    private LinearLayout mAddPeopleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_people_add);
        mAction = (Action) getIntent().getSerializableExtra("action");
        mMainPersonBean = (ArrayList<MainPeopleSearchBean>) getIntent().getSerializableExtra("mainPerson");
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("主要当事人");
        }
        mAddPeopleLayout = (LinearLayout) findViewById(R.id.ll_addView);
        findViewById(R.id.btn_add).setOnClickListener(this);
        addViewItem();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_issue_add, menu);
        // Index 1 of the inflated menu is hidden in Action.View mode and shown in every other
        // mode.
        if (Action.View == mAction) {
            menu.getItem(1).setVisible(false);
        } else {
            menu.getItem(1).setVisible(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        switch (i) {
            case R.id.issue_menu_cancel:
                finish();
                break;
            // Builds one bean per row in row order. The loop stops at the first row missing a name
            // or mobile number, so the list is returned only if every row passes. The ID card
            // number may be blank.
            case R.id.issue_menu_sumbie:
                List<MainPeopleSearchBean> list = new ArrayList<>();
                boolean isSave = false;
                for (int j = 0; j < mAddPeopleLayout.getChildCount(); j++) {
                    View viewItem = mAddPeopleLayout.getChildAt(j);
                    final EditText name = (EditText) viewItem.findViewById(R.id.et_name);
                    EditText idcard = (EditText) viewItem.findViewById(R.id.et_idcard);
                    EditText phoneNumber = (EditText) viewItem.findViewById(R.id.et_mobile);
                    TextView tvPeopleType = (TextView) viewItem.findViewById(R.id.tv_people_type);
                    if (TextUtils.isEmpty(name.getText().toString().trim()) || TextUtils.isEmpty(phoneNumber.getText().toString().trim())) {
                        Utils.showTip("请填写必填项", false);
                        // Resetting isSave matters because an earlier valid row has set it true,
                        // and without this the partial list would be returned.
                        isSave = false;
                        break;
                    } else {
                        isSave = true;
                        MainPeopleSearchBean bean = new MainPeopleSearchBean();
                        bean.setName(name.getText().toString().trim());
                        bean.setIdCardNo(idcard.getText().toString().trim());
                        bean.setMobileNumber(phoneNumber.getText().toString().trim());
                        // The type is whatever text the label holds, whether it was filled from a
                        // passed-in person, from a search, or left as laid out.
                        bean.setType(tvPeopleType.getText().toString().trim());
                        list.add(bean);
                    }
                }
                // Example: with row A valid and row B missing its mobile number, A sets isSave
                // true, then B sets it false and breaks, so nothing is returned and the screen
                // stays open. With no rows at all, an empty list is returned.
                if (isSave || mAddPeopleLayout.getChildCount() == 0) {
                    Intent intent = new Intent();
                    // Returned under "mainPerson", the same key the screen reads its input from.
                    intent.putExtra("mainPerson", (Serializable) list);
                    MainPeopleAddActivity.this.setResult(Activity.RESULT_OK, intent);
                    MainPeopleAddActivity.this.finish();
                }


                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void addViewItem() {
        // With no incoming people, one blank row is shown so there is always a row to fill.
        if (mMainPersonBean == null || mMainPersonBean.size() == 0) {
            View view = View.inflate(this, R.layout.item_add_people, null);
            mAddPeopleLayout.addView(view);
            sortView();
        } else {
            // sortView runs after each add; each item is filled once from the person whose index
            // is kept in its tag.
            for (int i = 0; i < mMainPersonBean.size(); i++) {
                View view = View.inflate(this, R.layout.item_add_people, null);
                // The tag holds the index into mMainPersonBean; sortView reads it once and then
                // clears it.
                view.setTag(i);
                mAddPeopleLayout.addView(view);
                sortView();
            }
        }

    }

    /**
     * Appends a blank item; sortView fills only items tagged with a passed-in person, so a new
     * item stays blank.
     */
    private void addOneView() {
        View view = View.inflate(this, R.layout.item_add_people, null);
        mAddPeopleLayout.addView(view);
        sortView();
    }

    // Renumbers every item, fills newly built ones from the passed-in persons and rebinds its listeners
    private void sortView() {
        // Walks every row on each call. Building n incoming rows runs it n times, and each pass
        // fills only the newest row, because earlier rows have already had their tag cleared.
        for (int i = 0; i < mAddPeopleLayout.getChildCount(); i++) {
            final View viewItem = mAddPeopleLayout.getChildAt(i);
            TextView tvNo = (TextView) viewItem.findViewById(R.id.tv_no);
            Locale locale = Locale.getDefault();
            // Labels are 1-based. After deleting the second of three rows, the two rows left read
            // 当事人1 and 当事人2.
            tvNo.setText(String.format(locale, "当事人%d", i + 1));

            final EditText etName = (EditText) viewItem.findViewById(R.id.et_name);
            EditText etIDCard = (EditText) viewItem.findViewById(R.id.et_idcard);
            EditText etMobile = (EditText) viewItem.findViewById(R.id.et_mobile);
            final TextView tvPeopleType = (TextView) viewItem.findViewById(R.id.tv_people_type);
            // Items are filled once from the person index in their tag; the tag is then cleared so
            // later passes keep the user's edits.
            if (mMainPersonBean != null && viewItem.getTag() instanceof Integer) {
                int index = (Integer) viewItem.getTag();
                viewItem.setTag(null);
                etName.setText(mMainPersonBean.get(index).getName());
                etIDCard.setText(mMainPersonBean.get(index).getIdCardNo());
                etMobile.setText(mMainPersonBean.get(index).getMobileNumber());
                tvPeopleType.setText(mMainPersonBean.get(index).getType());
                // The type label is made visible once it holds a person's type; a blank row keeps
                // the visibility set in its layout.
                tvPeopleType.setVisibility(View.VISIBLE);
            }
            // position is the row's index in this pass. Every add or delete reruns sortView and
            // replaces these listeners, so the captured index keeps up with the row's place.
            final int position = i;
            TextView tvSearch = (TextView) viewItem.findViewById(R.id.tv_search);
            tvSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A name is required before searching, since it is the search term.
                    if (TextUtils.isEmpty(etName.getText().toString().trim())) {
                        Utils.showTip("请输入姓名", false);
                    } else {
                        requestData(etName.getText().toString().trim(), position);
                    }
                }
            });
            TextView tvDelete = (TextView) viewItem.findViewById(R.id.tv_delete);
            tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removing the row and then re-sorting shifts later rows up one index and
                    // rebinds their listeners to the new index.
                    mAddPeopleLayout.removeView(viewItem);
                    sortView();
                }
            });
        }
    }

    /**
     * Searches people by name and, when the user confirms a pick, copies that person into the row
     * at pos. The query asks for page 1, at most 200 rows, sorted by id in descending order, so no
     * more than 200 matches are offered.
     */
    private void requestData(String name, final int pos) {
        Map<String, String> data = new HashMap<>();
        // CommonVariable.currentUser must already be set, because getId is called on it.
        data.put("populationBaseQueryVo.id", CommonVariable.currentUser.getId());
        data.put("populationBaseQueryVo.name", name);
        data.put("populationBaseQueryVo.organization.remark", "-");
        data.put("rows", "200");
        data.put("page", "1");
        data.put("sidx", "id");
        data.put("sord", "desc");
        HttpSender httpSender = new HttpSender(MainPeopleAddActivity.this,
                HttpFactory.getInstance().getHttpClient(),
                getString(R.string.action_getKeyPerson),
                HttpUtils.constructParameter(data), null, false, true,
                new HttpCallback() {
                    @Override
                    public void onReceive(String result, int... exeIds) {
                        Gson gson = new Gson();
                        // The response is parsed as a paged grid, and only its rows are used.
                        GridPage<MainPeopleSearchBean> keyPerson = gson.fromJson(result,
                                new TypeToken<GridPage<MainPeopleSearchBean>>() {
                                }.getType());
                        final List<MainPeopleSearchBean> keyPersonSearchBeen = keyPerson.getRows();
                        final DialogAdapter dialogAdapter = new DialogAdapter(MainPeopleAddActivity.this, keyPersonSearchBeen);
                        // A missing or empty row list means no match: the user is told the person
                        // is not in the key group and no dialog opens.
                        if (keyPersonSearchBeen == null || keyPersonSearchBeen.size() == 0) {
                            Utils.showTip("此人不属于重点人群", false);
                        } else {
                            new MaterialDialog.Builder(MainPeopleAddActivity.this)
                                    .setTitle("重点人员筛查")
                                    .setAdapter(dialogAdapter, new MaterialDialog.OnClickListener() {
                                        @Override
                                        public boolean onClick(DialogInterface dialog, int which) {
                                            // Tapping a match only marks it as selected in the
                                            // adapter and redraws the list; nothing is copied
                                            // until the user confirms.
                                            dialogAdapter.setSelect(which);
                                            dialogAdapter.notifyDataSetChanged();
                                            return true;
                                        }
                                    })
                                    .setPositiveButton("确认", new MaterialDialog.OnClickListener() {
                                        @Override
                                        public boolean onClick(DialogInterface dialog, int which) {
                                            // getSelect is -1 when no match is marked, and
                                            // confirming then copies nothing.
                                            if (dialogAdapter.getSelect() == -1) {

                                            } else {
                                                // The row is looked up by index when confirm is
                                                // tapped.
                                                View viewItem = mAddPeopleLayout.getChildAt(pos);
                                                final EditText etName = (EditText) viewItem.findViewById(R.id.et_name);
                                                EditText etIDCard = (EditText) viewItem.findViewById(R.id.et_idcard);
                                                EditText etMobile = (EditText) viewItem.findViewById(R.id.et_mobile);
                                                TextView tvPeopleType = (TextView) viewItem.findViewById(R.id.tv_people_type);

                                                // All four fields of the row are overwritten with
                                                // the selected person, replacing whatever the user
                                                // typed.
                                                etName.setText(dialogAdapter.getDatas().get(dialogAdapter.getSelect()).getName());
                                                etIDCard.setText(dialogAdapter.getDatas().get(dialogAdapter.getSelect()).getIdCardNo());
                                                etMobile.setText(dialogAdapter.getDatas().get(dialogAdapter.getSelect()).getMobileNumber());
                                                tvPeopleType.setText(dialogAdapter.getDatas().get(dialogAdapter.getSelect()).getType());
                                                tvPeopleType.setVisibility(View.VISIBLE);
                                            }
                                            return false;
                                        }
                                    })
                                    .setNegativeButton("取消", new MaterialDialog.OnClickListener() {
                                        @Override
                                        public boolean onClick(DialogInterface dialog, int which) {
                                            return false;
                                        }
                                    })
                                    .setCanceledOnTouchOutside(false)
                                    .show();
                        }
                    }

                    @Override
                    public void onFail(String error, int... exeIds) {
                        Utils.showTip(error, false);
                    }
                }, new int[]{0});
        // The request runs through the dialog-bound factory, which shows progress while it is
        // pending.
        HttpFactory.getDialogInstance(MainPeopleAddActivity.this).execRequestShowProgress(httpSender);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        switch (i) {
            // Appends one blank row at the end.
            case R.id.btn_add:
                addOneView();
                break;
            default:
                break;
        }
    }
}
