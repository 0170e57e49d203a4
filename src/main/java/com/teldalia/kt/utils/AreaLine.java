/*
 * Classifies a point as inside, on the edge of or outside a polygon by casting a ray and counting
 * edge crossings.
 */
package com.teldalia.kt.utils;

import com.amap.api.location.DPoint;

/**
 * 点与多边形的位置关系
 */
public class AreaLine {

	/**
	 * @return 1 在多边形内，0 在边上，-1 在多边形外（少于三个顶点时也为 -1）
	 */
	public static int isPointInPolygon(DPoint point, DPoint[] polygon) {
		if (polygon == null || polygon.length < 3) {
			return -1;
		}
		// Latitude serves as x and longitude as y, for the point and every vertex alike.
		double x = point.getLatitude();
		double y = point.getLongitude();
		boolean inside = false;
		for (int i = 0, j = polygon.length - 1; i < polygon.length; j = i++) {
			double xi = polygon[i].getLatitude(), yi = polygon[i].getLongitude();
			double xj = polygon[j].getLatitude(), yj = polygon[j].getLongitude();
			// 在边上
			if ((x - xi) * (yj - yi) == (y - yi) * (xj - xi)
					&& Math.min(xi, xj) <= x && x <= Math.max(xi, xj)
					&& Math.min(yi, yj) <= y && y <= Math.max(yi, yj)) {
				return 0;
			}
			// Counting a crossing only when the edge's ends lie on opposite sides of y counts a
			// shared vertex once. It also keeps yj-yi from being zero in the division.
			if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) {
				inside = !inside;
			}
		}
		return inside ? 1 : -1;
	}
}
