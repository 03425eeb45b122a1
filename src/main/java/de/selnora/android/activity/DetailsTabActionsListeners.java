/*
 * Wires the start, destination and map buttons of a details layout to open eContentMapsActivity
 * for the point of interest that the hosting activity received as PinData under "result object".
 * The constructor only stores the activity. enableOnClickListeners must run after that activity's
 * content view is set. The one shared listener tells the buttons apart by view id and reads the
 * PinData from the intent at click time.
 */
package de.selnora.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import de.selnora.android.R;
import de.selnora.android.map.PinData;

/**
 * Listeners for actions which are related with details tabs which are called
 * from DetailsTabActivity.java and DetailsActivity.java.
 * 
 */
public class DetailsTabActionsListeners {

  private Activity activity;

  public DetailsTabActionsListeners(Activity activity) {
    this.activity = activity;
  }

  /**
   * All three ids must exist in the current layout; otherwise findViewById returns null and
   * setting the listener throws a NullPointerException.
   */
  protected void enableOnClickListeners() {
    final View startBtn = activity.findViewById(R.id.startBtn);
    startBtn.setOnClickListener(onBtnClickListener);

    final View destinationBtn = activity.findViewById(R.id.destinationBtn);
    destinationBtn.setOnClickListener(onBtnClickListener);
    
    final View mapBtn = activity.findViewById(R.id.mapBtn);
    mapBtn.setOnClickListener(onBtnClickListener);
  }

  /**
   * UI specific button click listeners.
   */
  View.OnClickListener onBtnClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      final PinData pd = (PinData) activity.getIntent().getSerializableExtra("result object");
      
      // Each branch passes a marker extra whose key and value are the same string, plus latitude
      // and longitude as the PinData strings. Only the map button also sends contentId.
      if(v.getId() == R.id.startBtn) {
        activity.startActivity(new Intent(activity,
            eContentMapsActivity.class).putExtra("start", "start")
            .putExtra("latitude", pd.getLat()).putExtra("longitude",
                pd.getLon()));
      } else if(v.getId() == R.id.destinationBtn) {
        activity.startActivity(new Intent(activity,
            eContentMapsActivity.class).putExtra("destination", "destination")
            .putExtra("latitude", pd.getLat()).putExtra("longitude",
                pd.getLon()));
      } else if (v.getId() == R.id.mapBtn) {
        activity.startActivity(new Intent().setClass(activity,
            eContentMapsActivity.class).putExtra("map button", "map button")
            .putExtra("latitude", pd.getLat()).putExtra("longitude", pd.getLon())
            .putExtra("contentId", pd.getContentId()));
      }
    }
  };

}
