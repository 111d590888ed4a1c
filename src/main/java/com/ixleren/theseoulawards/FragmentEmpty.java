package com.ixleren.theseoulawards;

import android.support.v4.app.Fragment;

/**
 * Placeholder for the home tab. The home content is shown in MainActivity's layoutHome, outside
 * the tab container, so this fragment has no view.
 */
public class FragmentEmpty extends Fragment {
}
