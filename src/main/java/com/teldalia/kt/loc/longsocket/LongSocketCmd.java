package com.teldalia.kt.loc.longsocket;

/**
 * Keys of the text commands that TrackerCMDSendReq relays to a watch ("kt*...*"). The key is sent
 * as CMD_TITLE + key + CMD_SEPARATOR + imei; TrackerCMDSendRes reads the imei back after
 * CMD_SEPARATOR.
 */
public interface LongSocketCmd {
	String CMD_TITLE = "kt";
	String CMD_SEPARATOR = "@";

	/** 查询位置 */
	String CMD_CXWZ = "cxwz";
	/** 位置跟踪 开启/关闭 */
	String CMD_WZGZ_KQ = "wzgzkq";
	String CMD_WZGZ_GB = "wzgzgb";
	/** 碰撞检测 开启/等级/关闭 */
	String CMD_PZJC_KQ = "pzjckq";
	String CMD_PZJC_DJ = "pzjcdj";
	String CMD_PZJC_GB = "pzjcgb";
	/** 佩戴检测 开启/关闭 */
	String CMD_BDJC_KQ = "bdjckq";
	String CMD_BDJC_GB = "bdjcgb";
	/** 拍照上传 */
	String CMD_UPDI = "updi";
	/** 上传计步 */
	String CMD_UPJB = "upjb";
}
