/*
 * Sorts FileBean items by modifiedDate, earliest first; a null FileBean throws
 * NullPointerException at the !! operator.
 */
package kk.filemanager.activity

import app.files2.FileBean
import java.util.Comparator

class DescriptorAscComparator : Comparator<FileBean?> {
    override fun compare(o1: FileBean?, o2: FileBean?): Int {
        return compareValues((o1!!.modifiedDate), (o2!!.modifiedDate))
    }
}
