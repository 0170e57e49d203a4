/*
 * Adds a channel count and a sample rate to the capability, codec and profile passed up to
 * MediaDescriptor, and always reports MT_AUDIO as its media type.
 */
package com.jalvinex.camsharelive;

/**
 * An audio media: channels and sample rate.
 */
class AudioMediaDescriptor extends MediaDescriptor
{
	public AudioMediaDescriptor(long mediaCapability, int mediaCodec, int mediaProfile, int channels, int sampleRate)
	{
		super(mediaCapability, mediaCodec, mediaProfile);
		this.channels = channels;
		this.sampleRate = sampleRate;
	}
	@Override
	public MediaType GetMediaType()
	{
		return MediaType.MT_AUDIO;
	}
	
	private int channels;
	private int sampleRate;
}
