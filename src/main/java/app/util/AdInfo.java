/*
 * Holds an ad's fixed text and image fields plus mutable loaded and clicked flags; the constructor
 * stores its url argument in actionText.
 */
package app.util;

public class AdInfo {
	public final String adType;
	public final String adId;
	public final String title;
	public final String actionText;
	public final String imageUrl;
	public final String description;
	public boolean loaded = false;
	public boolean clicked = false;

	public AdInfo(String id, String adType, String title, String description, String imageUrl, String url) {
		this.adType = adType;
		this.adId = id;

		this.title = title;
		this.description = description;
		this.imageUrl = imageUrl;
		this.actionText = url;
	}
}
