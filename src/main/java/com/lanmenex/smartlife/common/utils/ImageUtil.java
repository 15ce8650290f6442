package com.lanmenex.smartlife.common.utils;

import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;

public class ImageUtil {

    /** Loads the image at url into the view, showing the placeholder until then or without a url. */
    public static void load(ImageView view, @DrawableRes int placeholder, String url) {
        Glide.with(view).load(url).placeholder(placeholder).error(placeholder).into(view);
    }
}
