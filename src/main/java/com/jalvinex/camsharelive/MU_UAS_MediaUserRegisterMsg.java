/*
 * Message of type 21001 that carries account, password, client socket address, client type, name,
 * email and mobile. It is the only message in these files with no media user id. It can be built
 * with a new message id from MsgIdGenerator or with a given one.
 */
package com.jalvinex.camsharelive;

import java.net.InetSocketAddress;

class MU_UAS_MediaUserRegisterMsg extends AnyShareLiveMessage
{
	/**
	 * The five String arguments are told apart only by position: account, password, then name,
	 * email and mobile after the address and type. A swap among them compiles without warning.
	 */
	public MU_UAS_MediaUserRegisterMsg(String mediaUserAccount, String mediaUserPassWord, InetSocketAddress clientSocketAddress, MediaUserClientType clientType, String mediaUserName, String mediaUserEmail, String mediaUserMobile)
	{
		super(21001, MsgIdGenerator.MsgId());
		this.mediaUserAccount = mediaUserAccount;
		this.mediaUserPassWord = mediaUserPassWord;
		// Keeps the caller's InetSocketAddress reference. That class is immutable, so later use of
		// the same address elsewhere cannot change what this message holds.
		this.clientSocketAddress = clientSocketAddress;
		this.clientType = clientType;
		this.mediaUserName = mediaUserName;
		this.mediaUserEmail = mediaUserEmail;
		this.mediaUserMobile = mediaUserMobile;
	}
	public MU_UAS_MediaUserRegisterMsg(long msgId, String mediaUserAccount, String mediaUserPassWord, InetSocketAddress clientSocketAddress, MediaUserClientType clientType, String mediaUserName, String mediaUserEmail, String mediaUserMobile)
	{
		super(21001, msgId);
		this.mediaUserAccount = mediaUserAccount;
		this.mediaUserPassWord = mediaUserPassWord;
		this.clientSocketAddress = clientSocketAddress;
		this.clientType = clientType;
		this.mediaUserName = mediaUserName;
		this.mediaUserEmail = mediaUserEmail;
		this.mediaUserMobile = mediaUserMobile;
	}
	public String GetMediaUserAccount()
	{
		return this.mediaUserAccount;
	}
	public String GetMediaUserPassWord()
	{
		return this.mediaUserPassWord;
	}
	
	private String mediaUserAccount;
	private String mediaUserPassWord;
	private InetSocketAddress clientSocketAddress;
	private MediaUserClientType clientType;
	private String mediaUserName;
	private String mediaUserEmail;
	private String mediaUserMobile;
}
