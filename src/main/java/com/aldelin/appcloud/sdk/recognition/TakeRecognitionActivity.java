/*
 * Drives one card-recognition round trip. onCreate launches the camera, which writes to a cache
 * file. onActivityResult reads the photo's size, binds RecognitionService and hands over the
 * parameters. recognize runs the engine on a worker thread, then reports on the main thread,
 * unbinds and finishes. File paths survive recreation through the saved state, so the camera is
 * not launched again.
 */
package com.aldelin.appcloud.sdk.recognition;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.aldelin.appcloud.sdk.recognition.base.RecognitionCallback;
import com.aldelin.appcloud.sdk.recognition.base.TakeRecogParameterMessage;

import java.io.File;

import kernal.idcard.android.ResultMessage;

/**
 * Camera screen: takes a photo of the card with the camera app, recognises it through
 * RecognitionService and reports to the callback RecognitionManager holds, then closes.
 */
public class TakeRecognitionActivity extends Activity {
    /**
     * Request code checked in onActivityResult; any other code just closes the screen.
     */
    private static final int REQUEST_TAKE_PICTURE = 3101;
    private File mImageFile;
    private File mHeadFile;
    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a recognitionType extra, the type is 2.
        mType = getIntent().getIntExtra("recognitionType", 2);
        // Recreated while the camera app was in front: restore both paths and wait for its result
        // instead of opening the camera again.
        if (savedInstanceState != null && savedInstanceState.getString("imageFile") != null) {
            mImageFile = new File(savedInstanceState.getString("imageFile"));
            mHeadFile = new File(savedInstanceState.getString("headFile"));
            return;
        }
        // One timestamp names both files, pairing the photo with its head image; the head file is
        // not created here.
        long now = System.currentTimeMillis();
        mImageFile = new File(getCacheDir(), "idcard_" + now + ".png");
        mHeadFile = new File(getCacheDir(), "idcard_head_" + now + ".png");
        // The authority is packageName + ".fileprovider". The app must declare a provider with
        // that authority covering the cache directory, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mImageFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write the photo through the content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_TAKE_PICTURE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both paths are saved together, which is why onCreate reads headFile whenever imageFile
        // is present.
        outState.putString("imageFile", mImageFile.getPath());
        outState.putString("headFile", mHeadFile.getPath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancel, a foreign request code or a missing photo closes the screen without calling the
        // callback, so the callback never hears of a start or a finish.
        if (requestCode != REQUEST_TAKE_PICTURE || resultCode != RESULT_OK || !mImageFile.isFile()) {
            finish();
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the dimensions, not the pixels; if the file cannot be decoded, outWidth and
        // outHeight are -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mImageFile.getPath(), options);
        final TakeRecogParameterMessage parameter = new TakeRecogParameterMessage(mType);
        parameter.setData(options.outWidth, options.outHeight, mHeadFile.getPath(), mImageFile.getPath());
        Intent intent = new Intent(this, RecognitionService.class);
        // Binds only to a service within this app's package.
        intent.setPackage(getPackageName());
        bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Passes this connection along so recognize can unbind it when done.
                recognize((RecognitionService.recogBinder) service, parameter, this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }

    /**
     * The engine runs on a worker thread; the callback is called on the main thread, where the
     * caller may touch its views (a WebView only takes calls there).
     */
    private void recognize(final RecognitionService.recogBinder binder,
                           final TakeRecogParameterMessage parameter, final ServiceConnection connection) {
        // Read once, so the same callback instance gets start, result and finish even if the
        // manager's field changes meanwhile.
        final RecognitionCallback callback = RecognitionManager.getInstance().callback;
        if (callback != null) {
            callback.onRecognitionStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResultMessage result = null;
                Exception error = null;
                try {
                    // Any exception from the engine is caught and reported as an error instead of
                    // ending the worker thread.
                    result = binder.getRecogResult(parameter);
                } catch (Exception e) {
                    error = e;
                }
                final ResultMessage finalResult = result;
                final Exception finalError = error;
                // The outcome goes back to the main thread, where unbinding and finishing also
                // happen.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (finalError == null) {
                                callback.onResult(finalResult);
                            } else {
                                callback.onRecognitionError(finalError);
                            }
                            // onRecognitionFinish follows either onResult or onRecognitionError.
                            callback.onRecognitionFinish();
                        }
                        // Unbinding comes before finish; with a null callback the service is still
                        // unbound and the screen still closes.
                        unbindService(connection);
                        finish();
                    }
                });
            }
        }).start();
    }
}
