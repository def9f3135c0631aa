/*
 * Shows the device's image folders in a grid and hands the user's picks back to the caller.
 * LoadingImageInSDCard runs ImageScanner off the main thread to collect images and group them by
 * folder. On the main thread it then builds the adapter and posts SCAN_OK, whose handler attaches
 * the adapter to the grid. Tapping a folder opens ShowImageActivity with that folder's paths and
 * the forwarded selection extras. An OK result from that screen is passed unchanged to this
 * activity's caller, and this activity then finishes.
 */
package com.aldelin.sgcp.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.adapter.ImageGroupAdapter;
import com.aldelin.sgcp.bean.ImageBean;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.imagescan.ImageScanner;

import java.util.ArrayList;
import java.util.List;

public class ImageScanActivity extends Activity {

    /**
     * Message code sent once the folder adapter is ready; the handler ignores every other code.
     */
    private static final int SCAN_OK = 0x11;
    private Handler mHandler = new Handler() { //子线程与主线程通信
        public void handleMessage(Message msg) {
            if (msg.what == SCAN_OK) {
                mGridView.setAdapter(mAdapter);
            }
        }

    };
    private GridView mGridView;
    private ImageScanner mImageScanner;
    private ImageGroupAdapter mAdapter;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.image_album_layout);

        mGridView = (GridView) findViewById(R.id.image_scan_gridview);
        LoadingImageInSDCard task = new LoadingImageInSDCard();
        task.execute();

        Intent intent = getIntent();
        // When the caller gives no extras, the limits default to 100 and 0. They are final so the
        // click listener below can capture them.
        final int max = intent.getIntExtra("max", 100);
        final int choiced = intent.getIntExtra("choiced", 0);

            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped position picks a folder name from the scanner's list, and
                    // mGroupMap gives that folder's paths. The cast on the next line works only if
                    // the map holds ArrayList values.
                    List<String> list = mImageScanner.mGroupMap.get(mImageScanner.list.get(position).getFolderName());
                    Intent intent = new Intent(ImageScanActivity.this, ShowImageActivity.class);
                    intent.putExtra("data", (ArrayList<String>) list);
                    // singleChoice defaults to false. SelectedFile is forwarded as received and
                    // may be null.
                    intent.putExtra("singleChoice",getIntent().getBooleanExtra("singleChoice",false));
                    intent.putExtra("max", max);
                    intent.putExtra("choiced", choiced);
                    intent.putStringArrayListExtra("SelectedFile", getIntent().getStringArrayListExtra("SelectedFile"));
                    // Request code 1092 must match the check in onActivityResult.
                    startActivityForResult(intent, 1092);
                }
            });

    }

    public void close(View v) {
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 1092 closes this screen, forwarding the picked data as is.
        // Cancelling from the image screen leaves the folder grid open.
        if (requestCode == 1092 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            this.finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Scans and groups images in the background, then builds the adapter from the grouped list on
     * the main thread.
     */
    private class LoadingImageInSDCard extends AsyncTask<Void, Integer, List<ImageBean>> {
        @Override
        protected List<ImageBean> doInBackground(Void... param) {
            // The scanner is created on first run and reused, so its list and mGroupMap stay
            // available to the click listener.
            if (mImageScanner == null) {
                mImageScanner = new ImageScanner(ImageScanActivity.this);
            }
            return mImageScanner.subGroupOfImage(mImageScanner.getImages());
        }

        protected void onPostExecute(List<ImageBean> result) {
            // A null result shows a tip and leaves the grid with no adapter, so no item can be
            // tapped.
            if (result != null) {
                mAdapter = new ImageGroupAdapter(ImageScanActivity.this, result, mGridView);
                mHandler.sendEmptyMessage(SCAN_OK);
            } else
                Utils.showTip(R.string.no_more_picture, false);
        }
    }
}
