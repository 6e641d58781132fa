package com.dalrario.lanfutun.utils;

import android.content.Intent;

/**
 * Album picking.
 */
public class OpenAlbumUtil {

    /**
     * Makes the given intent pick one image from the album; the caller starts it for a result and
     * reads the picked image's Uri from getData().
     */
    public static Intent getGalleryIntent(Intent intent) {
        // Only the type is set; the action and any flags stay as the caller's intent has them.
        intent.setType("image/*");
        return intent;
    }
}
