/*
 * Represents a named delayed item whose trigger time is fixed in epoch milliseconds. getDelay
 * reports the time left, and compareTo orders items by it, as the Delayed contract requires.
 * fireCallback runs the attached IDelayChange on request.
 */
package com.teldalia.kt.loc.longsocket;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

public class DelayTimeBean implements Delayed {
	private String name;
	private String value; 
	private IDelayChange callback;
	private static final int DEFAULT_TIME = 60000;
	private long triggerTime;

	public DelayTimeBean(String name){
		super();
		// No delay is added here, so getDelay is already zero or negative, and the callback stays
		// null.
		this.triggerTime = System.currentTimeMillis();
		this.name = name;
	}
	
	public DelayTimeBean(String name, IDelayChange callback){
		// The item triggers 60000 ms after creation, and its value is empty.
		this(DEFAULT_TIME, name, "", callback);
	}

	/**
	 * 
	 * @param delay 从创建开始延迟的时长
	 */
	public DelayTimeBean(long delay, String name, String value, IDelayChange callback) {
		super();
		this.triggerTime = System.currentTimeMillis() + delay;
		this.name = name;
		this.value = value;
		this.callback = callback;
	}

	/**
	 * 比較
	 * 
	 * @param o
	 */
	public int compareDelay(Delayed o) {
		// Earlier triggers sort first: an item with 2000 ms left compared to one with 5000 ms left
		// gives -3000.
		return (int) (this.getDelay(TimeUnit.MILLISECONDS) - o.getDelay(TimeUnit.MILLISECONDS));
	}

	/**
	 * 还剩多少时间获取
	 */
	public long getDelay(TimeUnit unit) {
		return unit.convert(this.triggerTime - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
	}

	public String getName() {
		return name;
	}

	public void fireCallback(){
		if(this.callback != null){
			this.callback.onDelay();
		}
	}

	public int compareTo(Delayed arg0) {
		return compareDelay((Delayed)arg0);
	}
}
