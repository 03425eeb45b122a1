package de.selnora.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import de.selnora.android.R;

/**
 * Provides the functionality to choose a different style for the map view.
 * 
 */
public class MapStyleActivity extends Activity {

  /*
   * (non-Javadoc)
   * @see android.app.Activity#onCreate(android.os.Bundle)
   */
  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(R.string.app_title);
    setContentView(R.layout.map_style_layout);

    // The caller must pass "map style"; missing extras throw a NullPointerException here.
    final String currentStyle = getIntent().getExtras().getString("map style");

    final Button btnRoad = (Button) this.findViewById(R.id.btnRoad);
    if (currentStyle.equals("r")) {
      // Only marks the current style visually. The codes are "r" for road, "t" for topo and "h"
      // for aerial.
      btnRoad.setPressed(true);
    }
    btnRoad.setOnClickListener(new BtnClickListener());

    final Button btnTopo = (Button) this.findViewById(R.id.btnTopo);
    if (currentStyle.equals("t")) {
      btnTopo.setPressed(true);
    }
    btnTopo.setOnClickListener(new BtnClickListener());

    final Button btnAerial = (Button) this.findViewById(R.id.btnAerial);
    if (currentStyle.equals("h")) {
      btnAerial.setPressed(true);
    }
    btnAerial.setOnClickListener(new BtnClickListener());
  }

  /**
   * Provides inter activity communication by informing the underlying parent
   * activity to process a certain action based on the chosen map style.
   * 
   * @param mapStyle The style reference to the style of the map used for the transition.
   */
  public void backToMapView(final String mapStyle) {
    final Intent intent = new Intent();
    intent.putExtra("map style", mapStyle);
    // When hosted inside a parent activity, the result is set on the parent so that it reaches the
    // caller of the outer activity.
    if (this.getParent() == null) {
      setResult(RESULT_OK, intent);
    } else {
      this.getParent().setResult(RESULT_OK, intent);
    }
    finish();
  }

  /**
   * Catches the user interaction which triggers an style action for the map view.
   * 
   */
  private class BtnClickListener implements View.OnClickListener {

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(final View v) {
      // Each button returns its style code and finishes this activity.
      if (v.getId() == R.id.btnRoad) {
        backToMapView("r");
      } else if (v.getId() == R.id.btnTopo) {
        backToMapView("t");
      } else if (v.getId() == R.id.btnAerial) {
        backToMapView("h");
      }
    }
  }
}
