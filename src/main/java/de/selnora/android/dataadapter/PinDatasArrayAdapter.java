/*
 * Turns a PinDatas result into a list of string-keyed maps, one per pin and in the same order,
 * ready for a list adapter that binds keys to views. Each map holds display text formatted by
 * MapUtils, image references and the original PinData. Since the PinData is kept, a clicked row
 * can give back its pin.
 */
package de.selnora.android.dataadapter;

import android.content.Context;

import de.selnora.android.R;
import de.selnora.android.map.PinData;
import de.selnora.android.map.PinDatas;
import de.selnora.android.util.MapUtils;
import de.selnora.android.util.PinDataUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PinDatasArrayAdapter extends ArrayList<HashMap<String, Object>>
{
	private static final long serialVersionUID = 1L;

	public 
	PinDatasArrayAdapter(final Context ctx, PinDatas pinDatas)
	{
		// Reserves capacity for one map per pin, so filling the list does not grow the backing
		// array.
		super(pinDatas.getPinDatas().size());
		
		final List<PinData> pinDs = pinDatas.getPinDatas();
		final Iterator<PinData> pinIter = pinDs.iterator();
		while (pinIter.hasNext())
		{
			final PinData pd = pinIter.next(); 
			final HashMap<String, Object> hm = new HashMap<String, Object>();
			hm.put("name", MapUtils.formatTitle(pd.getTitle()));
			hm.put("type", MapUtils.formatCategory(pd.getCategory()));
			// The formatted distance is inserted into the R.string.distance resource template, so
			// the unit and wording come from the app's resources.
			hm.put("distance", ctx.getResources().getString(R.string.distance, 
					MapUtils.formatDistance(pd.getDistance())));
			
			hm.put("detail", pd.getDetails());
			hm.put("image-url", pd.getThumbUrl(ctx));
			hm.put("city", pd.getCity());
			hm.put("category-image", PinDataUtils.getContentIdImage(pd.getContentId()));
			// Keeps the source object itself, not a copy, so handlers on the list can reach every
			// field of the pin.
			hm.put("result object", pd);
			this.add(hm);
		}
	}		
}
