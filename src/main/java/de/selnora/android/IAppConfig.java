package de.selnora.android;

/**
 * Settings of one app build (see the app's own AppConfig).
 */
public interface IAppConfig {

	/**
	 * @return the app id, also the name of the app's SharedPreferences
	 */
	String getAppId();

	/**
	 * @return the app's folder below external storage, starting with a separator
	 */
	String getFilePath();

	/**
	 * @return the URL of the map service
	 */
	String getServiceUrl();

	/**
	 * @return the image-resize URL, to be followed by the source image URL
	 */
	String getImageResizeUrl();
}
