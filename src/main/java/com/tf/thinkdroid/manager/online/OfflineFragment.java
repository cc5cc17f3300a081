/*
 * A LocalFragment that starts in the account's offline folder inside the app's files directory,
 * creating that folder when needed.
 */
package com.tf.thinkdroid.manager.online;

import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.manager.file.FileEntry;
import com.tf.thinkdroid.manager.file.LocalFile;

import java.io.File;

/**
 * The downloaded copies of an online storage account (the "onlineTag" argument), kept in the
 * app's files under offline/tag.
 */
public class OfflineFragment extends com.tf.thinkdroid.manager.local.LocalFragment {

    @Override
    public FileEntry getInitialDirectory() {
        String tag = getArguments() != null ? getArguments().getString("onlineTag") : null;
        // Without an onlineTag the path is just offline/, the parent of every account's folder.
        File dir = new File(FileUtils.getFilesDirPath(getActivity()), "offline/" + (tag != null ? tag : ""));
        // Made before the list opens so it starts on an existing folder; for a folder already
        // there mkdirs returns false, and that result is ignored.
        dir.mkdirs();
        return new LocalFile(dir.getPath());
    }
}
