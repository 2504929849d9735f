package com.sec.kidsplat.media.provider.sideloaded.provider;

/**
 * Represents an element that is being processed by
 * {@link ThumbnailGenTask} in order to generate the thumb
 * and update the database.
 */
public class MissingThumbElement {
	/**
	 * id is the _id of the row in the media table. albumId is the _id of the row in the albums
	 * table, which ThumbnailGenTask updates only when isAlbumThumb is true.
	 */
	private final long id;
	private final long albumId;
	private final String mediaPath;
	private final String mediaType;
	/**
	 * Defaults to false, so only the media row gets the thumbnail unless a caller sets it.
	 */
	private boolean isAlbumThumb = false;

	public MissingThumbElement(final long id, final long albumId,
			final String mediaPath, final String type) {
		this.id = id;
		this.albumId = albumId;
		this.mediaPath = mediaPath;
		this.mediaType = type;
	}

	public long getId() {
		return id;
	}

	public String getMediaPath() {
		return mediaPath;
	}

	public String getMediaType() {
		return mediaType;
	}

	public long getAlbumId() {
		return albumId;
	}

	public boolean isAlbumThumb() {
		return isAlbumThumb;
	}

	public void setAlbumThumb(final boolean isAlbumThumb) {
		this.isAlbumThumb = isAlbumThumb;
	}
}
