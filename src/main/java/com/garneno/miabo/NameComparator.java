package com.garneno.miabo;

import unnamed.ByteMap;
import unnamed.Matcher;

/** Orders entries by their "n" (name) value. */
public final class NameComparator implements Matcher {

    public final boolean matches (Object o1, Object o2) {
        return (((ByteMap)o1).getString("n").compareTo(((ByteMap)o2).getString("n"))) < 0;
    }
}
