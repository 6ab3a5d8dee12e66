package kk.filemanager.utilies;

import com.github.junrar.Archive;
import com.github.junrar.exception.RarException;
import com.github.junrar.rarfile.FileHeader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Unrar for the classic screens (junrar).
 */
public class RarUnComressUtils {

	/**
	 * Extracts every entry of the rar file filename into the folder target ("extract here"),
	 * creating the folders the entries name. Entries whose path would lead out of target are
	 * skipped; a damaged or encrypted archive stops at the entry that fails.
	 */
	public static void extractArchive(String filename, String target) {
		File targetDir = new File(target);
		try {
			String targetPath = targetDir.getCanonicalPath() + File.separator;
			Archive archive = new Archive(new File(filename));
			try {
				FileHeader header;
				while ((header = archive.nextFileHeader()) != null) {
					// Names inside a rar separate folders with "\".
					File out = new File(targetDir, header.getFileName().replace('\\', '/'));
					if (!out.getCanonicalPath().startsWith(targetPath))
						continue;
					if (header.isDirectory()) {
						out.mkdirs();
					} else {
						out.getParentFile().mkdirs();
						OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
						try {
							archive.extractFile(header, os);
						} finally {
							os.close();
						}
					}
				}
			} finally {
				archive.close();
			}
		} catch (RarException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
