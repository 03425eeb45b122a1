/*
 * A named list type for routing providers; it adds nothing to ArrayList except its serial version
 * id.
 */
package de.selnora.android.map;

import java.util.ArrayList;

/**
 * The routing types of the map configuration, in the server's order.
 */
public class RoutingTypes extends ArrayList<RoutingType>
{
	private static final long serialVersionUID = 6603745178520930227L;
}
