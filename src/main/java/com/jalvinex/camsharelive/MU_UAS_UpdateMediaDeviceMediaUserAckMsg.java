/*
 * Holds a media user id and an int result code, passing code 21083 to the base class. Its only
 * constructor needs the caller's msgId, so no id is generated here.
 */
package com.jalvinex.camsharelive;

class MU_UAS_UpdateMediaDeviceMediaUserAckMsg extends AnyShareLiveMessage
{
	public MU_UAS_UpdateMediaDeviceMediaUserAckMsg(long msgId, long mediaUserId, int resultCode)
	{
		super(21083, msgId);
		this.mediaUserId = mediaUserId;
		this.resultCode = resultCode;
	}
	public long GetMediaUserId()
	{
		return this.mediaUserId;
	}
	public int GetResultCode()
	{
		return this.resultCode;
	}
	
	private long mediaUserId;
	private int resultCode;
}
