/*
 * Builds a drop-down menu as a PopupWindow from a list of item descriptions.
 * KKCustomMenuPopupDataSource holds each item's icon, id, title, visibility and style flags.
 * getViewMenuPopup inflates one row per item, styles it from those flags, and stacks the rows in a
 * vertical layout inside a ScrollView. A row click reports the item's id together with the
 * caller's uid through OnClickListenerKKCustomMenuPopup. The popup then closes unless the row
 * shows the expand icon. A touch listener gives each non-transparent row a short dark-gray press
 * flash.
 */
package kk.filemanager.utilies;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sylelix.filemanager.R;

import java.util.ArrayList;

public class KKCustomMenuPopupWindow {
	private static final String TAG = "ViewMenuPopupWindow";
	/**
	 * Schedules the delayed background restore after a press; one handler serves every popup.
	 */
	static Handler mHandler = new Handler();
	
	public static class KKCustomMenuPopupDataSource {
		private int resourceId;
		private int uniqueId;
		private String title;
		private int visibility;
		private boolean isExpendedIconShow;
		private boolean isSeparatorNeed;
		private boolean isTransparentBackground;
		private boolean isIconSpaceNotRequire;

		/**
		 * Defaults describe a visible, untitled, iconless row with the light border.
		 */
		public KKCustomMenuPopupDataSource() {
			this.resourceId = 0;
			this.uniqueId = 0;
			this.title = "";
			this.visibility = View.VISIBLE;
			this.isExpendedIconShow = false;
			this.isSeparatorNeed = false;
			this.isTransparentBackground = false;
			this.isIconSpaceNotRequire = false;
		}
		
		/**
		 * The transparent-background and no-icon-space flags stay false with this constructor.
		 */
		public KKCustomMenuPopupDataSource(int resourceId, int uniqueId, String title, int visibility, boolean isExpendedIconShow, boolean isSeparatorNeed) {
			
			this.resourceId = resourceId;
			this.uniqueId = uniqueId;
			this.title = title;
			this.visibility = visibility;
			this.isExpendedIconShow = isExpendedIconShow;
			this.isSeparatorNeed = isSeparatorNeed;
		}
		
		public KKCustomMenuPopupDataSource(int resourceId, int uniqueId, String title, int visibility, boolean isExpendedIconShow, boolean isSeparatorNeed, boolean isTransparentBackground) {

			this(resourceId, uniqueId, title, visibility, isExpendedIconShow, isSeparatorNeed);
			this.isTransparentBackground = isTransparentBackground;
		}
		
		public KKCustomMenuPopupDataSource(int resourceId, int uniqueId, String title, int visibility, boolean isExpendedIconShow, boolean isSeparatorNeed, boolean isTransparentBackground, boolean isIconSpaceNotRequire) {

			this(resourceId, uniqueId, title, visibility, isExpendedIconShow, isSeparatorNeed);
			this.isTransparentBackground = isTransparentBackground;
			this.isIconSpaceNotRequire = isIconSpaceNotRequire;
		}
		
		public int getResourceId() {
			return resourceId;
		}
		
		public void setResourceId(int resourceId) {
			this.resourceId = resourceId;
		}
		
		public int getUniqueId() {
			return uniqueId;
		}
		
		public void setUniqueId(int uniqueId) {
			this.uniqueId = uniqueId;
		}
		
		public String getTitle() {
			return title;
		}
		
		public void setTitle(String title) {
			this.title = title;
		}
		
		public int getVisibility() {
			return visibility;
		}
		
		public void setVisibility(int visibility) {
			this.visibility = visibility;
		}
		
		public boolean isExpendedIconShow() {
			return isExpendedIconShow;
		}
		
		public void setExpendedIconShow(boolean isExpendedIconShow) {
			this.isExpendedIconShow = isExpendedIconShow;
		}

		public boolean isSeparatorNeed() {
			return isSeparatorNeed;
		}
		
		public void setSeparatorNeed(boolean isSeparatorNeed) {
			this.isSeparatorNeed = isSeparatorNeed;
		}

		public boolean isTransparentBackground() {
			return isTransparentBackground;
		}
		
		public void setTransparentBackground(boolean isTransparentBackground) {
			this.isTransparentBackground = isTransparentBackground;
		}

		public boolean isIconSpaceNotRequire() {
			return isIconSpaceNotRequire;
		}
		
		public void setIconSpaceNotRequire(boolean isIconSpaceNotRequire) {
			this.isIconSpaceNotRequire = isIconSpaceNotRequire;
		}
	}
	
	/**
	 * The caller shows the returned popup. Items appear in list order, and an empty list gives a
	 * popup with no rows.
	 */
	public static PopupWindow getViewMenuPopup(final Context context, ArrayList<KKCustomMenuPopupDataSource> datasource, final String uid, final OnClickListenerKKCustomMenuPopup clickListenerViewMenuPopup) {
		final PopupWindow flexiblePopup = new PopupWindow(context);
		RelativeLayout parent;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ScrollView scrollView = new ScrollView(context);
		scrollView.setFillViewport(true);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundResource(R.drawable.three_side_borderxml);
		// No bottom padding on the outer layout, so the last row sits flush with the three-sided
		// border.
		layout.setPadding(1, 1, 1, 0);
		for (int i = 0; i < datasource.size(); i++) {
			parent = (RelativeLayout) inflater.inflate(R.layout.kk_custom_menu_popup_child, null);

			ImageView imageView = (ImageView) parent.findViewById(R.id.fpc_imgView);
			final TextView textView = (TextView) parent.findViewById(R.id.fpc_txtView);
			ImageView expendIcon = (ImageView) parent.findViewById(R.id.fpc_expendIcon);
			
			
			//--- configure view
			// set image
			if(datasource.get(i).isIconSpaceNotRequire())
				imageView.setVisibility(View.GONE);
			else {
				// A resource id of 0 or less leaves the image view as the layout inflated it.
				if(datasource.get(i).getResourceId() > 0) {
					imageView.setImageResource(datasource.get(i).getResourceId());
				}	
			}
			
			// set title
			textView.setText(datasource.get(i).getTitle());
			textView.setTextColor(Color.WHITE);
			
			// set visibility
			if(datasource.get(i).getVisibility() == View.VISIBLE)
				parent.setVisibility(View.VISIBLE);
			else if(datasource.get(i).getVisibility() == View.GONE)
				parent.setVisibility(View.GONE);
			else if(datasource.get(i).getVisibility() == View.INVISIBLE) {
				// A View.INVISIBLE item stays on screen but is disabled and grayed; values other
				// than the three checked leave the row as inflated.
				parent.setEnabled(false);
				textView.setTextColor(Color.GRAY);
			}
			
			// set expended icon
			if (datasource.get(i).isExpendedIconShow())
				expendIcon.setVisibility(View.VISIBLE);
			else
				expendIcon.setVisibility(View.INVISIBLE);
			
			// set background color
			if(!datasource.get(i).isTransparentBackground()) {
				// The separator flag only selects the dark or light border drawable; the press
				// restore below makes the same choice.
				if(datasource.get(i).isSeparatorNeed()) {
					parent.setBackgroundResource(R.drawable.flexible_popup_dark_borderxml);
				}
				else {
					parent.setBackgroundResource(R.drawable.flexible_popup_light_borderxml);
				}
			}
			else {
				parent.setBackgroundResource(android.R.color.transparent);
			}
			
			// set padding
			parent.setPadding(Common.getDPIvalue(context, 7), Common.getDPIvalue(context, 7), Common.getDPIvalue(context, 7), Common.getDPIvalue(context, 7));
			
			// Copied into final locals so the listeners below keep this row's values after the
			// loop moves on.
			final int uniqueId = datasource.get(i).getUniqueId();
			final boolean isExpend = datasource.get(i).isExpendedIconShow();
			final boolean isSeparatorNeeded = datasource.get(i).isSeparatorNeed();
			final boolean isTransparentBackground = datasource.get(i).isTransparentBackground();
			parent.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					clickListenerViewMenuPopup.onItemClick(uniqueId, uid);
					// Rows that show the expand icon leave the popup open after the callback.
					if(!isExpend) {
						flexiblePopup.dismiss();
					}
				}
			});

			parent.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(final View v, MotionEvent event) {
					
					if(!isTransparentBackground) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							// A plain gray fill replaces the border drawable during the press;
							// transparent rows get no flash.
							v.setBackgroundColor(Color.DKGRAY);
							// restore the normal background shortly after the press
							mHandler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									if(isSeparatorNeeded) {
										v.setBackgroundResource(R.drawable.flexible_popup_dark_borderxml);
										}
									else {
										v.setBackgroundResource(R.drawable.flexible_popup_light_borderxml);
									}
									// Padding is set again because setting a background drawable
									// can replace the view's padding with the drawable's own.
									v.setPadding(Common.getDPIvalue(context, 7), Common.getDPIvalue(context, 7),
											Common.getDPIvalue(context, 7), Common.getDPIvalue(context, 7));
								}
							}, 300);
						}
					}
					
					// Returning false lets the row's own touch handling run, so the click listener
					// still fires.
					return false;
				}
			});
			layout.addView(parent);
		
		}
		
		scrollView.addView(layout);
		// The ScrollView keeps a long item list reachable when it is taller than the screen.
		flexiblePopup.setContentView(scrollView);
		
		flexiblePopup.setWidth(LayoutParams.WRAP_CONTENT);
		flexiblePopup.setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable and outside-touchable let a back press or a tap outside the popup close it.
		flexiblePopup.setFocusable(true);
		flexiblePopup.setTouchable(true);
		flexiblePopup.setOutsideTouchable(true);
		// A non-null background drawable is needed for outside-touch dismissal to work on older
		// platform versions.
		flexiblePopup.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
	
		return flexiblePopup;
	}
	
	/**
	 * Receives the tapped item's uniqueId and the uid string given to getViewMenuPopup, so one
	 * listener can serve several menus.
	 */
	public interface OnClickListenerKKCustomMenuPopup {
		public void onItemClick(int id, String uid);
	}
	
}
