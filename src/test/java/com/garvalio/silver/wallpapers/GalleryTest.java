/*
 * Robolectric tests of the gallery screen: the grid's span, cell size, spacing and decoded
 * thumbnails; the guard that keeps a stale task off a recycled cell; the tap into the photo
 * screen; and both Up paths. Thumbnails decode on AsyncTask threads and land through the main
 * looper, so the tests poll with waitFor instead of asserting at once. openGallery builds a fresh
 * screen before each test and keeps its grid.
 */
package com.garvalio.silver.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest
{
    private Gallery94984 gallery;
    private RecyclerView grid;

    /** Runs the main looper until the background work that the condition waits for has landed. */
    static void waitFor(Callable<Boolean> condition) throws Exception
    {
        // Allows up to 1000 rounds of idling plus a 10 ms sleep, roughly 10 seconds, before
        // failing; idling runs posted main-thread work such as onPostExecute.
        for (int tries = 0; tries < 1000; tries++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    private ImageView thumbnail(int position)
    {
        // The child index stands for the adapter position only while the first visible cell is
        // position 0, as it is with three photos.
        return (ImageView) grid.getChildAt(position).findViewById(R.id.thumbnail);
    }

    @Before
    public void openGallery()
    {
        gallery = Robolectric.buildActivity(Gallery94984.class).setup().get();
        grid = (RecyclerView) gallery.findViewById(R.id.recycler);
    }

    @Test
    public void gridShowsADecodedSquareThumbnailForEveryPhoto() throws Exception
    {
        assertTrue(grid instanceof DetachingRecyclerView);
        // On the 320 x 470 px screen a third of the shorter side fits 3.02 times across, so the
        // column count rounds up to 4 and each cell gets 320 / 4 = 80 px.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Three cells are laid out, so every photo of the test data is on screen at once.
        assertEquals(3, grid.getChildCount());
        waitFor(new Callable<Boolean>()
        {
            public Boolean call()
            {
                return thumbnail(0).getDrawable() != null && thumbnail(1).getDrawable() != null && thumbnail(2).getDrawable() != null;
            }
        });
        for (int i = 0; i < 3; i++)
        {
            assertEquals(80, thumbnail(i).getLayoutParams().width);
            assertEquals(80, thumbnail(i).getLayoutParams().height);
            // ThumbnailLoadTask clears the tag after setting the drawable, so a null tag shows
            // that each cell was filled by its own task.
            assertNull(thumbnail(i).getTag());
        }
        // 4 dp of spacing between neighbouring cells.
        assertEquals(4, grid.getChildAt(1).getLeft() - grid.getChildAt(0).getRight());
        // The decoded thumbnail is cached, so the next bind needs no task.
        Drawable cached = BitmapCache.getInstance(gallery).getOrLoad("Gallery94984/gallery_0/silver_2.jpg", null);
        // A null task works only on a hit, since getOrLoad touches the task only on a miss;
        // sameness shows that the cell shows the cached object.
        assertSame(cached, thumbnail(1).getDrawable());
    }

    @Test
    public void recycledCellThatWaitsForAnotherPathIsLeftAlone() throws Exception
    {
        final ImageView cell = new ImageView(gallery);
        cell.setTag("Gallery94984/gallery_0/silver_2.jpg");
        // The cell has no layout params, so this task decodes at full size; its tag names another
        // path, as a recycled cell's would.
        final ThumbnailLoadTask task = new ThumbnailLoadTask(cell, "Gallery94984/gallery_0/silver_1.jpg");
        task.execute();
        waitFor(new Callable<Boolean>()
        {
            public Boolean call()
            {
                return task.getStatus() == ThumbnailLoadTask.Status.FINISHED;
            }
        });
        // The decode still finishes and is cached, but the view gets no drawable and keeps its
        // tag.
        assertNull(cell.getDrawable());
        assertEquals("Gallery94984/gallery_0/silver_2.jpg", cell.getTag());
    }

    @Test
    public void tapOpensThePhotoScreenWithThatPhotoAndUpReturns() throws Exception
    {
        grid.getChildAt(2).performClick();
        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery94984_Content.class.getName(), next.getComponent().getClassName());
        // Position 2 travels as the index_position extra, which picks silver_3.jpg in the photo
        // screen.
        assertEquals(2, next.getIntExtra("index_position", -1));

        final Gallery94984_Content content = Robolectric.buildActivity(Gallery94984_Content.class, next).setup().get();
        final ImageView photo = (ImageView) content.findViewById(R.id.photo);
        waitFor(new Callable<Boolean>()
        {
            public Boolean call()
            {
                return photo.getDrawable() != null;
            }
        });
        Bitmap shown = ((GlideBitmapDrawable) photo.getDrawable().getCurrent()).getBitmap();
        // silver_3.jpg is the dark red photo (8B3A3A).
        int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        // At the centre, 8B minus 3A is 0x51, that is 81, above the 0x40 margin, which a grey or
        // green photo would not pass.
        assertTrue(Color.red(pixel) - Color.green(pixel) > 0x40);

        shadowOf(content).clickMenuItem(android.R.id.home);
        assertTrue(content.isFinishing());
        // Up on a detail screen only finishes; starting nothing is what returns to the gallery
        // beneath.
        assertNull(shadowOf(content).getNextStartedActivity());
    }

    @Test
    public void upGoesToTheHomePage()
    {
        shadowOf(gallery).clickMenuItem(android.R.id.home);
        Intent home = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Website646029.class.getName(), home.getComponent().getClassName());
        // The home page is the gallery's parent and is reached with CLEAR_TOP.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(gallery.isFinishing());
    }
}
