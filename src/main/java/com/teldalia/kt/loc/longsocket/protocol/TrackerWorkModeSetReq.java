/*
 * Sets a watch's work mode: the six-argument constructor packs the values into a TrackerWorkMode,
 * and encodeArgs writes that object's getMessage() text after the command code.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.TrackerWorkMode;

/**
 * 工作模式设置(定位模式、定位间隔、智能省电时段)
 */
public class TrackerWorkModeSetReq extends Packet {

	public static final String CMD = "S_WORK_MODE";

	private TrackerWorkMode workMode;

	public TrackerWorkModeSetReq() {
		super(9053, CMD);
	}

	public TrackerWorkModeSetReq(String imei, String mode, String interval, String startTime, String endTime,
			boolean sleepEnable) {
		super(9053, CMD);
		this.workMode = new TrackerWorkMode(imei, mode, interval, startTime, endTime, sleepEnable);
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		// Works only after the six-argument constructor; the empty constructor leaves workMode
		// null.
		return String.format("&%s&%s", 9053, workMode.getMessage());
	}
}
