/*
 * Holds a user id and an int result code, passing code 21104 to the base class. Its only
 * constructor needs the caller's msgId.
 */
package com.jalvinex.camsharelive;

class MU_UAS_UpdateStorageServiceAckMsg extends AnyShareLiveMessage
{
	public MU_UAS_UpdateStorageServiceAckMsg(long msgId, long userId, int resultCode)
	{
		super(21104, msgId);
		this.userId = userId;
		this.resultCode = resultCode;
	}
	public long GetUserId()
	{
		return this.userId;
	}
	public int GetResultCode()
	{
		return this.resultCode;
	}
	
	private long userId;
	private int resultCode;
}
