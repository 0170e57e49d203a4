/*
 * Callback that DelayTimeBean.fireCallback invokes for its attached delayed item.
 */
package com.teldalia.kt.loc.longsocket;

public interface IDelayChange {
	void onDelay();
}
