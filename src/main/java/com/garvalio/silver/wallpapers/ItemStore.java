/*
 * Reads and writes one SlotItem per integer position.
 */
package com.garvalio.silver.wallpapers;

public interface ItemStore
{
    SlotItem getItem(int position);
    void setItem(int position, SlotItem item);
}
