/*
 * Holds application-wide settings as static fields that other classes read and write directly.
 * Only the timeout, the two flags and the two arrays get values here; the other ints start at zero
 * and serverUrl at null.
 */
package com.garneno.miabo;

/**
 * Configuration parameters for the Safebox platform.
 *
 */
public final class Config {
    public static int smsPort;
    public static int curveBits;
    public static int workFactor;
    public static int macBits;
    public static int maxPinLength;
    public static int maxPinAttempts;
    public static int pinConstraint;
    public static int timeoutMillis = 240000;
    public static boolean nokia = false;
    public static boolean testMode = false;
    public static boolean hasClearKey;
    public static String serverUrl;
    public final static String[] bannerLines = { "Safebox", "Elliptic Curve Cryptography", "for SMS", "Copyright (c) 2010", "by Acme Software Inc", "All rights reserved"};
    public final static String[] supportedLocales = { "en", "ru", "fr", "it", "pt", "es", "ua" };
}
