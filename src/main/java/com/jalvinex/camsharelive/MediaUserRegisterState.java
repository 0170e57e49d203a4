/*
 * Registration states of a media user: unregistered, requested, registered, deregistered.
 */
package com.jalvinex.camsharelive;

enum MediaUserRegisterState
{
	RS_UNREGISTERED, RS_REGISTER_REQUESTED, RS_REGISTERED, RS_DEREGISTERED
}
