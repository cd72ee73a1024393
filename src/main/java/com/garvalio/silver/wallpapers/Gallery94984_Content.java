/*
 * Detail screen for one gallery photo: it takes the photo's file name from the photo files array
 * at the intent's index_position and has Glide load that asset into the photo view through a
 * ColorMatrixImageTarget. As a detail screen whose only parent is the gallery, its Up arrow just
 * finishes it, which returns to the gallery below.
 */
package com.garvalio.silver.wallpapers;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows the gallery photo at the position that the intent names under index_position.
 */
public class Gallery94984_Content extends AndromoActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery94984_activity_title);
        String[] photoFiles = getResources().getStringArray(R.array.Gallery94984_photo_files);
        // A missing extra means position 0, and a position outside the array throws, so callers
        // must pass an index within it.
        String photo = photoFiles[getIntent().getIntExtra("index_position", 0)];
        Glide.with(this).load("file:///android_asset/" + Gallery94984.PHOTO_PATH_PREFIX + photo)
                .into(new ColorMatrixImageTarget((ImageView) findViewById(R.id.photo), null));
    }

    @Override
    protected void setContentView() { setContentView(R.layout.photo_content_main); }

    @Override
    protected String getActivityTitleForAnalytics() { return getString(R.string.Gallery94984_activity_title); }

    @Override
    protected String getActivityTypeForAnalytics() { return "Photo"; }

    @Override
    protected boolean getHandleCustomWindowColor() { return false; }

    @Override
    protected boolean isDetailActivity() { return true; }

    @Override
    protected boolean isParentReachable() { return true; }

    @Override
    protected boolean isToolbarEnabled() { return true; }

    @Override
    public String[] getParentClassNamesArray() { return new String[] { Gallery94984.class.getName() }; }
}
