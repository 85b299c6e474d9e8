/*
 * A callback that opens the detail view for a photo, given its index.
 */
package com.mivorio.dev637672.app703641;

public interface PhotoClickListener {
    void openPhotoDetail(int index);
}
