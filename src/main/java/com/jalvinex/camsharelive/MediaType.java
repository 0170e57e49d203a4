/*
 * The two kinds of media; VideoMediaDescriptor always reports MT_VIDEO for itself.
 */
package com.jalvinex.camsharelive;

enum MediaType
{
	MT_VIDEO, MT_AUDIO
}
