/*
 * Sorts FileBean items by modifiedDate, latest first, by passing o2 before o1 to compareValues.
 */
package kk.filemanager.activity

import app.files2.FileBean
import java.util.Comparator

class DescriptorDescComparator : Comparator<FileBean?> {
     override fun compare(o1: FileBean?, o2: FileBean?): Int {
        return compareValues(o2!!.modifiedDate, o1!!.modifiedDate)
    }

}
