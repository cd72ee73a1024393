package com.garvalio.silver.wallpapers;

/**
 * A value kept at a position of an ItemStore.
 */
public class SlotItem
{
}
