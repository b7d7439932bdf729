/*
 * JUnit tests that drive the Dashboard singleton, loaded once before all tests, and inspect its
 * live Swing component tree instead of mocking it. Small helpers find components by type, by
 * titled border, by row in a grid, or by the file name at the end of a label icon's description.
 * The tests call Dashboard's static methods and check which icons, texts, dialog state and mode
 * result. They all share one window, and no reset is done between them, so state such as crash
 * icons carries over from one test to the next.
 */
package org.example.simcityui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.ImageIcon;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JRadioButton;
import javax.swing.JTextPane;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DashboardTest {

    @BeforeAll
    static void load(){
        Dashboard.loadMainUI();
    }

    /**
     * Depth-first walk that collects every descendant of the given type, nested containers
     * included, but never the root itself.
     */
    static <T extends Component> List<T> find(Container root, Class<T> type){
        List<T> found = new ArrayList<>();
        for (Component child : root.getComponents()){
            if (type.isInstance(child)){
                found.add(type.cast(child));
            }
            if (child instanceof Container){
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }

    /**
     * Returns the first component whose titled border matches exactly, in walk order; throwing
     * AssertionError makes a missing panel fail the test with its title.
     */
    static JComponent titled(String title){
        for (JComponent c : find(Dashboard.getInstance().getContentPane(), JComponent.class)){
            if (c.getBorder() instanceof TitledBorder && ((TitledBorder) c.getBorder()).getTitle().equals(title)){
                return c;
            }
        }
        throw new AssertionError("no pane titled " + title);
    }

    /**
     * Casts without checking, so passing a component that is not a JLabel throws
     * ClassCastException.
     */
    static boolean shows(Component c, String png){
        Icon icon = ((JLabel) c).getIcon();
        return icon instanceof ImageIcon && ((ImageIcon) icon).getDescription().endsWith(png);
    }

    static List<JLabel> onMap(String png){
        // The first layered pane in walk order is taken as the map, and only labels inside it are
        // counted.
        JLayeredPane map = find(Dashboard.getInstance().getContentPane(), JLayeredPane.class).get(0);
        return find(map, JLabel.class).stream().filter(l -> shows(l, png)).collect(Collectors.toList());
    }

    static JRadioButton scenario(String text){
        return find(titled("Scenario selection"), JRadioButton.class).stream()
                .filter(b -> b.getText().equals(text)).findFirst().orElseThrow();
    }

    /** The check label in the same row of the "Connection status" panel as the label that matches. */
    static JLabel checkBeside(Predicate<JLabel> marked){
        JComponent panel = titled("Connection status");
        // Rows are matched on GridBagLayout gridy, so the panel's layout must be a GridBagLayout
        // or this cast fails.
        GridBagLayout layout = (GridBagLayout) panel.getLayout();
        JLabel row = find(panel, JLabel.class).stream().filter(marked).findFirst().orElseThrow();
        return find(panel, JLabel.class).stream()
                .filter(l -> l != row && layout.getConstraints(l).gridy == layout.getConstraints(row).gridy)
                .findFirst().orElseThrow();
    }

    @Test
    void startShowsMapAndScenarioSelection(){
        assertEquals("SimCity V2", Dashboard.getInstance().getTitle());

        assertEquals(1, onMap("map.png").size());
        assertTrue(scenario("normal").isSelected());
    }

    @Test
    void crashShowsOnlyOnTheCarAtThatLocationAndFixMarksIt(){
        // Four car icons are on the map before any crash.
        assertEquals(4, onMap("car.png").size());

        // After a crash at R1, one crash label remains and no label shows car.png any more.
        Dashboard.crashicon("R1");
        List<JLabel> crashed = onMap("crash.png");
        assertEquals(1, crashed.size());
        assertTrue(onMap("car.png").isEmpty());

        Dashboard.crashicon("R3");
        assertEquals(1, onMap("crash.png").size());
        // A second crash still leaves one crash icon, now on a different label, so the indicator
        // moves instead of adding up.
        assertNotSame(crashed.get(0), onMap("crash.png").get(0));

        Dashboard.fixicon("R3");
        assertEquals(1, onMap("fix.png").size());
        // The fix marker must share the crash label's x coordinate.
        assertEquals(onMap("crash.png").get(0).getX(), onMap("fix.png").get(0).getX());
    }

    @Test
    void connectedIconsMarkTheirRow(){
        Dashboard.setRasConnectedIcon(0);
        assertTrue(shows(checkBeside(l -> shows(l, "rasberrypi.png")), "check.png"));

        Dashboard.setCarConnectedIcon("purple car");
        // An unmatched car name leaves the green car row without an icon.
        assertNull(checkBeside(l -> "green car".equals(l.getText())).getIcon());
        Dashboard.setCarConnectedIcon("green car");
        assertTrue(shows(checkBeside(l -> "green car".equals(l.getText())), "check.png"));
        assertNull(checkBeside(l -> "red car".equals(l.getText())).getIcon());
    }

    @Test
    void restartDialogNamesTheHubs(){
        // Uses the first JDialog among all open windows, so the restart dialog must already exist
        // after loading.
        JDialog dialog = Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog)
                .map(w -> (JDialog) w).findFirst().orElseThrow();

        // An empty hub list must leave the dialog hidden.
        Dashboard.showRestart(new ArrayList<>());
        assertFalse(dialog.isVisible());

        Dashboard.showRestart(new ArrayList<>(List.of(2, 5)));
        assertTrue(dialog.isVisible());
        // Hub numbers are listed in order and joined with a comma and a space.
        assertEquals("Please restart hub: 2, 5", find(dialog, JTextPane.class).get(0).getText());
        dialog.setVisible(false);
    }

    @Test
    void scenarioChoiceSetsMode(){
        // doClick runs the action listeners at once, so the mode is set before the assertion:
        // noise gives 1, normal gives 0.
        scenario("noise").doClick();
        assertEquals(1, Dashboard.mode);
        scenario("normal").doClick();
        assertEquals(0, Dashboard.mode);
    }
}
