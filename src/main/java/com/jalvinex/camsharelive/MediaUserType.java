/*
 * Kinds of user relation to a device, carried by MediaUserContext and message box messages.
 */
package com.jalvinex.camsharelive;

enum MediaUserType
{
	UT_OWNER, UT_USER, UT_GUEST_F, UT_GUEST_R
}
