/*
 * Supplies the layout resource used for the result list.
 */
package de.selnora.android.oberbayern;

import de.selnora.android.ILayoutConfig;

public class LayoutConfig implements ILayoutConfig {

	@Override
	public int getResultListLayoutId() {
		
		return R.layout.result_list_view_ort_pin;
	}

}
