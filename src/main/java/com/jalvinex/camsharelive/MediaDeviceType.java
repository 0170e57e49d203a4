/*
 * Lists the two kinds a media device can be.
 */
package com.jalvinex.camsharelive;

enum MediaDeviceType
{
	DT_CAMERA, DT_MOBILE_CAMERA
}
