package ir.norrera.divan.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ImageView;

/**
 * A loading dialog with no frame of its own: only the given drawable shows over the screen.
 */
public class TransparentProgressDialog extends Dialog {

	public TransparentProgressDialog(Context context, int drawableId) {
		super(context);
		// Must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background removes the dialog frame, leaving only the drawable.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		ImageView image = new ImageView(context);
		image.setImageResource(drawableId);
		setContentView(image);
	}
}
