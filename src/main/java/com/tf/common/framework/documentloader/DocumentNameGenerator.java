/*
 * Builds document names from the last segment of a path, or from a type title plus a running
 * number. One lazily created shared instance keeps a counter for each of types 2, 1 and 3. Each
 * counter starts at 1 and advances on every unnamed request.
 */
package com.tf.common.framework.documentloader;

import com.tf.common.util.ResourceManager;

import java.io.File;

public final class DocumentNameGenerator {
    private static DocumentNameGenerator instance;
    
    private final int startValue = 1;
    /**
     * Counters are public. A value of 0 makes the next unnamed request return an empty name and
     * sets the counter to 1.
     */
    public int writeCounter = startValue;
    public int calcCounter = startValue;
    public int showCounter = startValue;

    private DocumentNameGenerator() {
    }

    public static DocumentNameGenerator getInstance() {
        if (instance == null) {
            instance = new DocumentNameGenerator();
        }
        return instance;
    }
  
    
    /**
     * With a path, separators become '/' and only the text after the last one is kept, so
     * "/docs/a.doc" gives "a.doc". Without a path, type 2 with writeCounter at 3 gives its title
     * plus "3" and leaves the counter at 4. Other types give "".
     */
    public final String generateName(int fileType, String path) {
        StringBuilder buf = new StringBuilder();
        if (path == null) {
            switch (fileType) {
                case 2: // write
                    if (writeCounter == 0) {
                        writeCounter++;
                    } else {
                        buf.append(getTypeTitle(fileType));
                        buf.append(writeCounter++);
                    }
                    break;
                    
                case 1: // calc
                    if (calcCounter == 0) {
                        calcCounter++;
                    } else {
                        buf.append(getTypeTitle(fileType));
                        buf.append(calcCounter++);
                    }
                    break;
    
                case 3: // show
                    if (showCounter == 0) {
                        showCounter++;
                    } else {
                        buf.append(getTypeTitle(fileType));
                        buf.append(showCounter++);
                    }
                    break;
            }
        } else {
            path = path.replace(File.separatorChar, '/');
            int idx = path.lastIndexOf("/") + 1;
            path = path.substring(idx);
            buf.append(path);
        }

        return buf.toString();
    }

    /**
     * Types outside 2, 1 and 3 give null, but generateName only calls this for those three.
     */
    private static String getTypeTitle(int filetype) {
        String title = null;
        switch (filetype) {
            case 2:
                title = ResourceManager.getInstance().getString("DOCUMENT_TITLE_WRITE");
            break;
            case 1:
                title = ResourceManager.getInstance().getString("DOCUMENT_TITLE_CALC");
            break;
            case 3:
                title = ResourceManager.getInstance().getString("DOCUMENT_TITLE_SHOW");
            break;
        }
        return title;
    }
}
