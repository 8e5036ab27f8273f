/*
 * Callback interface with one method, LoadDone, that takes no arguments and returns nothing.
 */
package com.jalridex.tnl.Tool;

public interface ActivityListener {
    public void LoadDone();
}
