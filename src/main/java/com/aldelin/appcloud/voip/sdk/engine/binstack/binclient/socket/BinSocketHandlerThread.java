package com.aldelin.appcloud.voip.sdk.engine.binstack.binclient.socket;

import com.aldelin.appcloud.voip.sdk.engine.binstack.binclient.BinClient;
import com.aldelin.appcloud.voip.sdk.engine.binstack.util.FinLog;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Worker thread that hands a queued response to its transaction. Tasks on one thread run in FIFO
 * order.
 */
public class BinSocketHandlerThread extends Thread{
    private static final String TAG = "MessageUtil";

    public BlockingQueue<BinSocketTask> _queue=new LinkedBlockingQueue<BinSocketTask>();
    
    public void addTask(BinSocketTask task){
        try {
            _queue.put(task);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
    
    public void clearTask(){
        _queue.clear();
    }

 
    public BinSocketHandlerThread(){
		super("BinSocketHandlerThread");
    }
    
	@Override
	public void run() {
			// The loop ends only when the main process stops running. An interrupt exits the
			// blocking take and loops again, so the running state is checked before the next
			// take blocks.
			while (BinClient.isMainProcessRunning()) {
				try {
					BinSocketTask task = _queue.take();
					if (task != null && task.Trans!=null){
						task.Trans.receiveResponse(task.Response);
					}
				} catch (InterruptedException e) {
					FinLog.d(TAG,"----------Task take interrupted------");
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
			FinLog.d(TAG,"----------Task STOP!!------");
	}
    
}
