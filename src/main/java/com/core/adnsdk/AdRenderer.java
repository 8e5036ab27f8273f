package com.core.adnsdk;

/**
 * The renderer of the non-recycler placements; the same methods as RecyclerAdRenderer, so the
 * default banner and card renderers also serve a RecyclerAdapter.
 */
public interface AdRenderer extends RecyclerAdRenderer {
}
