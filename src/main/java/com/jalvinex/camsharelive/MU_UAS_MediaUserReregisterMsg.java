/*
 * Message of type 21007 that carries a media user id, account and password. It can be built with a
 * new message id from MsgIdGenerator or with a given one.
 */
package com.jalvinex.camsharelive;

class MU_UAS_MediaUserReregisterMsg extends AnyShareLiveMessage
{
	/**
	 * Account and password are both Strings and are stored as given, with no check for null or
	 * empty, so their order must be kept by hand.
	 */
	public MU_UAS_MediaUserReregisterMsg(long mediaUserId, String mediaUserAccount, String mediaUserPassWord)
	{
		super(21007, MsgIdGenerator.MsgId());
		this.mediaUserId = mediaUserId;
		this.mediaUserAccount = mediaUserAccount;
		this.mediaUserPassWord = mediaUserPassWord;
	}
	public MU_UAS_MediaUserReregisterMsg(long msgId, long mediaUserId, String mediaUserAccount, String mediaUserPassWord)
	{
		super(21007, msgId);
		this.mediaUserId = mediaUserId;
		this.mediaUserAccount = mediaUserAccount;
		this.mediaUserPassWord = mediaUserPassWord;
	}
	public long GetMediaUserId()
	{
		return this.mediaUserId;
	}
	public String GetMediaUserAccount()
	{
		return this.mediaUserAccount;
	}
	public String GetMediaUserPassWord()
	{
		return this.mediaUserPassWord;
	}
	
	private long mediaUserId;
	private String mediaUserAccount;
	private String mediaUserPassWord;
}
