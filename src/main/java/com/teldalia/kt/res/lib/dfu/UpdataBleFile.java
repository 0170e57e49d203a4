/*
 * Holds the parameters of one Bluetooth firmware update so they can travel as a single
 * Serializable extra. Every field is set in the constructor, and only brushOrder can change
 * afterwards.
 */
package com.teldalia.kt.res.lib.dfu;

import com.teldalia.kt.utils.Utils;

import java.io.Serializable;

/**
 * 一次手表蓝牙固件升级的参数，随 intent 的 "updata" 传给 OtaUpdataActivity
 */
public class UpdataBleFile implements Serializable {
	private static final long serialVersionUID = 1L;

	String watchName;
	String imei;
	String btName;
	String model;
	String ver;
	String verifyCode;
	String brushOrder;

	public UpdataBleFile(String watchName, String imei, String btName, String model, String ver, String verifyCode, String brushOrder) {
		this.watchName = watchName;
		this.imei = imei;
		this.btName = btName;
		this.model = model;
		this.ver = ver;
		this.verifyCode = verifyCode;
		this.brushOrder = brushOrder;
	}

	public void setBrushOrder(String brushOrder) {
		this.brushOrder = brushOrder;
	}

	/** 设置页下载好的固件：UPDATA_PATH/机型/ver.hex */
	String getFilePath() {
		// For example, model "A1" and ver "3" give UPDATA_PATH + "A1/3.hex". UPDATA_PATH must end
		// with a separator for this to form a path.
		return Utils.UPDATA_PATH + model + "/" + ver + ".hex";
	}
}
