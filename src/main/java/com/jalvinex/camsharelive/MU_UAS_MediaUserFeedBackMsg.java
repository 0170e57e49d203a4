/*
 * Message of type 21085 that carries a media user id, an account string and feedback text. It
 * stores them as given, with no check for null or empty strings.
 */
package com.jalvinex.camsharelive;

class MU_UAS_MediaUserFeedBackMsg extends AnyShareLiveMessage
{
	/**
	 * Draws a new message id from MsgIdGenerator on each call. Use the other constructor when the
	 * message id is already known.
	 */
	public MU_UAS_MediaUserFeedBackMsg(long mediaUserId, String mediaUserAccount, String feedBack)
	{
		super(21085, MsgIdGenerator.MsgId());
		this.mediaUserId = mediaUserId;
		this.mediaUserAccount = mediaUserAccount;
		this.feedBack = feedBack;
	}
	/**
	 * Uses the same type code as the first constructor; only the source of the message id differs,
	 * so both codes must change together.
	 */
	public MU_UAS_MediaUserFeedBackMsg(long msgId, long mediaUserId, String mediaUserAccount, String feedBack)
	{
		super(21085, msgId);
		this.mediaUserId = mediaUserId;
		this.mediaUserAccount = mediaUserAccount;
		this.feedBack = feedBack;
	}
	public long GetMediaUserId()
	{
		return this.mediaUserId;
	}
	public String GetMediaUserAccount()
	{
		return this.mediaUserAccount;
	}
	public String GetFeedBack()
	{
		return this.feedBack;
	}
	
	private long mediaUserId;
	private String mediaUserAccount;
	private String feedBack;
}
