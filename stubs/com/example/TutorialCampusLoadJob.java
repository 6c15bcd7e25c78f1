// Stand-in for the base game mod (host): the background job loading the tutorial campus.
package com.example;

public final class TutorialCampusLoadJob {
    private TutorialCampusLoadJob() {}

    private static boolean loading;

    public static boolean isLoading() {
        return loading;
    }

    public static void setLoading(boolean running) {
        loading = running;
    }
}
