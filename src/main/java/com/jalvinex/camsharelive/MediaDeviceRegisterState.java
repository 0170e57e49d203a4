/*
 * Four registration states of a device that MediaDeviceContext holds and changes through
 * SetMediaDeviceRegisterState.
 */
package com.jalvinex.camsharelive;

enum MediaDeviceRegisterState
{
	RS_UNREGISTERED, RS_REGISTER_REQUESTED, RS_REGISTERED, RS_DEREGISTERED
}
