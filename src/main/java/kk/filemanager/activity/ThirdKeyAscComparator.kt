/*
 * Sorts FileBean items by their isFile value in ascending order through compareValues.
 */
package kk.filemanager.activity

import app.files2.FileBean
import java.util.Comparator

class ThirdKeyAscComparator : Comparator<FileBean?> {
    override fun compare(o1: FileBean?, o2: FileBean?): Int {
        return compareValues((o1!!.isFile), (o2!!.isFile))
    }
}
