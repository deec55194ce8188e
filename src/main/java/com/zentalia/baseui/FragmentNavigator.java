package com.zentalia.baseui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

/** Opens a page over the one that asks for it, in the same container. */
public class FragmentNavigator {

    public static void addFragment(Fragment host, Fragment target, boolean addToBackStack) {
        FragmentTransaction transaction = host.requireFragmentManager().beginTransaction()
                .add(host.getId(), target);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /** Closes the page: goes back to what was shown before it. */
    public static void back(Fragment page) {
        if (page.getFragmentManager() != null) {
            page.getFragmentManager().popBackStack();
        }
    }
}
