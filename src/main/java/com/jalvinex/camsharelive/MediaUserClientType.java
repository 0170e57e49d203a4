/*
 * Client kinds for a media user; CT_MOBILE_CLIENT is the only value.
 */
package com.jalvinex.camsharelive;

enum MediaUserClientType
{
	CT_MOBILE_CLIENT
}
