/*
 * Adds picture width, height and frame rate to the base descriptor, and reports MT_VIDEO as its
 * media type. Capability, codec and profile go to the base constructor, while width and height can
 * change later through their setters.
 */
package com.jalvinex.camsharelive;

/**
 * A video media: picture size and frame rate.
 */
class VideoMediaDescriptor extends MediaDescriptor
{
	public VideoMediaDescriptor(long mediaCapability, int mediaCodec, int mediaProfile, int imageWidth, int imageHeight, int frameRate)
	{
		super(mediaCapability, mediaCodec, mediaProfile);
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		this.frameRate = frameRate;
	}
	/**
	 * Every instance gives this same answer, so callers can branch on GetMediaType without
	 * checking the class.
	 */
	@Override
	public MediaType GetMediaType()
	{
		return MediaType.MT_VIDEO;
	}
	public int GetImageWidth()
	{
		return this.imageWidth;
	}
	public void SetImageWidth(int imageWidth)
	{
		this.imageWidth = imageWidth;
	}
	public int GetImageHeight()
	{
		return this.imageHeight;
	}
	public void SetImageHeight(int imageHeight)
	{
		this.imageHeight = imageHeight;
	}
	
	private int imageWidth;
	private int imageHeight;
	private int frameRate;
}
