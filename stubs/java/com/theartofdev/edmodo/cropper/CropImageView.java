/*
 * Stand-in for the edmodo image cropper, which no registry serves: only the members the app calls.
 * Its activity lets the user pick an image, crops its centre square into a file and returns that
 * file's Uri.
 */
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    /** When the crop window shows its guidelines; the stand-in has no crop window. */
    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }
}
