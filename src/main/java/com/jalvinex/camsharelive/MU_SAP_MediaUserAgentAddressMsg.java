/*
 * Carries only the number 25001 and a message id, from MsgIdGenerator or the caller.
 */
package com.jalvinex.camsharelive;

class MU_SAP_MediaUserAgentAddressMsg extends AnyShareLiveMessage
{
	public MU_SAP_MediaUserAgentAddressMsg()
	{
		super(25001, MsgIdGenerator.MsgId());
	}
	public MU_SAP_MediaUserAgentAddressMsg(long msgId)
	{
		super(25001, msgId);
	}
}
