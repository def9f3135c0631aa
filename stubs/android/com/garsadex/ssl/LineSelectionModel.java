/*
 * Stand-in for the Garsadex SSL-VPN SDK's com.garsadex.ssl.LineSelectionModel (SDK not served by
 * any registry). The stand-in gateway has one line: a task probes the given address
 * (LineSelectionTask) on a background thread and reports it to the SelectLineCallback.
 */
package com.garsadex.ssl;

import android.content.Context;

import com.garsadex.ssl.service.line.LineResult;
import com.garsadex.ssl.service.line.LineSelectionTask;
import com.garsadex.ssl.service.line.SelectLineCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class LineSelectionModel {
  private static final LineSelectionModel INSTANCE = new LineSelectionModel();
  private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
  private final Map<LineSelectionTask.TaskType, Future<?>> mTasks = new HashMap<>();
  private final Map<String, LineResult> mSelectInfo = new HashMap<>();

  public static LineSelectionModel getInstance() {
    return INSTANCE;
  }

  /** Nothing to set up: the probe needs no context. */
  public void init(Context context) {
  }

  /** Probes address in the background; extra is not used by the one-line stand-in. */
  public synchronized void postLineSelectTask(String address, LineSelectionTask.TaskType taskType,
                                              SelectLineCallback callback, Object extra) {
    doCancelLineTask(taskType);
    mTasks.put(taskType, mExecutor.submit(new LineSelectionTask(address, callback)));
  }

  public synchronized void doCancelLineTask(LineSelectionTask.TaskType taskType) {
    Future<?> task = mTasks.remove(taskType);
    if (task != null) {
      task.cancel(true);
    }
  }

  /** Remembers the line chosen for address. */
  public synchronized boolean saveSelectInfo(String address, LineResult lineResult) {
    if (address == null || lineResult == null) {
      return false;
    }
    mSelectInfo.put(address, lineResult);
    return true;
  }
}
