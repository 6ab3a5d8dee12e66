/*
 * Sorts a list of FileManagerMainBean in place by full path, modified date or size, ascending or
 * descending, as chosen by a numeric index. Each descending variant reuses the ascending
 * comparator wrapped in Collections.reverseOrder.
 */
package kk.filemanager.datasources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SortUtils {
	/**
	 * sortedIdx 1 and 2 sort by path, 3 and 4 by date, 5 and 6 by size, with odd values ascending
	 * and even values descending; any other value leaves the list as it is.
	 */
	public static void sortList(ArrayList<FileManagerMainBean> listValues, int sortedIdx) {
		switch (sortedIdx) {
		case 1:
			sortByFilenameAscending(listValues);
			break;
		case 2:
			sortByFilenameDescending(listValues);
			break;
		case 3:
			sortByDateAscending(listValues);
			break;
		case 4:
			sortByDateDescending(listValues);
			break;
		case 5:
			sortBySizeAscending(listValues);
			break;
		case 6:
			sortBySizeDescending(listValues);
			break;
		}
	}

	private static void sortByFilenameAscending(
			ArrayList<FileManagerMainBean> listValues) {
		Collections.sort(listValues, new FilenameSortComparator());
	}

	private static void sortByFilenameDescending(
			ArrayList<FileManagerMainBean> listValues) {
		Collections.sort(listValues,
				Collections.reverseOrder(new FilenameSortComparator()));
	}

	private static void sortByDateAscending(
			ArrayList<FileManagerMainBean> listValues) {
		Collections.sort(listValues, new DateSortComparator());
	}

	private static void sortByDateDescending(
			ArrayList<FileManagerMainBean> listValues) {
		Collections.sort(listValues,
				Collections.reverseOrder(new DateSortComparator()));
	}

	private static void sortBySizeAscending(
			ArrayList<FileManagerMainBean> listValues) {
		Collections.sort(listValues, new SizeSortComparator());
	}

	private static void sortBySizeDescending(
			ArrayList<FileManagerMainBean> listValues) {
		Collections.sort(listValues,
				Collections.reverseOrder(new SizeSortComparator()));
	}

	private static class DateSortComparator implements Comparator<FileManagerMainBean> {
		@Override
		public int compare(FileManagerMainBean f1, FileManagerMainBean f2) {
			// Compares with < and > rather than subtracting, since the difference of two long
			// values could overflow or not fit in an int.
			return f1.getModifiedDate() < f2.getModifiedDate() ? -1 : f1.getModifiedDate() > f2
					.getModifiedDate() ? 1 : 0;
		}
	}

	private static class FilenameSortComparator implements
			Comparator<FileManagerMainBean> {
		@Override
		public int compare(FileManagerMainBean f1, FileManagerMainBean f2) {
			// The sort uses the full path, not the name, so "/a/z.txt" comes before "/b/a.txt",
			// and String.compareTo puts uppercase before lowercase.
			return f1.getFullPath().compareTo(f2.getFullPath());
		}
	}

	private static class SizeSortComparator implements Comparator<FileManagerMainBean> {
		@Override
		public int compare(FileManagerMainBean f1, FileManagerMainBean f2) {
			// Equal sizes return 0, and Collections.sort is stable, so ties keep their earlier
			// order in both directions.
			return f1.getFilesize() < f2.getFilesize() ? -1 : f1.getFilesize() > f2.getFilesize() ? 1
					: 0;
		}
	}

}
