package com.belrovio.page;

/**
 * Debug output of the page framework. Messages go to System.err; the level
 * only switches on the debug aids (a red border around the page borders).
 */
public class Debug {

    private static int _level = 0;

    /**
     * Prints at any level; the level is only read by callers of getLevel().
     */
    public static void println(String s) {
        System.err.println(s);
    }

    public static int getLevel() {
        return _level;
    }

    public static void setLevel(int level) {
        _level = level;
    }
}
