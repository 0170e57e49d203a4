/*
 * Decodes the split-field reply to an insurance-policy delete command and broadcasts the outcome.
 * decodeArgs reads a status and, only when it is not "0", a message. respond then broadcasts both
 * to the app before handing off to the base class.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.response.JSONResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

public class InsurancePolicyDelRes extends Packet {
	
    public static final String CMD = "R_D_INSURANCE_POLICY";
    
    private String msg;
    private JSONResponseData para;

	public InsurancePolicyDelRes() {
        super(9034, CMD);
	}
	
  


	@Override
	protected Packet dup() {
		return this;
	}



	 @Override
	    protected void decodeArgs(String[] parts, int startIdx, int length) {
	        super.decodeArgs(parts, startIdx, length);
	        status = parts[startIdx++];
	        // the field after the status is skipped
	        startIdx++;
	        // When the status is "0" no message is read and msg stays null; for example, fields
	        // [0, x] leave msg null, while [1, x, err] give msg "err".
	        if(!status.equals("0"))
	        	msg = parts[startIdx++];
	    }

	@Override
	public Packet respond(SocketManager mgr) {
		SendBroadcasts.sendBoastcasts("com.teldalia.kt.insurancepolicydel", SocketManager.context, status, msg);
        return super.respond(mgr);
	}

  
}
