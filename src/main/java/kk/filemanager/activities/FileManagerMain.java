/*
 * Main file-browser screen: it lists one folder at a time, or a media collection loaded by a
 * background task, through an inner adapter over allFileList, with a breadcrumb bar above the
 * list. The current location is a stack of paths whose bottom entry is the chosen storage root and
 * whose top entry is the folder on screen; each load pushes a path and each reload pops and
 * re-pushes one. Rows picked by multi-select taps, select-all or a long press go into
 * selectedBean, which the copy, move, paste, delete, rename, share and archive actions read. Copy
 * and move take two steps: the first arms isJointProcess and keeps the selection, and paste later
 * runs the task into whichever folder is on top of the stack. The three popup menus share one
 * click listener and tell their items apart by a uid string.
 */
package kk.filemanager.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.sylelix.filemanager.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import kk.filemanager.activity.SettingsActivity;
import kk.filemanager.activity.StorageActivity;
import kk.filemanager.datasources.ChooseResource;
import kk.filemanager.datasources.CompressZipTask;
import kk.filemanager.datasources.CopyTask;
import kk.filemanager.datasources.DeleteTask;
import kk.filemanager.datasources.DownloadsLoadingTask;
import kk.filemanager.datasources.FileManagerMainBean;
import kk.filemanager.datasources.MoveTask;
import kk.filemanager.datasources.MusicsLoadingTask;
import kk.filemanager.datasources.OpenFilesInDefaultView;
import kk.filemanager.datasources.PhotosLoadingTask;
import kk.filemanager.datasources.SearchTask;
import kk.filemanager.datasources.SortUtils;
import kk.filemanager.datasources.UnCompressRarTask;
import kk.filemanager.datasources.UnCompressZipTask;
import kk.filemanager.datasources.VideosLoadingTask;
import kk.filemanager.utilies.Common;
import kk.filemanager.utilies.KKCustomMenuPopupWindow;
import kk.filemanager.utilies.KKCustomMenuPopupWindow.OnClickListenerKKCustomMenuPopup;
import kk.filemanager.utilies.KKFileUtils;

/**
 * Setup happens in onCreate, and the first folder load happens in onStart, so returning from
 * another activity also refreshes the list.
 */
public class FileManagerMain extends Activity {
	private final String TAG = "FileManagerMain";
	
	/**
	 * Bottom entry is the storage root and top entry is the folder shown; oneStepBack and the
	 * breadcrumb handlers pop entries, and the next load pushes the target back.
	 */
	private Stack<String>			folderHierarchy = new Stack<String>();
	private TextView				myPath;
	private ListView 				list;
	private DrawerLayout 			mDrawerLayout;
	private LinearLayout 			left_drawer;
	private LinearLayout 			bottomActionLayout;
	private LinearLayout 			bottomNormalLayout;
	private Button					selectAllBut;
	private Button					unSelectAllBut;
	private Button					copyBut;
	private Button					pasteBut;
	private Button					deleteBut;
	private Button					moreBut;
	private LinearLayout			photosBut;
	private LinearLayout			musicsBut;
	private LinearLayout			videosBut;
	private LinearLayout			downloadsBut;
	private LinearLayout			internalStorageBut;
	private LinearLayout			sdcardBut;
	private LinearLayout			storageBut;
	private LinearLayout			settingsBut;
	private LinearLayout			helpBut;
	private LinearLayout			infoBut;
	private Button					switchBut;
	private Button					editBut;
	private Button					cancelBut;
	private Button					refreshBut;
	private Button					createFolderButton;
	private Button					searchButton;
	private Button					sortButton;
	private LinearLayout			topSpinner;
	private TextView				spinnerText;
	/**
	 * Backing list for the adapter, refilled in place by folder loads and handed to the media,
	 * sort and other tasks, so the adapter and those tasks all see the same list object.
	 */
	private ArrayList<FileManagerMainBean> allFileList = new ArrayList<FileManagerMainBean>();
	/**
	 * Set by the first back press at the root and cleared by every reloadListItems, so only two
	 * back presses in a row with no reload between them close the screen.
	 */
	private boolean					isBackKeyPressed;
	/**
	 * True when Common.readInAppData returns "Success"; it decides whether ads are requested in
	 * onCreate and whether the ad view is hidden in onStart.
	 */
	private boolean					isInAppSuccess;
	/**
	 * Holds the same bean objects that appear in allFileList, so selection flags and this list
	 * must be changed together, as the click and select-all handlers do.
	 */
	private ArrayList<FileManagerMainBean> selectedBean = new ArrayList<FileManagerMainBean>();
	/**
	 * Maps a folder path to the first visible row when that folder was left, so coming back to the
	 * folder restores the scroll position.
	 */
	private HashMap<String, Integer> listPositions = new HashMap<String, Integer>();
	private FileManagerMainAdapter	mAdapter = null;
	private boolean 				isMultiSelectOn = false;
	private int						isJointProcess = 0;	//0 means not joint process, 1 means copy process, 2 means move process
	protected ImageLoader			imageLoader = ImageLoader.getInstance();
	SharedPreferences				prefs;
	/**
	 * Chosen by whichever loader ran last; loadFolderHeirarchyDisplay uses it to pick between the
	 * folder breadcrumbs and the collection title.
	 */
	private DisplayMode				displayMode;
	private HorizontalScrollView	topFolderHeirarchyDisplay;
	/**
	 * Path that oneStepBack falls back to when the stack empties; the storage switches change it
	 * before they clear and reload the stack.
	 */
	private String					root;
	private AdView 					adView;
	Handler							handler = new Handler();
	private MorePopupClickListener 	mMoreMenuPopupClickListener;
	/**
	 * Image settings shared by every row: placeholder for stub, empty and failed loads, memory
	 * cache, power-of-two downsampling and RGB_565 bitmaps, which use 2 bytes per pixel against 4
	 * for ARGB_8888.
	 */
	DisplayImageOptions options;
	/**
	 * True when the screen was started for ACTION_GET_CONTENT; passed to
	 * OpenFilesInDefaultView.openFile when a file is tapped.
	 */
	private boolean					mReturnIntent = false;
	
	/**
	 * Each show method clears and refills its source list, so menu entries always match the
	 * current selection.
	 */
	private ArrayList<KKCustomMenuPopupWindow.KKCustomMenuPopupDataSource>	mMoreMenuPopupSource = new ArrayList<KKCustomMenuPopupWindow.KKCustomMenuPopupDataSource>();
	private PopupWindow 			  mMoreMenuPopup = null;
	
	private ArrayList<KKCustomMenuPopupWindow.KKCustomMenuPopupDataSource>	mContextMenuPopupSource = new ArrayList<KKCustomMenuPopupWindow.KKCustomMenuPopupDataSource>();
	private PopupWindow 			  mContextMenuPopup = null;
	
	private ArrayList<KKCustomMenuPopupWindow.KKCustomMenuPopupDataSource>	mTopSpinnerPopupSource = new ArrayList<KKCustomMenuPopupWindow.KKCustomMenuPopupDataSource>();
	private PopupWindow 			  mTopSpinnerPopup = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);        
		setContentView(R.layout.filemanagermain_with_drawer);
		myPath = (TextView) findViewById(R.id.path);
		
		list = (ListView) findViewById(R.id.list);
		// Plain tap opens a row or toggles its selection; long press opens the single-item context
		// menu.
		list.setOnItemClickListener(new ListView_itemClick());
		list.setOnItemLongClickListener(new ListViewOnLongClickListener());
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		left_drawer = (LinearLayout) findViewById(R.id.left_drawer);
		
		bottomActionLayout = (LinearLayout) findViewById(R.id.bottomActionContainer);
		bottomNormalLayout = (LinearLayout) findViewById(R.id.bottomNormalContainer);
		
		selectAllBut = (Button) findViewById(R.id.selectAllButton);
		// Each button gets its own listener instance, but all of them dispatch on the numeric tag
		// of the clicked view, not on which field holds it.
		selectAllBut.setOnClickListener(new BottomButtonEvents());
		unSelectAllBut = (Button) findViewById(R.id.UnSelectAllButton);
		unSelectAllBut.setOnClickListener(new BottomButtonEvents());
		copyBut = (Button) findViewById(R.id.copyButton);
		copyBut.setOnClickListener(new BottomButtonEvents());
		pasteBut = (Button) findViewById(R.id.pasteButton);
		pasteBut.setOnClickListener(new BottomButtonEvents());
		deleteBut = (Button) findViewById(R.id.deleteButton);
		deleteBut.setOnClickListener(new BottomButtonEvents());
		moreBut = (Button) findViewById(R.id.moreButton);
		moreBut.setOnClickListener(new BottomButtonEvents());
		photosBut = (LinearLayout) findViewById(R.id.photosButton);
		photosBut.setOnClickListener(new sideButtonEvents());
		musicsBut = (LinearLayout) findViewById(R.id.musicsButton);
		musicsBut.setOnClickListener(new sideButtonEvents());
		videosBut = (LinearLayout) findViewById(R.id.videosButton);
		videosBut.setOnClickListener(new sideButtonEvents());
		downloadsBut = (LinearLayout) findViewById(R.id.downloadsButton);
		downloadsBut.setOnClickListener(new sideButtonEvents());
		internalStorageBut = (LinearLayout) findViewById(R.id.internalStorageButton);
		internalStorageBut.setOnClickListener(new sideButtonEvents());
		sdcardBut = (LinearLayout) findViewById(R.id.sdcardButton);
		sdcardBut.setOnClickListener(new sideButtonEvents());
		storageBut = (LinearLayout) findViewById(R.id.storageButton);
		storageBut.setOnClickListener(new sideButtonEvents());
		settingsBut = (LinearLayout) findViewById(R.id.settingsButton);
		settingsBut.setOnClickListener(new sideButtonEvents());
		helpBut = (LinearLayout) findViewById(R.id.helpButton);
		helpBut.setOnClickListener(new sideButtonEvents());
		infoBut = (LinearLayout) findViewById(R.id.infoButton);
		infoBut.setOnClickListener(new sideButtonEvents());
		
		switchBut = (Button) findViewById(R.id.switchButton);
		switchBut.setOnClickListener(new OtherButtonEvents());
		
		editBut = (Button)findViewById(R.id.editButton);
		editBut.setOnClickListener(new OtherButtonEvents());
		cancelBut = (Button)findViewById(R.id.cancelButton);
		cancelBut.setOnClickListener(new OtherButtonEvents());
		createFolderButton = (Button)findViewById(R.id.createFolderButton);
		createFolderButton.setOnClickListener(new OtherButtonEvents());
		searchButton = (Button)findViewById(R.id.searchButton);
		searchButton.setOnClickListener(new OtherButtonEvents());
		sortButton = (Button)findViewById(R.id.sortButton);
		sortButton.setOnClickListener(new OtherButtonEvents());
		refreshBut = (Button)findViewById(R.id.refreshButton);
		refreshBut.setOnClickListener(new OtherButtonEvents());
		
		topSpinner = (LinearLayout)findViewById(R.id.topSpinner);
		topSpinner.setOnClickListener(new OtherButtonEvents());
		spinnerText = (TextView)findViewById(R.id.spinnerText);
		
		isBackKeyPressed = false;
		
		// Any value other than exactly "Success" counts as not purchased.
		isInAppSuccess = (Common.readInAppData(FileManagerMain.this).equals("Success"))?true:false;
		Common.logI("dsds", "@@@@@@@@@@ isInAppSuccess " +isInAppSuccess);
		
		adView = (AdView) findViewById(R.id.adView);
		// Ads are requested only without a purchase; onStart hides the ad view in the other case.
		if (!isInAppSuccess) {
			AdRequest adRequest = new AdRequest();
			adView.loadAd(adRequest);
		}
        
        topFolderHeirarchyDisplay = (HorizontalScrollView)findViewById(R.id.top_folder_heirarchy_indication);
        // IMAGE LOADER OPTIONS
        options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.placeholder_image)
			.showImageForEmptyUri(R.drawable.placeholder_image)
			.showImageOnFail(R.drawable.placeholder_image)
			.cacheInMemory(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.resetViewBeforeLoading(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
        // IMAGE LOADER DONE
        
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Default root is external storage; the drawer and top spinner can switch it to "/" later.
        root = Environment.getExternalStorageDirectory().toString();
        
        // Runs once per onCreate and counts launches toward the rating prompt.
        manualRating();
        
        Intent intent = getIntent();
        // The "dummy" extra turns off GET_CONTENT detection, so such launches open files normally.
        if(intent!=null && intent.hasExtra("dummy")==false)
		{
        	if (intent.getAction().equals(Intent.ACTION_GET_CONTENT)) {//here it checks the action is get_content
        		mReturnIntent = true;
			}
		}
        
	}
	
	@Override
	public void onBackPressed() {
		// In multi-select, back only leaves selection mode; a pending copy or move stays armed. At
		// the root, the first press warns and the second press finishes.
		if (isMultiSelectOn)
			cancelMultiSelect(false);
		else {
			// true here means the stack was already at the root and nothing was reloaded.
			boolean isDealtBack = oneStepBack();
			if (isDealtBack) {
				if (isBackKeyPressed == false) {
					isBackKeyPressed = true;
					Toast.makeText(this, "Press back again to quit.", Toast.LENGTH_SHORT).show();
				}
				else
					finish();
			}
		}
	}
	
	@Override
	protected void onStart() {
		// Runs before loading so a purchase made while the screen was away takes effect on return.
		if (isInAppSuccess)
			adView.setVisibility(View.GONE);
		
		// The stack is empty only before the first load; later starts reload the current folder
		// and leave multi-select through resetList.
		if (folderHierarchy.size() == 0)
			loadSelectedDirToList(root);
		else
			resetList();
		
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Closes any open popup so none stays on screen once the activity is no longer visible.
		dismissMoreMenuDialog();
		dismissContextMenuDialog();
		dismissTopSpinnerDialog();
	}
	
	/**
	 * Goes up one folder and returns true only when there is no parent left to show. With stack
	 * [/sdcard, /sdcard/A], the current folder is popped, then /sdcard is popped and loaded, which
	 * pushes it back; with [/sdcard] the pop empties the stack, root is pushed back and true is
	 * returned.
	 */
	private boolean oneStepBack() {
		folderHierarchy.pop();
		boolean isDealtBack = false;
		if (folderHierarchy.size() == 0) {
			// Restores the bottom entry so the stack is never left empty; peek is called in
			// several places without a size check.
			folderHierarchy.push(root);
			isDealtBack = true;
		} else {
			// The parent is popped, not peeked, because loadSelectedDirToList pushes the path it
			// loads.
			loadSelectedDirToList(folderHierarchy.pop());
		}
		return isDealtBack;
	}
	
	/**
	 * Reloads the folder on top of the stack. The load must come first: it creates the adapter on
	 * a first run, and cancelMultiSelect calls notifyDataSetChanged on it.
	 */
	public void resetList() {
		loadSelectedDirToList(folderHierarchy.pop());
		cancelMultiSelect(false);
	}
	
	/**
	 * Fills allFileList from one directory and redraws the list. A directory path is pushed and
	 * listed; a path that is a file only changes the location label and redraws the current list,
	 * and the stack stays as it was.
	 */
	private void loadSelectedDirToList(String dirPath) {
		displayMode = DisplayMode.NORMAL;
		imageLoader.clearMemoryCache();
		// Display mode is reset to NORMAL in both branches, so leaving a media collection always
		// goes back to folder browsing.
		if (new File(dirPath).isFile() == true) {
			myPath.setText("Location: " + dirPath);	
		} else {
			myPath.setText("Location: " + dirPath);
			folderHierarchy.push(dirPath);
			File f = new File(dirPath);
			// listFiles returns null for an unreadable folder, a missing path or an I/O error; the
			// list is already cleared, so the folder then shows empty.
			File[] files = f.listFiles();
			
			allFileList.clear();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					File file = files[i];
					/* FOLDER AND FILE SHOWHIDDENFILES CHECK */
					if (file.getName().startsWith(".")) {
						if (prefs.getBoolean("showHiddenFiles", true) == true) {
							FileManagerMainBean bean = new FileManagerMainBean();
							if (file.isDirectory())
								bean.setFile(false);
							else
								bean.setFile(true);
							bean.setName(file.getName());
							bean.setFullPath(file.toString());
							// With showFolderSize on, KKFileUtils.getFileSize measures the entry;
							// otherwise File.length is used, whose value for a directory is not
							// defined by java.io.File.
							if (prefs.getBoolean("showFolderSize", false))
								bean.setFilesize(KKFileUtils.getFileSize(file));
							else
								bean.setFilesize(new File(bean.getFullPath()).length());
							bean.setModifiedDate(file.lastModified());
							allFileList.add(bean);
						}
					} else {
						FileManagerMainBean bean = new FileManagerMainBean();
						if (file.isDirectory())
							bean.setFile(false);
						else
							bean.setFile(true);
						bean.setName(file.getName());
						bean.setFullPath(file.toString());
						if (prefs.getBoolean("showFolderSize", false))
							bean.setFilesize(KKFileUtils.getFileSize(file));
						else
							bean.setFilesize(new File(bean.getFullPath()).length());
						bean.setModifiedDate(file.lastModified());
						allFileList.add(bean);
					}
					/* FOLDER AND FILE SHOWHIDDENFILES CHECK ENDS */
				}
			}
		}
		
		// Both branches end here, so sorting, breadcrumbs, scroll restore and back-press reset
		// follow every load.
		reloadListItems();
	}
	
	/**
	 * Each media loader sets the mode first, then gives the shared allFileList and the preferences
	 * to its task.
	 */
	private void loadPhotos() {
		displayMode = DisplayMode.PHOTOS;
		new PhotosLoadingTask(FileManagerMain.this, allFileList, prefs).execute();
	}
	
	private void loadVideos() {
		displayMode = DisplayMode.VIDEOS;
		new VideosLoadingTask(FileManagerMain.this, allFileList, prefs).execute();
	}
	
	private void loadMusics() {
		displayMode = DisplayMode.MUSICS;
		new MusicsLoadingTask(FileManagerMain.this, allFileList, prefs).execute();
	}
	
	private void loadDownloads() {
		displayMode = DisplayMode.DOWNLOADS;
		new DownloadsLoadingTask(FileManagerMain.this, allFileList, prefs).execute();
	}
	
	/**
	 * Rebuilds the bar above the list. A media collection gets a home button plus a title with the
	 * item count; a folder below the root gets one crumb per stack entry and a locked drawer; at
	 * the root the drawer switch and storage spinner come back and the crumbs are hidden.
	 */
	public void loadFolderHeirarchyDisplay() {
		if (displayMode != DisplayMode.NORMAL) {
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			switchBut.setVisibility(View.GONE);
			topSpinner.setVisibility(View.GONE);
			topFolderHeirarchyDisplay.setVisibility(View.VISIBLE);
			topFolderHeirarchyDisplay.removeAllViews();
			LinearLayout ll = new LinearLayout(this);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			ll.setGravity(Gravity.CENTER_VERTICAL);
			//HOME BUTTON
			View view = View.inflate(this, R.layout.top_folder_heirarchy_xml, null);
			TextView tv = (TextView)view.findViewById(R.id.tfh_title);
			tv.setText("");//home
			tv.setBackgroundResource(R.drawable.top_bar_home_button);
			ll.addView(view);
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Pops all but the bottom entry, then resetList reloads the root, which also
					// sets the mode back to NORMAL.
					int poppedCount = folderHierarchy.size() - 1;
					for (int i = 0; i < poppedCount; i++) {
						folderHierarchy.pop();
					}
					resetList();
				}
			});
			//HOME BUTTON ENDS
			
			//TEXT
			View viewText = View.inflate(this, R.layout.top_folder_heirarchy_xml, null);
			TextView tvText = (TextView)viewText.findViewById(R.id.tfh_title);
			
			if (displayMode == DisplayMode.PHOTOS)
				tvText.setText("Photos(" + allFileList.size() + ")");
			else if (displayMode == DisplayMode.VIDEOS)
				tvText.setText("Videos(" + allFileList.size() + ")");
			else if (displayMode == DisplayMode.MUSICS)
				tvText.setText("Musics(" + allFileList.size() + ")");
			else if (displayMode == DisplayMode.DOWNLOADS)
				tvText.setText("Downloads(" + allFileList.size() + ")");
			
			tvText.setTextColor(Color.WHITE);
			ll.addView(viewText);
			
			//scrollview
			topFolderHeirarchyDisplay.addView(ll);
		} else {
			// Exactly one entry means the root is on screen; any deeper folder gets breadcrumbs.
			if (folderHierarchy.size() != 1) {
				//lock drawer
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

				switchBut.setVisibility(View.GONE);
				topSpinner.setVisibility(View.GONE);
				topFolderHeirarchyDisplay.setVisibility(View.VISIBLE);
				topFolderHeirarchyDisplay.removeAllViews();
				LinearLayout ll = new LinearLayout(this);
				ll.setOrientation(LinearLayout.HORIZONTAL);
				ll.setGravity(Gravity.CENTER_VERTICAL);
				int i = 1;
				// Stack iteration runs from bottom to top, so crumb 1 is always the root and gets
				// the home icon, and the last crumb is the current folder.
				for (String fileHeirarchy : folderHierarchy) {
					Common.logI(TAG, ""+fileHeirarchy);
					View view = View.inflate(this, R.layout.top_folder_heirarchy_xml, null);
					TextView tv = (TextView)view.findViewById(R.id.tfh_title);
					if (i == 1) {
						tv.setText("");//home
						tv.setBackgroundResource(R.drawable.top_bar_home_button);
					} else {
						tv.setText(new File(fileHeirarchy).getName());
						tv.setTextColor(Color.WHITE);
					}
					ll.addView(view);
					view.setTag(i);
					i++;
					view.setOnClickListener(new OnClickListener() {						
						@Override
						public void onClick(View v) {
							// Keeps the first position entries and reloads the last one kept. With
							// 3 entries [/sdcard, /sdcard/A, /sdcard/A/B], tapping crumb 2 pops 1,
							// then resetList pops /sdcard/A and loads it again.
							int position = Integer.parseInt(v.getTag().toString());
							int poppedCount = folderHierarchy.size() - position;
							for (int j = 0; j < poppedCount; j++) {
								folderHierarchy.pop();
							}
							resetList();
						}
					});
				}
				topFolderHeirarchyDisplay.addView(ll);
				// Scrolls after a short delay so the scroll view has measured the new crumbs and
				// the deepest one comes into view.
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						topFolderHeirarchyDisplay.fullScroll(View.FOCUS_RIGHT);
					}
				}, 100);
			} else {
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
				switchBut.setVisibility(View.VISIBLE);
				topSpinner.setVisibility(View.VISIBLE);
				topFolderHeirarchyDisplay.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Sorts and redraws allFileList, updates the bar, then restores the scroll row saved for the
	 * folder on top of the stack.
	 */
	public void reloadListItems() {
		// sort_order falls back to 1 when the preference was never set.
		SortUtils.sortList(allFileList, prefs.getInt("sort_order", 1));
		// The adapter is created once and reads allFileList directly, so later refills only need
		// notifyDataSetChanged.
		if (mAdapter == null && list.getAdapter() == null) {
			mAdapter = new FileManagerMainAdapter(FileManagerMain.this);
			list.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		
		loadFolderHeirarchyDisplay();

		Common.logI(TAG, "####### output " + listPositions.toString());
		if (listPositions.containsKey(folderHierarchy.peek())) {
			Common.logI(TAG, "######### position " + String.valueOf(listPositions.get(folderHierarchy.peek())));
			// Restores the row saved by openFileOrDirectory when this folder was left. Folders
			// with no saved row start at the top.
			list.setSelectionFromTop(listPositions.get(folderHierarchy.peek()), 0);
		} else {
			list.setSelectionFromTop(0, 0);
		}
		
		// Any reload cancels a pending first back press at the root.
		isBackKeyPressed = false;
	}
	
	/**
	 * Clears tick marks and leaves multi-select mode. The selection and the normal bottom bar are
	 * restored only when no copy or move is armed or the cancel button was pressed; otherwise
	 * selectedBean and the paste-only bar stay for the later paste.
	 */
	private void cancelMultiSelect(boolean isCancelButtonClicked) {
		for (FileManagerMainBean bean : allFileList) {
			bean.setSelected(false);
		}
		mAdapter.notifyDataSetChanged();
		isMultiSelectOn = false;
		if (isJointProcess == 0 || isCancelButtonClicked == true) {
			selectedBean.clear();
			bottomActionLayout.setVisibility(View.GONE);
			cancelBut.setVisibility(View.GONE);
			refreshBut.setVisibility(View.VISIBLE);
			buttonVisibility(2);
			bottomNormalLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Starts with an empty selection and shows the action bar; the reload redraws rows so getView
	 * shows the tick icons.
	 */
	private void startMultiSelect() {
		selectedBean.clear();
		isMultiSelectOn = true;
		bottomActionLayout.setVisibility(View.VISIBLE);
		cancelBut.setVisibility(View.VISIBLE);
		refreshBut.setVisibility(View.GONE);
		bottomNormalLayout.setVisibility(View.INVISIBLE);
		reloadListItems();
	}
	
	/**
	 * Selecting all makes selectedBean hold every bean once; unselecting empties it.
	 */
	private void selectAndUnSelectAll(boolean isSelectAll) {
		if (isSelectAll) {
			selectedBean.clear();
			for (FileManagerMainBean bean : allFileList) {
				bean.setSelected(true);
				selectedBean.add(bean);
			}
		} else {
			for (FileManagerMainBean bean : allFileList) {
				bean.setSelected(false);
			}
			selectedBean.clear();
		}
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * NORMAL is browsing the folder on top of the stack; the other values mark a collection filled
	 * by a loading task.
	 */
	private enum DisplayMode { NORMAL, PHOTOS, VIDEOS, MUSICS, DOWNLOADS }
	
	/**
	 * Opens the row at child in listValues. A readable directory first saves the current scroll
	 * row under the folder being left and then loads; an unreadable one only shows a toast; a file
	 * goes to the default opener.
	 */
	public void openFileOrDirectory(int child, ArrayList<FileManagerMainBean> listValues) {
		File file = new File(listValues.get(child).getFullPath());

		if (file.isDirectory())
			if (file.canRead()){		
				// The size check guards peek, which throws on an empty stack.
				if (folderHierarchy.size() > 0) {
					if (listPositions.containsKey(folderHierarchy.peek()))
						listPositions.remove(folderHierarchy.peek());

					listPositions.put(folderHierarchy.peek(), list.getFirstVisiblePosition());
				}
				loadSelectedDirToList(listValues.get(child).getFullPath());
			} else {
				Toast.makeText(this, getString(R.string.This_system_folder_cant_be_read), Toast.LENGTH_LONG).show();
			}	
		else {			
			// The opener returns a short message; for "zip" or "rar" the next call asks whether to
			// extract.
			String msg = OpenFilesInDefaultView.openFile(this, listValues.get(child).getFullPath(), mReturnIntent);
			openFileOrDirectoryAfterTask(msg, listValues.get(child).getFullPath());
		}
	}
	
	/**
	 * Same as the row version but takes a path, as the context menu Open item does; it calls peek
	 * with no size check, so the stack must hold the current folder.
	 */
	private void openFileOrDirectory(String dirPath) {		
		File file = new File(dirPath);
		if (file.isDirectory())
			if (file.canRead()){			
				if (listPositions.containsKey(folderHierarchy.peek()))
					listPositions.remove(folderHierarchy.peek());

				listPositions.put(folderHierarchy.peek(), list.getFirstVisiblePosition());

				loadSelectedDirToList(dirPath);
			} else {
				Toast.makeText(this, getString(R.string.This_system_folder_cant_be_read), Toast.LENGTH_LONG).show();
			}	
		else {
			String msg = OpenFilesInDefaultView.openFile(this, dirPath, mReturnIntent);
			openFileOrDirectoryAfterTask(msg, dirPath);
		}
	}
	
	/**
	 * Only "zip" and "rar", in any letter case, lead to a dialog; any other message does nothing
	 * here.
	 */
	private void openFileOrDirectoryAfterTask(final String msg, final String filepath) {		
		Common.logI(TAG, "msg " + msg);
		if (msg.equalsIgnoreCase("zip") || msg.equalsIgnoreCase("rar")) {
			Builder builder = new AlertDialog.Builder(FileManagerMain.this);
			builder.setTitle(getString(R.string.Confirmation));
			builder.setMessage(getString(R.string.Do_you_want_to_extract_here));
			builder.setPositiveButton(getString(R.string.Extract), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (msg.equalsIgnoreCase("zip")) {
						// Extraction goes into the folder on screen, read when the button is
						// pressed, not into the archive's own folder.
						new UnCompressZipTask(FileManagerMain.this, filepath, folderHierarchy.peek()).execute();
					} else if (msg.equalsIgnoreCase("rar")) {
						new UnCompressRarTask(FileManagerMain.this, filepath, folderHierarchy.peek()).execute();
					}
				}
			});
			builder.setNegativeButton(getString(R.string.Cancel), null);
			builder.create().show();
		}
	}
	
	/**
	 * In multi-select mode a tap toggles the bean and its icon on the tapped row at once, without
	 * a full adapter refresh; otherwise it opens the entry.
	 */
	class ListView_itemClick implements OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (isMultiSelectOn) {
				FileManagerMainBean bean = allFileList.get(position);
				// position indexes allFileList directly, because the adapter shows that list one
				// row per entry.
				ImageView selectIcon = (ImageView)view.findViewById(R.id.multiselect_icon);
				
				if (bean.isSelected()) {
					selectIcon.setImageResource(R.drawable.untic);
					bean.setSelected(false);
					selectedBean.remove(bean);
				} else {
					selectIcon.setImageResource(R.drawable.tic);
					bean.setSelected(true);
					selectedBean.add(bean);
				}
			} else {
				openFileOrDirectory(position, allFileList);
				Common.logI(TAG, "current display child " + list.getFirstVisiblePosition());
			}
		}
	}
	
	/**
	 * Draws rows straight from the activity's allFileList, so it always matches that list's
	 * current contents and order.
	 */
	class FileManagerMainAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private SimpleDateFormat sdf;
		
		public FileManagerMainAdapter(Activity context) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
		}
		
		public int getCount() {
			return allFileList.size();
		}
		
		public Object getItem(int position) {
			return allFileList.get(position);
		}
		
		/**
		 * Every row reports id 0; rows are always looked up by position.
		 */
		public long getItemId(int position) {
			return 0;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row keeps its ViewHolder in the tag, so the findViewById lookups happen
			// once per row view.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.filemanagermain_child, null);
				holder.img = (ImageView)convertView.findViewById(R.id.iconImg);
				holder.txtName = (TextView)convertView.findViewById(R.id.titleText);
				holder.multiselectIcon = (ImageView)convertView.findViewById(R.id.multiselect_icon);
				holder.fileInfo = (TextView)convertView.findViewById(R.id.fileInfoText);
				holder.fileDate = (TextView)convertView.findViewById(R.id.fileDateText);
				convertView.setTag(holder);
			}
			else
				holder = (ViewHolder)convertView.getTag();
			
			FileManagerMainBean bean = allFileList.get(position);
			
			holder.txtName.setText(bean.getName());
			holder.txtName.setSelected(true);	// for scrolling of text
			
			holder.fileInfo.setText(Common.getFileInfo(new File(bean.getFullPath()), bean.getFilesize(), prefs.getBoolean("showFolderSize", false)));
			holder.fileDate.setText(sdf.format(bean.getModifiedDate()));
			int resId = ChooseResource.getApsoluteIcon(bean.getFullPath());

			if (resId == R.drawable.placeholder_image) {// means its a image file
				Common.logI(TAG, "image file");
				imageLoader.displayImage("file://"+ bean.getFullPath(), holder.img,
						options);
			}
			 else if (resId == R.drawable.ic_launcher) {// means its a apk file
				 PackageManager pm = getPackageManager();
				 PackageInfo pi = pm.getPackageArchiveInfo(bean.getFullPath(), 0);
				 
				 if (pi == null) {
					 holder.img.setImageResource(resId);
				 } else {
					 // Pointing both source paths at the archive lets loadIcon read the icon from
					 // the uninstalled APK; if the archive can't be parsed or has no icon, the
					 // generic icon is used.
					 pi.applicationInfo.sourceDir = bean.getFullPath();  
					 pi.applicationInfo.publicSourceDir = bean.getFullPath(); 
					 if (pi.applicationInfo.loadIcon(pm) != null) {
						 holder.img.setImageDrawable(pi.applicationInfo.loadIcon(pm));
					 } else {
						 holder.img.setImageResource(resId);
					 }
				 }
			 }
			 else {// means its a common extension file
				holder.img.setImageResource(resId);
			}
			
			// The tick icon is set on every bind because recycled rows may still show the previous
			// row's state.
			if (isMultiSelectOn) {
				holder.multiselectIcon.setVisibility(View.VISIBLE);
				if (bean.isSelected())
					holder.multiselectIcon.setImageResource(R.drawable.tic);
				else
					holder.multiselectIcon.setImageResource(R.drawable.untic);
			} else
				holder.multiselectIcon.setVisibility(View.INVISIBLE);
			
			return convertView;
		}
		private class ViewHolder {
			ImageView img;
			TextView txtName;
			ImageView multiselectIcon;
			TextView fileInfo;
			TextView fileDate;
		}
	}
	
	/**
	 * Renames the first selected entry and requires selectedBean to be non-empty. An empty name
	 * closes the dialog with no action.
	 */
	private void doRenameProcess() {
		Builder builder = new AlertDialog.Builder(FileManagerMain.this);
		builder.setTitle(getString(R.string.Rename));
		
		final EditText editText = new EditText(this);
		editText.setText(selectedBean.get(0).getName());
		builder.setView(editText);
		
		builder.setPositiveButton(getString(R.string.Rename), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				if (!TextUtils.isEmpty(editText.getText())) {
					int result = KKFileUtils.renameFile(selectedBean.get(0).getFullPath(), editText.getText().toString());
					// KKFileUtils.renameFile signals success with 0; any other value shows the
					// failure toast.
					if (result == 0) {
						Toast.makeText(FileManagerMain.this, selectedBean.get(0).getName() + " was renamed to " + editText.getText().toString(), Toast.LENGTH_LONG).show();
						resetList();
					} else {
						Toast.makeText(FileManagerMain.this, selectedBean.get(0).getName() + " was not renamed", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		
		builder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel drops the selection.
				selectedBean.clear();
			}
		});
		
		builder.create().show();
	}
	
	/**
	 * Creates the folder inside the folder on top of the stack; KKFileUtils.createDirectory
	 * signals success with 0.
	 */
	private void doCreateDirectoryProcess() {
		Builder builder = new AlertDialog.Builder(FileManagerMain.this);
		builder.setTitle(getString(R.string.new_directory));
		
		final EditText editText = new EditText(this);
		builder.setView(editText);
		
		builder.setPositiveButton(getString(R.string.Create), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				if (!TextUtils.isEmpty(editText.getText())) {
					int result = KKFileUtils.createDirectory(folderHierarchy.peek(), editText.getText().toString());
					if (result == 0) {
						Toast.makeText(FileManagerMain.this, "Directory " + editText.getText().toString() + " was created", Toast.LENGTH_LONG).show();
						resetList();
					} else {
						Toast.makeText(FileManagerMain.this, "Directory " + editText.getText().toString() + " was not created", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		
		builder.setNegativeButton(getString(R.string.Cancel), null);
		
		builder.create().show();
	}
	
	/**
	 * Shares the selected files through a chooser with content URIs from FileProvider, using the
	 * package name as the authority, so the manifest must declare a provider with that authority.
	 */
	private void doSharingProcess() {
		if (selectedBean.size() != 0) {
			ArrayList<Uri> files = new ArrayList<Uri>();
			for (FileManagerMainBean bean : selectedBean) {
				// Directories are skipped, so the shared list can be empty even when the selection
				// is not.
				if (bean.isFile())
					files.add(FileProvider.getUriForFile(this, getPackageName(), new File(bean.getFullPath())));
			}
			Intent intent = new Intent();
	        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
	        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
	        intent.setType("*/*");
	        // Read permission is granted on the content URIs so the receiving app can open them.
	        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	        startActivity(Intent.createChooser(intent, getString(R.string.Send)));
		} else {
			Toast.makeText(FileManagerMain.this, getString(R.string.You_must_select_some_items), Toast.LENGTH_LONG).show();
		}
	}
	
	class BottomButtonEvents implements OnClickListener {

		@Override
		public void onClick(View view) {
			// The numeric tag of the clicked button picks the action; a missing or non-numeric tag
			// makes parseInt throw.
			int tag = Integer.parseInt(view.getTag().toString());
			switch (tag) {
			case 1:
				selectAndUnSelectAll(true);
				break;
			case 2:
				selectAndUnSelectAll(false);
				break;
			case 3:
				doPasteProcess();
				break;
			case 4:
				doCopyProcess();
				break;
			case 5:
				doDeleteProcess();
				break;
			case 6:
				if (selectedBean.size() == 0)
					Toast.makeText(FileManagerMain.this, getString(R.string.You_must_select_some_items), Toast.LENGTH_LONG).show();
				else
					showMoreMenuPopup();
				break;

			default:
				break;
			}
		}
		
	}
	/**
	 * Asks for confirmation with the selection count formatted into the message, then hands
	 * selectedBean itself, not a copy, to DeleteTask.
	 */
	private void doDeleteProcess() {
		if (selectedBean.size() == 0) {
			Toast.makeText(FileManagerMain.this, getString(R.string.You_must_select_some_items), Toast.LENGTH_LONG).show();
		} else {
			Common.logI(TAG, "selectedBean " + selectedBean.get(0).getFullPath());
			Builder deleteBuilder = new AlertDialog.Builder(FileManagerMain.this);
			deleteBuilder.setTitle(getString(R.string.Delete));
			deleteBuilder.setMessage(String.format(getString(R.string.delete_confirmation), selectedBean.size()));
			deleteBuilder.setPositiveButton(getString(R.string.Delete), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					new DeleteTask(FileManagerMain.this, selectedBean).execute();
				}
			});
			deleteBuilder.setNegativeButton(getString(R.string.Cancel), null);
			deleteBuilder.create().show();
		}
	}
	/**
	 * Arms a copy. isJointProcess is set before cancelMultiSelect, so that call keeps selectedBean
	 * and the paste-only bar and only clears the ticks.
	 */
	private void doCopyProcess() {
		if (selectedBean.size() == 0) {
			Toast.makeText(FileManagerMain.this, getString(R.string.You_must_select_some_items), Toast.LENGTH_LONG).show();
		} else {
			isJointProcess = 1;
			buttonVisibility(1);
			bottomActionLayout.setVisibility(View.VISIBLE);
			bottomNormalLayout.setVisibility(View.INVISIBLE);
			cancelBut.setVisibility(View.VISIBLE);
			refreshBut.setVisibility(View.GONE);
			cancelMultiSelect(false);
		}
	}
	/**
	 * Runs the armed copy or move into the folder on top of the stack at paste time, so the user
	 * can browse to the target first. With nothing armed but a selection present, no task starts.
	 */
	private void doPasteProcess() {
		if (selectedBean.size() == 0) {
			Toast.makeText(FileManagerMain.this, getString(R.string.You_must_select_some_items), Toast.LENGTH_LONG).show();
		} else {
			if (isJointProcess == 1) {
				new CopyTask(FileManagerMain.this, selectedBean, folderHierarchy.peek()).execute();
			} else if (isJointProcess == 2) {
				new MoveTask(FileManagerMain.this, selectedBean, folderHierarchy.peek()).execute();
			}
			// Disarms after starting the task.
			isJointProcess = 0;
		}
	}
	/**
	 * Same two-step flow as copy, with isJointProcess 2 so that paste runs MoveTask.
	 */
	private void doMoveProcess() {
		if (selectedBean.size() == 0) {
			Toast.makeText(FileManagerMain.this, getString(R.string.You_must_select_some_items), Toast.LENGTH_LONG).show();
		} else {
			isJointProcess = 2;
			buttonVisibility(1);
			bottomActionLayout.setVisibility(View.VISIBLE);
			bottomNormalLayout.setVisibility(View.INVISIBLE);
			cancelBut.setVisibility(View.VISIBLE);
			refreshBut.setVisibility(View.GONE);
			cancelMultiSelect(false);
		}
	}
	/**
	 * An empty query closes the dialog without searching.
	 */
	private void doSearchProcess() {
		Builder builder = new AlertDialog.Builder(FileManagerMain.this);
		builder.setTitle(getString(R.string.Search));
		
		final EditText editText = new EditText(this);
		builder.setView(editText);
		
		builder.setPositiveButton(getString(R.string.Search), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				if (!TextUtils.isEmpty(editText.getText())) {
					new SearchTask(FileManagerMain.this, editText.getText().toString()).execute();
				}
			}
		});
		
		builder.setNegativeButton(getString(R.string.Cancel), null);
		
		builder.create().show();
	}
	
	private class ListViewOnLongClickListener implements OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// Works only outside multi-select mode, and replaces the selection with the single
			// pressed row before showing the context menu.
			if (isMultiSelectOn == false) {
				selectedBean.clear();
				FileManagerMainBean bean = allFileList.get(position);
				selectedBean.add(bean);
				showContextMenuPopup();
			}
			// Returning true consumes the long press, so the plain click handler does not also
			// run.
			return true;
		}
	}
	
	class sideButtonEvents implements OnClickListener {

		@Override
		public void onClick(View view) {
			// Side-drawer actions are chosen by the numeric tag of the clicked view.
			int tag = Integer.parseInt(view.getTag().toString());
			// Each tap toggles the drawer before acting, closing it when it is open.
			boolean isDrawerOpen = mDrawerLayout.isDrawerOpen(left_drawer);
			if (isDrawerOpen)
				mDrawerLayout.closeDrawer(left_drawer);
			else
				mDrawerLayout.openDrawer(left_drawer);
			switch (tag) {
			case 1:
				loadPhotos();
				break;
			case 2:
				loadMusics();
				break;
			case 3:
				loadVideos();
				break;
			case 4:
				loadDownloads();
				break;
			case 5:
				// The root is changed before the stack is cleared, so oneStepBack refills the
				// stack with the new root; the saved scroll rows belonged to the old tree and are
				// dropped too.
				root = "/";
				spinnerText.setText(getString(R.string.phone_memory));
				folderHierarchy.clear();
				listPositions.clear();
				loadSelectedDirToList(root);
				break;
			case 6:
				root = Environment.getExternalStorageDirectory().toString();
				spinnerText.setText(getString(R.string.sd_card));
				folderHierarchy.clear();
				listPositions.clear();
				loadSelectedDirToList(root);
				break;
			case 7:
				// The other screen starts 300 ms later from the main handler, not right away.
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						Intent in1 = new Intent(FileManagerMain.this,StorageActivity.class);
						startActivity(in1);
					}
				}, 300);
				break;
			case 8:
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						Intent in = new Intent(FileManagerMain.this,SettingsActivity.class);
						startActivity(in);
					}
				}, 300);
				break;
			case 10:
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						showAlertMessage("Info");
					}
				}, 300);
				break;

			// Tags with no case, 9 among them, only toggle the drawer.
			default:
				break;
			}
		}
		
	}
	
	/**
	 * Shows the bundled homepage.html asset in a dialog; a tapped link is sent to an ACTION_VIEW
	 * intent, and returning true keeps it from loading inside the WebView.
	 */
	private void showAlertMessage(String title) {
		Builder builder = new AlertDialog.Builder(FileManagerMain.this);
		builder.setTitle(title);
		final WebView wv = new WebView(this);
		wv.loadUrl("file:///android_asset/homepage.html");
		wv.setWebViewClient(new WebViewClient() {
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		        Intent in = new Intent(Intent.ACTION_VIEW);
		        in.setData(Uri.parse(url));
		        startActivity(in);
		        return true;
		    } 
		});
		builder.setView(wv);
		builder.setPositiveButton(getString(R.string.ok), null);
		builder.create().show();
	}
	
	/**
	 * 
	 * @param toChange 1 shows only the paste button, 2 restores the normal buttons
	 */
	private void buttonVisibility(int toChange) {
		switch (toChange) {
		case 1:
			selectAllBut.setVisibility(View.GONE);
			unSelectAllBut.setVisibility(View.GONE);
			copyBut.setVisibility(View.GONE);
			deleteBut.setVisibility(View.GONE);
			moreBut.setVisibility(View.GONE);
			pasteBut.setVisibility(View.VISIBLE);
			break;
		case 2:
			selectAllBut.setVisibility(View.VISIBLE);
			unSelectAllBut.setVisibility(View.VISIBLE);
			copyBut.setVisibility(View.VISIBLE);
			deleteBut.setVisibility(View.VISIBLE);
			moreBut.setVisibility(View.VISIBLE);
			pasteBut.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}
	
	class OtherButtonEvents implements OnClickListener {

		@Override
		public void onClick(View view) {
			// Top-bar and drawer-switch actions are chosen by the numeric view tag; tags 1 to 4
			// and 101 to 104 are handled, and any other does nothing.
			int tag = Integer.parseInt(view.getTag().toString());
			switch (tag) {
			case 1:
				boolean isOpen = mDrawerLayout.isDrawerOpen(left_drawer);
				if (isOpen)
					mDrawerLayout.closeDrawer(left_drawer);
				else 
					mDrawerLayout.openDrawer(left_drawer);
				break;
			case 2:
				// true forces the full reset even while a copy or move is armed.
				cancelMultiSelect(true);
				break;
			case 3:
				showTopSpinnerPopup();
				break;
			case 4:
				// Refresh reloads the folder on top of the stack and leaves multi-select.
				resetList();
				break;
			case 101:
				startMultiSelect();
				break;
			case 102:
				doCreateDirectoryProcess();
				break;
			case 103:
				// sort
				new SortDialog(FileManagerMain.this, allFileList, prefs);
				break;
			case 104:
				doSearchProcess();
				break;

			default:
				break;
			}
		}
		
	}
	
	/**
	 * Counts launches in the "value" preference until the rating prompt is shown. Reading 1, 2, 3,
	 * 4 stores 2, 3, 4, 5, so the fifth launch reads 5 and prompts. "Rate it" stores status true,
	 * which stops all later counting; "Not now" stores 1 again.
	 */
	private void manualRating() {
        boolean status = prefs.getBoolean("status", false);
        if(status==false)
        {
        	int count = prefs.getInt("value", 1);
            // Dismissing the prompt without pressing a button leaves the count at 5, so the next
            // launch prompts again.
            if(count==5) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(FileManagerMain.this);
                dialog.setMessage(getString(R.string.rate_content_string));
                dialog.setPositiveButton(getString(R.string.rate_it), new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	final String appPackageName = getApplicationContext().getPackageName();
                    	Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                    			Uri.parse("market://details?id=" + appPackageName)); 
                    	marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET); 
                    	startActivity(marketIntent);
                        prefs.edit().putBoolean("status", true).commit();
                        
                    }
                });
                dialog.setNegativeButton(getString(R.string.not_now), new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putInt("value", 1).commit();
                        
                    }
                });
                dialog.show();
            }else {
                count = count+1;
                prefs.edit().putInt("value", count).commit();
            }
        }
    }
	
	/**
	 * Rebuilds the More menu for the current selection. Rename and the archive item appear only
	 * for a single selection, and the uniqueId numbers here are the ones matched in the "moremenu"
	 * branch of the listener.
	 */
	private void showMoreMenuPopup() {
		mMoreMenuPopupSource.clear();
		if (selectedBean.size() == 1)
			mMoreMenuPopupSource.add(new KKCustomMenuPopupWindow.KKCustomMenuPopupDataSource(R.drawable.menu_rename, 
				0, getString(R.string.Rename), View.VISIBLE, false, false, false));
		mMoreMenuPopupSource.add(new KKCustomMenuPopupWindow.KKCustomMenuPopupDataSource(R.drawable.menu_move, 
			1, getString(R.string.Move), View.VISIBLE, false, false, false));
		mMoreMenuPopupSource.add(new KKCustomMenuPopupWindow.KKCustomMenuPopupDataSource(R.drawable.menu_send, 
			2, getString(R.string.Send), View.VISIBLE, false, false, false));
		if (selectedBean.size() == 1) {
			// The archive item is chosen by the lower-cased name ending in "zip" or "rar", with no
			// check on the dot; any other name gets a zip item.
			if (selectedBean.get(0).getName().toLowerCase().endsWith("zip")) {
				mMoreMenuPopupSource.add(new KKCustomMenuPopupWindow.KKCustomMenuPopupDataSource(R.drawable.menu_unzip, 
					4, getString(R.string.unzip), View.VISIBLE, false, false, false));
			} else if (selectedBean.get(0).getName().toLowerCase().endsWith("rar")) {
				mMoreMenuPopupSource.add(new KKCustomMenuPopupWindow.KKCustomMenuPopupDataSource(R.drawable.menu_unzip, 
					6, getString(R.string.unrar), View.VISIBLE, false, false, false));
			} else {
				mMoreMenuPopupSource.add(new KKCustomMenuPopupWindow.KKCustomMenuPopupDataSource(R.drawable.menu_unzip, 
					5, getString(R.string.zip), View.VISIBLE, false, false, false));
			}
		}
		mMoreMenuPopupSource.add(new KKCustomMenuPopupWindow.KKCustomMenuPopupDataSource(R.drawable.menu_properties, 
			3, getString(R.string.Properties), View.VISIBLE, false, false, false));
		
		// One listener serves all three popups; it is created on demand because each dismiss
		// method sets it back to null.
		if (mMoreMenuPopupClickListener == null) {
			mMoreMenuPopupClickListener = new MorePopupClickListener();
		}
		mMoreMenuPopup = KKCustomMenuPopupWindow.getViewMenuPopup(this, mMoreMenuPopupSource, 
				"moremenu", mMoreMenuPopupClickListener);
        mMoreMenuPopup.setWidth(Common.getDPIvalue(this, 250));
		// Anchored at the bottom right, raised by the More button's height plus 5 so it opens just
		// above the button.
		mMoreMenuPopup.showAtLocation(moreBut, Gravity.BOTTOM | Gravity.RIGHT, 5, moreBut.getHeight() + 5);
	}
	
	/**
	 * Only a popup that is still showing is dismissed and released; the shared listener is dropped
	 * with it and made again on the next show.
	 */
	private void dismissMoreMenuDialog() {
		if (mMoreMenuPopup != null && mMoreMenuPopup.isShowing()) {
			mMoreMenuPopup.dismiss();
			mMoreMenuPopup = null;
			mMoreMenuPopupClickListener = null;
		}
	}
	
	/**
	 * Routes a menu tap by the uid string given to getViewMenuPopup. The More and context menus
	 * number their items differently, so the same uniqueId means different actions in each branch.
	 */
	private class MorePopupClickListener implements OnClickListenerKKCustomMenuPopup {
		@Override
		public void onItemClick(int uniqueId, String uid) {
			// The More menu only opens with at least one selected item, so reading the first
			// selected entry is valid here.
			if (uid.equals("moremenu")) {
				switch (uniqueId) {
				case 0:
					doRenameProcess();
					break;
				case 1:
					doMoveProcess();
					break;
				case 2:
					doSharingProcess();
					break;
				case 3:
					new FilePropertiesDialog(FileManagerMain.this, selectedBean);
					break;
				case 4:
					new UnCompressZipTask(FileManagerMain.this, selectedBean.get(0).getFullPath(), folderHierarchy.peek()).execute();
					break;
				case 5:
					new CompressZipTask(FileManagerMain.this, selectedBean.get(0).getFullPath(), folderHierarchy.peek()).execute();
					break;
				case 6:
					new UnCompressRarTask(FileManagerMain.this, selectedBean.get(0).getFullPath(), folderHierarchy.peek()).execute();
					break;
				default:
					break;
				}
			} else if (uid.equals("contextmenu")) {
				Common.logI(TAG, "contextmenu id: " + uniqueId);
				switch (uniqueId) {
				case 0:
					openFileOrDirectory(selectedBean.get(0).getFullPath());
					break;
				case 1:
					doRenameProcess();
					break;
				case 2:
					doCopyProcess();
					break;
				case 3:
					doMoveProcess();
					break;
				case 4:
					doSharingProcess();
					break;
				case 5:
					doDeleteProcess();
					break;
				case 6:
					new FilePropertiesDialog(FileManagerMain.this, selectedBean);
					break;
				case 7:
					new UnCompressZipTask(FileManagerMain.this, selectedBean.get(0).getFullPath(), folderHierarchy.peek()).execute();
					break;
				case 8:
					new CompressZipTask(FileManagerMain.this, selectedBean.get(0).getFullPath(), folderHierarchy.peek()).execute();
					break;
				case 9:
					new UnCompressRarTask(FileManagerMain.this, selectedBean.get(0).getFullPath(), folderHierarchy.peek()).execute();
					break;
				default:
					break;
				}
			} else if (uid.equals("topspinner")) {
				// Any uniqueId, even one with no case, clears and reloads the stack from the
				// current root.
				switch (uniqueId) {
				case 0:
					root = Environment.getExternalStorageDirectory().toString();
					spinnerText.setText(getString(R.string.sd_card));
					break;
				case 1:
					root = "/";
					spinnerText.setText(getString(R.string.phone_memory));
					break;

				default:
					break;
				}
				// Clearing the stack and the saved rows before loading makes the chosen root the
				// single bottom entry.
				folderHierarchy.clear();
				listPositions.clear();
				loadSelectedDirToList(root);
			}
		}
	}
	
	/**
	 * Builds the long-press menu for the single entry the long-press handler put in selectedBean;
	 * its uniqueIds are matched in the "contextmenu" branch of the listener.
	 */
	private void showContextMenuPopup() {
		mContextMenuPopupSource.clear();
		mContextMenuPopupSource.add(new KKCustomMenuPopupWindow.KKCustomMenuPopupDataSource(R.drawable.menu_open, 
			0, getString(R.string.Open), View.VISIBLE, false, false, false));
		mContextMenuPopupSource.add(new KKCustomMenuPopupWindow.KKCustomMenuPopupDataSource(R.drawable.menu_rename, 
			1, getString(R.string.Rename), View.VISIBLE, false, false, false));
		mContextMenuPopupSource.add(new KKCustomMenuPopupWindow.KKCustomMenuPopupDataSource(R.drawable.menu_copy, 
			2, getString(R.string.Copy), View.VISIBLE, false, false, false));
		mContextMenuPopupSource.add(new KKCustomMenuPopupWindow.KKCustomMenuPopupDataSource(R.drawable.menu_move, 
			3, getString(R.string.Move), View.VISIBLE, false, false, false));
		if (selectedBean.get(0).getName().toLowerCase().endsWith("zip")) {
			mContextMenuPopupSource.add(new KKCustomMenuPopupWindow.KKCustomMenuPopupDataSource(R.drawable.menu_unzip, 
				7, getString(R.string.unzip), View.VISIBLE, false, false, false));
		} else if (selectedBean.get(0).getName().toLowerCase().endsWith("rar")) {
			mContextMenuPopupSource.add(new KKCustomMenuPopupWindow.KKCustomMenuPopupDataSource(R.drawable.menu_unzip, 
				9, getString(R.string.unrar), View.VISIBLE, false, false, false));
		} else {
			mContextMenuPopupSource.add(new KKCustomMenuPopupWindow.KKCustomMenuPopupDataSource(R.drawable.menu_unzip, 
				8, getString(R.string.zip), View.VISIBLE, false, false, false));
		}
		mContextMenuPopupSource.add(new KKCustomMenuPopupWindow.KKCustomMenuPopupDataSource(R.drawable.menu_send, 
			4, getString(R.string.Send), View.VISIBLE, false, false, false));
		mContextMenuPopupSource.add(new KKCustomMenuPopupWindow.KKCustomMenuPopupDataSource(R.drawable.menu_delete, 
			5, getString(R.string.Delete), View.VISIBLE, false, false, false));
		mContextMenuPopupSource.add(new KKCustomMenuPopupWindow.KKCustomMenuPopupDataSource(R.drawable.menu_properties, 
			6, getString(R.string.Properties), View.VISIBLE, false, false, false));
		
		if (mMoreMenuPopupClickListener == null) {
			mMoreMenuPopupClickListener = new MorePopupClickListener();
		}
		mContextMenuPopup = KKCustomMenuPopupWindow.getViewMenuPopup(this, mContextMenuPopupSource, 
				"contextmenu", mMoreMenuPopupClickListener);
        mContextMenuPopup.setWidth(Common.getDPIvalue(this, 250));
		// moreBut is used only to reach the window; CENTER places the popup in the middle of it.
		mContextMenuPopup.showAtLocation(moreBut, Gravity.CENTER, 0, 0);
	}
	
	private void dismissContextMenuDialog() {
		if (mContextMenuPopup != null && mContextMenuPopup.isShowing()) {
			mContextMenuPopup.dismiss();
			mContextMenuPopup = null;
			mMoreMenuPopupClickListener = null;
		}
	}
	
	/**
	 * Offers the two storage roots as items 0 and 1, handled by the "topspinner" branch, and drops
	 * the list down under the spinner.
	 */
	private void showTopSpinnerPopup() {
		mTopSpinnerPopupSource.clear();
		mTopSpinnerPopupSource.add(new KKCustomMenuPopupWindow.KKCustomMenuPopupDataSource(0, 
			0, getString(R.string.sd_card), View.VISIBLE, false, false, false, true));
		mTopSpinnerPopupSource.add(new KKCustomMenuPopupWindow.KKCustomMenuPopupDataSource(0, 
			1, getString(R.string.phone_memory), View.VISIBLE, false, false, false, true));
		
		if (mMoreMenuPopupClickListener == null) {
			mMoreMenuPopupClickListener = new MorePopupClickListener();
		}
		mTopSpinnerPopup = KKCustomMenuPopupWindow.getViewMenuPopup(this, mTopSpinnerPopupSource, 
				"topspinner", mMoreMenuPopupClickListener);
        // The popup is 200 wide when the dpi_indicator string resource reads "4" or "5", and 150
        // otherwise.
        if (getResources().getString(R.string.dpi_indicator).equals("4") || getResources().getString(R.string.dpi_indicator).equals("5"))
        	mTopSpinnerPopup.setWidth(Common.getDPIvalue(this, 200));
        else
        	mTopSpinnerPopup.setWidth(Common.getDPIvalue(this, 150));
		mTopSpinnerPopup.showAsDropDown(topSpinner);
	}
	
	/**
	 * Same rule as the other dismiss methods: act only while showing, then drop the popup and the
	 * shared listener.
	 */
	private void dismissTopSpinnerDialog() {
		if (mTopSpinnerPopup != null && mTopSpinnerPopup.isShowing()) {
			mTopSpinnerPopup.dismiss();
			mTopSpinnerPopup = null;
			mMoreMenuPopupClickListener = null;
		}
	}
}
