/*
 * Shows the subcategories of the intent's CATEGORY_ID, titled with the "category" extra. The list
 * is rebuilt from NavigationConfig on each onResume, and a tapped row starts the activity named by
 * its ACTIVITY_NAME action, passing the row's id and label along as the same extras this screen
 * reads.
 */
package de.selnora.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import de.selnora.android.R;
import de.selnora.android.common.CommonSimpleAdapter;
import de.selnora.android.config.NavigationConfig;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * Lists all possible second level menus of the main menu
 * 
 */
public class SecondListActivity extends BasicActivity {
	private ArrayList<HashMap<String, Object>> mSecondList = null;
	private int lastPosition = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setTitle(R.string.app_title);
		setContentView(R.layout.second_list_layout);
		
		String category = getIntent().getStringExtra("category");
		
		// overwrite my root category with passed category 
		this.setTitle(category);
	}

	/**
	 * CATEGORY_ID falls back to -1 when the extra is missing. A null sublist leaves the list
	 * without an adapter, though the click listener is still attached.
	 */
	private void setView() {
		int categoryId = this.getIntent().getIntExtra("CATEGORY_ID", -1);
		ListView listview = (ListView) findViewById(R.id.ListView_purchase);
		NavigationConfig navigationConfig = NavigationConfig.getInstance(this);
		
		mSecondList = navigationConfig.getSubList(categoryId);

		if (mSecondList != null) {
			CommonSimpleAdapter adapter = new CommonSimpleAdapter(this, mSecondList, R.layout.item,
					new String[] { "CATEGORY_LABEL", "icon" },
					new int[] { R.id.TextView_item, R.id.ImageView_item });
			listview.setAdapter(adapter);
		}
		listview.setOnItemClickListener(new ItemClickListener());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is rebuilt here rather than in onCreate, so each return to the screen reads the
		// navigation config again.
		setView();
	}

	public class ItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			lastPosition = position;
			Intent intent = new Intent();
			// Each row must hold ACTIVITY_NAME, an integer-parsable CATEGORY_ID and
			// CATEGORY_LABEL; a missing key throws NullPointerException and a non-numeric id
			// throws NumberFormatException.
			intent.setAction(mSecondList.get(position).get("ACTIVITY_NAME")
					.toString());
			intent.putExtra("CATEGORY_ID", Integer.parseInt(mSecondList.get(
					position).get("CATEGORY_ID").toString()));
			intent.putExtra("category", mSecondList.get(position)
					.get("CATEGORY_LABEL").toString());
			startActivity(intent);
		}

	}

}
