/*
 * Each type is a distinct power of two, so a set of types fits in one int. All is 31, with every
 * flag set.
 */
package de.selnora.android;

/**
 * Pin types as bit flags. Content ids and link themes 1 to 5 name Hotel, Event, Gastro, Tour and
 * Poi in this order.
 */
public final class EcPinType {

	public static final int Hotel = 1;
	public static final int Event = 2;
	public static final int Gastro = 4;
	public static final int Tour = 8;
	public static final int Poi = 16;
	public static final int All = Hotel | Event | Gastro | Tour | Poi;

	private EcPinType() {
	}
}
