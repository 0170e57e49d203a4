/*
 * Message of type 21022 that carries a media user id, a device id and the two long values operateT
 * and operateP. It can be built with a new message id or with a given one.
 */
package com.jalvinex.camsharelive;

class MU_UAS_OperateMediaDeviceMsg extends AnyShareLiveMessage
{
	/**
	 * Four longs in a row: user id, device id, operateT, operateP. Any swap among them compiles
	 * silently, so callers must keep this order.
	 */
	public MU_UAS_OperateMediaDeviceMsg(long mediaUserId, long mediaDeviceId, long operateT, long operateP)
	{
		super(21022, MsgIdGenerator.MsgId());
		this.mediaUserId = mediaUserId;
		this.mediaDeviceId = mediaDeviceId;
		this.operateT = operateT;
		this.operateP = operateP;
	}
	public MU_UAS_OperateMediaDeviceMsg(long msgId, long mediaUserId, long mediaDeviceId, long operateT, long operateP)
	{
		super(21022, msgId);
		this.mediaUserId = mediaUserId;
		this.mediaDeviceId = mediaDeviceId;
		this.operateT = operateT;
		this.operateP = operateP;
	}
	public long GetMediaUserId()
	{
		return this.mediaUserId;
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
	
	private long mediaUserId;
	private long mediaDeviceId;
	private long operateT;
	private long operateP;
}
