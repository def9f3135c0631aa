package com.aldelin.appcloud.voip.sdk.engine.binstack.binclient.socket;

import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.BinTransaction;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinResponse;

/**
 * Static pool. Responses with the same sequence-plus-To sum go to the same thread, which keeps
 * their order.
 */
public class BinSocketHandlerThreadPool{
    
	private static BinSocketHandlerThread[] _threads;

    /**
     * Only the first call takes effect. A size below 1 would make the modulo in addTask fail.
     */
    public static void initialize(int size){
        if (_threads!=null){
            return;
        }
        _threads=new  BinSocketHandlerThread[size];
        for (int i =0; i < size; i++) {
        	_threads[i]= new BinSocketHandlerThread();
        	_threads[i].start();
        }
    }
    
    public static synchronized void addTask(BinResponse response,BinTransaction trans){
        BinSocketTask task=new BinSocketTask(response,trans);
        long in = response.Csequence!=null?response.Csequence.getInt64():0;
        long index = 0+in + (response.To!=null?response.To.getInt64():0);
        // Every thread can be chosen. For example, with 4 threads and a sum of 7, 7 % 4 gives
        // thread 3. A negative sum still gives a non-negative index.
        index = Math.abs(index % _threads.length);
        index = index%100000;
        int threadIndex = (int) index;
        
        _threads[threadIndex].addTask(task);
    }
    
    
    static synchronized void clearTask(){
        for (BinSocketHandlerThread thread:_threads){
            thread.clearTask();
        }
    }
    
    public static void stop(){
        for (BinSocketHandlerThread thread:_threads){
            thread.interrupt();
        }
    }
    
}
