// Stand-in for the base game mod (host): the background job loading a newly unlocked map.
package com.example;

public final class MapUnlockLoadJob {
    private MapUnlockLoadJob() {}

    private static boolean loading;

    public static boolean isLoading() {
        return loading;
    }

    public static void setLoading(boolean running) {
        loading = running;
    }
}
