package client.ui.layout;

import app.settings.SettingsPanel;
import client.interfaces.util.ColorFormat;
import client.ui.ResourceAnchor;
import client.ui.components.Theme;
import client.ui.components.scroll.ScrollablePanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeListener;

import net.runelite.client.ui.FontManager;

/**
 * Lays out the settings tab's sub-panels: each is an outer panel with a header (a back link to
 * the settings list, named after its settings row) over a scroll pane of rows 30 pixels apart,
 * and the scroll panes follow the window's height.
 */
public final class ScrollBarSizer {

    /**
     * Height of the header above a sub-panel's scroll pane.
     */
    private static final int HEADER = 36;

    private static final List<Tab> tabs = new ArrayList<>();
    /**
     * For each sub-panel's content, how its bound rows show the stored values.
     */
    private static final Map<JPanel, List<Runnable>> shows = new HashMap<>();
    private static int height = 503;

    private ScrollBarSizer() {
    }

    private static final class Tab {
        final JPanel panel;
        final ScrollablePanel scroll;
        final JLabel title = new JLabel();
        SettingsPanel.SettingsConfig entry;

        Tab(JPanel panel, ScrollablePanel scroll) {
            this.panel = panel;
            this.scroll = scroll;
        }
    }

    /**
     * Makes panel a sub-panel of the settings tab: content, maxScroll pixels tall, scrolls under
     * the header. The entry may be null while the settings rows are being built; bind names it.
     */
    public static void add(int maxScroll, JPanel panel, JPanel content, ScrollablePanel scroll, SettingsPanel.SettingsConfig entry) {
        final Tab tab = new Tab(panel, scroll);
        panel.setLayout(null);
        panel.setBackground(Theme.panelBackground);
        panel.setBorder(new LineBorder(new Color(44, 44, 44)));
        panel.setVisible(false);
        content.setLayout(null);
        content.setBackground(Theme.panelBackground);
        content.setPreferredSize(new Dimension(229, maxScroll));
        tab.title.setFont(FontManager.getRunescapeBoldFont());
        tab.title.setForeground(Color.WHITE);
        tab.title.setBounds(7, 4, 185, 26);
        tab.title.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                SettingsPanel.placeToggle(tab.entry);
            }
        });
        panel.add(tab.title);
        scroll.setBorder(null);
        scroll.getVerticalScrollBar().setUnitIncrement(8);
        panel.add(scroll);
        tabs.add(tab);
        bind(panel, entry);
        apply();
    }

    /**
     * Names the sub-panel panel after its settings row.
     */
    public static void bind(JPanel panel, SettingsPanel.SettingsConfig entry) {
        for (Tab tab : tabs) {
            if (tab.panel == panel && entry != null) {
                tab.entry = entry;
                tab.title.setText("< " + entry.getName());
            }
        }
    }

    /**
     * Sizes every sub-panel's scroll pane to a tab slot height high.
     */
    public static void resize(int height) {
        ScrollBarSizer.height = height;
        apply();
    }

    /**
     * Sizes the scroll panes to the last height given.
     */
    public static void apply() {
        for (Tab tab : tabs) {
            tab.scroll.setBounds(0, HEADER, 231, height - HEADER);
        }
    }

    public static void addHeader(int y, String title, JPanel content) {
        JLabel header = new JLabel(title);
        header.setFont(FontManager.getRunescapeBoldFont());
        header.setForeground(new Color(0xF7AA25));
        header.setBounds(10, y, 213, 22);
        content.add(header);
    }

    public static JSpinner add(int y, int width, String label, int value, int min, int max, String unit, JPanel content, ChangeListener listener) {
        return add(y, width, label, null, value, min, max, unit, content, listener);
    }

    /**
     * A number row; unit, when given, follows the value.
     */
    public static JSpinner add(int y, int width, String label, String tooltip, int value, int min, int max, String unit, JPanel content, ChangeListener listener) {
        JSpinner spinner = new JSpinner(new SpinnerNumberModel(value, min, max, 1));
        if (unit != null) {
            spinner.setEditor(new JSpinner.NumberEditor(spinner, "0'" + unit + "'"));
        }
        spinner.addChangeListener(listener);
        row(y, width, label, tooltip, spinner, content);
        return spinner;
    }

    public static void add(int y, int width, String label, JComboBox<?> box, JPanel content, ActionListener listener) {
        add(y, width, label, null, box, content, listener);
    }

    public static void add(int y, int width, String label, String tooltip, JComboBox<?> box, JPanel content, ActionListener listener) {
        box.addActionListener(listener);
        row(y, width, label, tooltip, box, content);
    }

    /**
     * A check box row: the action runs after the box has changed.
     */
    public static void add(int y, String label, String tooltip, JCheckBox box, JPanel content, AbstractAction action) {
        box.setAction(action);
        box.setIcon(ResourceAnchor.uncheckedIcon);
        box.setSelectedIcon(ResourceAnchor.selectedIcon);
        box.setOpaque(false);
        row(y, 23, label, tooltip, box, content);
        box.setBounds(187, y + 5, 23, 11);
    }

    /**
     * Shows the stored value of every bound row of content in its control.
     */
    public static void show(JPanel content) {
        for (Runnable show : shows.getOrDefault(content, List.of())) {
            show.run();
        }
    }

    private static void onShow(JPanel content, Runnable show) {
        shows.computeIfAbsent(content, key -> new ArrayList<>()).add(show);
    }

    /**
     * A check box row bound to a setting: show puts value in it, a click hands change the new state.
     */
    public static void addCheck(int y, String label, JPanel content, BooleanSupplier value, Consumer<Boolean> change) {
        JCheckBox box = new JCheckBox();
        add(y, label, null, box, content, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent event) {
                change.accept(box.isSelected());
            }
        });
        onShow(content, () -> box.setSelected(value.getAsBoolean()));
    }

    /**
     * A number row bound to a setting.
     */
    public static void addNumber(int y, int width, String label, int min, int max, String unit, JPanel content, IntSupplier value, IntConsumer change) {
        JSpinner spinner = add(y, width, label, min, min, max, unit, content,
                event -> change.accept((Integer) ((JSpinner) event.getSource()).getValue()));
        onShow(content, () -> spinner.setValue(value.getAsInt()));
    }

    /**
     * A row that chooses one of options, bound to a setting that holds the index of the choice. A
     * stored index that is not one of the options shows no choice.
     */
    public static void addChoice(int y, int width, String label, Object[] options, JPanel content, IntSupplier value, IntConsumer change) {
        JComboBox<Object> box = new JComboBox<>(options);
        add(y, width, label, box, content, event -> {
            if (box.getSelectedIndex() >= 0) {
                change.accept(box.getSelectedIndex());
            }
        });
        onShow(content, () -> {
            int index = value.getAsInt();
            box.setSelectedIndex(index >= 0 && index < options.length ? index : -1);
        });
    }

    /**
     * A text row bound to a setting, taken on Enter. Text that change cannot take leaves the
     * setting as it was; the row shows the stored value again.
     */
    public static void addText(int y, int width, String label, JPanel content, Supplier<String> value, Consumer<String> change) {
        JTextField field = new JTextField();
        field.addActionListener(event -> {
            try {
                change.accept(field.getText().trim());
            } catch (RuntimeException rejected) {
                // the stored value is shown again below
            }
            field.setText(value.get());
        });
        row(y, width, label, null, field, content);
        onShow(content, () -> field.setText(value.get()));
    }

    /**
     * A text row for a colour, as "#AARRGGBB".
     */
    public static void addColor(int y, String label, JPanel content, Supplier<Color> value, Consumer<Color> change) {
        addText(y, 90, label, content, () -> ColorFormat.toHex(value.get()), text -> change.accept(ColorFormat.parse(text)));
    }

    /**
     * A text row for a list of words, separated by commas.
     */
    public static void addList(int y, String label, JPanel content, Supplier<String[]> value, Consumer<String[]> change) {
        addText(y, 120, label, content, () -> String.join(", ", value.get()),
                text -> change.accept(text.isEmpty() ? new String[0] : text.split("\\s*,\\s*")));
    }

    /**
     * A label on the left and the control, width wide, at the right edge left of the scroll bar.
     */
    private static void row(int y, int width, String label, String tooltip, JComponent control, JPanel content) {
        JLabel text = new JLabel(label);
        text.setForeground(Color.LIGHT_GRAY);
        text.setToolTipText(tooltip);
        text.setBounds(10, y, 200 - width, 22);
        content.add(text);
        control.setToolTipText(tooltip);
        control.setBounds(210 - width, y, width, 22);
        content.add(control);
    }
}
