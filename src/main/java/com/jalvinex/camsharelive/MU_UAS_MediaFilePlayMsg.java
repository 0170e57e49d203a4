/*
 * Carries a user id, a device id and a long file index under the fixed number 21109.
 */
package com.jalvinex.camsharelive;

class MU_UAS_MediaFilePlayMsg extends AnyShareLiveMessage
{
	/**
	 * Takes the message id from MsgIdGenerator.MsgId(); the next constructor stores a caller-given
	 * id with the same three fields.
	 */
	public MU_UAS_MediaFilePlayMsg(long mediaUserId, long deviceId, long fileIndex)
	{
		super(21109, MsgIdGenerator.MsgId());
		this.mediaUserId = mediaUserId;
		this.deviceId = deviceId;
		this.fileIndex = fileIndex;
	}
	public MU_UAS_MediaFilePlayMsg(long msgId, long mediaUserId, long deviceId, long fileIndex)
	{
		super(21109, msgId);
		this.mediaUserId = mediaUserId;
		this.deviceId = deviceId;
		this.fileIndex = fileIndex;
	}
	public long GetMediaUserId()
	{
		return this.mediaUserId;
	}
	public long GetDeviceId()
	{
		return this.deviceId;
	}
	public long GetFileIndex()
	{
		return this.fileIndex;
	}
	
	private long mediaUserId;
	private long deviceId;
	private long fileIndex;
}
