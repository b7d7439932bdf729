/*
 * Builds a one-window Swing dashboard: a map with car and fix-mark labels layered over it, a
 * scenario selection panel, vehicle and lift info, connection status, and two text panes.
 * loadMainUI must run first. It creates the singleton frame through getInstance, calls init to
 * fill the shared static label maps and arrays, then assembles every panel into a GridBagLayout
 * content pane and packs it. The public static methods crashicon, fixicon, setRasConnectedIcon,
 * setCarConnectedIcon and showRestart change those shared labels afterwards. Before init runs, the
 * maps are empty and the arrays hold null. The mode field records the selected scenario radio
 * button.
 */
package org.example.simcityui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.DefaultCaret;

public class Dashboard extends JFrame {
    /**
     * Applied first by loadMainUI; the pack() call at its end then resizes the frame to its
     * content's preferred size.
     */
    private final static Dimension controlPanelDimension = new Dimension(2480, 980);

    /**
     * Marked volatile so the unsynchronized first check in getInstance never sees a partly
     * constructed frame.
     */
    private static volatile Dashboard instance = null;

    public static final Boolean started = false;

    /**
     * Set by the scenario radio buttons: 0 for normal (the initial choice), 1 for noise, 2 for
     * fixed.
     */
    public static int mode = 0;

    private final static JLabel[] turnlabels = new JLabel[4];
    private final static ImageIcon turn = new ImageIcon("src/main/resources/picres/turn.png");
    private final static ImageIcon spinturn = new ImageIcon("src/main/resources/picres/spinturn.png");
    private final static ImageIcon crashicon = new ImageIcon("src/main/resources/picres/crash.png");
    private final static ImageIcon fixicon = new ImageIcon("src/main/resources/picres/fix.png");
    private final static ImageIcon rasIcon = new ImageIcon("src/main/resources/picres/rasberrypi.png");

    private final static JLabel[] liftlabels = new JLabel[8];
    private final static ImageIcon[] lifticons = new ImageIcon[3];

    private static final Map<Integer, Rectangle> turnloc = new HashMap<>();

    private static final Map<Integer, Rectangle> spinturnloc = new HashMap<>();

    private static final Map<Integer, Rectangle> liftloc = new HashMap<>();

    /**
     * Keyed by location "R1" to "R4" and filled by init; getMapPane places these labels on the
     * map, and crashicon changes their icons.
     */
    private static final Map<String, JLabel> CARLABELS = new HashMap<>();

    /**
     * Uses the same location keys as CARLABELS, so fixicon can mark the spot of any car location.
     */
    private static final Map<String, JLabel> fixlabels = new HashMap<>();

    /**
     * Only index 0 is loaded (in init), and getMapPane gives that one icon to every car label.
     */
    private final static ImageIcon[] cars_right = new ImageIcon[3];
    private final static ImageIcon[] cars_left = new ImageIcon[3];

    /**
     * Sizes the car arrays and the loop in init, so carnames there needs at least this many
     * entries.
     */
    private static final int MAXCARNUM = 4;
    private final static ImageIcon[] checkIcon = new ImageIcon[2];

    /**
     * fixicon raises this to 2 only when it is 0; any other value is left as it is.
     */
    private static int fixiconcnt = 0;

    /**
     * Makes init run once. The flag is set without locking, and Main calls loadMainUI on the event
     * dispatch thread.
     */
    private static boolean inited = false;

    /**
     * Holds a single label, so setRasConnectedIcon works only for rasId 0; any other id throws
     * ArrayIndexOutOfBoundsException.
     */
    private final static JLabel[] rasCheckLabels = new JLabel[1];

    /**
     * Parallel to carLabels: index i holds the check mark for the car named in carLabels[i].
     */
    private final static JLabel[] carCheckLabels = new JLabel[MAXCARNUM];

    private final static JLabel[] carLabels = new JLabel[MAXCARNUM];

    private static final JDialog restartDialog = new JDialog();

    private static final JTextPane restartPane = new JTextPane();

    /**
     * Stores the very list passed to showRestart, not a copy.
     */
    private static ArrayList<Integer> UNCONNECTED = new ArrayList<>();

    /**
     * The frame becomes visible at construction, before loadMainUI sizes it or gives it content; a
     * null location centers it on screen.
     */
    public Dashboard(){
        this.setLocationRelativeTo(null);
        this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        this.setVisible(true);
        this.setResizable(false);
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the second
     * check stops two threads from each building a frame.
     */
    public static Dashboard getInstance(){
        if (instance == null){
            synchronized (Dashboard.class){
                if (instance == null){
                    instance = new Dashboard();
                }
            }
        }
        return instance;
    }

    /**
     * Creates the cars, their labels on the map and the icons that the public calls show. Car i is
     * named carnames[i] and stands at location "R" + (i + 1).
     */
    private static void init(){
        if (inited){
            return;
        }
        inited = true;
        cars_right[0] = new ImageIcon("src/main/resources/picres/car.png");
        checkIcon[0] = new ImageIcon("src/main/resources/picres/check.png");
        rasCheckLabels[0] = new JLabel();
        String[] carnames = {"blue car", "red car", "green car", "yellow car"};
        for (int i = 0; i < MAXCARNUM; i++){
            String loc = "R" + (i + 1);
            carLabels[i] = new JLabel(carnames[i]);
            carCheckLabels[i] = new JLabel();

            JLabel carlabel = new JLabel();
            // Cars are spaced 140 pixels apart. R1 sits at x=80, R2 at 220, R3 at 360 and R4 at
            // 500, all at y=330 in 40x40 boxes.
            carlabel.setBounds(80 + i * 140, 330, 40, 40);
            CARLABELS.put(loc, carlabel);
            // The fix mark sits just above the car at the same location.
            JLabel fixlabel = new JLabel();
            fixlabel.setBounds(80 + i * 140, 290, 40, 40);
            fixlabels.put(loc, fixlabel);
        }
        // Done inside the once-only path, so the pane is added to the dialog a single time.
        restartDialog.add(restartPane);
    }

    private static JLayeredPane getMapPane(){
        JLayeredPane mappane = new JLayeredPane();
        // The map comes from the classpath, while the other icons are loaded by file paths
        // relative to the working directory; a missing map.png stops the build with an exception
        // that has no message.
        URL url = Thread.currentThread().getContextClassLoader().getResource("map.png");
        if (url == null){
            throw new RuntimeException();
        }
        ImageIcon mapIcon = new ImageIcon(url);
        // JLayeredPane has no layout manager, so children are placed by setBounds, and this
        // preferred size is what the GridBagLayout reserves.
        mappane.setPreferredSize(new Dimension(660, 699));

        JLabel maplabel = new JLabel(mapIcon);
        {
            maplabel.setBounds(0, 0, mapIcon.getIconWidth(), mapIcon.getIconHeight());

            // Index -1 appends the map at the back of the default layer, so it is painted beneath
            // everything else.
            mappane.add(maplabel, -1);
        }

        for (JLabel carlabel : CARLABELS.values()){
            carlabel.setIcon(cars_right[0]);
            // Index 0 puts each label in front of the map; the fix labels added next go in front
            // of the cars.
            mappane.add(carlabel, 0);
        }
        for (JLabel fixlabel : fixlabels.values()){
            mappane.add(fixlabel, 0);
        }
        return mappane;
    }

    private static JPanel getBasicInfoPanel(){
        JPanel basicinfopanel = new JPanel(new GridBagLayout());
        basicinfopanel.setBorder(BorderFactory.createTitledBorder("Vehicle&Gearing info"));

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        {
            gbc.gridy = 0; gbc.gridx = 0;
            gbc.gridheight = 1; gbc.gridwidth = 1;
            {
                JTextPane carloc = new JTextPane();
                // A null background makes the pane take its parent's background.
                carloc.setBackground(null);
                carloc.setFont(new Font("Dialog", Font.PLAIN, 17));
                carloc.setText("blue car loc: R1");
                basicinfopanel.add(carloc, gbc);

                JTextPane lift0Loc = new JTextPane();
                lift0Loc.setBackground(null);
                lift0Loc.setFont(new Font("Dialog", Font.PLAIN, 17));
                lift0Loc.setText("Lift0 loc: 0");
                // RELATIVE puts each pane in the row below the previous one, in column 0.
                gbc.gridy = GridBagConstraints.RELATIVE;
                basicinfopanel.add(lift0Loc, gbc);

                JTextPane lift1Loc = new JTextPane();
                lift1Loc.setBackground(null);
                lift1Loc.setFont(new Font("Dialog", Font.PLAIN, 17));
                lift1Loc.setText("Lift1 loc: 0");
                gbc.gridy = GridBagConstraints.RELATIVE;
                basicinfopanel.add(lift1Loc, gbc);

                JTextPane lift2Loc = new JTextPane();
                lift2Loc.setBackground(null);
                lift2Loc.setFont(new Font("Dialog", Font.PLAIN, 17));
                lift2Loc.setText("Lift2 loc: 0");
                gbc.gridy = GridBagConstraints.RELATIVE;
                basicinfopanel.add(lift2Loc, gbc);
            }
        }
        return basicinfopanel;
    }

    private static JPanel getConnectionPanel(){
        JPanel connectionpanel = new JPanel(new GridBagLayout());
        connectionpanel.setBorder(BorderFactory.createTitledBorder("Connection status"));

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        {
            // Each check label sits in column 1, beside the hub or car it marks in column 0.
            gbc.gridy = 0; gbc.gridx = 0;
            connectionpanel.add(new JLabel(rasIcon), gbc);
            gbc.gridx = 1;
            connectionpanel.add(rasCheckLabels[0], gbc);
            for (int i = 0; i < MAXCARNUM; i++){
                // Row 0 holds the hub, so car i goes in row i + 1.
                gbc.gridy = i + 1; gbc.gridx = 0;
                connectionpanel.add(carLabels[i], gbc);
                gbc.gridx = 1;
                connectionpanel.add(carCheckLabels[i], gbc);
            }
        }
        return connectionpanel;
    }

    private static JPanel getControlPanel(){

        JPanel controlpanel = new JPanel(new GridBagLayout());
        controlpanel.setBorder(BorderFactory.createTitledBorder("Scenario selection"));

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        {
            gbc.gridy = 0;
            gbc.gridx = 0;
            gbc.gridheight = 1;
            gbc.gridwidth = 1;
            {
                JRadioButton normal = new JRadioButton("normal", true);
                JRadioButton noise = new JRadioButton("noise");
                JRadioButton fixed = new JRadioButton("fixed");
                // The group makes the three buttons exclusive, so mode always holds the value of
                // the last one chosen.
                ButtonGroup group = new ButtonGroup();
                group.add(noise); group.add(normal);group.add(fixed);
                normal.addActionListener(e -> mode = 0);
                noise.addActionListener(e -> mode = 1);
                fixed.addActionListener(e -> mode = 2);
                controlpanel.add(normal, gbc);
                gbc.gridy = GridBagConstraints.RELATIVE;
                controlpanel.add(noise, gbc);
                controlpanel.add(fixed, gbc);

                JButton start = new JButton("start");
                JButton stop = new JButton("stop");
                JButton reset = new JButton("reset");
                // The buttons go in column 2 from row 0, then RELATIVE stacks them as start,
                // reset, stop.
                gbc.gridy = 0; gbc.gridx += 2;
                controlpanel.add(start, gbc);
                gbc.gridy = GridBagConstraints.RELATIVE;
                controlpanel.add(reset, gbc);
                controlpanel.add(stop, gbc);
            }
        }
        return controlpanel;
    }

    private static JScrollPane getLogPane(){
        JTextPane textPane = new JTextPane();

        JScrollPane logscrollpane = new JScrollPane(textPane);
        logscrollpane.setBorder(BorderFactory.createTitledBorder("Log info"));
        // With both scroll bars hidden, text beyond the visible area cannot be scrolled to by the
        // user. The ALWAYS_UPDATE caret moves with each change to the document, so the view
        // follows newly inserted text.
        logscrollpane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        logscrollpane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        ((DefaultCaret) textPane.getCaret()).setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);

        textPane.setText("fjewiofjewoifwoiejwjfwjofewjfeojfewoifjwoe");
        return logscrollpane;
    }
    private static JScrollPane getConstraintInfoPane(){
        JTextPane textPane = new JTextPane();

        JScrollPane constraintinfopane = new JScrollPane(textPane);
        constraintinfopane.setBorder(BorderFactory.createTitledBorder("Constraint info"));
        constraintinfopane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        constraintinfopane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        ((DefaultCaret) textPane.getCaret()).setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);

        textPane.setText("fjewiofjewoifwoiejwjfwjofewjfeojfewoifjwoe");
        return constraintinfopane;
    }

    private static final Object SEL_OBJ = new Object();

    public static void loadMainUI(){
        System.out.println("loading MainUI");

        // The first getInstance call builds the frame and shows it.
        Dashboard.getInstance().setSize(controlPanelDimension);
        Dashboard.getInstance().setLayout(null);
        Dashboard.getInstance().setTitle("SimCity V2");
        // Must run before the panels are built, because getMapPane and getConnectionPanel add the
        // labels that init creates.
        init();

        JPanel mainpanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        {
            gbc.gridy = 0; gbc.gridx = 0;
            // The map spans a 5x5 block of cells, so the side panels start in column 5.
            gbc.gridheight = 5; gbc.gridwidth = 5;
            { // 地图+小车
                mainpanel.add(getMapPane(), gbc);
            }

            gbc.gridy = 0;gbc.gridheight = 1; gbc.gridwidth = 1;
            // RELATIVE places the control panel just right of the map, in column 5 of row 0.
            gbc.gridx = GridBagConstraints.RELATIVE;
            { // 操作面板
                mainpanel.add(getControlPanel(), gbc);
            }

            // The other panes fill the column right of the map, one below the other.
            gbc.gridx = 5; gbc.gridy = GridBagConstraints.RELATIVE;
            {
                mainpanel.add(getBasicInfoPanel(), gbc);
                mainpanel.add(getConnectionPanel(), gbc);
                mainpanel.add(getLogPane(), gbc);
                mainpanel.add(getConstraintInfoPane(), gbc);
            }
        }
        Dashboard.getInstance().setContentPane(mainpanel);
        // pack sizes the frame to the panels' preferred sizes, and the frame is then centered
        // again at its new size.
        Dashboard.getInstance().pack();
        Dashboard.getInstance().setLocationRelativeTo(null);
    }
    /**
     * Clears the icon from every car label, then shows the crash icon only at pos. For example,
     * crashicon("R2") leaves R2 showing the crash icon and the other three blank. An unknown pos
     * throws NullPointerException after the icons are already cleared.
     */
    public static void crashicon(String pos) {
        for (Map.Entry<String, JLabel> entry : CARLABELS.entrySet()){
            entry.getValue().setIcon(null);
        }
        Dashboard.CARLABELS.get(pos).setIcon(crashicon);
    }
    /**
     * Adds the fix mark above the car at pos and leaves the car's own icon alone; a pos without a
     * label throws NullPointerException.
     */
    public static void fixicon(String pos) {
            System.out.println("fix "+pos);
            fixlabels.get(pos).setIcon(fixicon);
            if (fixiconcnt == 0){
                fixiconcnt = 2;
            }

    }
    public static void setRasConnectedIcon(int rasId){
        rasCheckLabels[rasId].setIcon(checkIcon[0]);
    }
    /**
     * Matches the exact label text from init, so "red car" marks row index 1. A name that matches
     * no label changes nothing, and the loop stops at the first match.
     */
    public static void setCarConnectedIcon(String carName){
        for (int i = 0; i < carLabels.length; i++){
            if (carLabels[i].getText().equals(carName)){
                carCheckLabels[i].setIcon(checkIcon[0]);
                break;
            }
        }
    }

    /**
     * An empty list returns before UNCONNECTED or the dialog is touched. For example, a list of 2
     * and 5 shows "Please restart hub: 2, 5", with a comma only between ids.
     */
    public static void showRestart(ArrayList<Integer> unconnected){
        if (unconnected.isEmpty()){
            return;
        }
        UNCONNECTED = unconnected;
        StringBuilder text = new StringBuilder("Please restart hub: ");
        for (int i = 0; i < unconnected.size(); i++){
            if (i == 0){
                text.append(unconnected.get(i));
            }else {
                text.append(", ").append(unconnected.get(i));
            }
        }
        restartPane.setText(String.valueOf(text));
        restartDialog.setVisible(true);
        // Packing after the dialog is shown resizes it to fit the new text.
        restartDialog.pack();
    }


}
