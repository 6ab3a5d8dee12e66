/*
 * Sorts FileBean items by fileSize, largest first, by comparing o2 before o1.
 */
package kk.filemanager.activity

import app.files2.FileBean
import java.util.Comparator

class SecondKeyDescComparator : Comparator<FileBean?> {
     override fun compare(o1: FileBean?, o2: FileBean?): Int {
        return compareValues(o2!!.fileSize, o1!!.fileSize)
    }

}
