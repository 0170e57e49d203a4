package com.jalvinex.camsharelive;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one group header of the main screen's list, looked up once and kept in the row's tag.
 */
class DeviceGroupViewHolder
{
	private ImageView groupTypeImageView = null;
	private TextView groupNameTextView = null;
	private TextView groupCountTextView = null;
	
	public ImageView GetGroupTypeImageView()
	{
		return this.groupTypeImageView;
	}
	public void SetGroupTypeImageView(ImageView groupTypeImageView)
	{
		this.groupTypeImageView = groupTypeImageView;
	}
	public TextView GetGroupNameTextView()
	{
		return this.groupNameTextView;
	}
	public void SetGroupNameTextView(TextView groupNameTextView)
	{
		this.groupNameTextView = groupNameTextView;
	}
	public TextView GetGroupCountTextView()
	{
		return this.groupCountTextView;
	}
	public void SetGroupCountTextView(TextView groupCountTextView)
	{
		this.groupCountTextView = groupCountTextView;
	}
}
