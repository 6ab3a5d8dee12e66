package kk.filemanager.utilies;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Zip and unzip for the classic screens (java.util.zip).
 */
public class KKCompressUtils {

	private static final int BUFFER = 2048;

	/**
	 * Zips a file, or a folder with everything in it, into the folder target. The archive is named
	 * after the item, a file without its extension: "notes.txt" gives target/notes.zip, the folder
	 * "docs" gives target/docs.zip. Entries start with the item's own name ("docs/a.txt"), so
	 * extracting the archive in place gives back the same item.
	 */
	public static void compressZip(String filename, String target) {
		File source = new File(filename);
		String zipName = source.getName();
		if (source.isFile() && zipName.lastIndexOf(".") > 0)
			zipName = zipName.substring(0, zipName.lastIndexOf("."));

		try {
			ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(
					new FileOutputStream(new File(target, zipName + ".zip"))));
			addToZip(zos, source, source.getName());
			zos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void addToZip(ZipOutputStream zos, File file, String entryName) throws IOException {
		if (file.isDirectory()) {
			zos.putNextEntry(new ZipEntry(entryName + "/"));
			zos.closeEntry();
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children)
					addToZip(zos, child, entryName + "/" + child.getName());
			}
		} else {
			zos.putNextEntry(new ZipEntry(entryName));
			BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
			byte[] data = new byte[BUFFER];
			int count;
			while ((count = in.read(data, 0, BUFFER)) != -1)
				zos.write(data, 0, count);
			in.close();
			zos.closeEntry();
		}
	}

	/**
	 * Extracts every entry of the zip file filename into the folder target ("extract here"),
	 * creating the folders the entries name. Entries whose path would lead out of target are
	 * skipped.
	 */
	public static void deCompressZip(String filename, String target) {
		File targetDir = new File(target);
		try {
			String targetPath = targetDir.getCanonicalPath() + File.separator;
			ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(filename)));
			byte[] data = new byte[BUFFER];
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File out = new File(targetDir, entry.getName());
				if (!out.getCanonicalPath().startsWith(targetPath))
					continue;
				if (entry.isDirectory()) {
					out.mkdirs();
				} else {
					out.getParentFile().mkdirs();
					BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(out));
					int count;
					while ((count = zis.read(data, 0, BUFFER)) != -1)
						bos.write(data, 0, count);
					bos.close();
				}
				zis.closeEntry();
			}
			zis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
