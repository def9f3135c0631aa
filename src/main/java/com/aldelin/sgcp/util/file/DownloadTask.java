/*
 * Downloads a file over HTTP in the background with resume support, writing it to storage and
 * reporting progress to an optional dialog. The byte offset reached is kept in SharedPreferences
 * under the saved file name, sent as a Range header on the next attempt, and reset to 0 after
 * success. A failed attempt saves its offset and retries recursively, counted by a static counter
 * that all instances share; onPostExecute resets that counter and dismisses the dialog. Callers
 * chain setSavedPath and showDialog before execute. showDialog builds its views through
 * UnSerialVariable.HANDLER, and progress updates that arrive before those views exist are ignored.
 */
package com.aldelin.sgcp.util.file;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldelin.sgcp.GlobalApplication;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.util.CommonConstant;
import com.aldelin.sgcp.util.Debug;
import com.aldelin.sgcp.util.UnSerialVariable;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.widget.dialog.BaseDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * @function 文件下载工具类
 */
public class DownloadTask extends AsyncTask<Void, Integer, String> {
    private String urlPath;
    private String savedFileName;
    private String customSavedFilePath;
    private TextView mDataIndicator;

    private BaseDialog.Builder mDialog;
    private ProgressBar mProgressBar;
    private static final String ACCEPT_HEADER = "application/vnd.android.package-archive";
    private static final int TIME_OUT = 5000;
    private static final int MAX_REPEAT_TIMES = 3;
    /**
     * Static, so attempts by every DownloadTask count together; each doInBackground call
     * increments it.
     */
    private static int currentTimes = 0;

    /**
     * @param urlPath       下载路径
     * @param savedFileName 保存在sdcard的文件名称
     */
    public DownloadTask(String urlPath, String savedFileName) {
        this.urlPath = urlPath;
        this.savedFileName = savedFileName;
    }

    @Override
    protected String doInBackground(Void... params) {
        // Resume point saved by an earlier failed attempt, or 0 when none was saved.
        int downloadedSize = getDownloadedSizeFromSp(savedFileName);
        currentTimes++;
        // 完整路径[包括文件名称]
        String filePath = customSavedFilePath == null ?
                CommonConstant.ROOT_STORAGE_PATH + savedFileName
                : customSavedFilePath;
        File file = new File(filePath);
        if (!file.exists()) {
            try {
                FileUtils.creatNewFileInSdcard(filePath);
            } catch (IOException e) {
                Debug.Log(e);
            }
            // A newly created file has nothing to resume from, so any stored offset is dropped.
            downloadedSize = 0;
        }

        try {

            URL url = new URL(urlPath);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIME_OUT);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Accept", ACCEPT_HEADER);
            // Asks for the bytes from the saved offset onward; for example, after 4096 bytes were
            // kept the header is bytes=4096-.
            conn.setRequestProperty("Range", "bytes=" + downloadedSize + "-");
            conn.setRequestProperty("Accept-Encoding", "identity");
            // getContentLength opens the connection. A length of -1 is thrown as a failure, which
            // takes the retry path below.
            int fileSize = conn.getContentLength();
            if (fileSize == -1) {
                Debug.Log("无法获取文件大小");
                throw new Exception("无法获取文件大小");
            }
            if (mProgressBar != null)
                mProgressBar.setMax(fileSize);
            // Any reply other than 206 Partial Content means the server sent the whole file, so
            // writing restarts at offset 0.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL)
                downloadedSize = 0;
            InputStream is = null;
            RandomAccessFile raf = null;
            try {
                is = conn.getInputStream();
                raf = new RandomAccessFile(filePath, "rw");
                // Truncating the file to the offset drops any bytes past the resume point before
                // new data is written after it.
                raf.setLength(downloadedSize);
                byte[] buffer = new byte[1024];
                int length = -1;
                while ((length = is.read(buffer)) != -1) {
                    raf.seek(downloadedSize);
                    raf.write(buffer, 0, length);
                    downloadedSize += length;
                    // Progress reports the absolute file offset, not the bytes received in this
                    // attempt.
                    publishProgress(downloadedSize);
                }
                return filePath;
            } finally {
                if (raf != null)
                    raf.close();
                if (is != null)
                    is.close();
                conn.disconnect();
            }
        } catch (MalformedURLException e) {
            // A malformed URL is only logged: there is no retry, and the task returns null.
            Debug.Log(e);
        } catch (Exception e) {
            // 保存业务进度
            saveDownloadedSizeToSp(savedFileName, downloadedSize);
            //连接超时重试
            if (currentTimes <= MAX_REPEAT_TIMES) {
                Debug.Log("连接超时:" + currentTimes + "次");
                // The counter starts at 0, so the first call makes it 1, and retries run while it
                // is 1, 2 and 3. That allows at most four attempts, each re-reading the offset
                // just saved.
                return doInBackground(params);
            } else {
                // After the last attempt, the dialog is dismissed and a tip is shown through the
                // handler, because this code runs on the AsyncTask's background thread.
                UnSerialVariable.HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mDialog != null)
                            mDialog.dismiss();
                        Utils.showTip("下载失败，请检查网络连接", false);
                    }
                });
            }
            Debug.Log(e);
        }
        return null;
    }


    @Override
    protected void onProgressUpdate(Integer... values) {
        if( mProgressBar == null || mDataIndicator == null) return;
        mProgressBar.setProgress(values[0]);
        // Gives a percentage of the bar's max, capped at 100. After resuming at 1000 bytes with
        // 1000 bytes left, max is 1000 while the value climbs to 2000, which would otherwise read
        // 200%.
        int progressVlue =(int) (values[0] * 1.0 / mProgressBar.getMax() * 100);
        String indicateText = ((progressVlue > 100) ? 100 : progressVlue) + "%";
        mDataIndicator.setText(indicateText);
    }

    @Override
    protected void onPostExecute(String filePath) {
        // 当前任务已经执行到最大次数
        if(currentTimes > MAX_REPEAT_TIMES){
            // After a final failure the counter stands at 4; resetting it here lets a later task
            // start counting again.
            reInitDialogAndTimes();
        }
        if (filePath != null) {
            reInitDialogAndTimes();
            //下载成功后删除业务层进度
            saveDownloadedSizeToSp(savedFileName,0);
            // Runs after the stored offset has been reset to 0; here it only logs the path.
            downloadFinished(filePath);
        }
    }

    /**
     * 获取已经下载过的文件大小
     *
     * @param fileName 文件名
     */
    private int getDownloadedSizeFromSp(String fileName) {
        // Offsets live in the private preferences file sgcp_sp_name, one int per file name.
        SharedPreferences sp = GlobalApplication.getInstance()
                .getSharedPreferences("sgcp_sp_name", Context.MODE_PRIVATE);
        return sp.getInt(fileName, 0);
    }

    /**
     * 添加业务进度到sharededPreference中
     *
     * @param fileName       文件名
     * @param downloadedSize 已下载大小
     */
    private void saveDownloadedSizeToSp(String fileName, int downloadedSize) {
        SharedPreferences sp = GlobalApplication.getInstance()
                .getSharedPreferences("sgcp_sp_name", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(fileName, downloadedSize);
        // commit writes synchronously, so the offset is stored before a retry reads it back.
        editor.commit();
        Debug.Log("已保存: " + downloadedSize);
    }

    /**
     * 设置保存文件的完整路径[包括文件名称]
     *
     * @param savedFileName 完整保存路径
     */
    public DownloadTask setSavedPath(String savedFileName) {
        // The full path replaces ROOT_STORAGE_PATH plus the file name, but the preferences key for
        // the offset is still the file name given to the constructor.
        customSavedFilePath = savedFileName;
        return DownloadTask.this;
    }

    public DownloadTask showDialog(final Context context) {
        // The views are created inside the posted runnable, so mDialog, mProgressBar and
        // mDataIndicator stay null until it runs.
        UnSerialVariable.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                View updaload_new_version = layoutInflater.inflate(R.layout.dialog_download_layout, new FrameLayout(context), false);
                mDialog = new BaseDialog.Builder(context).setTitle("软件正在更新...").setDialogContentView(updaload_new_version);
                mProgressBar = (ProgressBar) updaload_new_version.findViewById(R.id.download_progress);
                mDataIndicator = (TextView) updaload_new_version.findViewById(R.id.download_data);
                mDialog.setCancelable(false);
                mDialog.show();
            }
        });
        return DownloadTask.this;
    }

    public void downloadFinished(String filePath) {
        Debug.Log("下载成功，文件存储在" + filePath);
    }

    private void reInitDialogAndTimes() {
        // Resetting the static counter lets the next download, by any instance, start counting
        // from zero.
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
        currentTimes = 0;
    }
}
