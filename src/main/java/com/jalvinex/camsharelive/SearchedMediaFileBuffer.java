package com.jalvinex.camsharelive;

import java.util.ArrayList;

/**
 * Files found by a search of a device's storage, in the order they came.
 */
class SearchedMediaFileBuffer
{
	static class SearchedMediaFile
	{
		private long fileIndex;

		public SearchedMediaFile(long fileIndex)
		{
			this.fileIndex = fileIndex;
		}
		public long GetFileIndex()
		{
			return this.fileIndex;
		}
	}

	private ArrayList<SearchedMediaFile> mediaFiles = new ArrayList<SearchedMediaFile>();

	/** By place; null when out of range. */
	public synchronized SearchedMediaFile GetSearchedMediaFile(int position)
	{
		return (position >= 0 && position < this.mediaFiles.size()) ? this.mediaFiles.get(position) : null;
	}
	public synchronized void Clear()
	{
		this.mediaFiles.clear();
	}
}
