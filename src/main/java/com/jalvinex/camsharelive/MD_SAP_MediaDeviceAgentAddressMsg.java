/*
 * Carries only the number 24001 and a message id, drawn from MsgIdGenerator unless the caller
 * passes one.
 */
package com.jalvinex.camsharelive;

class MD_SAP_MediaDeviceAgentAddressMsg extends AnyShareLiveMessage
{
	public MD_SAP_MediaDeviceAgentAddressMsg()
	{
		super(24001, MsgIdGenerator.MsgId());
	}
	public MD_SAP_MediaDeviceAgentAddressMsg(long msgId)
	{
		super(24001, msgId);
	}
}
