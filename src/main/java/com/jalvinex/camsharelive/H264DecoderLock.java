package com.jalvinex.camsharelive;

/**
 * Whether the one native H264Decoder of libH264 is taken; a reset frees it.
 */
class H264DecoderLock
{
	private boolean locked = false;

	public synchronized void Reset()
	{
		this.locked = false;
	}
}
