package com.ixbetec.studeasepallavi.ui;

import com.ixbetec.studeasepallavi.GalleryActivity;

/**
 * The gallery that the teacher's and admin's homes open: GalleryActivity's pictures, each opening
 * full size in FullImageViewActivity.
 */
public class ImageGridActivity extends GalleryActivity {
}
