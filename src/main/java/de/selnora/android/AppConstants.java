/*
 * Pairs setting keys with check box view ids by index, so both arrays must keep the same length
 * and order.
 */
package de.selnora.android;

/**
 * Setting keys and the check boxes they belong to: SETTING_KEY[i] is stored for
 * CHECKBOX_ID_GROUP[i].
 */
public final class AppConstants {

	/**
	 * Both arrays hold fourteen entries. Adding a category means adding to both arrays at the same
	 * index.
	 */
	public static final String[] SETTING_KEY = { "hotel", "event", "restaurant", "tour",
			"attractions", "entertainment", "health", "sports", "shopping", "practices",
			"natural information", "mobile", "interactive", "public building" };

	public static final int[] CHECKBOX_ID_GROUP = { R.id.ckbHotel, R.id.ckbEvent, R.id.ckbRest,
			R.id.ckbTour, R.id.ckbAttractions, R.id.ckbentErtainment, R.id.ckbHealth,
			R.id.ckbSports, R.id.ckbShopping, R.id.ckbPractices, R.id.ckbNaturalInfo,
			R.id.ckbMobile, R.id.ckbInteractive, R.id.ckbPublicBuilding };

	private AppConstants() {
	}
}
