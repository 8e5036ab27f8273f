/*
 * Base fragment whose subclasses must implement onBack, returning a boolean.
 */
package com.jalridex.tnl.Fragment;

import android.support.v4.app.Fragment;

public abstract class OlisFragment extends Fragment
{
    public abstract boolean onBack();
}
