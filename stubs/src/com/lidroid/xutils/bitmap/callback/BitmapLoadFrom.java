// Stands in for xUtils' BitmapLoadFrom (xUtils is served by no registry): where a shown image came from.
package com.lidroid.xutils.bitmap.callback;

/**
 * Stands in for xUtils' BitmapLoadFrom: where a shown image came from.
 */
public enum BitmapLoadFrom {
    MEMORY_CACHE, URI
}
