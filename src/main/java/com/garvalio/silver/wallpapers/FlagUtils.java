/*
 * Reports whether bit 0x8 is set in an item type; other bits are ignored.
 */
package com.garvalio.silver.wallpapers;

public final class FlagUtils
{
    public static boolean isFlagSet(int itemType)
    {
        return (itemType & 0x8) != 0;
    }
}
