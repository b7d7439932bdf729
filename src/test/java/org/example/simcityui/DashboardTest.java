package org.example.simcityui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DashboardTest {

    @BeforeAll
    static void load(){
        Dashboard.loadMainUI();
    }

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

    static JComponent titled(String title){
        for (JComponent c : find(Dashboard.getInstance().getContentPane(), JComponent.class)){
            if (c.getBorder() instanceof TitledBorder && ((TitledBorder) c.getBorder()).getTitle().equals(title)){
                return c;
            }
        }
        throw new AssertionError("no pane titled " + title);
    }

    @Test
    void startShowsMapAndScenarioSelection(){
        assertEquals("SimCity V2", Dashboard.getInstance().getTitle());

        JLayeredPane map = find(Dashboard.getInstance().getContentPane(), JLayeredPane.class).get(0);
        assertTrue(find(map, JLabel.class).stream().anyMatch(l -> l.getIcon() instanceof ImageIcon
                && ((ImageIcon) l.getIcon()).getDescription().endsWith("map.png")));

        JRadioButton normal = find(titled("Scenario selection"), JRadioButton.class).stream()
                .filter(b -> b.getText().equals("normal")).findFirst().orElseThrow();
        assertTrue(normal.isSelected());
    }
}
