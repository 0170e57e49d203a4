/*
 * Message of type 21091 that carries a media user id, an account string and a PasswordMethod
 * value. It can be built with a new message id or with a given one.
 */
package com.jalvinex.camsharelive;

class MU_UAS_MediaUserPasswordMsg extends AnyShareLiveMessage
{
	/**
	 * Stores the PasswordMethod reference as passed; a null is kept without complaint and comes
	 * back from GetPasswordMethod.
	 */
	public MU_UAS_MediaUserPasswordMsg(long mediaUserId, String mediaUserAccount, PasswordMethod passwordMethod)
	{
		super(21091, MsgIdGenerator.MsgId());
		this.mediaUserId = mediaUserId;
		this.mediaUserAccount = mediaUserAccount;
		this.passwordMethod = passwordMethod;
	}
	public MU_UAS_MediaUserPasswordMsg(long msgId, long mediaUserId, String mediaUserAccount, PasswordMethod passwordMethod)
	{
		super(21091, msgId);
		this.mediaUserId = mediaUserId;
		this.mediaUserAccount = mediaUserAccount;
		this.passwordMethod = passwordMethod;
	}
	public long GetMediaUserId()
	{
		return this.mediaUserId;
	}
	public String GetMediaUserAccount()
	{
		return this.mediaUserAccount;
	}
	public PasswordMethod GetPasswordMethod()
	{
		return this.passwordMethod;
	}
	
	private long mediaUserId;
	private String mediaUserAccount;
	private PasswordMethod passwordMethod;
}
