// Stand-in for the base game mod (host): the background job loading the shelter.
package com.example;

public final class ShelterStartupLoadJob {
    private ShelterStartupLoadJob() {}

    private static boolean loading;

    public static boolean isLoading() {
        return loading;
    }

    public static void setLoading(boolean running) {
        loading = running;
    }
}
