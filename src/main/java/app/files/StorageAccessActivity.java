/*
 * Puts file work under a removable-storage root behind a document-tree grant.
 * tryRequestSdcardAccess launches the SD card permission request only when a storage root exists,
 * the external storage permission is missing and the path lies under that root, and returns true
 * only in that case. Every request result passes through handleActivityResult into
 * handleTreeResult. An OK result naming an SD card tree is stored via grantExternalUri and
 * reported through onSdcardAccessGranted, which subclasses override. A tree that is not the SD
 * card, or any result other than OK, shows an info dialog whose continue button opens the tree
 * picker again, and that result goes back into the same handler.
 */
package app.files;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import androidx.activity.result.ActivityResult;
import app.common.ActivityUtils;
import app.common.BaseActivity;
import app.storage.MediaRepository;
import app.storage.StorageTestUtilsKt;
import com.sylelix.filemanager.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public abstract class StorageAccessActivity extends BaseActivity {
    /**
     * An empty hook that runs after a grant is stored; subclasses override it.
     */
    public void onSdcardAccessGranted() {
    }

    /**
     * A false return means no request was launched. A true return means the outcome arrives later,
     * through onSdcardAccessGranted or a dialog.
     */
    public final boolean tryRequestSdcardAccess(String filePath) {
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        if (!StorageTestUtilsKt.hasStorageTestRoot(this)) {
            return false;
        }
        // If the external storage permission is already held, no tree request is made.
        if (
                StorageTestUtilsKt.hasExternalStoragePermission(this)
        ) {
            return false;
        }
        String root = StorageTestUtilsKt.getStorageTestRoot(this);
        // Paths outside the root need no grant.
        if (!filePath.startsWith(root)) {
            return false;
        }
        MediaRepository.INSTANCE.requestSdcardPermission(this, null, it -> {
            handleActivityResult(this, it);
            return Unit.INSTANCE;
        });
        return true;
    }

    /**
     * A static bridge used at every launch site, so that each result reaches the private handler
     * of the given activity.
     */
    public static final void handleActivityResult(StorageAccessActivity activity, ActivityResult result) {
        activity.handleTreeResult(result);
    }

    private final void handleTreeResult(ActivityResult result) {
        // An OK result with no Intent or no Uri falls through silently: no dialog and no callback.
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                Uri treeUri = data.getData();
                if (treeUri != null) {
                    if (StorageTestUtilsKt.isSdCardUri(this, treeUri)) {
                        StorageTestUtilsKt.grantExternalUri(this, treeUri);
                        onSdcardAccessGranted();
                    } else {
                        String title = getString(R.string.info);
                        Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.info)");
                        String message = getString(R.string.please_select_only_sdcard);
                        Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.please_select_only_sdcard)");
                        String positiveText = getString(R.string.continue_txt);
                        Intrinsics.checkNotNullExpressionValue(positiveText, "getString(R.string.continue_txt)");
                        ActivityUtils.showInfoDialog(this, title, message, positiveText, new GrantAccessAction());
                    }
                }
            }
        } else {
            // Any result other than OK shows the same message as a wrong tree pick, but its
            // continue action is RetryGrantAction.
            String title = getString(R.string.info);
            Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.info)");
            String message = getString(R.string.please_select_only_sdcard);
            Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.please_select_only_sdcard)");
            String positiveText = getString(R.string.continue_txt);
            Intrinsics.checkNotNullExpressionValue(positiveText, "getString(R.string.continue_txt)");
            ActivityUtils.showInfoDialog(this, title, message, positiveText, new RetryGrantAction());
        }
    }

    /**
     * The continue action after a wrong-tree pick. It opens the tree picker directly and sends the
     * result back to handleTreeResult, so another wrong pick shows this dialog again.
     */
    private final class GrantAccessAction extends Lambda implements Function0 {

        public GrantAccessAction() {
            super(0);
        }

        private final void launchTreePicker() {
            MediaRepository.INSTANCE.requestTreeAccess(StorageAccessActivity.this, it -> {
                handleActivityResult(StorageAccessActivity.this, it);
                return Unit.INSTANCE;
            });
        }

        @Override
        public Object invoke() {
            launchTreePicker();
            return Unit.INSTANCE;
        }
    }

    /**
     * Does the same as GrantAccessAction; only the result code that leads to it differs.
     */
    private final class RetryGrantAction extends Lambda implements Function0 {

        public RetryGrantAction() {
            super(0);
        }

        private final void launchTreePickerAfterError() {
            MediaRepository.INSTANCE.requestTreeAccess(StorageAccessActivity.this, it -> {
                handleActivityResult(StorageAccessActivity.this, it);
                return Unit.INSTANCE;
            });
        }

        @Override
        public Object invoke() {
            launchTreePickerAfterError();
            return Unit.INSTANCE;
        }
    }
}
