package net.bravomex.pare.app;

/**
 * Start-up hook called from App.onCreate. The app needs nothing set up before its first screen:
 * every shared object is created on first use by App's getters.
 */
public class AppInitializer {
    public static void initialize() {
    }
}
