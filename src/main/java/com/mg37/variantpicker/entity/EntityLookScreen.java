/*
 * Shows a picker for the living, non-player entity under the crosshair, letting the player choose
 * which pack and which numbered look it renders with. The open method ray-casts for a target,
 * resolves the texture its renderer would use to a conflict object, and collects the packs that
 * ship looks for it. It opens the screen only when two or more looks exist in total. Each step
 * calls EntityLooks.preview so the entity re-skins live. The done method saves through
 * EntityLooks.set and may reload resources, and either way of closing clears the preview. A null
 * choice stands for the normal variant throughout.
 */
package com.mg37.variantpicker.entity;

import com.mg37.texturemixer.Applier;
import com.mg37.texturemixer.compat.Platform;
import com.mg37.texturemixer.config.TextureMixerConfig;
import com.mg37.texturemixer.conflict.ConflictScanner;
import com.mg37.texturemixer.gui.FlatButton;
import com.mg37.texturemixer.gui.Theme;
import com.mg37.texturemixer.scan.ScanManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import net.minecraft.class_10042;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1675;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_3966;
import net.minecraft.class_437;
import net.minecraft.class_490;
import net.minecraft.class_897;
import net.minecraft.class_922;

import org.jetbrains.annotations.Nullable;

/** The `B` look picker: a live preview of the looked-at mob and the variant packs that ship looks for it. */
public final class EntityLookScreen extends class_437 {

    /**
     * This distance in blocks bounds both the block ray and the entity search.
     */
    private static final double REACH = 48.0;
    /**
     * The row positions derived from these (top + 20 + PREVIEW_H + 6, then + 18) are computed
     * separately in method_25426 and method_25394, so the two must stay in step; method_25394
     * finds the look steppers by that y value.
     */
    private static final int PANEL_W = 220, PANEL_H = 196, PREVIEW_H = 104;

    private final class_1309 entity;
    private final class_2960 base;
    private final ConflictScanner.ConflictObject object;
    /** Packs shipping at least one look for this entity — pack first, looks second. */
    private final List<String> packs;
    /**
     * This is the pick saved before the screen opened; done compares it with choice to decide
     * whether a reload is needed.
     */
    private final EntityLooks.@Nullable Choice original;
    private EntityLooks.@Nullable Choice choice;

    /**
     * These are set in method_25426 to center the panel, and method_25394 reads them.
     */
    private int left, top;

    private EntityLookScreen(class_1309 entity, class_2960 base, ConflictScanner.ConflictObject object, List<String> packs) {
        super(entity.method_5864().method_5897());
        this.entity = entity;
        this.base = base;
        this.object = object;
        this.packs = packs;
        this.original = EntityLooks.get(entity.method_5667());
        // A choice for a pack that no longer ships the look reverts to the normal variant.
        this.choice = original != null && packs.contains(original.pack()) ? original : null;
    }

    /** Open the picker for whatever the crosshair is on, or say why it cannot. */
    public static void open(class_310 client) {
        class_1309 target = target(client);
        if (target == null) {
            client.field_1705.method_1758(class_2561.method_43471("variantpicker.entity.none"), false);
            return;
        }
        class_2960 base = baseTexture(client, target);
        ConflictScanner.ConflictObject object = base == null ? null : EntityLooks.object(base);
        // A pack with an entity model but no texture variants still counts as one look.
        List<String> packs = new ArrayList<>();
        int looks = 0;
        if (object != null) {
            for (String id : object.sources()) {
                int variants = EntityLooks.looks(object, id, base).size();
                // A pack with no numbered texture folders counts zero looks, but if it ships a
                // .jem file for the object, a probe choice of look 1 makes it count as one look.
                if (variants == 0 && EntityLooks.usesModel(new EntityLooks.Choice(id, 1, null), object)) variants = 1;
                if (variants > 0) {
                    packs.add(id);
                    looks += variants;
                }
            }
            // The pack list runs in the reverse of the order object.sources() gives.
            Collections.reverse(packs);
        }
        // 2+ looks, not 2+ packs: a single pack may ship the whole choice by itself.
        if (looks < 2) {
            client.field_1705.method_1758(class_2561.method_43469("variantpicker.entity.nothing", target.method_5864().method_5897()), false);
            return;
        }
        // base and object are non-null here, because otherwise looks stays 0 and the method
        // returns above.
        client.method_1507(new EntityLookScreen(target, base, object, packs));
    }

    private static @Nullable class_1309 target(class_310 client) {
        class_1297 view = client.method_1560();
        if (view == null || client.field_1687 == null) return null;
        class_243 eye = view.method_5836(1.0f);
        class_243 dir = view.method_5828(1.0f);
        class_239 block = view.method_5745(REACH, 1.0f, false);
        // When the block hit type is field_1333, the full REACH is used; otherwise the distance
        // from eye to the hit position caps the entity search, so entities behind a block are not
        // picked.
        double blockDist = block.method_17783() == class_239.class_240.field_1333 ? REACH : block.method_17784().method_1022(eye);
        class_243 end = eye.method_1019(dir.method_1021(blockDist));
        // The search box is the viewer's box swept along the view direction by blockDist and grown
        // by 1; the last argument is a squared distance, matching blockDist * blockDist.
        class_238 box = view.method_5829().method_18804(dir.method_1021(blockDist)).method_1014(1.0);
        class_3966 hit = class_1675.method_18075(view, eye, end, box,
                e -> e instanceof class_1309 && !(e instanceof class_1657) && !e.method_7325(), blockDist * blockDist);
        return hit != null && hit.method_17782() instanceof class_1309 living ? living : null;
    }

    private static @Nullable class_2960 baseTexture(class_310 client, class_1309 entity) {
        class_897<?, ?> renderer = client.method_1561().method_3953(entity);
        // Renderers that are not class_922, or states that are not class_10042, give null, and
        // open then reports that there is nothing to pick.
        if (!(renderer instanceof class_922 living)) return null;
        Object state = renderer.method_62425(entity, 1.0f);
        return state instanceof class_10042 livingState ? living.method_3885(livingState) : null;
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    protected void method_25426() {
        // The panel is centered on the screen.
        left = (field_22789 - PANEL_W) / 2;
        top = (field_22790 - PANEL_H) / 2;
        int cx = field_22789 / 2;

        int rowY = top + 20 + PREVIEW_H + 6;
        method_37063(new FlatButton(left + 8, rowY, 16, 14, class_2561.method_43470("<"), false, () -> stepPack(-1)));
        method_37063(new FlatButton(left + PANEL_W - 24, rowY, 16, 14, class_2561.method_43470(">"), false, () -> stepPack(1)));
        int lookY = rowY + 18;
        method_37063(new FlatButton(left + 8, lookY, 16, 14, class_2561.method_43470("<"), false, () -> stepLook(-1)));
        method_37063(new FlatButton(left + PANEL_W - 24, lookY, 16, 14, class_2561.method_43470(">"), false, () -> stepLook(1)));

        int buttonsY = top + PANEL_H - 24;
        method_37063(new FlatButton(cx - 84, buttonsY, 80, 16, class_2561.method_43471("variantpicker.entity.normal"), false,
                () -> { choice = null; done(); }));
        method_37063(new FlatButton(cx + 4, buttonsY, 80, 16, class_2561.method_43471("variantpicker.entity.done"), true, this::done));
        updatePreview();
    }

    /** The chosen pack, or the default winner's pack (else the first) while the normal variant is chosen. */
    private String pack() {
        if (choice != null) return choice.pack();
        // If the default winner is not among the packs, indexOf gives -1 and Math.max turns it
        // into 0, so the first pack is shown.
        int index = packs.indexOf(object.defaultWinner());
        return packs.get(Math.max(0, index));
    }

    private List<Integer> looks(String pack) {
        List<Integer> looks = new ArrayList<>(EntityLooks.looks(object, pack, base));
        // No numbered looks is treated as the single look 1, matching how open counts a model-only
        // pack.
        return looks.isEmpty() ? new ArrayList<>(List.of(1)) : looks;
    }

    private void stepPack(int delta) {
        // From "normal" the first step selects the pack already shown.
        int index = choice == null ? packs.indexOf(pack()) - delta : packs.indexOf(choice.pack());
        String next = packs.get(Math.floorMod(index + delta, packs.size()));
        List<Integer> looks = looks(next);
        // Looks come from a TreeSet and are therefore ascending, so a new pack starts at look 1 if
        // it has one, else at its lowest look.
        choice = new EntityLooks.Choice(next, looks.contains(1) ? 1 : looks.get(0), object.key());
        updatePreview();
    }

    private void stepLook(int delta) {
        String pack = pack();
        List<Integer> looks = looks(pack);
        if (looks.size() < 2) return;
        // From normal, stepping forward starts at index -1 and reaches the first look, while
        // stepping back starts at 0 and wraps to the last; with 3 looks, floorMod(0 - 1, 3) = 2.
        int index = choice == null ? (delta > 0 ? -1 : 0) : looks.indexOf(choice.look());
        choice = new EntityLooks.Choice(pack, looks.get(Math.floorMod(index + delta, looks.size())), object.key());
        updatePreview();
    }

    /** Show the current choice on the entity without saving it. */
    private void updatePreview() {
        // This only changes what renders; nothing is written to disk until done.
        EntityLooks.preview(entity.method_5667(), choice);
    }

    private void done() {
        EntityLooks.set(entity.method_5667(), choice);
        // Only a change that swaps an entity-model pack in or out needs a resource reload.
        boolean model = EntityLooks.usesModel(choice, object) || EntityLooks.usesModel(original, object);
        if (model && !Objects.equals(choice, original) && Platform.isModLoaded("entity_model_features")) {
            Applier.applyAndReload(TextureMixerConfig.get());
        }
        method_25419();
    }

    @Override
    public void method_25419() {
        // The preview is cleared in both this method and method_25432, so an unsaved look ends
        // however the screen goes away.
        EntityLooks.preview(null, null);
        super.method_25419();
    }

    @Override
    public void method_25432() {
        EntityLooks.preview(null, null);
        super.method_25432();
    }

    private String packTitle(String id) {
        ScanManager.ScanSnapshot snapshot = ScanManager.result();
        // The raw pack id is shown when there is no scan result or no matching pack.
        ConflictScanner.SourcePack pack = snapshot == null ? null : snapshot.conflicts().pack(id);
        return pack != null ? pack.title() : id;
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        Theme.panel(g, left, top, PANEL_W, PANEL_H);
        int cx = field_22789 / 2;
        class_2561 title = entity.method_16914()
                ? class_2561.method_43469("variantpicker.entity.title_named", field_22785, entity.method_5797())
                : field_22785;
        g.method_27534(field_22793, title, cx, top + 7, 0xFFFFFFFF);

        // Preview — the entity itself, drawn live.
        int previewTop = top + 20;
        float size = Math.max(entity.method_17682(), entity.method_17681());
        // The preview scale shrinks for large entities and is clamped. For example, size 2.0 gives
        // 64.48 / 2 = 32, size 0.1 is raised to 0.3 and gives 214, and size 20 gives 3, which is
        // raised to 4.
        int scale = Math.max(4, (int) (64.48f / Math.max(0.3f, size)));
        class_490.method_2486(g, left + 8, previewTop, left + PANEL_W - 8, previewTop + PREVIEW_H, scale, 0.0625f, mouseX, mouseY, entity);

        int rowY = previewTop + PREVIEW_H + 6;
        String pack = pack();
        // While nothing is chosen, the shown pack is labelled as the normal look.
        class_2561 packLine = choice == null
                ? class_2561.method_43469("variantpicker.entity.normal_label", packTitle(pack))
                : class_2561.method_43470(packTitle(pack));
        // The pack line is grey while the normal variant is shown and yellow once a pick exists.
        centered(g, packLine, rowY + 3, choice == null ? 0xFFA8A8A8 : 0xFFFFFF55);

        List<Integer> looks = looks(pack);
        int lookY = rowY + 18;
        if (looks.size() > 1) {
            centered(g, choice == null ? class_2561.method_43469("variantpicker.entity.looks", looks.size())
                            : class_2561.method_43469("variantpicker.entity.look", looks.indexOf(choice.look()) + 1, looks.size()),
                    lookY + 3, choice == null ? 0xFFA8A8A8 : 0xFFFFFF55);
        }
        // The look steppers shown only where there is something to step.
        for (class_364 child : method_25396()) {
            // Only the two look steppers have top() equal to lookY, because the pack steppers sit
            // at rowY and the bottom buttons at top + 172, so this hides exactly those two when
            // there is one look.
            if (child instanceof FlatButton button && button.top() == lookY) button.field_22764 = looks.size() > 1;
        }
        super.method_25394(g, mouseX, mouseY, delta);
    }

    private void centered(class_332 g, class_2561 text, int y, int color) {
        // The text is trimmed to PANEL_W - 64 = 156 pixels, which keeps it clear of the 16-pixel
        // steppers on each side.
        String fit = field_22793.method_27523(text.getString(), PANEL_W - 64);
        g.method_51433(field_22793, fit, field_22789 / 2 - field_22793.method_1727(fit) / 2, y, color, true);
    }
}
