/*
 * Orders Stamp objects by category, answering whether the first sorts strictly before the second.
 */
package com.garneno.miabo;

import unnamed.Matcher;

/** Orders stamps by their category. */
public final class StampComparator implements Matcher {

    public final boolean matches (Object o1, Object o2) {

        if (((Stamp)o1).getCategory().compareTo(((Stamp)o2).getCategory()) < 0)
            return true;
        else
            return false;
    }
}
