/*
 * Answers document-contract requests for one SD card tree by mapping document ids onto files under
 * the static root. query returns one document row or a folder's children, call handles create and
 * delete, and openFile opens the real file; create, delete and openFile record the method and a
 * name in calls, which tests read to prove an operation went through the tree. root and calls are
 * static and shared by all users, so a test sets root and clears calls before registering the
 * provider.
 */
package app.files;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's documents provider for the SD card's tree (test only): documents "1234-ABCD:path" are
 * the files under {@link #root}. Under Robolectric a DocumentsProvider cannot stand in (its final
 * query throws), so this plain provider answers the document and child queries, the create and
 * delete calls and openFile, and records each call in {@link #calls}.
 */
public class SdCardTreeProvider extends ContentProvider {
    static final String AUTHORITY = "com.android.externalstorage.documents";
    static final String VOLUME = "1234-ABCD:";
    static final Uri TREE = DocumentsContract.buildTreeDocumentUri(AUTHORITY, VOLUME);
    static File root;
    static final List<String> calls = new ArrayList<>();

    /**
     * Strips the VOLUME prefix from the document id: "1234-ABCD:dest/a.txt" maps to
     * root/dest/a.txt, and "1234-ABCD:" maps to root itself.
     */
    private static File file(Uri uri) {
        return new File(root, DocumentsContract.getDocumentId(uri).substring(VOLUME.length()));
    }

    private static String id(File file) {
        // Inverse of file: removes root's path and a leading slash, so root/dest/a.txt gives
        // "1234-ABCD:dest/a.txt" and root gives "1234-ABCD:".
        return VOLUME + file.getAbsolutePath().substring(root.getAbsolutePath().length()).replaceFirst("^/", "");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // Columns follow the caller's projection; MatrixCursor's RowBuilder.add by column name
        // skips columns the projection lacks.
        MatrixCursor cursor = new MatrixCursor(projection);
        File file = file(uri);
        // A URI ending in /children lists the folder; any other URI gives one slot holding the
        // file, or null when it does not exist.
        File[] rows = uri.getPath().endsWith("/children") ? file.listFiles() : new File[] {file.exists() ? file : null};
        for (File row : rows) {
            // A missing document therefore yields an empty cursor rather than an error.
            if (row == null) {
                continue;
            }
            MatrixCursor.RowBuilder builder = cursor.newRow();
            builder.add(Document.COLUMN_DOCUMENT_ID, id(row));
            builder.add(Document.COLUMN_DISPLAY_NAME, row.getName());
            builder.add(Document.COLUMN_MIME_TYPE, row.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream");
        }
        return cursor;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // The target document's URI comes in the extras; for a create it is the parent folder.
        Uri uri = extras.getParcelable(DocumentsContract.EXTRA_URI);
        File file = file(uri);
        String name = extras.getString(Document.COLUMN_DISPLAY_NAME);
        // The logged name is the display name of a new document when given, otherwise the target's
        // own name: creating a.txt in dest logs "android:createDocument a.txt".
        calls.add(method + " " + (name != null ? name : file.getName()));
        if (method.equals("android:deleteDocument")) {
            // Deletes recursively and throws when the top file could not be removed.
            if (!delete(file)) {
                throw new IllegalStateException("cannot delete " + file);
            }
            return new Bundle();
        }
        if (!method.equals("android:createDocument")) {
            // Methods other than delete and create fall back to the base ContentProvider.
            return super.call(method, arg, extras);
        }
        File created = new File(file, name);
        try {
            // A directory MIME type makes a folder, anything else an empty file; both return false
            // when the name already exists, so a duplicate name throws.
            if (Document.MIME_TYPE_DIR.equals(extras.getString(Document.COLUMN_MIME_TYPE)) ? !created.mkdir() : !created.createNewFile()) {
                throw new IllegalStateException("cannot create " + created);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Bundle out = new Bundle();
        // Returns the new document's URI under the same tree, built from its id.
        out.putParcelable(DocumentsContract.EXTRA_URI, DocumentsContract.buildDocumentUriUsingTree(uri, id(created)));
        return out;
    }

    /**
     * Depth-first: children go first so the folder is empty when deleted; only the top file's
     * result is returned.
     */
    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Logged before opening; the mode string such as "w" or "r" is parsed into file descriptor
        // flags.
        calls.add("openFile " + file(uri).getName());
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }
}
