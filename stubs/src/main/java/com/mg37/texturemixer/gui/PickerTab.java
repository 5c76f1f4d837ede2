package com.mg37.texturemixer.gui;

import com.mg37.texturemixer.scan.ScanManager;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_332;

import org.jetbrains.annotations.Nullable;

/**
 * Stand-in for Texture Mixer's tab contract: one category's object list, its pack options, looks, splits and
 * previews. The split methods taking {@code which} route split 0 to the plain ones; a tab may offer more.
 */
public interface PickerTab {

    /** A list group; objects of one group are listed together. */
    record Group(String name) {}

    /** The texts of one split: its toggle, both sides, both side labels, and the left side's share. */
    record SplitTexts(String toggle, String left, String right, String leftLabel, String rightLabel, float ratio) {}

    /** A screen rectangle. */
    record Box(int x, int y, int width, int height) {}

    class_2561 title();

    void refresh(ScanManager.@Nullable ScanSnapshot snapshot);

    class_1799 icon(String key);

    Group group(String key);

    List<String> keys();

    boolean matches(String key, String query);

    boolean hasConflictFilter();

    boolean isConflict(String key);

    String label(String key);

    String status(String key);

    int statusColor(String key);

    int optionCount(String key);

    int chosenIndex(String key);

    int defaultIndex(String key);

    class_2561 selectorLabel(String key);

    boolean locked(String key);

    void choose(String key, int index);

    void reset(String key);

    boolean supportsSplit(String key);

    boolean isSplit(String key);

    void setSplit(String key, boolean split);

    int splitChosenIndex(String key);

    void splitChoose(String key, int index);

    @Nullable String splitPack(String key);

    class_2561 splitLabel(String key);

    SplitTexts splitTexts(String key);

    default boolean supportsSplit(String key, int which) {
        return which == 0 && supportsSplit(key);
    }

    default boolean isSplit(String key, int which) {
        return which == 0 && isSplit(key);
    }

    default void setSplit(String key, int which, boolean split) {
        if (which == 0) setSplit(key, split);
    }

    default int splitOptionCount(String key, int which) {
        return which == 0 ? optionCount(key) : 0;
    }

    default int splitChosenIndex(String key, int which) {
        return which == 0 ? splitChosenIndex(key) : -1;
    }

    default void splitChoose(String key, int which, int index) {
        if (which == 0) splitChoose(key, index);
    }

    default @Nullable String splitPack(String key, int which) {
        return which == 0 ? splitPack(key) : null;
    }

    default class_2561 splitLabel(String key, int which) {
        return which == 0 ? splitLabel(key) : class_2561.method_43473();
    }

    default SplitTexts splitTexts(String key, int which) {
        return splitTexts(key);
    }

    void renderSplitPreview(class_332 graphics, String key, Box box, int mouseX, int mouseY);

    class_2561 resetLabel();

    String packTitle(String packId);

    @Nullable String optionPack(String key, int index);

    @Nullable String shownPack(String key);

    int lookCount(String key);

    int lookChosen(String key);

    int lookShown(String key);

    class_2561 lookLabel(String key);

    void lookChoose(String key, int index);

    int lookNumber(String key, int index);

    List<class_2561> details(String key);

    void renderPreview(class_332 graphics, String key, Box box, int mouseX, int mouseY);

    boolean draggable();

    void drag(double dx, double dy);

    boolean previewClick(double x, double y);

    class_2561 emptyMessage(boolean filtered);

    /** A warning shown above the list, or null. */
    default @Nullable class_2561 warning() {
        return null;
    }

    void close();
}
