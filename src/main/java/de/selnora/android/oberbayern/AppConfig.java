/*
 * Fixed settings for this app: its id, file path, server version, SOAP service endpoint and an
 * image-resizing URL prefix.
 */
package de.selnora.android.oberbayern;

import de.selnora.android.IAppConfig;

public class AppConfig implements IAppConfig {

	@Override
	public String getAppId() {
		return "oberbayern";
	}

	@Override
	public String getFilePath() {
		return "/oberbayern";
	}
	
	public String getServerVersion() {
		
		return "V4";
	}
	
	@Override
	public String getServiceUrl() {

		return "http://tourmaps.example/MapMobileService.asmx";
	}
	
	@Override
	public String getImageResizeUrl() {
		return "http://img.tourmaps.example/remote/.jpg?scale=both&mode=crop&width=100&height=75&url=";
	}

}
