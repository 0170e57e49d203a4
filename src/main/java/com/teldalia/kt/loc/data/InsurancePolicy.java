/*
 * Carries one insurance policy record as private fields behind getters and setters: ids, device
 * IMEI and IMSI, policy number, status, holder and insured details, validity dates and signatures.
 * Every String getter except getStatusMsg turns a null field into an empty string, so callers
 * reading those values never see null. The setters store whatever they are given. Numeric and
 * boolean fields fall back to Java's defaults of 0 and false when left unset.
 */
package com.teldalia.kt.loc.data;

public class InsurancePolicy {
	private long id;	
	private int insuranceCommpany;
	private long memberId;
	private String imei;
	private String imsi;
	private String no;
	private int status;	
	private String phName;
	private String phIdCardNo;
	private int phRelateship;
	private String phPhone;
	private String phEmail;
	private String insuredName;
	private String insuredIdCardNo;
	private String address;
	private String createdTime;
	private String effectiveFrom;
	private String effectiveTo;
	private String signature;
	private String cancelingSignature;	
	private String statusMsg;
	private boolean readState;

	/**
	 * Leaves every field at its default, so a record built this way has to be filled through the
	 * setters afterwards.
	 */
	public InsurancePolicy() {	
	}

	/**
	 * Copies each argument straight into its field. memberId arrives as an int and is widened to
	 * the long field, so ids above Integer.MAX_VALUE can't be passed through this constructor.
	 */
	public InsurancePolicy(long id, int insuranceCommpany, int memberId, String imei, String imsi, String no, int status,
			String phName, String phIdCardNo, int phRelateship, String phPhone, String phEmail, String insuredName,
			String insuredIdCardNo, String address, String createdTime, String effectiveFrom, String effectiveTo,
			String signature, String cancelingSignature, String statusMsg, boolean readState) {
		this.id = id;
		this.insuranceCommpany = insuranceCommpany;
		this.memberId = memberId;
		this.imei = imei;
		this.imsi = imsi;
		this.no = no;
		this.status = status;
		this.phName = phName;
		this.phIdCardNo = phIdCardNo;
		this.phRelateship = phRelateship;
		this.phPhone = phPhone;
		this.phEmail = phEmail;
		this.insuredName = insuredName;
		this.insuredIdCardNo = insuredIdCardNo;
		this.address = address;
		this.createdTime = createdTime;
		this.effectiveFrom = effectiveFrom;
		this.effectiveTo = effectiveTo;
		this.signature = signature;
		this.cancelingSignature = cancelingSignature;
		this.statusMsg = statusMsg;
		this.readState = readState;
	}

	/**
	 * The null-to-empty mapping happens only on read and the field itself keeps null, so after
	 * setAddress(null) this still returns "".
	 */
	public String getAddress() {
		if(address ==null){
			return "";
		}
		return address;	
	}

	public String getCancelingSignature() {
		if(cancelingSignature == null){
			return "";
		}
		return cancelingSignature;	
	}

	public String getCreatedTime() {
		if(createdTime == null){
			return "";
		}
		return createdTime;	
	}

	public String getEffectiveFrom() {
		if(effectiveFrom == null){
			return "";
		}
		return effectiveFrom;	
	}

	public String getEffectiveTo() {
		if(effectiveTo == null){
			return "";
		}
		return effectiveTo;	
	}

	/**
	 * Primitive getters such as this one have no null case; a record never given an id returns 0.
	 */
	public long getId() {
		return id;	
	}

	public String getImei() {
		if(imei == null){
			return "";
		}
		return imei;	
	}

	public String getImsi() {
		if(imsi == null){
			return "";
		}
		return imsi;	
	}

	public int getInsuranceCommpany() {
		return insuranceCommpany;	
	}

	public String getInsuredIdCardNo() {
		if(insuredIdCardNo == null){
			return "";
		}
		return insuredIdCardNo;	
	}

	public String getInsuredName() {
		if(insuredName == null){
			return "";
		}
		return insuredName;	
	}
		
	public long getMemberId() {
		return memberId;	
	}

	public String getNo() {
		if(no == null){
			return "";
		}
		return no;	
	}

	public String getPhEmail() {
		if(phEmail == null){
			return "";
		}
		return phEmail;	
	}

	public String getPhIdCardNo() {
		if(phIdCardNo == null){
			return "";
		}
		return phIdCardNo;	
	}

	public String getPhName() {
		if(phName == null){
			return "";
		}
		return phName;	
	}

	public String getPhPhone() {
		if(phPhone == null){
			return "";
		}
		return phPhone;	
	}

	public int getPhRelateship() {
		return phRelateship;	
	}

	public String getSignature() {
		if(signature == null){
			return "";
		}
		return signature;	
	}

	public int getStatus() {
		return status;	
	}
	
	/**
	 * Returns the field exactly as stored, so unlike the other String getters this one can return
	 * null.
	 */
	public String getStatusMsg() {
		return statusMsg;	
	}
	
	public boolean isReadState() {
		return readState;	
	}	

	public void setAddress(String address) {
		this.address = address;	
	}

	public void setCancelingSignature(String cancelingSignature) {
		this.cancelingSignature = cancelingSignature;	
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;	
	}

	public void setEffectiveFrom(String effectiveFrom) {
		this.effectiveFrom = effectiveFrom;	
	}

	public void setEffectiveTo(String effectiveTo) {
		this.effectiveTo = effectiveTo;	
	}

	public void setId(long id) {
		this.id = id;	
	}

	public void setImei(String imei) {
		this.imei = imei;	
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;	
	}

	public void setInsuranceCommpany(int insuranceCommpany) {
		this.insuranceCommpany = insuranceCommpany;	
	}

	public void setInsuredIdCardNo(String insuredIdCardNo) {
		this.insuredIdCardNo = insuredIdCardNo;	
	}

	public void setInsuredName(String insuredName) {
		this.insuredName = insuredName;	
	}

	/**
	 * Takes an int and widens it into the long field, so a value read from getMemberId can only be
	 * written back here after narrowing it to int.
	 */
	public void setMemberId(int memberId) {
		this.memberId = memberId;	
	}

	public void setNo(String no) {
		this.no = no;	
	}

	public void setPhEmail(String phEmail) {
		this.phEmail = phEmail;	
	}

	public void setPhIdCardNo(String phIdCardNo) {
		this.phIdCardNo = phIdCardNo;	
	}

	public void setPhName(String phName) {
		this.phName = phName;	
	}

	public void setPhPhone(String phPhone) {
		this.phPhone = phPhone;	
	}

	public void setPhRelateship(int phRelateship) {
		this.phRelateship = phRelateship;	
	}

	/**
	 * readState stays false until this is called or the full constructor supplies it.
	 */
	public void setReadState(boolean readState) {
		this.readState = readState;	
	}

	public void setSignature(String signature) {
		this.signature = signature;	
	}

	/**
	 * Accepts any int; no range is checked here.
	 */
	public void setStatus(int status) {
		this.status = status;	
	}
	
	public void setStatusMsg(String statusMsg) {
		this.statusMsg = statusMsg;	
	}
}
