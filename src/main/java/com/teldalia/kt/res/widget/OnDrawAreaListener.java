package com.teldalia.kt.res.widget;

import java.util.ArrayList;

/**
 * DrawAreaView 绘制围栏的回调
 */
public interface OnDrawAreaListener {
	/** 手指按下，开始绘制 */
	void onDrawStart();

	/** 路径闭合，points 为围栏的各个顶点 */
	void onDrawEnd(ArrayList<DrawAreaView.Position> points);

	/** 未闭合就抬起手指，本次绘制作废 */
	void onDrawCancel();
}
