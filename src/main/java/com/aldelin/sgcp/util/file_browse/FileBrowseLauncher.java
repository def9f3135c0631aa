/*
 * Shows a two-list dialog for picking attachment files from external storage: the upper list
 * browses one directory at a time and the lower list holds the files picked so far. Both lists are
 * FileAdapter instances whose shared click handler changes mSelectedFiles and the remembered
 * directory mFilePath, then redraws both lists. mSelectedFiles and mFilePath outlive the dialog,
 * so reopening it keeps earlier picks and starts in the last browsed directory. When the dialog is
 * dismissed, the current selection is passed to onDismiss. Each removal from the picked list is
 * reported through the optional NotifyFileDeleted listener.
 */
package com.aldelin.sgcp.util.file_browse;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.util.CommonVariable;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.file.FileUtils;
import com.aldelin.sgcp.widget.dialog.BaseDialog;
import com.aldelin.sgcp.widget.dialog.BaseDialogWindow;

import java.io.File;
import java.util.ArrayList;

public class FileBrowseLauncher {

    /**
     * Last browsed directory. It starts at the external storage root and is updated on every
     * directory click, so it carries over between calls to showFileBrowseDialog.
     */
    private String mFilePath = Environment.getExternalStorageDirectory().getPath();

    /**
     * Picks made so far. The same list instance backs the lower adapter and is handed to
     * onDismiss, so callers see additions and removals directly.
     */
    public ArrayList<File> mSelectedFiles;

    private Context mContext;

    public FileBrowseLauncher(Context context) {
        mContext = context;
        mSelectedFiles = new ArrayList<File>();
    }

    public void showFileBrowseDialog() {
        ArrayList<File> files = new ArrayList<File>();

        File wayBackFile = new File(mFilePath);
        // A remembered directory that can no longer be listed falls back to the storage root
        // before anything is shown.
        if (wayBackFile.listFiles() == null) {
            mFilePath = Environment.getExternalStorageDirectory().getPath();
        }
        // The mount check comes after the fallback, so an unmounted card shows a tip and no dialog
        // is built.
        if (!FileUtils.isExternalStorageMounted()) {
            Utils.showTip(R.string.sdcard_unmounted, false);
            return;
        }
        // listFiles() may still return null if the root itself is unreadable; the listing is then
        // left empty.
        File[] rootFiles = new File(mFilePath).listFiles();
        if (rootFiles != null) {
            for (File file : rootFiles) {
                files.add(file);
            }
        }

        LayoutInflater inflater = LayoutInflater.from(mContext);

        View view = inflater.inflate(R.layout.dialog_layout_mulit, null);
        mFileListView = (ListView) view.findViewById(R.id.unselected_listview);
        mSelectedFileListView = (ListView) view.findViewById(R.id.selected_listview);

        // The browse adapter copies the listing into its own list and prepends the current
        // directory as an upper-layer entry. The picked adapter wraps mSelectedFiles itself.
        mFilesAdapter = new FileAdapter(files, new File(mFilePath), true);
        mSelectedFilesAdapter = new FileAdapter(mSelectedFiles, null, false);

        mFileListView.setAdapter(mFilesAdapter);
        mSelectedFileListView.setAdapter(mSelectedFilesAdapter);
        BaseDialogWindow dialogWindow = new BaseDialog.Builder(mContext).addCloseIcon()
                .setDialogContentView(view)
                .setContentPadding((int)mContext.getResources().getDimension(R.dimen.widget_medium))
                .setDialogHeight(Utils.getScreenInfo()[1].intValue() * 3 / 4)
                .setTitle(mContext.getString(R.string.adjunct)).setCancelable(false).create();
        // Hands the live selection to onDismiss once the dialog closes, whatever closed it.
        dialogWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                FileBrowseLauncher.this.onDismiss(mSelectedFiles);
            }
        });
        dialogWindow.show();
    }

    /**
     * Empty hook invoked on dismissal with mSelectedFiles; a subclass that overrides it receives
     * the final picks.
     */
    public void onDismiss(ArrayList<File> selectedFiles) {

    }

    /**
     * Set only by showFileBrowseDialog. refreshBothListView dereferences both adapters, so clicks
     * depend on that method having run.
     */
    ListView mFileListView, mSelectedFileListView;
    FileAdapter mFilesAdapter;
    FileAdapter mSelectedFilesAdapter;

    /**
     * Works in two modes. Browse mode lists one directory; picked mode lists mSelectedFiles and
     * removes an entry when it is clicked.
     */
    public class FileAdapter extends BaseAdapter {

        private ArrayList<File> mFiles = new ArrayList<File>();
        /**
         * True when index 0 holds the current directory as a link to its parent rather than a
         * child entry. This is the case only when that directory has a parent path.
         */
        private boolean mHaveParent;
        private boolean mIsFileBrowse;

        /**
         * In browse mode, parent is dereferenced and must not be null. For example, parent
         * /storage/emulated/0 with three children gives four entries, the first being the
         * directory itself.
         */
        public FileAdapter(ArrayList<File> files, File parent, boolean isFileBrowse) {
            if (isFileBrowse) {
                if (parent.getParent() != null) {
                    mFiles.add(parent);
                    mHaveParent = true;
                }
                mFiles.addAll(files);
            } else {
                mFiles = files;
            }
            mIsFileBrowse = isFileBrowse;
        }

        /**
         * Replaces the listing with f's children, putting f itself first in browse mode when it
         * has a parent. mHaveParent is reset first, so a parentless directory loses the
         * upper-layer entry. A directory that cannot be listed yields only that first entry, or
         * nothing.
         */
        public void setFileData(File f) {
            mFiles.clear();
            mHaveParent = false;
            if (mIsFileBrowse && f.getParent() != null) {
                mFiles.add(f);
                mHaveParent = true;
            }

            if (f.listFiles() != null) {
                for (File file : f.listFiles()) {
                    mFiles.add(file);
                }
            }
        }

        @Override
        public int getCount() {
            return mFiles.size();
        }

        @Override
        public Object getItem(int position) {
            return mFiles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh Button is built for every row and convertView is not reused, so each bind
            // re-reads resources and re-attaches the shared click listener.
            Button btnView = new Button(mContext);
            btnView.setSingleLine(true);
            btnView.setLayoutParams(new AbsListView.LayoutParams(
                    ListView.LayoutParams.MATCH_PARENT, (int)mContext.getResources()
                            .getDimension(R.dimen.abc_action_bar_default_height)));
            btnView.setTextColor(Color.BLACK);
            // The dimension is in pixels, so it is divided by CommonVariable.DENSITY before being
            // passed to setTextSize.
            btnView.setTextSize((int)(mContext.getResources().getDimension(R.dimen.text_large) / CommonVariable.DENSITY));

            // The row index is stored as the tag because the shared onClick listener reads it back
            // to learn which entry was tapped.
            btnView.setTag(position);
            btnView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            if (mIsFileBrowse) {
                // Files already picked are drawn in the pressed colour, so the browse list shows
                // the current selection.
                if (mSelectedFiles.contains(mFiles.get(position))) {
                    btnView.setBackgroundColor(mContext
                            .getResources()
                            .getColor(R.color.sgcp_dialog_multi_press));
                } else {
                    btnView.setBackgroundColor(mContext
                            .getResources()
                            .getColor(R.color.sgcp_dialog_multi_normal));
                }
            } else {
                btnView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                btnView.setTextColor(mContext.getResources().getColor(R.color.sgcp_issue_blue));
            }
            // Only the first row of a browse list with a parent is labelled as the upper layer; in
            // picked mode, index 0 is an ordinary file.
            if (position == 0 && mIsFileBrowse && mHaveParent) {
                btnView.setText(mContext.getString(R.string.upper_layer));
                btnView.setGravity(Gravity.CENTER);
            } else {
                // Shows the last path segment; for example, /storage/emulated/0/docs/plan.pdf
                // yields plan.pdf.
                String[] strings = mFiles.get(position).getAbsolutePath().split("/");
                btnView.setText(strings[strings.length - 1]);
                // Browse rows get a folder or file icon by type, while picked rows always get the
                // selected-file icon.
                btnView.setCompoundDrawablesWithIntrinsicBounds(
                        mContext.getResources().getDrawable(mIsFileBrowse
                                ? mFiles.get(position).isDirectory() ? R.drawable.folder
                                        : R.drawable.file
                                : R.drawable.file_selected),
                        null, null, null);
            }
            btnView.setOnClickListener(onClick);
            return btnView;
        }

        /**
         * One listener per adapter, shared by all of its rows.
         */
        private View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepted extensions, compared against the text after the last dot of a file
                // name.
                String[] formatArray = {
                        "jpg", "gif", "png", "zip", "jpeg", "pdf", "pptx",
                        "rtf", "tar", "vsd", "xlsx", "tif", "rar", "bmp", "xls", "docx", "doc",
                        "txt", "ceb"
                };
                int position = Integer.valueOf(v.getTag().toString());
                if (mIsFileBrowse) {
                    // The upper-layer entry is itself a directory, so it passes this test and is
                    // redirected to its parent. Other directories open directly, and mFilePath
                    // follows so the next dialog opens there.
                    if (mFiles.get(position).isDirectory()) {
                        File target = (position == 0 && mHaveParent)
                                        ? new File(mFiles.get(position).getParent())
                                        : mFiles.get(position);
                        mFilePath = target.getAbsolutePath();
                        setFileData(target);
                    } else if (!mSelectedFiles.contains(mFiles.get(position))) {
                        // Checks run in order and the first failure shows a tip: names containing
                        // % or +, names without a dot, extensions not in formatArray, then empty
                        // files. For example, a 10-byte notes.txt is added, while a file named
                        // archive has no dot and is rejected.
                        if (mFiles.get(position).getName().contains("%")
                                || mFiles.get(position).getName().contains("+")) {
                            Utils.showTip(R.string.malformed_filename, false);
                        } else if (mFiles.get(position).getName()
                                .lastIndexOf(".") < 0) {
                            Utils.showTip("文件格式不正确!", false);
                        } else if (!Utils.inArray(
                                mFiles.get(position).getName()
                                        .subSequence(
                                                mFiles.get(position).getName()
                                                        .lastIndexOf(".") + 1,
                                                mFiles.get(position)
                                                        .getName().length()),
                                formatArray)) {
                            Utils.showTip("文件格式不正确!", false);
                        } else if (mFiles.get(position).length() > 0) {
                            mSelectedFiles.add(mFiles.get(position));
                        } else {
                            Utils.showTip("不能选择空文件!", false);
                        }
                    }
                } else {
                    // The listener is told before removal, while the index still points at the
                    // clicked file.
                    if (fileDeleted != null)
                        fileDeleted.deleted(mSelectedFiles.get(position));
                    mSelectedFiles.remove(position);
                }
                // Both lists are redrawn because a change of selection alters the highlight in the
                // browse list and the contents of the picked list.
                refreshBothListView();
            }
        };

        private void refreshBothListView() {
            mFilesAdapter.notifyDataSetChanged();
            mSelectedFilesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Optional; when unset, removals happen without notice.
     */
    private NotifyFileDeleted fileDeleted;

    public void setNotifyFileDeleted(NotifyFileDeleted fileDeleted) {
        this.fileDeleted = fileDeleted;
    }

    /**
     * Receives each file removed from the picked list.
     */
    public interface NotifyFileDeleted {

        public void deleted(File deleteFile);
    }
}
