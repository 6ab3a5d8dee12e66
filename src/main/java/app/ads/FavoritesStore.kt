/*
 * Keeps the user's favorite paths as one serialized ArrayList of strings in filesDir/favdata. The
 * public object's suspend functions delegate to private BaseActivity extensions that each read the
 * whole list, change it in memory and write it all back on the IO dispatcher. readFavorites
 * returns an empty list when the file is absent or unreadable, so callers never get an error.
 */
package app.ads

import app.common.BaseActivity
import app.files2.FileBean
import app.util.FileTypeChecker
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The favorite paths of the user, kept in filesDir/favdata. */
object FavoritesStore {
    suspend fun addFavorite(activity: BaseActivity, path: String) = activity.addFavorite(path)

    suspend fun removeFavorite(activity: BaseActivity, path: String) = activity.removeFavorite(path)

    suspend fun isFavorite(activity: BaseActivity, path: String): Boolean = activity.isFavorite(path)

    suspend fun loadFavoriteFileInfos(activity: BaseActivity): ArrayList<FileBean> = activity.loadFavoriteFileInfos()
}

/**
 * Replaces the file's whole contents with the given list, so callers must pass every path that
 * should be kept.
 */
private fun BaseActivity.saveFavorites(fav: ArrayList<String>) {
    val path = filesDir.toString() + "/favdata"
    try {
        FileOutputStream(path).use { fos ->
            ObjectOutputStream(fos).use { oos -> oos.writeObject(fav) }
        }
    } catch (e: Exception) {
        // write failures are ignored
    }

}

private suspend fun BaseActivity.addFavorite(path: String) {
    withContext(Dispatchers.IO) {
        val favorites = readFavorites()
        // No duplicate check is made: adding the same path twice stores it twice, and one later
        // removeFavorite then drops only one copy.
        favorites.add(path)
        saveFavorites(favorites)
    }
}

private suspend fun BaseActivity.loadFavoriteFileInfos(): ArrayList<FileBean> {
    return withContext(Dispatchers.IO) {
        val existingPaths: MutableList<String> = ArrayList<String>()

        // Paths that no longer pass isValidPath are pruned and the pruned list is written back. A
        // load therefore rewrites favdata; for example, [a, b] with b deleted becomes [a].
        for (favPath in readFavorites()) {
            if (FileTypeChecker.isValidPath(favPath)) {
                existingPaths.add(favPath)
            }
        }

        val validPaths = ArrayList<String>(existingPaths)
        saveFavorites(validPaths)

        val result = ArrayList<FileBean>()
        for (p in validPaths) {
            val f = File(p)
            val fb = FileBean()

            // Directories are reported with size 0; only files read their length.
            if (f.isDirectory) {
                fb.isFile = false
                fb.fileSize = 0L
            } else {
                fb.isFile = true
                fb.fileSize = f.length()
            }

            fb.name = f.name
            fb.fullPath = f.absolutePath
            fb.modifiedDate = f.lastModified()

            result.add(fb)
        }
        result
    }
}

private suspend fun BaseActivity.removeFavorite(path: String) {
    withContext(Dispatchers.IO) {
        val favorites = readFavorites()
        // ArrayList.remove drops the first equal entry; an absent path leaves the list unchanged,
        // but the file is still rewritten.
        favorites.remove(path)
        saveFavorites(favorites)
    }
}

private suspend fun BaseActivity.isFavorite(path: String): Boolean {
    return withContext(Dispatchers.IO) {
        val favorites = readFavorites()
        favorites.contains(path)
    }
}

/**
 * Not suspend, so it blocks whatever thread calls it; the private helpers call it inside
 * Dispatchers.IO.
 */
fun BaseActivity.readFavorites(): ArrayList<String> {
    val path = filesDir.toString() + "/favdata"
    if (!FileTypeChecker.isValidPath(path)) {
        return ArrayList<String>()
    }

    try {
        FileInputStream(path).use { fis ->
            ObjectInputStream(fis).use { ois ->
                return ois.readObject() as ArrayList<String>
            }
        }
    } catch (e: Exception) {
    }

    return ArrayList<String>()
}
