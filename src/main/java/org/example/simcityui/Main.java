package org.example.simcityui;

import javax.swing.SwingUtilities;

public class Main {

    /**
     * Builds and shows the dashboard on the event dispatch thread.
     */
    public static void main(String[] args) {
        SwingUtilities.invokeLater(Dashboard::loadMainUI);
    }
}
