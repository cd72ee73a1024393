/*
 * Hands out one reusable object per integer position, stored either densely, indexed by position,
 * or in fewer slots chosen by position modulo the array length. ensureCapacity picks the layout on
 * its first call, when no array exists yet, and grows the arrays on later calls. acquire creates
 * objects lazily; in slot mode it recycles an occupied slot's object unless the slot is recorded
 * for the same position, then returns that same object. positions records which position owns each
 * slot and is null for the dense layout.
 */
package com.garvalio.silver.wallpapers;

import java.util.Arrays;

public abstract class ObjectPool<E>
{
    private int[] positions;
    private E[] elements;
    private int requestedSize;
    private int minCapacity;
    private int growStep;

    /**
     * minCapacity is the largest requested size still kept densely; growStep rounds every
     * allocation up and stands in for the current size before the first one.
     */
    protected ObjectPool(int minCapacity, int growStep)
    {
        this.minCapacity = minCapacity;
        this.growStep = growStep;
    }

    protected abstract E create();
    protected abstract void recycle(E e);
    protected abstract E[] newArray(int size);

    public final void ensureCapacity(int currentSize, int minSize)
    {
        if (elements != null && currentSize > elements.length)
        {
            // Rounds up to the next multiple of growStep strictly above currentSize: currentSize
            // 10 with growStep 8 gives 16, and currentSize 16 gives 24.
            int minIncrementedSize = (currentSize / growStep + 1) * growStep;

            if (positions != null)
            {
                if (elements == null || elements.length < positions.length)
                    throw new IllegalStateException("positions.length > elements.length");
                E[] extendedElements = newArray(minIncrementedSize);
                int[] extendedPositions = new int[minIncrementedSize];
                Arrays.fill(extendedPositions, -1);
                // Rehashes each owned slot to position % newSize. Elements in unowned slots, and an
                // owned one whose new slot a later position takes, are recycled rather than moved.
                for (int slot = 0; slot < positions.length; slot++)
                {
                    int position = positions[slot];
                    if (position != -1)
                    {
                        int extendedSlot = position % minIncrementedSize;
                        if (extendedElements[extendedSlot] != null)
                            recycle(extendedElements[extendedSlot]);
                        extendedElements[extendedSlot] = elements[slot];
                        extendedPositions[extendedSlot] = position;
                    }
                    else
                    {
                        if (elements[slot] != null)
                            recycle(elements[slot]);
                    }
                }
                elements = extendedElements;
                positions = extendedPositions;
            }
            else if (elements != null)
            {
                // Simple array...
                E[] extendedElements = newArray(minIncrementedSize);
                System.arraycopy(elements, 0, extendedElements, 0, elements.length);
                elements = extendedElements;
            }
        }
        if (elements == null)
        {
            // Slot mode is chosen when more positions are requested than the larger of currentSize
            // and minCapacity. Example with minCapacity 20 and growStep 8: ensureCapacity(0, 50)
            // builds 8 shared slots, while ensureCapacity(0, 10) builds a dense array of 10.
            if (minSize > Math.max(currentSize, minCapacity))
            {
                // Create a sparse array.
                int size = Math.max(currentSize, growStep);
                elements = newArray(size);
                positions = new int[size];
                Arrays.fill(positions, -1);
            }
            else
            {
                // Cache up to the needed amount.
                elements = newArray(Math.max(minSize, currentSize));
                positions = null;
            }
        }

        // acquire compares the array length against this value to choose between slot indexing and
        // direct indexing.
        requestedSize = minSize;
    }

    public final E acquire(int position)
    {
        E result = null;

        // Passing the current length means nothing grows here; before any ensureCapacity call,
        // growStep sizes the first array, which is dense because requestedSize is still 0.
        ensureCapacity(elements != null ? elements.length : growStep, requestedSize);

        if (elements != null)
        {
            if (elements.length < requestedSize)
            {
                // Example with 8 slots: position 13 maps to slot 5; a later acquire(21) also maps
                // to slot 5, so that object is recycled and returned as position 21's.
                int slot = position % elements.length;
                if (elements[slot] != null)
                {
                    // Recycle only when the slot now belongs to another position
                    if (positions == null || positions[slot] != position)
                        recycle(elements[slot]);
                }
                else
                    elements[slot] = create();
                if (positions != null)
                    positions[slot] = position;
                result = elements[slot];
            }
            else
            {
                // Direct indexing requires 0 <= position < elements.length; each element is
                // created on its first request.
                if (elements[position] == null)
                    elements[position] = create();
                result = elements[position];
            }
        }

        return result;
    }
}
