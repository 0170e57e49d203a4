package com.jalvinex.camsharelive;

/**
 * Whether the one native H264Encoder of libH264 is taken; a reset frees it.
 */
class H264EncoderLock
{
	private boolean locked = false;

	public synchronized void Reset()
	{
		this.locked = false;
	}
}
