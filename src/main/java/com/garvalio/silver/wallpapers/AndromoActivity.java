/*
 * Base screen for the app: onCreate lays out the subclass's content through the abstract
 * setContentView and then shows the Up arrow when isParentReachable says so. Up taps reach
 * onOptionsItemSelected, which either just closes a detail screen or starts the first parent class
 * name and then closes this one. ParentHelper decides reachability from the parent name list, and
 * NavHelper only forwards to it.
 */
package com.garvalio.silver.wallpapers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen: sets the subclass's content view and the action bar, whose Up arrow leads
 * to the parent screen named in getParentClassNamesArray().
 */
public abstract class AndromoActivity extends AppCompatActivity
{
    protected abstract void setContentView();
    protected abstract String getActivityTitleForAnalytics();
    protected abstract String getActivityTypeForAnalytics();
    protected abstract boolean getHandleCustomWindowColor();
    protected abstract boolean isDetailActivity();
    protected abstract boolean isParentReachable();
    protected abstract boolean isToolbarEnabled();
    public abstract String[] getParentClassNamesArray();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs before the action bar is read, so whatever the subclass's layout installs is
        // already in place; with no action bar, or with the toolbar disabled, the Up arrow is left
        // untouched.
        setContentView();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && isToolbarEnabled())
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
    }

    protected void setToolbarTitle(int titleId)
    {
        setTitle(titleId);
    }

    public void onDelayedAdLoad()
    {
    }

    /**
     * Up closes a detail screen, back to the screen that opened it; any other screen opens its
     * parent, reusing the instance already on the back stack.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home && isParentReachable())
        {
            if (!isDetailActivity())
            {
                // Only the first name is used, and an empty array would throw here, so a reachable
                // non-detail screen must name at least one parent.
                Intent intent = new Intent().setClassName(this, getParentClassNamesArray()[0]);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            // Runs for both kinds of screen: a detail screen only closes, and any other closes
            // after starting its parent.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A parent is reachable when the screen names one other than itself. The style names the
     * look of the navigation and doesn't change the answer.
     */
    public static class ParentHelper
    {
        public boolean isParentReachable(AndromoActivity activity, String style)
        {
            // A single name that differs from this screen's class name is enough; an empty array
            // gives false.
            for (String name : activity.getParentClassNamesArray())
            {
                if (!name.equals(activity.getClass().getName()))
                    return true;
            }
            return false;
        }
    }

    public static class NavHelper
    {
        public boolean isReachable(AndromoActivity activity, String style)
        {
            return new ParentHelper().isParentReachable(activity, style);
        }
    }
}
