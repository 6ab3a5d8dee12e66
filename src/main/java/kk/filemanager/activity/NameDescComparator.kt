/*
 * Sorts FileBean items by lowercased full path in reverse order; reading o2 into s1 flips the
 * ascending result.
 */
package kk.filemanager.activity

import app.files2.FileBean
import java.util.Comparator
import java.util.Locale

class NameDescComparator : Comparator<FileBean?> {
     override fun compare(o1: FileBean?, o2: FileBean?): Int {
        val s1 = o2!!.fullPath.lowercase(Locale.ROOT)
        val s2 = o1!!.fullPath.lowercase(Locale.ROOT)
        return compareValues(s1, s2)
    }

}
