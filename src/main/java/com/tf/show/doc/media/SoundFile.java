/*
 * Describes a sound by file name, extension and ids, and can write its bytes into the session's
 * transient folder. writeToFile sets filePath to the written file, or to null when the name would
 * place the file outside that folder. equals compares names, extensions and built-in ids, not
 * soundId or the data.
 */
package com.tf.show.doc.media;

import com.tf.base.DebugLog;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.IoUtil;
import com.seltatec.io.RoBinary;

import java.io.File;
import java.io.FileOutputStream;

public class SoundFile {

	public String fileName = null;
	public String extension = null;
	public Integer soundId = null;
	public Integer builtInId = null;
	
    public String filePath = null;
    public RoBinary binary = null;
    public boolean enabled;
	
	public SoundFile() {
		// New sounds default to the wav extension.
		this.extension = ".wav";
	}
	
	public final void writeToFile(DocumentSession session, byte[] data) {
		
		FileOutputStream fos = null;

		File file;
		String basePath = session.getTransientPath();
		filePath = basePath + File.separatorChar + fileName;

		file = new File(filePath);
		try {
			// Both paths are made canonical so names with parent-directory steps or links are
			// judged by where they really land; for example, a name of ../x.wav resolves outside
			// the base folder and is rejected.
			File baseDir = new File(basePath + File.separatorChar).getCanonicalFile();
			if (!isWithin(baseDir, file.getCanonicalFile())) {
				filePath = null;
				return;
			}
			fos = new FileOutputStream(file);
			fos.write(data);
			if (DebugLog.getDebugEnabled()) {
				String code = "[Run-Sound]create file: " + file.getAbsolutePath();
				DebugLog.print(code);
			}
		} catch (Throwable throwable) {
			// Any write failure is printed and swallowed; filePath then still holds the intended
			// path.
			throwable.printStackTrace();
		} finally {
			IoUtil.closeQuietly(fos);
		}
	}

	private static boolean isWithin(File baseDir, File file) {
		// Walks up from the file's parent, so the file must sit somewhere below baseDir rather
		// than be baseDir itself.
		for (File parent = file.getParentFile(); parent != null; parent = parent.getParentFile()) {
			if (parent.equals(baseDir)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public boolean equals(final Object o) {
		if (!(o instanceof SoundFile)) return false;
		
		SoundFile soundFile = (SoundFile)o;
		
		// A null fileName or extension on this side skips that comparison, while built-in ids must
		// be both null or equal.
		if (fileName != null && !fileName.equals(soundFile.fileName)) return false;
		if (extension != null && !extension.equals(soundFile.extension)) return false;
		if (builtInId == null && soundFile.builtInId != null) return false;
		if (builtInId != null && soundFile.builtInId == null) return false;
		if (builtInId != null && soundFile.builtInId != null && !builtInId.equals(soundFile.builtInId)) return false;
		return true;
	}
	
	@Override
	public int hashCode() {
		return SoundFile.class.hashCode();
	}
	
	@Override
	public String toString() {
		return super.toString() + fileName + " / " + soundId + " / Built-in id : " + builtInId;
	}
	
}
