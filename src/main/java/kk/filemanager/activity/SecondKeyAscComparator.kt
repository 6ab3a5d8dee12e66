/*
 * Sorts FileBean items by fileSize, smallest first; a null FileBean throws at the !! operator.
 */
package kk.filemanager.activity

import app.files2.FileBean
import java.util.Comparator

class SecondKeyAscComparator : Comparator<FileBean?> {
    override fun compare(o1: FileBean?, o2: FileBean?): Int {
        return compareValues((o1!!.fileSize), (o2!!.fileSize))
    }
}
