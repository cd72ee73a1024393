/*
 * Subclasses the support library FileProvider without adding any members, so all its behavior
 * comes from FileProvider.
 */
package com.garvalio.silver.wallpapers;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
