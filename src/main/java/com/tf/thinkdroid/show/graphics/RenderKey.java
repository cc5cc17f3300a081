/*
 * Identifies one cached slide bitmap by a slide id and a flag, so equal pairs share one cache
 * entry; the hash negates the id when the flag is false.
 */
package com.tf.thinkdroid.show.graphics;

final class RenderKey {

    private long slideId;

    private boolean reversed;

    public RenderKey(long id, boolean reversed) {
        this.slideId = id;
        this.reversed = reversed;
    }

    @Override
    public final int hashCode() {
        return (int) (slideId * (reversed ? 1 : -1));
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof RenderKey) {
            RenderKey rk = (RenderKey) obj;
            return (slideId == rk.slideId && reversed == rk.reversed);
        }
        return false;
    }

}
