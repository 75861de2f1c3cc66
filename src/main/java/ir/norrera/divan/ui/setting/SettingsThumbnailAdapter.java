/*
 * Fills a settings grid or list of image thumbnails from string maps, one row per map. A row's
 * "param" value is a drawable resource id. getView saves that id in the image's tag, clears the
 * image, shows a progress bar and starts a LoadThumbnailAsync. The task decodes and scales the
 * drawable off the UI thread, then paints it only if the view's tag still matches. A
 * "selector_img" flag picks a select mark, a lock, or no icon.
 */
package ir.norrera.divan.ui.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;

import ir.norrera.divan.R;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SettingsThumbnailAdapter extends SimpleAdapter {

	Context context;
	List<Map<String, String>> data;
	final String type;
	/**
	 * One worker thread, so on newer platforms thumbnails decode one at a time in the order
	 * getView requested them.
	 */
	private final ExecutorService executor;
	
	public SettingsThumbnailAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to, String type) {
		super(context, data, resource, from, to);
		this.context = context;
		this.data = (List<Map<String, String>>) data;
		this.type = type;
		executor = Executors.newSingleThreadExecutor();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		View v = view;

		if (v == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.thumbnail_row, null);
			holder = new ViewHolder();
			holder.paramImg = (ImageView) v.findViewById(R.id.param_img);
			holder.selectorImg = (ImageView) v.findViewById(R.id.selector_img);
			holder.progressBar = (ProgressBar) v.findViewById(R.id.thumbnailProgressBar);
			v.setTag(holder);
		} else {
			// The holder saves repeated findViewById lookups on recycled rows.
			holder = (ViewHolder) v.getTag();
		}

		int imageId = Integer.parseInt(data.get(position).get("param"));
		// The tag must be set before the task is built, because the task's constructor reads it as
		// the id it expects.
		holder.paramImg.setTag(imageId);
		// Blanks any bitmap left from the row's previous position while the new one loads.
		holder.paramImg.setImageResource(R.color.transparent);
		if (type.equals("tazhib"))
			holder.paramImg.setBackgroundResource(R.drawable.back1);
		holder.progressBar.setVisibility(View.VISIBLE);
        
        // From Honeycomb on, tasks run on this adapter's own executor. Older platforms use the
        // default execute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new LoadThumbnailAsync(holder).executeOnExecutor(executor, imageId);
        } else {
            new LoadThumbnailAsync(holder).execute(imageId);
        }

        // 1 shows the select mark, -1 the lock, and any other integer hides the icon.
        int flag = Integer.parseInt(data.get(position).get("selector_img"));

        if (flag == 1) {
            holder.selectorImg.setVisibility(View.VISIBLE);
            holder.selectorImg.setBackgroundResource(R.drawable.select);
        } else if (flag == -1) {
            holder.selectorImg.setVisibility(View.VISIBLE);
            holder.selectorImg.setBackgroundResource(R.drawable.lock);
        } else {
            holder.selectorImg.setVisibility(View.GONE);
        }

		return v;
	}
	

	/**
	 * Return a thumbnail from an specific image id.
	 * @param resId The image resource id
	 * @return The thumbnail
	 */
	private Bitmap getThumbnail(int resId, int width, int height) {
		// Decodes the full-size drawable first, then scales and center-crops it to width by
		// height.
		return ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(
				context.getResources(), resId), width, height);
	}

    class ViewHolder {
        ImageView paramImg;
        ImageView selectorImg;
        ProgressBar progressBar;
    }
    
    /** 
     * Async thumbnail loading task class. 
     * Loads the image thumbnail inside one of the holders paramImg.
     */
    private class LoadThumbnailAsync extends AsyncTask<Integer, Bitmap, Bitmap> {
    	
    	private final Integer imageResId;
    	private ViewHolder holder;
    	
		public LoadThumbnailAsync(ViewHolder holder) {
			this.holder = holder;
	    	// Snapshot of the id requested, compared with the live tag in onPostExecute.
	    	this.imageResId = (Integer) holder.paramImg.getTag();
    	}
    	
		@Override
		protected Bitmap doInBackground(Integer... imgId) {
			Bitmap bitmap = null;
			try {
				int imageId = imgId[0]; 
				// "tazhib" images become 128 by 128 squares; other types become 120 by 160.
				if (type.equals("tazhib"))
					bitmap = getThumbnail(imageId, 128, 128);
				else
					bitmap = getThumbnail(imageId, 120, 160);
			} catch(Exception ex) {
				ex.printStackTrace();
				bitmap = null;
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// Paint the image only into the view matching its tag,
	        // and if the bitmap was previously loaded successfully.
	        if (imageResId.equals(holder.paramImg.getTag()) && bitmap != null) {
	        	holder.progressBar.setVisibility(View.GONE);
	        	holder.paramImg.setImageBitmap(bitmap);
	        }
		}    
    }

}
