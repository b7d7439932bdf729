package org.example.simcityui;

public class Main {

    /**
     * Builds and shows the dashboard straight from the main thread.
     */
    public static void main(String[] args) {
        Dashboard.loadMainUI();
    }
}
