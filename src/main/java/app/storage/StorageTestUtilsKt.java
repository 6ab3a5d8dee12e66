/*
 * Keeps storage-test settings in the app's shared preferences: a root string, plus an external
 * tree uri with a permission flag. grantExternalUri takes a persistable read/write grant on a
 * picked document tree, then records the uri and sets the flag. hasExternalStoragePermission later
 * checks the stored uri against the content resolver's persisted grants and removes both keys once
 * no grant matches. The private uri helpers sort trees from the external storage documents
 * provider by their tree document id.
 */
package app.storage;

import static app.common.ActivityUtils.getPreferences;

import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import app.util.Logger;

public abstract class StorageTestUtilsKt {
   /**
    * Returns "" when no root is stored, so callers that must tell an unset root from an empty one
    * use hasStorageTestRoot, which tests the key itself.
    */
   public static final String getStorageTestRoot(Context context) {
      String root = getPreferences(context).getString("storage_test_root", "");
      return root == null ? "" : root;
   }

   public static final String getStorageTestExternalUri(Context context) {
      String uri = getPreferences(context).getString("storage_test_external_uri", "");
      return uri == null ? "" : uri;
   }

   private static final boolean isExternalStorageUri(Uri uri) {
      return Intrinsics.areEqual("com.android.externalstorage.documents", uri.getAuthority());
   }

   private static final boolean isPrimaryExternalStorage(Uri uri) {
      if (isExternalStorageUri(uri)) {
         String treeDocumentId = DocumentsContract.getTreeDocumentId(uri);
         // The match is case-sensitive and may fall anywhere in the id, so an id such as
         // "primary:" counts as the primary volume.
         if (StringsKt.contains(treeDocumentId, "primary", false)) {
            return true;
         }
      }

      return false;
   }

   // Drops the stored permission flag and uri once the persisted grant is gone
   public static final boolean hasExternalStoragePermission(Context context) {
      // The grant check runs before the flag is read, so a revoked grant makes this return false
      // because the flag has already been removed.
      if (!hasProperPermissionTreeUri(context)) {
         if (getPreferences(context).contains("storage_test_external_storage_permission")) {
            getPreferences(context).edit().remove("storage_test_external_storage_permission").commit();
         }

         if (getPreferences(context).contains("storage_test_external_uri")) {
            getPreferences(context).edit().remove("storage_test_external_uri").commit();
         }
      }

      return getPreferences(context).getBoolean("storage_test_external_storage_permission", false);
   }

   public static final boolean hasStorageTestRoot(Context context) {
      return getPreferences(context).contains("storage_test_root");
   }

   // True if the stored tree uri is still among the persisted uri permissions
   private static final boolean hasProperPermissionTreeUri(Context context) {
      Logger.INSTANCE.log("isProperPermissionTreeUri checking");
      List<UriPermission> persistedUriPermissions = context.getContentResolver().getPersistedUriPermissions();
      for (UriPermission permission : persistedUriPermissions) {
         // Compares full string forms, which works because grantExternalUri stores the tree uri's
         // own toString value.
         if (Intrinsics.areEqual(permission.getUri().toString(), getStorageTestExternalUri(context))) {
            return true;
         }
      }

      return false;
   }

   // Root of an external volume other than the primary one
   public static final boolean isSdCardUri(Context context, Uri uri) {
      // For example, a tree id "1234-ABCD:" passes all three checks, "primary:" fails the last
      // one, and "1234-ABCD:Music" fails the separator check.
      return isExternalStorageUri(uri) && hasVolumeSeparator(uri) && !isPrimaryExternalStorage(uri);
   }

   // A volume root's tree document id ends with ":"
   private static final boolean hasVolumeSeparator(Uri uri) {
      String treeDocumentId = DocumentsContract.getTreeDocumentId(uri);
      return StringsKt.endsWith(treeDocumentId, ":", false);
   }

   public static final boolean clearStorageTestRoot(Context context) {
      return getPreferences(context).edit().remove("storage_test_root").commit();
   }

   public static final void grantExternalUri(Context context, Uri treeUri) {
      context.grantUriPermission(context.getPackageName(), treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
      // This throws SecurityException unless the tree was granted as persistable.
      context.getContentResolver().takePersistableUriPermission(treeUri,
              Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
      // The uri and flag are written only after takePersistableUriPermission returns, so a thrown
      // SecurityException leaves both unchanged.
      getPreferences(context).edit().putString("storage_test_external_uri", treeUri.toString()).apply();
      getPreferences(context).edit().putBoolean("storage_test_external_storage_permission", true).apply();
   }

   public static final void setStorageTestRoot(Context context, String value) {
      getPreferences(context).edit().putString("storage_test_root", value).apply();
   }
}
