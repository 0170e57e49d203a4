/*
 * Carries a device id plus the two long values operateT and operateP, passing the fixed number
 * 18007 and the caller's message id up to AnyShareLiveMessage.
 */
package com.jalvinex.camsharelive;

class DAS_MD_OperateMediaDeviceMsg extends AnyShareLiveMessage
{
	public DAS_MD_OperateMediaDeviceMsg(long msgId, long mediaDeviceId, long operateT, long operateP)
	{
		super(18007, msgId);
		this.mediaDeviceId = mediaDeviceId;
		this.operateT = operateT;
		this.operateP = operateP;
	}
	public long GetMediaDeviceId()
	{
		return this.mediaDeviceId;
	}
	public long GetOperateT()
	{
		return this.operateT;
	}
	public long GetOperateP()
	{
		return this.operateP;
	}
	
	private long mediaDeviceId;
	private long operateT;
	private long operateP;
}
