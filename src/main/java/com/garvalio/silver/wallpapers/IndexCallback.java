/*
 * Single-method listener through which an index reports the adapter position of a tapped entry.
 */
package com.garvalio.silver.wallpapers;

/**
 * Told which entry of an index was tapped, by adapter position.
 */
public interface IndexCallback
{
    void onIndexSelected(int position);
}
