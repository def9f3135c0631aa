/*
 * Takes queued transactions in order, writes each request through BinSocket.sendTo, and calls
 * onSendFailed on the transaction when that returns false. The queue is unbounded, so send does
 * not wait for space.
 */
package com.aldelin.appcloud.voip.sdk.engine.binstack.binclient.socket;

import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.BinTransaction;

import java.util.concurrent.LinkedBlockingQueue;

public class BinSocketSendThread extends Thread{

    LinkedBlockingQueue<BinTransaction> _queue=new LinkedBlockingQueue<>();
    BinSocket _socket=null;

    private boolean _running=true;

    public BinSocketSendThread(BinSocket socket){
            super("BinSocketSendThread");
            _socket=socket;
    }
    
    public void send(BinTransaction trans){
        try {
            _queue.put(trans);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Clearing _running and interrupting wakes a blocked take. Its InterruptedException is caught,
     * and the loop condition then ends the thread.
     */
    public void stopRunning(){
        _running=false;
        interrupt();
    }
    @Override
    public void run() {
        while (_running) {
            try {
                BinTransaction trans = _queue.take();
                if (!_socket.sendTo(trans.request())){
                    trans.onSendFailed();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
