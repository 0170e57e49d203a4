/*
 * Two states that MediaDeviceContext holds and switches through its setter.
 */
package com.jalvinex.camsharelive;

enum MediaDeviceEnableState
{
	ES_ENABLED, ES_DISABLED
}
