/*
 * Binds a list of FileBean items to RecyclerView rows in either a grid or a list layout, chosen by
 * gridMode. onCreateViewHolder inflates the holder type for that mode, and onBindViewHolder casts
 * back to the same type, so the two must agree for every holder. Each bind fills in the bean's
 * icon id and, in list mode, its size text the first time, caches them on the bean, and passes the
 * icon id to bindThumbnail to pick an image loader. Clicks go to three optional Kotlin callbacks
 * set by the owner. Each callback receives the bean and an anchor view, and a callback left unset
 * makes its gesture do nothing.
 */
package app.files;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;
import app.ads.FileOperations;
import app.binding.FileViewerChildBinding;
import app.binding.FileViewerGridItemBinding;
import app.common.BaseActivity;
import app.files2.FileBean;
import app.files2.FileUtilsKt;
import com.sylelix.filemanager.R;
import com.squareup.picasso.Picasso;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class FileListAdapter extends RecyclerView.Adapter {
	private final BaseActivity activity;
	/**
	 * A raw list that is expected to hold only FileBean entries, because onBindViewHolder casts
	 * each element. updateData replaces the whole reference.
	 */
	private ArrayList fileList;
	/**
	 * When true, rows show a ticked or unticked icon taken from FileBean.isSelected in place of
	 * the overflow icon.
	 */
	private boolean multiSelect;
	/**
	 * Set only in the constructor. Both onCreateViewHolder and onBindViewHolder branch on it,
	 * which keeps the holder casts consistent.
	 */
	private boolean gridMode;

	public final boolean isGridMode() {

		return gridMode;
	}

	private Function2 itemClickListener;
	private Function2 itemLongClickListener;
	private Function2 moreItemClickListener;
	/**
	 * The fixed English locale keeps month abbreviations the same whatever the device language.
	 * The output is a two-digit day, a three-letter month and a four-digit year.
	 */
	private final SimpleDateFormat dateFormat;

	public final void setItemClickListener(Function2<? super FileBean, ? super View, Unit> itemClick) {
		Intrinsics.checkNotNullParameter(itemClick, "itemClick");
		this.itemClickListener = itemClick;
	}

	public final void setItemLongClickListener(Function2<? super FileBean, ? super View, Unit> itemLongClick) {
		Intrinsics.checkNotNullParameter(itemLongClick, "itemLongClick");
		this.itemLongClickListener = itemLongClick;
	}

	public final void setMoreItemClickListener(Function2<? super FileBean, ? super ImageView, Unit> moreItemClick) {
		Intrinsics.checkNotNullParameter(moreItemClick, "moreItemClick");
		this.moreItemClickListener = moreItemClick;
	}

	public FileListAdapter(BaseActivity activity, ArrayList allFileList, boolean multiSelect, boolean gridMode) {
		Intrinsics.checkNotNullParameter(activity, "activity");
		Intrinsics.checkNotNullParameter(allFileList, "allFileList");
		this.activity = activity;
		this.fileList = allFileList;
		this.multiSelect = multiSelect;
		this.gridMode = gridMode;
		this.dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
	}

	/**
	 * Swaps only the backing list and the selection mode. No notify call is made here, so rows
	 * redraw only when the caller triggers a refresh.
	 */
	public final void updateData(ArrayList allFileList, boolean multiSelect) {
		Intrinsics.checkNotNullParameter(allFileList, "allFileList");
		this.fileList = allFileList;
		this.multiSelect = multiSelect;
	}

	@Override
	public int getItemCount() {
		return this.fileList.size();
	}

	@Override

	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
		Object item = this.fileList.get(position);
		Intrinsics.checkNotNullExpressionValue(item, "allFileList[position]");
		FileBean bean = (FileBean) item;
		if (gridMode) {
			GridViewHolder holder = (GridViewHolder) viewHolder;
			holder.getBinding().folderNameDisplay.setText(bean.getName());
			// A value of -1 marks an icon that has not been resolved yet. The id found is stored
			// on the bean, so later rebinds of the same item skip the lookup.
			if (bean.getResId() == -1) {
				bean.setResId(FileUtilsKt.getFileIconRes(this.activity, bean.getFullPath()));
			}
			// A recycled view may still have a Picasso load pending for the item it showed before.
			// Cancelling that load first stops its image from landing on this row.
			Picasso.get().cancelRequest(holder.getBinding().thumbnailImage);

			Intrinsics.checkNotNullExpressionValue(holder.getBinding().thumbnailImage, "holder.bind.imageview1");
			Intrinsics.checkNotNullExpressionValue(holder.getBinding().videoPlayIcon, "holder.bind.videoPlayIcon");
			bindThumbnail(bean, holder.getBinding().thumbnailImage, holder.getBinding().videoPlayIcon);

			// In multi-select mode the tick icon replaces the overflow button. The overflow is
			// made INVISIBLE rather than GONE, so it still takes up its space in the cell.
			if (this.multiSelect) {
				holder.getBinding().multiselectIcon.setVisibility(View.VISIBLE);
				holder.getBinding().moreOptionsImg.setVisibility(View.INVISIBLE);
				holder.getBinding().multiselectIcon.setImageResource(!bean.isSelected() ? R.drawable.untic : R.drawable.tic);
			} else {
				holder.getBinding().multiselectIcon.setVisibility(View.GONE);
				holder.getBinding().moreOptionsImg.setVisibility(View.VISIBLE);
			}
			// Listeners are attached again on every bind, because a recycled holder would
			// otherwise still capture the bean it showed before.
			holder.getBinding().moreOptionsImg.setOnClickListener(view -> onMoreIconClick(FileListAdapter.this, bean, holder, view));
			holder.getBinding().thumbnailImage.setOnClickListener(view -> onItemClick(FileListAdapter.this, bean, holder, view));
			holder.getBinding().thumbnailImage.setOnLongClickListener(view -> onItemLongClick(FileListAdapter.this, bean, holder, view));
		} else {
			ListViewHolder holder = (ListViewHolder) viewHolder;
			holder.getBinding().titleText.setText(bean.getName());
			holder.getBinding().titleText.setSelected(true);
			// An empty fileInfo means the size text has not been built yet. It is built once from
			// the file on disk and the stored size, then kept on the bean.
			if (bean.getFileInfo().length() == 0) {
				bean.setFileInfo(FileOperations.INSTANCE.getSizeDescription(new File(bean.getFullPath()), bean.getFileSize()));
			}
			holder.getBinding().fileInfoText.setText(bean.getFileInfo() + ", " + dateFormat.format(bean.getModifiedDate()));
			if (bean.getResId() == -1) {
				bean.setResId(FileUtilsKt.getFileIconRes(this.activity, bean.getFullPath()));
			}
			Picasso.get().cancelRequest(holder.getBinding().iconImg);
			Intrinsics.checkNotNullExpressionValue(holder.getBinding().iconImg, "holder.bind.iconImg");
			Intrinsics.checkNotNullExpressionValue(holder.getBinding().videoPlayIcon, "holder.bind.videoPlayIcon");
			bindThumbnail(bean, holder.getBinding().iconImg, holder.getBinding().videoPlayIcon);
			// A list row has only one trailing icon: the tick state in multi-select mode and the
			// overflow drawable otherwise. Its click always goes to moreItemClickListener.
			if (this.multiSelect) {
				holder.getBinding().multiselectIcon.setImageResource(!bean.isSelected() ? R.drawable.untic : R.drawable.tic);
			} else {
				holder.getBinding().multiselectIcon.setImageResource(R.drawable.more_list);
			}
			holder.getBinding().multiselectIcon.setOnClickListener(view -> onMultiSelectIconClick(FileListAdapter.this, bean, holder, view));
			holder.getBinding().rootLayout.setOnClickListener(view -> onMultiSelectItemClick(FileListAdapter.this, bean, holder, view));
			holder.getBinding().rootLayout.setOnLongClickListener(view -> onMultiSelectItemLongClick(FileListAdapter.this, bean, holder, view));
		}
	}

	@Override

	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Intrinsics.checkNotNullParameter(parent, "parent");
		// gridMode alone picks the layout and viewType is ignored, so every holder from one
		// adapter is the same kind.
		if (gridMode) {
			FileViewerGridItemBinding bind = FileViewerGridItemBinding.inflate(activity.getLayoutInflater(), parent, false);
			Intrinsics.checkNotNullExpressionValue(bind, "inflate(activity.layoutInflater, parent, false)");
			return new GridViewHolder(bind);
		} else {
			FileViewerChildBinding bind = FileViewerChildBinding.inflate(activity.getLayoutInflater(), parent, false);
			Intrinsics.checkNotNullExpressionValue(bind, "inflate(activity.layoutInflater, parent, false)");
			return new ListViewHolder(bind);

		}

	}

	/**
	 * Four placeholder icon ids mean a real preview can be loaded; any other id is shown as a
	 * static icon. The play overlay is set to GONE in every branch except video, because a
	 * recycled view may still show it from an earlier video item. For example, a resId of
	 * placeholder_video loads through loadVideoIcon and shows the play badge.
	 */
	private final void bindThumbnail(FileBean bean, ImageView imageView, ImageView videoPlayIcon) {
		switch (bean.getResId()) {
			case R.drawable.placeholder_image:
				FileUtilsKt.loadImageIcon(this, bean.getFullPath(), imageView);
				videoPlayIcon.setVisibility(View.GONE);
				break;
			case R.drawable.placeholder_video:
				FileUtilsKt.loadVideoIcon(this, bean.getFullPath(), imageView);
				videoPlayIcon.setVisibility(View.VISIBLE);
				videoPlayIcon.setImageResource(R.drawable.thumbnail_video_icon);
				break;
			case R.drawable.placeholder_music:
				FileUtilsKt.loadByteIcon(this, bean.getFullPath(), imageView);
				videoPlayIcon.setVisibility(View.GONE);
				break;
			case R.drawable.placeholder_apk:
				FileUtilsKt.loadApkIcon(this, bean.getFullPath(), imageView);
				videoPlayIcon.setVisibility(View.GONE);
				break;
			default:
				imageView.setImageResource(bean.getResId());
				videoPlayIcon.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * Forwards the bean with the overflow icon as the anchor view, not the clicked view. Without a
	 * listener the click does nothing.
	 */
	private static final void onMoreIconClick(FileListAdapter adapter, FileBean bean, GridViewHolder holder, View view) {
		Function2 listener = adapter.moreItemClickListener;
		if (listener != null) {
			ImageView anchor = holder.getBinding().moreOptionsImg;
			Intrinsics.checkNotNullExpressionValue(anchor, "holder.bind.moreOptionsImg");
			listener.invoke(bean, anchor);
		}

	}

	/**
	 * The click lands on the thumbnail, but the anchor passed to the callback is the cell's root
	 * layout.
	 */
	private static final void onItemClick(FileListAdapter adapter, FileBean bean, GridViewHolder holder, View view) {
		Function2 listener = adapter.itemClickListener;
		if (listener != null) {
			RelativeLayout anchor = holder.getBinding().rootLayout;
			Intrinsics.checkNotNullExpressionValue(anchor, "holder.bind.parentLayout");
			listener.invoke(bean, anchor);
		}

	}

	/**
	 * Returns true even when no listener is set, so the long press is always consumed and no click
	 * follows it.
	 */
	private static final boolean onItemLongClick(FileListAdapter adapter, FileBean bean, GridViewHolder holder, View view) {
		Function2 listener = adapter.itemLongClickListener;
		if (listener != null) {
			RelativeLayout anchor = holder.getBinding().rootLayout;
			Intrinsics.checkNotNullExpressionValue(anchor, "holder.bind.parentLayout");
			listener.invoke(bean, anchor);
		}

		return true;
	}

	/**
	 * The list-row counterpart of the grid overflow handler. The trailing icon is both the click
	 * target and the anchor, in either selection mode.
	 */
	private static final void onMultiSelectIconClick(FileListAdapter adapter, FileBean bean, ListViewHolder holder, View view) {
		Function2 listener = adapter.moreItemClickListener;
		if (listener != null) {
			ImageView anchor = holder.getBinding().multiselectIcon;
			Intrinsics.checkNotNullExpressionValue(anchor, "holder.bind.multiselectIcon");
			listener.invoke(bean, anchor);
		}

	}

	/**
	 * Whole-row click in list mode, with the row's root layout as the anchor.
	 */
	private static final void onMultiSelectItemClick(FileListAdapter adapter, FileBean bean, ListViewHolder holder, View view) {
		Function2 listener = adapter.itemClickListener;
		if (listener != null) {
			RelativeLayout anchor = holder.getBinding().rootLayout;
			Intrinsics.checkNotNullExpressionValue(anchor, "holder.bind.parentLayout");
			listener.invoke(bean, anchor);
		}

	}

	/**
	 * Like the grid handler, it returns true whether or not a listener exists.
	 */
	private static final boolean onMultiSelectItemLongClick(FileListAdapter adapter, FileBean bean, ListViewHolder holder, View view) {
		Function2 listener = adapter.itemLongClickListener;
		if (listener != null) {
			RelativeLayout anchor = holder.getBinding().rootLayout;
			Intrinsics.checkNotNullExpressionValue(anchor, "holder.bind.parentLayout");
			listener.invoke(bean, anchor);
		}

		return true;
	}

	/**
	 * Holds the grid-cell binding so onBindViewHolder reaches its views directly. As an inner
	 * class, each holder keeps a reference to its adapter.
	 */
	private final class GridViewHolder extends RecyclerView.ViewHolder {
		private final FileViewerGridItemBinding binding;

		public final FileViewerGridItemBinding getBinding() {
			return this.binding;
		}

		public GridViewHolder(FileViewerGridItemBinding bind) {
			super(bind.getRoot());
			Intrinsics.checkNotNullParameter(bind, "bind");
			this.binding = bind;
		}
	}

	/**
	 * The list-row counterpart of GridViewHolder, wrapping the row binding.
	 */
	private final class ListViewHolder extends RecyclerView.ViewHolder {
		private final FileViewerChildBinding binding;

		public final FileViewerChildBinding getBinding() {
			return this.binding;
		}

		public ListViewHolder(FileViewerChildBinding bind) {
			super(bind.getRoot());
			Intrinsics.checkNotNullParameter(bind, "bind");
			this.binding = bind;
		}
	}
}
