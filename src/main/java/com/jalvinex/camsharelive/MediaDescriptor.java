package com.jalvinex.camsharelive;

/**
 * A media of a device: the capability bit that selects it, its codec (a FourCC) and its profile.
 */
abstract class MediaDescriptor
{
	public MediaDescriptor(long mediaCapability, int mediaCodec, int mediaProfile)
	{
		this.mediaCapability = mediaCapability;
		this.mediaCodec = mediaCodec;
		this.mediaProfile = mediaProfile;
	}
	public abstract MediaType GetMediaType();
	
	private long mediaCapability;
	private int mediaCodec;
	private int mediaProfile;
}
