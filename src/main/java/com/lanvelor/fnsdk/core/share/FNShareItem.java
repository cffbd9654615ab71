package com.lanvelor.fnsdk.core.share;

/** What to share; shareType is link, image, text or imageWithText. */
public class FNShareItem {
	public String shareType;
	public String title;
	public String desc;
	public String link;
	public String imagePath;
	public String imageUrl;
	public String thumbPath;

	@Override
	public String toString() {
		return "{shareType=" + shareType + ", title=" + title + ", desc=" + desc + ", link=" + link
				+ ", imagePath=" + imagePath + ", imageUrl=" + imageUrl + ", thumbPath=" + thumbPath + "}";
	}
}
