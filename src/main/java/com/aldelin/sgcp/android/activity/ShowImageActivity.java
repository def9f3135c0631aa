/*
 * Grid image picker for one folder. onCreate reads the extras with defaults (empty lists, max 100,
 * choiced 0). The tap handler updates mChecked, which ImageAdapter reads to draw each check box.
 * returnResult is the only place a result is set; single-choice taps and the confirm button both
 * use it.
 */
package com.aldelin.sgcp.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.adapter.ImageGridAdapter;
import com.aldelin.sgcp.util.CommonConstant;
import com.aldelin.sgcp.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The images of one folder (extra "data"). Paths the caller already holds ("SelectedFile") show
 * checked and cannot be picked again. In single-choice mode a tap returns that image; otherwise
 * the user checks up to max - choiced images and confirms. The chosen paths go back under
 * "return_image_path".
 */
public class ShowImageActivity extends Activity {
    /**
     * Paths shown in the grid, in order; grid positions index into it.
     */
    private List<String> mList;
    /**
     * Paths the caller already holds; they draw checked, taps on them are ignored, and they are
     * never added to the result.
     */
    private List<String> mSelectedFile;
    /**
     * Paths checked on this screen; only these are returned.
     */
    private ArrayList<String> mChecked = new ArrayList<String>();
    private boolean mSingleChoice;
    /**
     * Limit on total picks, counting the caller's mChoiced.
     */
    private int mMax;
    /**
     * How many images the caller already has, counted against mMax.
     */
    private int mChoiced;
    private GridView mGridView;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        Intent intent = getIntent();
        mList = (List<String>) intent.getSerializableExtra("data");
        if (mList == null) {
            mList = new ArrayList<String>();
        }
        mSelectedFile = intent.getStringArrayListExtra("SelectedFile");
        if (mSelectedFile == null) {
            mSelectedFile = new ArrayList<String>();
        }
        mSingleChoice = intent.getBooleanExtra("singleChoice", false);
        mMax = intent.getIntExtra("max", 100);
        mChoiced = intent.getIntExtra("choiced", 0);
        if (mSingleChoice) {
            // Single-choice needs no confirm button, since a tap returns at once.
            findViewById(R.id.tv_show_image_ok).setVisibility(View.GONE);
        }
        mGridView = (GridView) findViewById(R.id.show_image_gridview);
        final ImageAdapter adapter = new ImageAdapter();
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = mList.get(position);
                if (mSelectedFile.contains(path)) {
                    return;
                }
                if (mSingleChoice) {
                    mChecked.add(path);
                    returnResult();
                    return;
                }
                // Unchecking is tested first, so a full selection can still be reduced.
                if (mChecked.contains(path)) {
                    mChecked.remove(path);
                } else if (mChoiced + mChecked.size() >= mMax) {
                    Utils.showTip(getString(R.string.image_choice_max, mMax), false);
                    return;
                } else {
                    mChecked.add(path);
                }
                // Redraw so the check boxes follow mChecked.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Finishes without setResult, so the caller gets RESULT_CANCELED and no paths.
     */
    public void close(View v) {
        finish();
    }

    public void confirm(View v) {
        returnResult();
    }

    private void returnResult() {
        Intent data = new Intent();
        // Only paths checked here go back; the caller's own paths are not repeated.
        data.putStringArrayListExtra(CommonConstant.ATTACHMENT_IMAGE_RESULT_TAG, mChecked);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private class ImageAdapter extends ImageGridAdapter<String> {

        ImageAdapter() {
            // Shares the activity's list, so the grid shows exactly mList.
            super(ShowImageActivity.this.mList, mGridView);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_show_image, parent, false);
            }
            String path = mList.get(position);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_show_image);
            checkBox.setVisibility(mSingleChoice ? View.GONE : View.VISIBLE);
            // A box is checked if the caller already holds the path or it was checked here.
            checkBox.setChecked(mSelectedFile.contains(path) || mChecked.contains(path));
            showImage((ImageView) convertView.findViewById(R.id.iv_show_image), path);
            return convertView;
        }
    }
}
