/*
 * Unit tests for the app's Glide targets, its ObjectPool, FlagUtils and the gallery's detaching
 * list, each driven directly rather than through a screen. RecordingDrawable and Pool are fakes
 * whose fields record what the code under test did to them. The pool tests trace how positions map
 * onto slots as capacity grows.
 */
package com.garvalio.silver.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.PixelFormat;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.SquaringDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest
{
    /** A photo that records what the target does to it. */
    static final class RecordingDrawable extends GlideDrawable
    {
        /**
         * The last filter, running state and loop count that the target set, read back by the
         * assertions.
         */
        ColorFilter filter;
        boolean running;
        int loopCount;

        /**
         * The intrinsic size is square, 100 by 100, while the view in the tint test is 100 by 104.
         */
        @Override public int getIntrinsicWidth() { return 100; }
        @Override public int getIntrinsicHeight() { return 100; }
        @Override public boolean isAnimated() { return false; }
        @Override public void setLoopCount(int loopCount) { this.loopCount = loopCount; }
        @Override public void start() { running = true; }
        @Override public void stop() { running = false; }
        @Override public boolean isRunning() { return running; }
        @Override public void draw(Canvas canvas) {}
        @Override public void setAlpha(int alpha) {}
        @Override public void setColorFilter(ColorFilter filter) { this.filter = filter; }
        @Override public int getOpacity() { return PixelFormat.OPAQUE; }
    }

    static final class Pool extends ObjectPool<Object>
    {
        /**
         * Every object that the pool hands to recycle, in order, so a test can see which owner
         * lost its slot.
         */
        final List<Object> recycled = new ArrayList<Object>();

        Pool(int minCapacity, int growStep) { super(minCapacity, growStep); }
        @Override protected Object create() { return new Object(); }
        @Override protected void recycle(Object o) { recycled.add(o); }
        @Override protected Object[] newArray(int size) { return new Object[size]; }
    }

    @Test
    public void clearingTargetKeepsItsRequestInTheSharedHolder() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        final RequestHolder holder = new RequestHolder();
        ClearingTarget<GlideDrawable> target = new ClearingTarget<GlideDrawable>(holder);
        // override(10, 10) fixes the size, so Glide starts the load without asking the target's
        // getSize.
        Glide.with(context).load("file:///android_asset/Gallery94984/gallery_0/silver_1.jpg").override(10, 10).into(target);
        assertNotNull(holder.getRequest());
        // A second target on the same holder sees the first one's request, because the request
        // lives in the holder, not in the target.
        assertSame(holder.getRequest(), new ClearingTarget<GlideDrawable>(holder).getRequest());
        GalleryTest.waitFor(new Callable<Boolean>()
        {
            public Boolean call()
            {
                return holder.getRequest().isComplete();
            }
        });
        try
        {
            // Once the load has completed, the target is expected to reject a size query with
            // IllegalArgumentException.
            target.getSize(new SizeReadyCallback()
            {
                public void onSizeReady(int width, int height) {}
            });
            fail();
        }
        catch (IllegalArgumentException expected)
        {
        }
    }

    @Test
    public void colorMatrixTargetTintsSquaresAndRunsTheDrawable()
    {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 100, 104);
        ColorMatrix grey = new ColorMatrix();
        // Saturation 0 gives a greyscale matrix, which the target turns into each drawable's
        // colour filter.
        grey.setSaturation(0);
        ColorMatrixImageTarget target = new ColorMatrixImageTarget(view, grey);

        // A crossfade shows the placeholder through setDrawable.
        RecordingDrawable placeholder = new RecordingDrawable();
        target.setDrawable(placeholder);
        assertSame(placeholder, view.getDrawable());
        assertNotNull(placeholder.filter);

        RecordingDrawable photo = new RecordingDrawable();
        target.onResourceReady(photo, null);
        assertTrue(view.getDrawable() instanceof SquaringDrawable);
        ColorFilter first = photo.filter;
        assertNotNull(first);
        assertTrue(photo.running);
        // -1 is Glide's loop-forever count, set together with start() when the photo arrives.
        assertEquals(-1, photo.loopCount);

        // onStop and onStart follow the lifecycle, stopping and restarting the drawable on show.
        target.onStop();
        assertFalse(photo.running);
        target.onStart();
        assertTrue(photo.running);
        target.setColorMatrix(new ColorMatrix());
        // A new matrix gives the photo a new filter object instead of keeping the old one.
        assertNotSame(first, photo.filter);
    }

    @Test
    public void denseObjectPoolKeepsOneElementPerPositionAcrossGrowth()
    {
        Pool pool = new Pool(16, 8);
        // With a minimum of 16 slots, positions up to 15 each keep their own element: acquire
        // returns the same object every time, also after ensureCapacity runs again, and recycle is
        // never called.
        pool.ensureCapacity(4, 10);
        Object third = pool.acquire(3);
        assertNotNull(third);
        assertSame(third, pool.acquire(3));
        pool.ensureCapacity(12, 10);
        assertSame(third, pool.acquire(3));
        assertNotNull(pool.acquire(15));
        assertTrue(pool.recycled.isEmpty());
    }

    @Test
    public void sparseSlotTakenOverByAnotherPositionIsRecycledAndGrowthRehashesOwners()
    {
        // 100 positions asked for, more than the minimum capacity: 8 slots, position % 8.
        Pool pool = new Pool(4, 8);
        pool.ensureCapacity(0, 100);
        Object slot3 = pool.acquire(3);
        // 3 % 8 and 11 % 8 are both 3, so position 11 takes over position 3's slot: that object is
        // recycled once and handed to 11.
        assertSame(slot3, pool.acquire(11));
        assertEquals(1, pool.recycled.size());
        // Asking again as the owner recycles nothing.
        assertSame(slot3, pool.acquire(11));
        assertEquals(1, pool.recycled.size());

        // Growing to 16 slots moves position 11 to slot 11, where it is still its own.
        pool.ensureCapacity(10, 100);
        assertSame(slot3, pool.acquire(11));
        assertEquals(1, pool.recycled.size());
        // 3 % 16 is 3, a slot that no position holds any more, so position 3 gets a newly created
        // object.
        assertNotSame(slot3, pool.acquire(3));

        // 12 slots hold positions 1 and 17 apart; at 16 slots both rehash to slot 1, and the one
        // that loses the slot is recycled.
        pool = new Pool(4, 8);
        pool.ensureCapacity(12, 100);
        Object first = pool.acquire(1);
        pool.acquire(17);
        pool.ensureCapacity(13, 100);
        // Position 1 loses the shared slot, so its object is the only one recycled.
        assertEquals(Arrays.asList(first), pool.recycled);
    }

    @Test
    public void flagIsBitThree()
    {
        // 9 is binary 1001, with the 8 bit set; 7 is 0111, without it.
        assertTrue(FlagUtils.isFlagSet(9));
        assertFalse(FlagUtils.isFlagSet(7));
    }

    @Test
    public void galleryListDropsItsAdapterWhenItLeavesTheWindow()
    {
        Gallery94984 gallery = Robolectric.buildActivity(Gallery94984.class).setup().get();
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler);
        assertNotNull(grid.getAdapter());
        ((ViewGroup) grid.getParent()).removeView(grid);
        assertNull(grid.getAdapter());
    }
}
