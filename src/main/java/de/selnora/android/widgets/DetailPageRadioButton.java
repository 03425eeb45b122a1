/*
 * A radio button that draws its own icon and label. The system button graphic is set to
 * transparent. onDraw paints a pressed overlay across the whole view, a square icon centred
 * horizontally, and the text in white centred below it. The icon comes from
 * setButtonDrawableWithUrl, which reads and decodes the content at the URL, or from
 * setButtonDrawableWithID. Until one of these is called, onDraw draws nothing, because it never
 * calls the base implementation.
 */
package de.selnora.android.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.RadioButton;

import de.selnora.android.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class DetailPageRadioButton extends RadioButton {

	private Drawable buttonDrawable;
	private Drawable buttonDrawablePressed;
	
	public DetailPageRadioButton(Context context) {
		super(context);
		this.setGravity(Gravity.TOP);
		this.setButtonDrawable(android.R.color.transparent);
		
		// mutate gives this button its own drawable state, so the alpha changes in onDraw do not
		// affect other users of the same resource.
		buttonDrawablePressed = context.getResources().getDrawable(R.drawable.category_middle_pressed).mutate();
	}
	
	public void setButtonDrawableWithUrl(String url) throws MalformedURLException, IOException {
		// Fetches the content on the calling thread. The finally block closes the stream even if
		// decoding throws.
		InputStream is = (InputStream) new URL(url).getContent();
		try {
			buttonDrawable = Drawable.createFromStream(is, url);
		} finally {
			is.close();
		}
	}
	
	public void setButtonDrawableWithID(int id) {
		buttonDrawable = getResources().getDrawable(id);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		if (buttonDrawable != null) {
			// Passes the current checked and pressed state, so a state-list drawable shows the
			// matching image.
			buttonDrawable.setState(getDrawableState());
			int top = 5;
			
			// square icon, half the view height, horizontally centered
			int size = getHeight()/2;
			// Width 100 and height 40 give size 20 and right 60, so the icon spans 40 to 60.
			int right = size+(getWidth()-size)/2;
			
			// The icon starts 5 px from the top, so a tall view pushes its bottom edge down by the
			// same amount.
			int bottom = top + size;
			int left = right - size;
			
			buttonDrawable.setBounds(left, top, right, bottom);
			
			buttonDrawablePressed.setBounds(0, 0, getWidth(), getHeight());
			if (isChecked()) {
				// Alpha 150 of 255 makes the overlay partly visible when checked; alpha 0 hides it
				// fully otherwise.
				buttonDrawablePressed.setAlpha(150);
			} else {
				buttonDrawablePressed.setAlpha(0);
			}
			buttonDrawablePressed.draw(canvas);
		    buttonDrawable.draw(canvas);
		    
		    Paint p = new Paint(getPaintFlags());
		    p.setColor(Color.WHITE);
		    p.setTextAlign(Align.CENTER);
		    // This is the icon's centre, which is also the view's horizontal centre.
		    int x = left+size/2;
		    
		    int textsize = getHeight();
		    // This reduces to 90% of the view height, because the bottom terms cancel. For a 40 px
		    // tall view, the text baseline is at 36.
		    float y = (bottom+(textsize-bottom))*0.9f;
		    canvas.drawText((String) getText(), x, y, p);
		}
		
	    
	}

}
