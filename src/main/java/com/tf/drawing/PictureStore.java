/*
 * Stores the pictures of a document by index. The API comes as two pairs of default methods, each
 * default forwarding to its partner, so an implementor overrides one method of each pair and the
 * other name follows.
 */
package com.tf.drawing;

import com.seltatec.io.RoBinary;
import com.tf.common.imageutil.TFPicture;

/**
 * The pictures of a document, by index (the blip index a shape's fill or picture refers to).
 *
 * <p>Two generations of implementors exist: the show stores override putPicture and
 * addPicture(TFPicture); the sheet's PictureTable overrides addPicture(int, int, RoBinary, int)
 * and findOrAddPicture. Each pair of defaults answers the other, so an implementor must
 * override one method of each pair.</p>
 */
public interface PictureStore {

    /** @return the picture at the index, or null */
    TFPicture getPicture(int index);

    /** Stores the picture data under the given index with the given reference count. */
    default void putPicture(int index, int type, RoBinary data, int refCount) {
        // If an implementor overrides neither putPicture nor addPicture(int, int, RoBinary, int),
        // these two defaults call each other without end. The same holds for the TFPicture pair
        // below.
        addPicture(index, type, data, refCount);
    }

    /** The sheet's name for {@link #putPicture}. */
    default void addPicture(int index, int type, RoBinary data, int refCount) {
        putPicture(index, type, data, refCount);
    }

    /** Adds the picture (or finds an equal one already stored) and returns its index. */
    default int addPicture(TFPicture picture) {
        return findOrAddPicture(picture);
    }

    /** The sheet's name for {@link #addPicture(TFPicture)}. */
    default int findOrAddPicture(TFPicture picture) {
        return addPicture(picture);
    }
}
