/*
 * A single background thread that hands queued KtActions to their activity's UI thread. addMsg
 * appends under the locker monitor and wakes the thread. run waits until the queue is non-empty
 * and requestingCount is at most 5, then removes the oldest action and counts it. destoryMyself
 * stops the loop and clears the singleton, so the next getInstance starts a new thread.
 */
package com.teldalia.kt.network;

import java.util.Vector;

/**
 * Http 数据队列
 * 
 */

public class MsgSendQueue extends Thread {
	private int[] locker = new int[0];
	public int requestingCount = 0;
	private boolean running = true;
	private Vector<KtAction> sendQueue = new Vector<KtAction>();
	private static MsgSendQueue msgSendQueue = null;

	public static MsgSendQueue getInstance() {
		if (msgSendQueue == null) {
			msgSendQueue = new MsgSendQueue();
			msgSendQueue.start();
		}
		return msgSendQueue;
	}

	public void addMsg(KtAction queryMember) {

		synchronized (locker) {
			sendQueue.add(queryMember);
			int size=sendQueue.size();
			for (int i=0;i<(size-10);i++) {
				sendQueue.remove(i);
			}
			locker.notifyAll();
		}
	}

	public void destoryMyself() {
		requestingCount = 0;
		running = false;
		lockerNotifyAll();
		msgSendQueue = null;
	}

	public int getSendQueueSize() {
		return sendQueue.size();
	}

	public void lockerNotifyAll() {
		synchronized (locker) {
			locker.notifyAll();
		}
	}

	@Override
	public void run() {
		while (true) {
			synchronized (locker) {
				while (running) {
					// Dispatch waits while requestingCount is above 5, so an action starts only
					// when at most five are counted.
					if (sendQueue.size() != 0 && requestingCount <= 5) {
						break;
					}
					try {
						locker.wait();
					} catch (InterruptedException ioe) {
					}
				}
				// 队列已停止，结束线程
				if (!running){
					// Reached after destoryMyself sets running to false and wakes the waiting
					// thread.
					return;
				}
				final KtAction action = sendQueue.firstElement();
				sendQueue.removeElementAt(0);
				requestingCount++;
				action.getActivity().runOnUiThread(new Runnable(){
					@Override
					public void run() {
						action.taskExecute();
					}
				});
			}
		}

	}

}
