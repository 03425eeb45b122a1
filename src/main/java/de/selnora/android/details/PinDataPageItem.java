/*
 * Bean for one of a pin's detail pages, filled through its setters and read through its getters.
 * It is Serializable so it can be put into an Intent extra or a Bundle. No field is checked, and
 * all of them start as null, false or 0.
 */
package de.selnora.android.details;

import java.io.Serializable;

/**
 * One detail page of a pin: title, icon, url, whether it is the default page, and its index.
 */
public class PinDataPageItem implements Serializable {

	/**
	 * Fixed, so serialized copies stay readable while the field list stays the same.
	 */
	private static final long serialVersionUID = 1L;

	private String title;
	private String icon;
	private String url;
	private boolean defaultPage;
	private int pageIndex;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isDefaultPage() {
		return defaultPage;
	}

	public void setDefaultPage(boolean defaultPage) {
		this.defaultPage = defaultPage;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
}
