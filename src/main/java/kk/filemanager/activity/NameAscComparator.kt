/*
 * Sorts FileBean items alphabetically by full path, ignoring case; Locale.ROOT keeps the
 * lowercasing independent of the device's language.
 */
package kk.filemanager.activity

import app.files2.FileBean
import java.util.Comparator
import java.util.Locale

class NameAscComparator : Comparator<FileBean?> {
    override fun compare(o1: FileBean?, o2: FileBean?): Int {
        val s1 = o1!!.fullPath.lowercase(Locale.ROOT)
        val s2 = o2!!.fullPath.lowercase(Locale.ROOT)
        return compareValues(s1, s2)

    }
}
