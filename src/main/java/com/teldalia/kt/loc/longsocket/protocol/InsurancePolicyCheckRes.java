/*
 * Decodes the reply to an insurance policy query. On status "0", decodeArgs parses the JSON body
 * and publishes three things to the LoveSdk singleton: the can-insure flag, the insurer details
 * and a new policy object. On any other status it keeps the error message. respond broadcasts the
 * status and message.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.InsuranceCompany;
import com.teldalia.kt.loc.data.InsurancePolicy;
import com.teldalia.kt.loc.data.response.InsurancePolicyResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

/**
 * 保险单查询的服务器响应包
 */
public class InsurancePolicyCheckRes extends Packet {

	public static final String CMD = "R_CHECK_INSURANCE_INFO";//如果成功，有保险单返回保险单信息，无保险单返回错误号码
	public String msg;//信息
	public InsurancePolicyResponseData para;//保险单数据本体
	/**
	 * Create a packet of cmd = R_CHECK_INSURANCE_INFO
	 */
	public InsurancePolicyCheckRes() {
		super(9035, CMD);
	}
	@Override
	protected void decodeArgs(String elems[], int begin, int end) {
		super.decodeArgs(elems, begin, end);
		// Layout is status, one skipped element, then either the JSON body or an error message.
		// These reads sit outside the try, so a short element array throws out of decodeArgs.
		status = elems[begin++];
		begin++;
		if ("0".equals(status)) {
			String json = elems[begin++];
			Gson gson = new Gson();
			try {
				para = gson.fromJson(json, InsurancePolicyResponseData.class);
				if ("0".equals(status)) {
					LoveSdk.getLoveSdk().insured = para.canInsure;
					// The insurer record is built from the insuranceCooperation block, which must
					// be present, or the copy fails into the catch below.
					LoveSdk.getLoveSdk().insuranceCompany = new InsuranceCompany(para.insuranceCooperation.insuranceCompanyCode, para.insuranceCooperation.insuranceCompanyName,para.insuranceCooperation.adUrl,para.insuranceCooperation.termsUrl , para.insuranceCooperation.cautionsUrl);
					
					// A new InsurancePolicy replaces the previous one. Its fields are copied one
					// by one from the parsed policy, so LoveSdk does not hold the Gson-created
					// object.
					LoveSdk.getLoveSdk().insurancePolicy = new InsurancePolicy();
					LoveSdk.getLoveSdk().insurancePolicy.setInsuranceCommpany(para.insurancePolicy.getInsuranceCommpany());
					LoveSdk.getLoveSdk().insurancePolicy.setImei(para.insurancePolicy.getImei());
					LoveSdk.getLoveSdk().insurancePolicy.setImsi(para.insurancePolicy.getImsi());
					LoveSdk.getLoveSdk().insurancePolicy.setPhName(para.insurancePolicy.getPhName());
					LoveSdk.getLoveSdk().insurancePolicy.setPhIdCardNo(para.insurancePolicy.getPhIdCardNo());
					LoveSdk.getLoveSdk().insurancePolicy.setPhPhone(para.insurancePolicy.getPhPhone());
					LoveSdk.getLoveSdk().insurancePolicy.setPhEmail(para.insurancePolicy.getPhEmail());
					LoveSdk.getLoveSdk().insurancePolicy.setInsuredName(para.insurancePolicy.getInsuredName());
					LoveSdk.getLoveSdk().insurancePolicy.setInsuredIdCardNo(para.insurancePolicy.getInsuredIdCardNo());
					LoveSdk.getLoveSdk().insurancePolicy.setPhRelateship(para.insurancePolicy.getPhRelateship());
					LoveSdk.getLoveSdk().insurancePolicy.setAddress(para.insurancePolicy.getAddress());
					LoveSdk.getLoveSdk().insurancePolicy.setSignature(para.insurancePolicy.getSignature());
					LoveSdk.getLoveSdk().insurancePolicy.setId(para.insurancePolicy.getId());
					LoveSdk.getLoveSdk().insurancePolicy.setCancelingSignature(para.insurancePolicy.getCancelingSignature());
					LoveSdk.getLoveSdk().insurancePolicy.setCreatedTime(para.insurancePolicy.getCreatedTime());
				}
			} catch (Exception e) {
				// A parse or copy failure is only logged. status stays "0", and LoveSdk may
				// already hold some of the new values.
				Log.e(CMD, "decodeArgs");
			}
		} else {
			msg = elems[begin++];
		}
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	public Packet respond(SocketManager m) {
		// msg is set only on the failure path, so a success broadcast carries a null message.
		SendBroadcasts.sendBoastcasts("com.teldalia.kt.insurancepolicycheck", SocketManager.context, status, msg);
		return super.respond(m);
	}
}
