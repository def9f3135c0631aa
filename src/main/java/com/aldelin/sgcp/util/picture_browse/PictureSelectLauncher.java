/*
 * Lets a fragment's user browse device images grouped by folder inside a dialog and build a list
 * of picked images, which reaches onDismiss when the dialog closes. showFileBrowseDialog opens the
 * dialog and starts ScanTask, which fills mBaseImagesInfo (folder path to images) from MediaStore
 * off the UI thread and then attaches two BitmapAdapter instances: one navigates folders and their
 * images, the other shows mSelectedImagesInfo. Both adapters read the same maps, and a click in
 * either changes shared state and refreshes both lists. Thumbnails are decoded on worker threads,
 * cached as soft references in mSoftBitmaps and handed to mHandler, which sets them on the waiting
 * ImageView. A camera button starts a capture activity, and the host fragment must forward its
 * result to onPhotoResult.
 */
package com.aldelin.sgcp.util.picture_browse;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.util.CommonVariable;
import com.aldelin.sgcp.util.Debug;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.widget.dialog.BaseDialog;
import com.aldelin.sgcp.widget.dialog.BaseDialogWindow;

import java.io.FileNotFoundException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class PictureSelectLauncher {
  /**
   * Picked images in pick order, shown by the second adapter and passed to onDismiss; it is never
   * cleared here, so picks carry over between dialog openings.
   */
  ArrayList<Image> mSelectedImagesInfo = new ArrayList<Image>();
  /**
   * Keys are an image path cut at its last slash; cleared on each showFileBrowseDialog and filled
   * by the scan and by getNewestImage.
   */
  HashMap<String, ArrayList<Image>> mBaseImagesInfo = new HashMap<String, ArrayList<Image>>();
  /**
   * Keyed by image path; a soft referent can be reclaimed by the runtime, so an entry may hold
   * null, and every access locks the map because worker threads write while the UI thread reads.
   */
  HashMap<String, SoftReference<Bitmap>> mSoftBitmaps =
      new HashMap<String, SoftReference<Bitmap>>();
  BitmapAdapter mBitmapAdapter;
  BitmapAdapter mSelectedBitmapAdapter;
  LinearLayout mContentLayout;
  LinearLayout mProgressLayout;
  ListView mBitmapListView;
  ListView mSelectedBitmapListView;
  /**
   * Used as message arg1: ROOTCATALOG puts the loaded bitmap in as image content (folder tiles),
   * UNROOTCATALOG as the view background.
   */
  private static final int ROOTCATALOG = 1;
  private static final int UNROOTCATALOG = 2;
  private static final int PICTUREREQUESTCODE = 1;
  private Fragment mContext;
  /**
   * The no-argument Handler binds to the looper of the thread running the constructor, so the
   * launcher must be built on the UI thread for handleMessage to touch views.
   */
  private android.os.Handler mHandler;

  public PictureSelectLauncher(Fragment context) {
    mContext = context;
    mHandler = new android.os.Handler() {
      @Override
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The target view travels in msg.obj and the cache key in the data bundle; the bitmap
        // itself is read back from the cache, not from the message.
        synchronized (mSoftBitmaps) {
        if (msg.obj instanceof ImageView
            && mSoftBitmaps.containsKey(msg.getData().getString("path"))) {
          if (msg.arg1 == ROOTCATALOG) {
            ((ImageView) msg.obj).setImageBitmap(mSoftBitmaps.get(msg.getData().getString("path"))
                .get());
          } else {
            ((ImageView) msg.obj).setBackgroundDrawable(new BitmapDrawable(mSoftBitmaps.get(msg
                .getData().getString("path")).get()));
          }
        }
        }
      }
    };
  }

  public void showFileBrowseDialog() {
    // Clearing here makes every opening rescan from scratch.
    mBaseImagesInfo.clear();
    View view = LayoutInflater.from(mContext.getActivity()).inflate(R.layout.dialog_layout_mulit,
        null);
    mContentLayout = (LinearLayout) view.findViewById(R.id.mulit_content_layout);
    mProgressLayout = (LinearLayout) view.findViewById(R.id.mulit_progressBar_layout);
    mBitmapListView = (ListView) view.findViewById(R.id.unselected_listview);
    mSelectedBitmapListView = (ListView) view.findViewById(R.id.selected_listview);

    BaseDialogWindow createDialog =
        new BaseDialog.Builder(mContext.getActivity()).addCloseIcon()
            .setDialogContentView(view)
            .setContentPadding((int) mContext.getResources().getDimension(R.dimen.widget_medium))
            .setDialogHeight(Utils.getScreenInfo()[1] * 3 / 4)
            .setTitle(mContext.getString(R.string.photo))
            .setCancelable(false)
            .addButton(R.drawable.photo, new BaseDialog.Builder.OnDialogButtonClickListener() {
              @Override
              public boolean onDialogButtonClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                mContext.startActivityForResult(intent, PICTUREREQUESTCODE);
                return true;
              }
            }).create();
    // onDismiss receives the live mSelectedImagesInfo list itself.
    createDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        PictureSelectLauncher.this.onDismiss(mSelectedImagesInfo);
      }
    });
    createDialog.show();
    // Adapters exist only after this task's onPostExecute, so refreshBothListView and
    // onPhotoResult rely on the scan having finished.
    new ScanTask().execute();
  }

  /**
   * Hook for subclasses; the default does nothing with the picked images.
   */
  public void onDismiss(ArrayList<Image> list) {
  }

  /**
   * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker, so only
   * the MediaStore query runs off the UI thread.
   */
  class ScanTask extends AsyncTask<Void, Void, Boolean> {
    ProgressDialog mProgressDialog;

    @Override
    protected void onPreExecute() {
      mContentLayout.setVisibility(View.GONE);
      mProgressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
      // Width and height are requested first; if that pass throws, getAllImagePathInSdcard retries
      // with path and name only and decodes sizes from the files.
      String[] projection = {MediaStore.Images.ImageColumns.DATA,
          MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.WIDTH,
          MediaStore.Images.ImageColumns.HEIGHT};
      getAllImagePathInSdcard(projection);
      return null;
    }

    @Override
    protected void onPostExecute(Boolean result) {
      mContentLayout.setVisibility(View.VISIBLE);
      mProgressLayout.setVisibility(View.GONE);
      if (mBaseImagesInfo.size() == 0) {
        Utils.showTip("未发现图片", false);
      }
      // Arguments are (isPhotoBrowse, isBaseCatalog): the first list starts on the folder list,
      // the second shows the picks; each snapshots the folder keys now that the map is filled.
      mBitmapAdapter = new BitmapAdapter(true, true);
      mSelectedBitmapAdapter = new BitmapAdapter(false, false);
      mBitmapListView.setAdapter(mBitmapAdapter);
      mSelectedBitmapListView.setAdapter(mSelectedBitmapAdapter);
    }

    @Override
    protected void onCancelled() {
      mProgressDialog.dismiss();
      Utils.showTip("未发现图片", false);
    }
  }

  private void refreshBothListView() {
    mBitmapAdapter.notifyDataSetChanged();
    mSelectedBitmapAdapter.notifyDataSetChanged();
  }

  /**
   * get the width and height of bitmap, or null if it can't be decoded
   */
  @SuppressWarnings("deprecation")
  private int[] getSizeOfBitmap(String imagePath) {
    int[] size = new int[2];
    BitmapFactory.Options options = new BitmapFactory.Options();
    // With inJustDecodeBounds only the header is read, so decodeFile returns no bitmap but fills
    // outWidth and outHeight; a 4000 by 3000 photo gives {4000, 3000}, and a non-positive size
    // means the file could not be read.
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(imagePath, options);
    if (options.outHeight > 0 && options.outWidth > 0) {
      size[0] = options.outWidth;
      size[1] = options.outHeight;
    } else {
      return null;
    }
    return size;
  }

  /**
   * Rows come sorted by bucket name, so a folder's images mostly arrive together and
   * currentDirPath lets runs of one folder skip the map lookup; when folders interleave, every
   * change of folder does a fresh get or put, so images still land in the right list.
   */
  private void getAllImagePathInSdcard(String[] projection) {
    try {
      Cursor mycursor =
          mContext.getActivity()
              .getContentResolver()
              .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                  "bucket_display_name asc");
      ArrayList<Image> tempImageInfo = null;
      String currentDirPath = null;
      try {
      while (mycursor.moveToNext()) {
        String imagePath = mycursor.getString(0);
        // For "/sdcard/DCIM/Camera/a.jpg" this gives "/sdcard/DCIM/Camera"; a path without a slash
        // throws here and ends in the outer catch.
        String dirPath = imagePath.substring(0, imagePath.lastIndexOf("/"));
        Image image = new Image();
        image.path = imagePath;
        image.name = mycursor.getString(1);
        image.dirPath = dirPath;
        // A two-column projection marks the fallback pass, where sizes come from decoding and
        // undecodable files are skipped.
        if (projection.length == 2) {
          int[] size = getSizeOfBitmap(imagePath);
          if (size == null) {
            // currentDirPath is cleared for a skipped row so the next row always looks its folder's
            // list up again.
            currentDirPath = null;
            continue;
          }
          image.width = size[0];
          image.height = size[1];
        } else {
          image.width = mycursor.getInt(2);
          image.height = mycursor.getInt(3);
        }

        // The map is consulted only when the folder changes from the previous row's.
        if (!dirPath.equals(currentDirPath)) {
          if ((tempImageInfo = mBaseImagesInfo.get(dirPath)) == null) {
            tempImageInfo = new ArrayList<Image>();
            mBaseImagesInfo.put(dirPath, tempImageInfo);
          }
        }
        tempImageInfo.add(image);
        currentDirPath = dirPath;
      }
      } finally {
        // The finally closes the cursor even when a row throws, before the outer catch runs.
        mycursor.close();
      }
    } catch (Exception exception) {
      Debug.Log(exception);
      // The retry happens at most once, because the recursive call uses the two-column projection
      // and a second failure only logs.
      if (projection.length == 4) {
        projection = new String[] {MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DISPLAY_NAME};
        getAllImagePathInSdcard(projection);
        Debug.Log("rescan without parameter width and height");
      }
    }
  }

  /**
   * Reads only the first row of a date_added descending query, the most recently added image, and
   * adds it both to its folder list and to the picks, with the same one-time fallback as the full
   * scan.
   */
  private void getNewestImage(String[] projection) {
    try {
      Cursor mycursor =
          mContext.getActivity().getContentResolver()
              .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                  "date_added desc");
      ArrayList<Image> tempImageInfo = null;
      if (mycursor.moveToNext()) {
        String imagePath = mycursor.getString(0);
        String dirPath = imagePath.substring(0, imagePath.lastIndexOf("/"));
        Image image = new Image();
        image.path = imagePath;
        image.name = mycursor.getString(1);
        image.dirPath = dirPath;
        if (projection.length == 2) {
          int[] size = getSizeOfBitmap(imagePath);
          if (size == null) {
            mycursor.close();
            return;
          } else {
            image.width = size[0];
            image.height = size[1];
          }
        } else {
          image.width = mycursor.getInt(2);
          image.height = mycursor.getInt(3);
        }
        // A new folder created here is unknown to the adapters until their key sets are rebuilt,
        // which onPhotoResult does next.
        if (mBaseImagesInfo.containsKey(dirPath)) {
          tempImageInfo = mBaseImagesInfo.get(dirPath);
        } else {
          tempImageInfo = new ArrayList<Image>();
          mBaseImagesInfo.put(dirPath, tempImageInfo);
        }
        tempImageInfo.add(image);
        mSelectedImagesInfo.add(image);
      }
      mycursor.close();
    } catch (Exception exception) {
      Debug.Log(exception);
      if (projection.length == 4) {
        projection = new String[] {MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DISPLAY_NAME};
        getNewestImage(projection);
        Debug.Log("rescan without parameter width and height");
      }
    }
  }

  /**
   * Modes are set by (mIsPhotoBrowse, mIsBaseCatalog): (true, true) lists folders, one row per
   * sorted key; (true, false) shows one folder with a back row at 0; false for photo browse lists
   * the picks. Clicks switch modes on the same instance, so the first list navigates in place.
   */
  public class BitmapAdapter extends BaseAdapter {
    private ArrayList<Image> mImageInfo = null;
    private String[] mMapKeySet = null;
    private boolean mIsBaseCatalog;
    private boolean mIsPhotoBrowse;
    /**
     * Index into mMapKeySet of the folder being browsed.
     */
    private int mSelectedItem = 0;
    private View.OnClickListener onClick = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The position comes from the tag set in getView, since the clickable row layout and back
        // button take the click instead of the list.
        int position = Integer.valueOf(v.getTag().toString());
        if (mIsBaseCatalog && mIsPhotoBrowse) {
          // Opens the tapped folder.
          setPhotoData(true, false, position);
        } else if (!mIsBaseCatalog && mIsPhotoBrowse) {
          if (position == 0) {
            // The back row returns to the folder list; mImageInfo keeps its old rows until the
            // next folder is opened.
            setPhotoData(true, true, position);
          } else {
            // Skips an image the list already contains, so tapping the same picture twice adds it
            // once.
            if (!mSelectedImagesInfo.contains(mImageInfo.get(position))) {
              mSelectedImagesInfo.add(mImageInfo.get(position));
            }
          }
        } else if (!mIsPhotoBrowse) {
          // In the pick list, tapping removes that pick by position.
          mSelectedImagesInfo.remove(position);
        }
        refreshBothListView();
      }
    };

    public BitmapAdapter(boolean isPhotoBrowse, boolean isBaseCatalog) {
      mIsPhotoBrowse = isPhotoBrowse;
      mIsBaseCatalog = isBaseCatalog;
      mImageInfo = new ArrayList<Image>();
      getSortedKeySet();
    }

    /**
     * Rebuilds the sorted key array and keeps the open folder selected by finding its key again:
     * with keys [A, C] and C open at 1, adding folder B gives [A, B, C] and binarySearch sets 2.
     */
    private void getSortedKeySet() {
      if (mImageInfo == null) {
        return;
      }
      String selectedKey = mMapKeySet != null && mSelectedItem < mMapKeySet.length
          ? mMapKeySet[mSelectedItem] : null;
      mMapKeySet = new String[mBaseImagesInfo.size()];
      mBaseImagesInfo.keySet().toArray(mMapKeySet);
      Arrays.sort(mMapKeySet);
      if (selectedKey != null) {
        mSelectedItem = Arrays.binarySearch(mMapKeySet, selectedKey);
      }
    }

    /**
     * Entering a folder rebuilds mImageInfo as the back row followed by that folder's images, so
     * folder image k sits at position k + 1.
     */
    private void setPhotoData(boolean isPhotoBrow, boolean isBaseCatalog, int selectedItem) {
      mIsPhotoBrowse = isPhotoBrow;
      mIsBaseCatalog = isBaseCatalog;
      mSelectedItem = selectedItem;
      if (!mIsBaseCatalog && mIsPhotoBrowse) {
        mImageInfo.clear();
        Image image = new Image();
        image.name = "返回上层";
        mImageInfo.add(image);
        ArrayList<Image> temp = mBaseImagesInfo.get(mMapKeySet[selectedItem]);
        mImageInfo.addAll(temp);
      }
    }

    /**
     * Inside a folder, the count is mImageInfo's size, which holds one more row than the folder
     * because of the back entry at index 0.
     */
    public int getCount() {
      // Folder list counts keys; the pick list counts picks.
      if (mIsPhotoBrowse) {
        if (mIsBaseCatalog) {
          return mMapKeySet.length;
        } else {
          ArrayList<Image> temp = mBaseImagesInfo.get(mMapKeySet[mSelectedItem]);
          return mImageInfo.size();
        }
      } else {
        return mSelectedImagesInfo.size();
      }
    }

    public Object getItem(int position) {
      if (mIsPhotoBrowse) {
        if (mIsBaseCatalog) {
          return mMapKeySet[position];
        } else {
          ArrayList<Image> temp = mBaseImagesInfo.get(mMapKeySet[mSelectedItem]);
          return temp.get(position);
        }
      } else {
        return mSelectedImagesInfo.get(position);
      }
    }

    public long getItemId(int position) {
      return position;
    }

    /**
     * A fresh row is inflated for every call and convertView is not reused; built views go into
     * item_picture_layout, whose tag carries the position to the shared onClick.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
      View contentView =
          LayoutInflater.from(mContext.getActivity()).inflate(R.layout.dialog_item_picture_layout,
              null);
      LinearLayout photoLayout = (LinearLayout) contentView.findViewById(R.id.item_picture_layout);
      photoLayout.setTag(position);
      photoLayout.setOnClickListener(onClick);
      if (mIsBaseCatalog && mIsPhotoBrowse) {
        ImageView imageView = new ImageView(mContext.getActivity());
        Bitmap bitmap = null;

        // Each folder tile shows the folder's first image; folder lists are only created when an
        // image is added, so index 0 exists.
        bitmap =
            getBitmap(mBaseImagesInfo.get(mMapKeySet[position]).get(0).path, imageView, ROOTCATALOG);
        imageView.setImageBitmap(bitmap);
        // Tile side is Utils.getScreenInfo()[0] * 0.9 / 2 - 2; with 1080 that is 972 / 2 - 2 =
        // 484.
        imageView.setLayoutParams(new LinearLayout.LayoutParams(
            (int) (Utils.getScreenInfo()[0] * 0.9 / 2) - 2,
            (int) (Utils.getScreenInfo()[0] * 0.9 / 2) - 2));
        TextView textView = new TextView(mContext.getActivity());
        textView.setSingleLine(true);
        textView.setLayoutParams(new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            (int) mContext.getResources().getDimension(R.dimen.abc_action_bar_default_height)));
        textView.setTextColor(Color.BLACK);
        textView.setTextSize((int) (mContext.getResources().getDimension(R.dimen.text_large) / CommonVariable.DENSITY));
        // The label is the folder's last path segment followed by a fixed suffix, so
        // "/sdcard/DCIM/Camera" starts with "Camera".
        String text =
            mBaseImagesInfo
                .get(mMapKeySet[position])
                .get(0)
                .dirPath
                .substring(
                    mBaseImagesInfo.get(mMapKeySet[position]).get(0).dirPath.lastIndexOf("/") + 1,
                    mBaseImagesInfo.get(mMapKeySet[position]).get(0).dirPath.length())
                + "相册";
        textView.setText(text);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        photoLayout.addView(imageView);
        photoLayout.addView(textView);
      } else if (!mIsBaseCatalog && mIsPhotoBrowse) {
        if (position == 0) {
          // The back button gets the same tag and listener because it takes the row's clicks.
          Button button = new Button(mContext.getActivity());
          button.setText("返回上层");
          button.setSingleLine(true);
          button.setLayoutParams(new AbsListView.LayoutParams(
              AbsListView.LayoutParams.MATCH_PARENT,
              (int) mContext.getResources().getDimension(R.dimen.abc_action_bar_default_height)));
          button.setTextColor(Color.BLACK);
          button.setTextSize((int) (mContext.getResources().getDimension(R.dimen.text_large) / CommonVariable.DENSITY));
          button.setTag(position);
          button.setBackgroundColor(mContext.getResources().getColor(R.color.sgcp_dialog_multi_normal));
          button.setOnClickListener(onClick);
          photoLayout.addView(button);
        } else {
          ImageView imageView = new ImageView(mContext.getActivity());
          Bitmap bitmap = null;
          bitmap = getBitmap(mImageInfo.get(position).path, imageView, UNROOTCATALOG);
          // Views are added only for a non-null result; a cache miss returns the placeholder icon
          // first.
          if (bitmap != null) {
            imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
            imageView.setLayoutParams(new LinearLayout.LayoutParams(
                (int) (Utils.getScreenInfo()[0] * 0.9 / 2) - 4,
                (int) (Utils.getScreenInfo()[0] * 0.9 / 2) - 2));
            photoLayout.addView(imageView);
          }
        }
      }
      // Separate test, but it cannot overlap the branches above, which both need photo browse.
      if (!mIsPhotoBrowse) {
        ImageView imageView = new ImageView(mContext.getActivity());
        Bitmap bitmap = null;
        bitmap = getBitmap(mSelectedImagesInfo.get(position).path, imageView, UNROOTCATALOG);
        if (bitmap != null) {
          imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
          imageView.setLayoutParams(new LinearLayout.LayoutParams(
              (int) (Utils.getScreenInfo()[0] * 0.9 / 2) - 2,
              (int) (Utils.getScreenInfo()[0] * 0.9 / 2) - 2));
          photoLayout.addView(imageView);
        }
      }
      return contentView;
    }

    /**
     * Returns a cached bitmap at once; otherwise returns the placeholder and starts a new thread
     * that decodes a scaled bitmap, caches it and messages the handler to put it on this view.
     * Each miss starts its own thread, so two views of one path both decode.
     */
    private Bitmap getBitmap(final String path, final ImageView imageView,
        final int isRootCatalog) {
      synchronized (mSoftBitmaps) {
        if (mSoftBitmaps.containsKey(path) && mSoftBitmaps.get(path).get() != null) {
          return mSoftBitmaps.get(path).get();
        }
      }
      Bitmap defaultBitmap =
          BitmapFactory.decodeResource(mContext.getActivity().getResources(),
              R.drawable.photo_selector_default_icon);
      // load the real bitmap in the background; the handler swaps it in when ready
      new Thread(new Runnable() {
        public void run() {
          Bitmap bitmap;
          try {
            // Requested size matches the in-folder tile: width Utils.getScreenInfo()[0] * 0.9 / 2
            // - 4, height the same - 2.
            bitmap =
                BitmapUtil.getBitmapByPath(path, (int) (Utils.getScreenInfo()[0] * 0.9 / 2) - 4,
                    (int) (Utils.getScreenInfo()[0] * 0.9 / 2) - 2);
            synchronized (mSoftBitmaps) {
              mSoftBitmaps.put(path, new SoftReference<Bitmap>(bitmap));
            }
            Message message = new Message();
            message.obj = imageView;
            message.arg1 = isRootCatalog;
            message.getData().putString("path", path);
            mHandler.sendMessage(message);
          } catch (FileNotFoundException e) {
            // On a missing file nothing is cached and no message is sent, so the placeholder
            // stays.
            Utils.showTip("图片读取错误", false);
          }
        }
      }).start();
      return defaultBitmap;
    }
  };

  /**
   * Must be called from the host fragment's onActivityResult; acts only for PICTUREREQUESTCODE
   * with non-null data.
   */
  public void onPhotoResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == PICTUREREQUESTCODE && data != null) {
      String[] projection = {MediaStore.Images.ImageColumns.DATA,
          MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.WIDTH,
          MediaStore.Images.ImageColumns.HEIGHT};
      getNewestImage(projection);
      // Key sets are rebuilt because the new photo may have created a folder, and getSortedKeySet
      // keeps the open folder's position right.
      mBitmapAdapter.getSortedKeySet();
      mSelectedBitmapAdapter.getSortedKeySet();
      refreshBothListView();
    }
  }
}
