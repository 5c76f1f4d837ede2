package com.mg37.variantpicker.gui;

import com.mg37.texturemixer.compat.Packs;
import com.mg37.texturemixer.compat.Platform;
import com.mg37.texturemixer.compat.Resources;
import com.mg37.texturemixer.conflict.Category;
import com.mg37.texturemixer.conflict.ConflictScanner;
import com.mg37.texturemixer.conflict.DependencyResolver;
import com.mg37.texturemixer.conflict.MobNames;
import com.mg37.texturemixer.gui.FlatPreview;
import com.mg37.texturemixer.gui.Labels;
import com.mg37.texturemixer.gui.ListIcons;
import com.mg37.texturemixer.gui.MobPreview;
import com.mg37.texturemixer.gui.PackLookup;
import com.mg37.texturemixer.gui.PackPreviewTextures;
import com.mg37.texturemixer.gui.PendingChanges;
import com.mg37.texturemixer.gui.PickerTab;
import com.mg37.texturemixer.gui.TextureAnimation;
import com.mg37.texturemixer.gui.Theme;
import com.mg37.texturemixer.preview.EmfCompat;
import com.mg37.texturemixer.preview.PreviewEntities;
import com.mg37.texturemixer.preview.PreviewRenderers;
import com.mg37.texturemixer.preview.PreviewTextures;
import com.mg37.texturemixer.scan.ScanManager;
import com.mg37.texturemixer.util.Ids;
import com.mg37.texturemixer.util.PngInfo;
import com.mg37.texturemixer.variant.VariantEntry;
import com.mg37.texturemixer.variant.VariantPaths;
import com.mg37.variantpicker.VariantPickerClient;
import com.mg37.variantpicker.variant.EtfRules;
import com.mg37.variantpicker.variant.PackVariants;
import com.mg37.variantpicker.variant.VariantScanner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_1074;
import net.minecraft.class_1299;
import net.minecraft.class_156;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3262;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_7923;
import net.minecraft.class_897;

import org.jetbrains.annotations.Nullable;

/**
 * The mob picker tab: which source wins each entity's texture, the looks
 * (numbered texture or model variants) a source ships, the adult/baby split
 * and the separate spawn-egg split.
 *
 * <p>The baby split is stored on {@link PendingChanges#babies}.
 *
 * @see EtfRules for which looks render as a baby.
 */
public final class MobTab implements PickerTab {
    /** How long each look shows before moving to the next, in ms. */
    private static final long CYCLE_MS = 1_800;

    /** Longest file list the details panel shows before truncating. */
    private static final int MAX_DETAIL_FILES = 12;

    /** Fewest variant numbers a preview remap covers. */
    private static final int MIN_REMAP_VARIANTS = 16;

    /** The id of the built-in vanilla source. */
    static final String VANILLA = "vanilla";

    /**
     * Group 1 is the folder up to and including cem/, group 2 the model name, group 3 its trailing
     * number. For example "optifine/cem/cow3.jem" gives "optifine/cem/", "cow" and "3". The name
     * part takes only letters and underscores, so the digits always land in group 3, and a file
     * with no trailing digits does not match.
     */
    private static final Pattern MODEL_VARIANT =
        Pattern.compile("((?:optifine|emf)/cem/(?:.*/)?)([a-z_]*[a-z_])(\\d+)\\.jem");

    /**
     * Object names whose block, entity or item goes by another id, used when
     * looking up a readable label.
     */
    private static final Map<String, String> LABEL_SOURCES = Map.of(
        "bed", "red_bed",
        "signs", "oak_sign",
        "banner", "white_banner",
        "boat", "oak_boat",
        "chest_boat", "oak_chest_boat",
        "armorstand", "armor_stand",
        "enchanting_table_book", "enchanting_table",
        "beacon_beam", "beacon",
        "lead_knot", "lead",
        "fishing_hook", "fishing_rod"
    );

    private final PendingChanges pending;

    /**
     * One look of a mob: the base texture it stands in for, its number, the
     * file shown, the pack that file comes from, whether it renders as a baby,
     * and the model number when it is a {@code .jem} alternate (else 0).
     */
    record Look(class_2960 base, int number, class_2960 file, @Nullable String pack,
        boolean baby, int model) {
        Look(class_2960 base, int number, class_2960 file, @Nullable String pack, boolean baby) {
            this(base, number, file, pack, baby, 0);
        }

        /** The pack supplying {@link #file}, or null when none does. */
        public @Nullable String pack() {
            return this.pack;
        }
    }

    /** The current scan. */
    private ConflictScanner.ConflictScanResult scan = ConflictScanner.ConflictScanResult.EMPTY;

    /** The current variant scan. */
    private VariantScanner.ScanResult variants = VariantScanner.ScanResult.EMPTY;

    /** Conflict objects keyed by their scan key, in list order. */
    private Map<String, ConflictScanner.ConflictObject> objects = Map.of();

    /** The same keys in list order. */
    private List<String> keys = List.of();

    /** Display name per key. */
    private final Map<String, String> labels = new HashMap<>();

    /** Search text per key: label, internal name and entity names. */
    private final Map<String, String> searchText = new HashMap<>();

    /** The entity textures each key claims, main sheet first. */
    private final Map<String, List<class_2960>> bases = new HashMap<>();

    /** Variant looks per key and pick. */
    private final Map<String, List<Look>> variantLooks = new HashMap<>();

    /** Fallback looks per key and pick, one per main texture. */
    private final Map<String, List<Look>> kindLooks = new HashMap<>();

    /** Type-only entries for textures the variant scan has no entry for. */
    private final Map<class_2960, VariantEntry> syntheticEntries = new HashMap<>();

    /** The look the user stopped on, per key; cleared when the source changes. */
    private final Map<String, Integer> viewedLooks = new HashMap<>();

    /** Cached list icon per key. */
    private final Map<String, class_1799> icons = new HashMap<>();

    /** Cached list group per key. */
    private final Map<String, PickerTab.Group> groups = new HashMap<>();

    /** The main three-dimensional preview. */
    private final MobPreview mobPreview = new MobPreview();

    /** The baby preview drawn in the split pane. */
    private final MobPreview babyPreview = new MobPreview();

    /** Texts for the adult/baby split. */
    private static final PickerTab.SplitTexts BABIES = new PickerTab.SplitTexts(
        "variantpicker.split.babies", "variantpicker.split.adult", "variantpicker.split.baby",
        "variantpicker.split.adult_label", "variantpicker.split.baby_label", 0.5F);

    /** Index of the second split widget, the separate spawn-egg choice. */
    private static final int EGG = 1;

    /** Texts for the spawn-egg split. */
    private static final PickerTab.SplitTexts EGG_TEXTS = new PickerTab.SplitTexts(
        "variantpicker.split.egg", "", "", "", "variantpicker.split.egg_label", 0.0F);

    /** Keys whose separate-egg split the user has opened. */
    private final Set<String> eggOpen = new HashSet<>();

    /** The key and pick the look cycle was started for, and when it started. */
    private @Nullable String cycleId;

    private long cycleStart;

    /** Whether the last preview was drawn three-dimensional, for drag routing. */
    private boolean preview3dShown;

    /** Creates the tab over {@code pending}. */
    public MobTab(PendingChanges pending) {
        this.pending = pending;
    }

    @Override
    public class_2561 title() {
        return Category.MOBS.title();
    }

    @Override
    public void refresh(@Nullable ScanManager.ScanSnapshot snapshot) {
        // A null snapshot leaves the tab empty.
        this.scan = snapshot == null ? ConflictScanner.ConflictScanResult.EMPTY : snapshot.conflicts();
        // A missing extra, or an extra of another type, counts as no variants.
        this.variants = snapshot != null && snapshot.extra(VariantPickerClient.VARIANT_SCAN) instanceof VariantScanner.ScanResult result
            ? result
            : VariantScanner.ScanResult.EMPTY;
        // Every cache is keyed by scan key or texture id, and those may change meaning after a
        // rescan. All are cleared before anything is rebuilt.
        this.labels.clear();
        this.searchText.clear();
        this.bases.clear();
        this.variantLooks.clear();
        this.kindLooks.clear();
        this.syntheticEntries.clear();
        this.viewedLooks.clear();
        this.icons.clear();
        this.groups.clear();
        // Fits and baked renderers come from the old pack contents and must not outlive the
        // refresh.
        this.mobPreview.clearFits();
        PreviewRenderers.clear();
        // New pack contents may reuse texture ids, so cached PNG facts must
        // not survive the refresh.
        PngInfo.clear();
        List<ConflictScanner.ConflictObject> list = new ArrayList<>(this.scan.objects(Category.MOBS));
        // Labels must be filled before the sort, because the comparator reads them.
        for (ConflictScanner.ConflictObject object : list) {
            this.labels.put(object.key(), this.computeLabel(object));
            this.bases.put(object.key(), this.computeBases(object));
        }

        // Labels compare case-insensitively. The key breaks ties, so two objects with the same
        // label keep a fixed order.
        list.sort(Comparator.comparing((ConflictScanner.ConflictObject object) -> this.labels.get(object.key()), String.CASE_INSENSITIVE_ORDER)
            .thenComparing(ConflictScanner.ConflictObject::key));
        Map<String, ConflictScanner.ConflictObject> map = new LinkedHashMap<>();

        for (ConflictScanner.ConflictObject object : list) {
            map.put(object.key(), object);
            StringBuilder text = new StringBuilder(this.labels.get(object.key())).append(' ').append(object.name());
            // A mob is also searchable by the names of the entities its
            // textures render.
            for (class_2960 base : this.bases.get(object.key())) {
                class_1299<?> type = this.entryFor(base).entityType();
                if (type != null) {
                    text.append(' ').append(type.method_5897().getString());
                }
            }

            this.searchText.put(object.key(), Labels.searchKey(text.toString()));
        }

        this.objects = map;
        // keys and objects share the sorted order. keys is an immutable copy.
        this.keys = List.copyOf(map.keySet());
    }

    /**
     * The readable name of {@code object}: the first label found for its name
     * or its alias, else the prettified name, with a {@code (namespace)}
     * suffix outside {@code minecraft}.
     */
    private String computeLabel(ConflictScanner.ConflictObject object) {
        String ns = object.namespace();
        String name = object.name();
        String alias = LABEL_SOURCES.get(name);
        // The prettified name is the fallback. The candidates are tried in order: the entity and
        // block labels under the object's own name, then entity, block and item labels under the
        // alias.
        String label = Labels.firstNonNull(Labels.prettify(name),
            new String[] { Labels.entity(ns, name), Labels.block(ns, name),
            // Names whose matching block, entity or item sits under a different id.
            alias == null ? null : Labels.entity(ns, alias),
            alias == null ? null : Labels.block(ns, alias),
            alias == null ? null : Labels.item(ns, alias) });
        // For example, a mob named "cow" in namespace "mod" is labelled "Cow (mod)".
        return ns.equals("minecraft") ? label : label + " (" + ns + ")";
    }

    @Override
    public class_1799 icon(String key) {
        return this.icons.computeIfAbsent(key, k -> ListIcons.forEntity(this.entityTypeOf(k)));
    }

    @Override
    public PickerTab.Group group(String key) {
        return this.groups.computeIfAbsent(key, k -> ListIcons.entityGroup(this.entityTypeOf(k)));
    }

    /**
     * The entity {@code key}'s object renders: the registry entry for its
     * {@code namespace:name} id, else the entity one of its textures renders,
     * else the one {@link MobNames} maps the name to.
     *
     * @return the type, or null when nothing names one
     */
    private @Nullable class_1299<?> entityTypeOf(String key) {
        ConflictScanner.ConflictObject object = this.objects.get(key);
        if (object == null) {
            return null;
        }

        // Scan ids come from real pack files, so an invalid id falls through
        // to the texture lookup below instead of failing.
        class_2960 id = Ids.tryBuild(object.namespace(), object.name());
        // A registry entry for namespace:name wins. Failing that, the first base whose entry knows
        // a type supplies it. Later bases never replace it.
        class_1299<?> type = id == null ? null : class_7923.field_41177.method_17966(id).orElse(null);
        for (class_2960 base : this.bases(key)) {
            if (type == null) {
                type = this.entryFor(base).entityType();
            }
        }

        return type != null ? type : MobNames.entityFor(object.namespace(), object.name());
    }

    /**
     * The textures {@code object} claims as its own: built-in entity textures
     * its sources supply, minus ETF companions and {@code _baby} sheets whose
     * adult sheet is also present, sorted with the sheet named after the
     * object first.
     */
    private List<class_2960> computeBases(ConflictScanner.ConflictObject object) {
        Set<class_2960> found = new LinkedHashSet<>();
        for (String source : object.sources()) {
            for (class_2960 file : object.files(source)) {
                String path = file.method_12832();
                // Only built-in textures count as bases, so a texture that exists only in a pack
                // never becomes a base. The companion check sees the bare file name, for example
                // "cow_e" from "textures/entity/cow/cow_e.png".
                if (path.startsWith("textures/entity/") && path.endsWith(".png")
                    && this.scan.builtInFiles().contains(file)
                    && !isEtfCompanion(path.substring(path.lastIndexOf('/') + 1, path.length() - ".png".length()))) {
                    found.add(file);
                }
            }
        }

        // A baby sheet next to its adult sheet is not a base of its own.
        found.removeIf(id -> id.method_12832().endsWith("_baby.png")
            && found.contains(Ids.of(id.method_12836(), id.method_12832().substring(0, id.method_12832().length() - "_baby.png".length()) + ".png")));

        List<class_2960> list = new ArrayList<>(found);
        String objectName = object.name();
        // Sheets named after the object first, then temperate ones, then by id.
        list.sort(
            Comparator.comparing((class_2960 id) -> {
                String name = id.method_12832().substring(id.method_12832().lastIndexOf('/') + 1,
                        id.method_12832().length() - ".png".length());
                return !name.equals(objectName) && !name.endsWith("_" + objectName) ? 1 : 0;
            })
            .thenComparing((class_2960 id) -> !id.method_12832().startsWith("temperate_", id.method_12832().lastIndexOf('/') + 1)
                && !id.method_12832().endsWith("_temperate.png") ? 1 : 0)
            .thenComparing((class_2960 id) -> id.toString())
        );
        return List.copyOf(list);
    }

    /** Whether {@code name} is an ETF emissive, blink or enchant companion. */
    private static boolean isEtfCompanion(String name) {
        return name.endsWith("_e") || name.endsWith("_blink")
            || name.endsWith("_blink2") || name.endsWith("_enchant");
    }

    /** The textures {@code key} claims as its own. */
    private List<class_2960> bases(String key) {
        return this.bases.getOrDefault(key, List.of());
    }

    @Override
    public List<String> keys() {
        return this.keys;
    }

    @Override
    public boolean matches(String key, String query) {
        // A key with no stored search text is matched by the key itself.
        if (this.searchText.getOrDefault(key, key).contains(query) || Labels.searchKey(key).contains(query)) {
            return true;
        }

        ConflictScanner.ConflictObject object = this.objects.get(key);
        if (object != null) {
            // Also match by the titles of the packs that ship the object.
            for (String source : object.sources()) {
                // The object also matches on the titles of the packs that ship it.
                if (Labels.searchKey(this.packTitle(source)).contains(query)) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public boolean hasConflictFilter() {
        return true;
    }

    @Override
    public boolean isConflict(String key) {
        ConflictScanner.ConflictObject object = this.objects.get(key);
        return object != null && object.isConflict(this.scan);
    }

    @Override
    public String label(String key) {
        return this.labels.getOrDefault(key, key);
    }

    @Override
    public String status(String key) {
        if (this.locked(key)) {
            return class_1074.method_4662("texturemixer.conflict.locked_short");
        }

        String pick = this.pending.conflicts.get(key);
        return pick == null ? class_1074.method_4662("texturemixer.default_short") : this.packTitle(pick);
    }

    @Override
    public int statusColor(String key) {
        if (this.locked(key)) {
            return 0xFFFF7755;
        }

        return this.hasPick(key) ? 0xFFFFFF55 : 0xFF6F6F6F;
    }

    /**
     * Whether {@code key} has a pending pack choice, a pending baby split, or
     * a pending choice on its spawn egg.
     *
     * @param key the object key
     * @return whether anything is pending
     */
    public boolean hasPick(String key) {
        ConflictScanner.ConflictObject egg = this.egg(key);
        // The egg's pick counts as pending for the mob itself.
        return this.pending.conflicts.containsKey(key)
            || this.pending.babies.containsKey(key)
            || egg != null && this.pending.conflicts.containsKey(egg.key());
    }

    /**
     * Whether {@code key} differs from what is saved.
     *
     * @param key the object key
     * @return whether saving would write something
     */
    public boolean modified(String key) {
        ConflictScanner.ConflictObject egg = this.egg(key);
        // Null and a missing entry compare equal on each side, so an unset pick matches an unsaved
        // one.
        return !Objects.equals(this.pending.conflicts.get(key), this.pending.savedConflict(key))
            || !Objects.equals(this.pending.babies.get(key), this.pending.savedBaby(key))
            || egg != null && !Objects.equals(this.pending.conflicts.get(egg.key()), this.pending.savedConflict(egg.key()));
    }

    /** Pickable pack ids for {@code key}, topmost first. */
    private List<String> options(String key) {
        ConflictScanner.ConflictObject object = this.objects.get(key);
        if (object == null) {
            return List.of();
        }

        List<String> options = new ArrayList<>(object.sources());
        // Sources are stored bottom first. Reversing puts the topmost pack at index 0, and every
        // index-based method here uses this order.
        Collections.reverse(options);
        return options;
    }

    @Override
    public int optionCount(String key) {
        return this.options(key).size();
    }

    @Override
    public int chosenIndex(String key) {
        String chosen = this.pending.conflicts.get(key);
        // -1 when there is no pick, or when the pick is not among the current sources.
        return chosen == null ? -1 : this.options(key).indexOf(chosen);
    }

    @Override
    public int defaultIndex(String key) {
        ConflictScanner.ConflictObject object = this.objects.get(key);
        // -1 when the default winner is not among the options.
        return object == null ? -1 : this.options(key).indexOf(object.defaultWinner());
    }

    @Override
    public class_2561 selectorLabel(String key) {
        ConflictScanner.ConflictObject object = this.objects.get(key);
        if (object == null) {
            return class_2561.method_43473();
        }
        if (this.locked(key)) {
            return class_2561.method_43469("texturemixer.conflict.locked", this.packTitle(object.defaultWinner()));
        }

        String chosen = this.pending.conflicts.get(key);
        return chosen == null
            ? class_2561.method_43469("texturemixer.conflict.default", this.packTitle(object.defaultWinner()))
            : class_2561.method_43470(this.packTitle(chosen));
    }

    @Override
    public boolean locked(String key) {
        ConflictScanner.ConflictObject object = this.objects.get(key);
        return object != null && object.isLocked(this.scan);
    }

    @Override
    public void choose(String key, int index) {
        List<String> options = this.options(key);
        // Locked keys and indices outside the options are ignored.
        if (this.locked(key) || index < 0 || index >= options.size()) {
            return;
        }

        // Checked before the pick changes: an egg split off from the body
        // keeps its own pick, otherwise it follows the body.
        boolean eggSplit = this.isSplit(key, EGG);

        this.pending.conflicts.put(key, options.get(index));
        // Pinned look indices belong to the old pick's list, so they are dropped.
        this.viewedLooks.remove(key);
        if (!eggSplit) {
            this.followEgg(key);
        }
    }

    @Override
    public void reset(String key) {
        this.pending.conflicts.remove(key);
        this.pending.babies.remove(key);
        this.viewedLooks.remove(key);
        // Back on Default means the spawn egg is reset too.
        ConflictScanner.ConflictObject egg = this.egg(key);
        if (egg != null) {
            this.pending.conflicts.remove(egg.key());
        }

        // Closing the egg split makes isSplit follow the pending picks alone.
        this.eggOpen.remove(key);
    }

    @Override
    public boolean supportsSplit(String key) {
        List<class_2960> bases = this.bases(key);
        // Only the first base decides whether a baby split is offered.
        return !this.locked(key) && !bases.isEmpty() && PreviewEntities.canBeBaby(this.entryFor(bases.get(0)));
    }

    @Override
    public boolean isSplit(String key) {
        return this.pending.babies.containsKey(key);
    }

    @Override
    public void setSplit(String key, boolean split) {
        // Splitting starts the baby on the pack currently shown.
        String shown = this.shownPack(key);
        // Without a shown pack the split cannot start. A request to split then clears any baby
        // pick instead.
        if (split && shown != null) {
            this.pending.babies.put(key, shown);
        } else {
            this.pending.babies.remove(key);
        }
    }

    @Override
    public int splitChosenIndex(String key) {
        String chosen = this.pending.babies.get(key);
        return chosen == null ? -1 : this.options(key).indexOf(chosen);
    }

    @Override
    public void splitChoose(String key, int index) {
        List<String> options = this.options(key);
        if (index >= 0 && index < options.size()) {
            this.pending.babies.put(key, options.get(index));
        }
    }

    @Override
    public @Nullable String splitPack(String key) {
        return this.pending.babies.get(key);
    }

    @Override
    public class_2561 splitLabel(String key) {
        String chosen = this.pending.babies.get(key);
        return class_2561.method_43470(chosen == null ? "" : this.packTitle(chosen));
    }

    @Override
    public PickerTab.SplitTexts splitTexts(String key) {
        return MobTab.BABIES;
    }

    /** The spawn-egg object belonging to {@code key}'s mob, when it exists. */
    private @Nullable ConflictScanner.ConflictObject egg(String key) {
        ConflictScanner.ConflictObject object = this.objects.get(key);
        return object == null ? null : this.scan.get(eggKey(object.namespace(), object.name()));
    }

    /** The items-category scan key of {@code mob}'s spawn egg. */
    public static String eggKey(String namespace, String mob) {
        // For example, mob "cow" maps to the item key of "cow_spawn_egg" in the same namespace.
        return ConflictScanner.objectKey(Category.ITEMS, namespace, mob + "_spawn_egg");
    }

    /** Pickable pack ids for {@code key}'s spawn egg, topmost first. */
    private List<String> eggOptions(String key) {
        ConflictScanner.ConflictObject egg = this.egg(key);
        if (egg == null) {
            return List.of();
        }

        List<String> options = new ArrayList<>(egg.sources());
        Collections.reverse(options);
        return options;
    }

    /**
     * The pack the egg follows: the body's pick, when the egg is also
     * shipped by that pack.
     *
     * @param key the object key
     * @return the body's pick when it also carries the egg, or null
     */
    private @Nullable String eggFollow(String key) {
        ConflictScanner.ConflictObject egg = this.egg(key);
        String pick = this.pending.conflicts.get(key);
        // Null when there is no egg, no body pick, or the picked pack does not ship the egg.
        return egg != null && pick != null && egg.sources().contains(pick) ? pick : null;
    }

    /**
     * Points the egg at the body's pick, or clears its pick when that pack
     * does not ship the egg.
     *
     * @param key the object key
     */
    private void followEgg(String key) {
        ConflictScanner.ConflictObject egg = this.egg(key);
        if (egg == null) {
            return;
        }

        String follow = this.eggFollow(key);
        if (follow == null) {
            this.pending.conflicts.remove(egg.key());
        } else {
            this.pending.conflicts.put(egg.key(), follow);
        }
    }

    @Override
    public boolean supportsSplit(String key, int which) {
        if (which != MobTab.EGG) {
            return PickerTab.super.supportsSplit(key, which);
        }

        ConflictScanner.ConflictObject egg = this.egg(key);
        return egg != null && !this.locked(key) && !egg.isLocked(this.scan);
    }

    @Override
    public boolean isSplit(String key, int which) {
        if (which != MobTab.EGG) {
            return PickerTab.super.isSplit(key, which);
        }

        ConflictScanner.ConflictObject egg = this.egg(key);
        // The egg counts as split when the user opened it, or when its pick differs from what it
        // would follow. For example, the body picks A, A ships the egg, and the egg is on B: that
        // is split. With no body pick and no egg pick, both sides are null and it is not split.
        return egg != null
            && (this.eggOpen.contains(key) || !Objects.equals(this.pending.conflicts.get(egg.key()), this.eggFollow(key)));
    }

    @Override
    public void setSplit(String key, int which, boolean split) {
        if (which != MobTab.EGG) {
            PickerTab.super.setSplit(key, which, split);
            return;
        }

        ConflictScanner.ConflictObject egg = this.egg(key);
        if (egg == null) {
            return;
        }

        if (split) {
            this.eggOpen.add(key);
            // A fresh egg pick starts at the egg's default winner; a pick
            // already made survives.
            this.pending.conflicts.putIfAbsent(egg.key(), egg.defaultWinner());
        } else {
            this.eggOpen.remove(key);
            // Closing the split joins the egg back to the body's pick, or clears it.
            this.followEgg(key);
        }
    }

    @Override
    public int splitOptionCount(String key, int which) {
        return which == MobTab.EGG ? this.eggOptions(key).size() : PickerTab.super.splitOptionCount(key, which);
    }

    @Override
    public int splitChosenIndex(String key, int which) {
        if (which != MobTab.EGG) {
            return PickerTab.super.splitChosenIndex(key, which);
        }

        ConflictScanner.ConflictObject egg = this.egg(key);
        String chosen = egg == null ? null : this.pending.conflicts.get(egg.key());
        return chosen == null ? -1 : this.eggOptions(key).indexOf(chosen);
    }

    @Override
    public void splitChoose(String key, int which, int index) {
        if (which != MobTab.EGG) {
            PickerTab.super.splitChoose(key, which, index);
            return;
        }

        ConflictScanner.ConflictObject egg = this.egg(key);
        List<String> options = this.eggOptions(key);
        if (egg != null && index >= 0 && index < options.size()) {
            // Choosing marks the split open, so it stays shown even when the choice equals the
            // pack the egg would follow.
            this.eggOpen.add(key);
            this.pending.conflicts.put(egg.key(), options.get(index));
        }
    }

    @Override
    public @Nullable String splitPack(String key, int which) {
        if (which != MobTab.EGG) {
            return PickerTab.super.splitPack(key, which);
        }

        ConflictScanner.ConflictObject egg = this.egg(key);
        // Without a pick of its own the egg shows its default winner.
        return egg == null ? null : this.pending.conflicts.getOrDefault(egg.key(), egg.defaultWinner());
    }

    @Override
    public class_2561 splitLabel(String key, int which) {
        if (which != MobTab.EGG) {
            return PickerTab.super.splitLabel(key, which);
        }

        String pack = this.splitPack(key, MobTab.EGG);
        return class_2561.method_43470(pack == null ? "" : this.packTitle(pack));
    }

    @Override
    public PickerTab.SplitTexts splitTexts(String key, int which) {
        return which == MobTab.EGG ? MobTab.EGG_TEXTS : MobTab.BABIES;
    }

    /** Draws the baby render for the pack chosen in the baby split. */
    @Override
    public void renderSplitPreview(class_332 graphics, String key, PickerTab.Box box, int mouseX, int mouseY) {
        ConflictScanner.ConflictObject object = this.objects.get(key);
        String pack = this.pending.babies.get(key);
        List<class_2960> bases = this.bases(key);
        if (object == null || pack == null || bases.isEmpty()) {
            return;
        }

        // Prefer the pack's first baby look; otherwise show its main texture.
        MobTab.Look baby = null;
        // packLooks runs on the split pack, not the body pick, so the baby preview can differ from
        // the main one.
        for (MobTab.Look look : this.packLooks(object, pack)) {
            if (look.baby()) {
                baby = look;
                break;
            }
        }

        if (baby == null) {
            baby = this.lookFor(object, bases.get(0), pack);
        }

        MobTab.Look shown = baby;

        VariantEntry entry = this.entryFor(shown.base());
        PackPreviewTextures.Preview texture = PackPreviewTextures.get(shown.pack(), shown.file());
        class_1299<?> spawned = entry.entityType();
        // No entity type means nothing can be drawn, and the split pane stays empty.
        if (spawned == null) {
            return;
        }

        // Models are compared with the saved baby pick, or the saved body
        // pick when no baby pick is saved.
        String applied = this.pending.savedBaby(key) != null
            ? this.pending.savedBaby(key)
            : this.pending.savedConflict(key);
        class_897<?, ?> renderer = this.previewRenderer(object, spawned, pack, applied);
        this.babyPreview.render(graphics, entry, true, renderer,
            "baby|" + shown.pack() + "|" + shown.file(),
            () -> texture == null ? Map.of() : this.remapFor(shown, texture.texture()), box, mouseX, mouseY);
    }

    @Override
    public class_2561 resetLabel() {
        return class_2561.method_43471("texturemixer.default_short");
    }

    @Override
    public String packTitle(String packId) {
        ConflictScanner.SourcePack pack = this.scan.pack(packId);
        return pack != null ? pack.title() : packId;
    }

    @Override
    public @Nullable String optionPack(String key, int index) {
        List<String> options = this.options(key);
        return index >= 0 && index < options.size() ? options.get(index) : null;
    }

    @Override
    public @Nullable String shownPack(String key) {
        ConflictScanner.ConflictObject object = this.objects.get(key);
        String pick = this.pending.conflicts.get(key);
        return pick != null ? pick : object == null ? null : object.defaultWinner();
    }

    /** The variant looks {@code key} cycles through under its current pick. */
    private List<MobTab.Look> variantLooks(String key) {
        String pick = this.pending.conflicts.get(key);
        // Cached under key and pick, so switching back to an earlier pick reuses its list until
        // the next refresh.
        return this.variantLooks.computeIfAbsent(key + "|" + pick, k -> this.computeVariantLooks(key, pick));
    }

    /** Fallback looks when there are no variants: one per main texture of the mob. */
    private List<MobTab.Look> kindLooks(String key) {
        String pick = this.pending.conflicts.get(key);
        String cacheKey = key + "|" + pick;
        List<MobTab.Look> cached = this.kindLooks.get(cacheKey);
        if (cached != null) {
            return cached;
        }

        ConflictScanner.ConflictObject object = this.objects.get(key);
        List<class_2960> bases = this.bases(key);
        if (object == null) {
            return List.of();
        }

        // Without textures, a mob that only ships model files still gets a look.
        if (bases.isEmpty()) {
            MobTab.Look modelOnly = this.modelOnlyLook(object, pick);
            List<MobTab.Look> result = modelOnly == null ? List.of() : List.of(modelOnly);
            this.kindLooks.put(cacheKey, result);
            return result;
        }

        List<MobTab.Look> looks = new ArrayList<>();
        for (class_2960 base : bases) {
            VariantEntry entry = this.entryFor(base);
            // An undecided texture means only the first base is shown.
            Boolean main = entry.entityType() == null ? Boolean.FALSE : PreviewEntities.isMainTexture(entry);
            if (main == null) {
                // This early result is not stored in kindLooks, so it is rebuilt on every call
                // while the texture stays undecided.
                return List.of(this.lookFor(object, bases.get(0), pick));
            }

            if (main) {
                looks.add(this.lookFor(object, base, pick));
            }
        }

        // When no base is a main texture, the first base is shown.
        if (looks.isEmpty()) {
            looks.add(this.lookFor(object, bases.get(0), pick));
        }

        List<MobTab.Look> result = List.copyOf(looks);
        this.kindLooks.put(cacheKey, result);
        return result;
    }

    /**
     * The one look of a mob that ships model files but no texture: its
     * conventional {@code textures/entity/<name>.png}, when that renders an
     * entity.
     *
     * @param object the conflict object
     * @param pick   the object's live source pick
     * @return the look, or null when the object owns no usable model
     */
    private @Nullable MobTab.Look modelOnlyLook(ConflictScanner.ConflictObject object, @Nullable String pick) {
        boolean hasModel = object.sources().stream().anyMatch(
            source -> object.files(source).stream().anyMatch(file -> EmfCompat.isModelFile(file.method_12832())));
        class_2960 base = Ids.tryBuild(object.namespace(), "textures/entity/" + object.name() + ".png");
        // For example, object "cow" in "minecraft" tries "textures/entity/cow.png". The pack is
        // the pick, else the default winner.
        return hasModel && base != null && this.entryFor(base).entityType() != null
            ? new MobTab.Look(base, 1, base, pick != null ? pick : object.defaultWinner(), false)
            : null;
    }

    /**
     * The look one texture shows under {@code pick}: the pick's own file,
     * else vanilla's when the pick ships its own model, else the topmost
     * source's.
     */
    private MobTab.Look lookFor(ConflictScanner.ConflictObject object, class_2960 base, @Nullable String pick) {
        if (pick != null && object.files(pick).contains(base)) {
            return new MobTab.Look(base, 1, base, pick, false);
        }

        // A pick that ships its own model but not this texture is drawn on vanilla's texture
        // rather than another pack's.
        if (pick != null && DependencyResolver.hasOwnModel(object.files(pick)) && object.files(MobTab.VANILLA).contains(base)) {
            return new MobTab.Look(base, 1, base, MobTab.VANILLA, false);
        }

        // topPack may return null, and the look's pack is then null. remapFor then looks up
        // companions in the game's resources rather than one pack.
        return new MobTab.Look(base, 1, base, topPack(object, base), false);
    }

    /** The looks of {@code key} under {@code pick}, or under its default winner. */
    private List<MobTab.Look> computeVariantLooks(String key, @Nullable String pick) {
        ConflictScanner.ConflictObject object = this.objects.get(key);
        List<MobTab.Look> looks = new ArrayList<>();
        if (object == null) {
            return looks;
        }

        String shown = pick != null ? pick : object.defaultWinner();
        if (shown == null) {
            return looks;
        }

        return this.packLooks(object, shown);
    }

    /**
     * The mob's looks as shipped by {@code pick}: each base with numbered
     * alternates, else the model alternates.
     *
     * @param object the conflict object
     * @param pick   the source whose looks are enumerated
     * @return adult then baby looks per base, each in numeric order
     */
    private List<MobTab.Look> packLooks(ConflictScanner.ConflictObject object, String pick) {
        List<MobTab.Look> looks = new ArrayList<>();
        for (class_2960 base : this.bases(object.key())) {
            TreeMap<Integer, class_2960> numbers = PackVariants.of(object.files(pick), base);
            // Only a base with numbered alternates has looks to offer.
            if (numbers.keySet().stream().noneMatch(number -> number > 1)) {
                continue;
            }

            // The rules decide which looks render as a baby.
            EtfRules rules = this.rules(object, pick, base);
            List<MobTab.Look> forBase = new ArrayList<>();
            // A source may ship only numbered variants, with no base file of
            // its own; the base look then comes from the topmost source.
            class_2960 baseFile = numbers.get(1);
            // Number 1 is always first for each base. It uses the pick's own base file, or the
            // topmost source's copy when the pick ships only numbered files.
            forBase.add(baseFile != null
                ? new MobTab.Look(base, 1, baseFile, pick, false)
                : new MobTab.Look(base, 1, base, this.topPack(object, base), false));

            numbers.forEach((number, file) -> {
                if (number > 1) {
                    forBase.add(new MobTab.Look(base, number, file, pick, rules.isBaby(number)));
                }
            });

            // Sorted per base, so looks stay grouped by base in base order. Within a base, for
            // example numbers 1, 2 and 3 where the rules mark 3 as a baby, the order is 1, 2, then
            // 3.
            MobTab.addSorted(looks, forBase);
        }

        // Without texture variants, numbered .jem models count as looks.
        if (looks.isEmpty()) {
            looks.addAll(this.modelLooks(object, pick));
        }

        return List.copyOf(looks);
    }

    /**
     * Looks found as alternate {@code .jem} models rather than numbered
     * textures: the unnumbered model plus every {@code <name><n>.jem}
     * with {@code n >= 2}.
     *
     * @param pack the source whose model files count as looks
     */
    private List<MobTab.Look> modelLooks(ConflictScanner.ConflictObject object, String pack) {
        // The looks are drawn with the mob's first base texture.
        List<class_2960> bases = this.bases(object.key());
        class_2960 texture = bases.isEmpty() ? null : bases.get(0);
        List<class_2960> files = object.files(pack);
        TreeMap<Integer, class_2960> numbered = new TreeMap<>();
        for (class_2960 file : files) {
            Matcher matcher = MODEL_VARIANT.matcher(file.method_12832());
            if (matcher.matches() && Integer.parseInt(matcher.group(3)) >= 2) {
                // Counted only when the unnumbered model exists too, in this
                // source or any other.
                class_2960 baseModel = Ids.tryBuild(file.method_12836(), matcher.group(1) + matcher.group(2) + ".jem");
                // A numbered model is counted only when the unnumbered model exists too, in this
                // source or any other.
                if (baseModel != null && (files.contains(baseModel)
                    || object.sources().stream().anyMatch(s -> object.files(s).contains(baseModel)))) {
                    // When the same number appears under both folders, for example
                    // emf/cem/cow2.jem and optifine/cem/cow2.jem, the one met first in the pack's
                    // file order is kept.
                    numbered.putIfAbsent(Integer.parseInt(matcher.group(3)), file);
                }
            }
        }

        if (numbered.isEmpty() || texture == null) {
            return List.of();
        }

        List<MobTab.Look> looks = new ArrayList<>();
        // The first look is the unnumbered base model.
        class_2960 first = numbered.firstEntry().getValue();
        // The unnumbered model's path comes from the first numbered file. "optifine/cem/cow2.jem"
        // becomes "optifine/cem/cow.jem". It is drawn as look 1 with model number 1, so model()
        // stays above 0 and it still goes through modelLookRenderer.
        looks.add(new MobTab.Look(texture, 1,
            Ids.tryBuild(first.method_12836(), MODEL_VARIANT.matcher(first.method_12832()).replaceFirst("$1$2.jem")),
            pack, false, 1));
        numbered.forEach((number, file) ->
            looks.add(new MobTab.Look(texture, number, file, pack, false, number)));
        return looks;
    }

    /** Appends {@code forBase} to {@code looks}, adults before babies, each by number. */
    private static void addSorted(List<MobTab.Look> looks, List<MobTab.Look> forBase) {
        // Booleans sort false before true, so adults come before babies.
        forBase.sort(Comparator.comparing(MobTab.Look::baby).thenComparingInt(MobTab.Look::number));
        looks.addAll(forBase);
    }

    /**
     * The ETF rules for {@code base} under {@code pick}, each file read from
     * the pack that ships it.
     *
     * @param object the mob's conflict object
     * @param pick   the source whose looks are being resolved
     * @param base   the mob's unnumbered texture
     */
    private EtfRules rules(ConflictScanner.ConflictObject object, @Nullable String pick, class_2960 base) {
        return EtfRules.forTexture(object, pick, base, (pack, file) -> PackLookup.of(pack).read(file));
    }

    /** The topmost source that ships {@code file}, or null. */
    private static @Nullable String topPack(ConflictScanner.ConflictObject object, class_2960 file) {
        List<String> sources = object.sources();
        // Sources are listed bottom first, so the search runs from the end to find the topmost.
        for (int i = sources.size() - 1; i >= 0; i--) {
            if (object.files(sources.get(i)).contains(file)) {
                return sources.get(i);
            }
        }

        return null;
    }

    /** The variant looks, or the fallback looks when there are none. */
    private List<MobTab.Look> displayLooks(String key) {
        List<MobTab.Look> looks = this.variantLooks(key);
        return looks.isEmpty() ? this.kindLooks(key) : looks;
    }

    @Override
    public int lookCount(String key) {
        // Counts variant looks only, so a mob shown through fallback looks reports 0.
        return this.variantLooks(key).size();
    }

    @Override
    public int lookChosen(String key) {
        Integer viewed = this.viewedLooks.get(key);
        // A pinned index past the end of the current list, left from a longer list, reads as
        // unpinned.
        return viewed != null && viewed < this.variantLooks(key).size() ? viewed : -1;
    }

    @Override
    public int lookShown(String key) {
        int chosen = this.lookChosen(key);
        return chosen >= 0 ? chosen : this.cycleIndex(key, this.displayLooks(key).size());
    }

    @Override
    public class_2561 lookLabel(String key) {
        int count = this.variantLooks(key).size();
        int chosen = this.lookChosen(key);
        if (chosen < 0) {
            return class_2561.method_43469("variantpicker.look.random", count);
        }

        class_2561 label = class_2561.method_43469("variantpicker.look", chosen + 1, count);
        return this.variantLooks(key).get(chosen).baby()
            ? class_2561.method_43469("variantpicker.look.baby", label) : label;
    }

    @Override
    public void lookChoose(String key, int index) {
        if (index >= 0 && index < this.variantLooks(key).size()) {
            this.viewedLooks.put(key, index);
        } else {
            this.viewedLooks.remove(key);
        }
    }

    @Override
    public int lookNumber(String key, int index) {
        List<MobTab.Look> looks = this.variantLooks(key);
        // Indices out of range report number 1.
        return index >= 0 && index < looks.size() ? looks.get(index).number() : 1;
    }

    /**
     * The look to show while none is pinned: cycles through them. The timer
     * restarts when the key or its pick changes.
     *
     * @param key   the object key
     * @param count the number of looks to cycle through
     * @return the index to show
     */
    private int cycleIndex(String key, int count) {
        if (count <= 1) {
            return 0;
        }

        String id = key + "|" + this.pending.conflicts.get(key);
        long now = class_156.method_658();
        // cycleId is shared by every key, so moving to another mob, or changing this mob's pick,
        // restarts the cycle at look 0.
        if (!id.equals(this.cycleId)) {
            this.cycleId = id;
            this.cycleStart = now;
        }

        // For example, with 3 looks and 4000 ms elapsed, 4000 / 1800 = 2, so index 2. At 6000 ms,
        // 3 % 3 wraps back to 0.
        return (int) ((now - this.cycleStart) / MobTab.CYCLE_MS % count);
    }

    /** The variant entry covering {@code base}, or a type-only fallback. */
    private VariantEntry entryFor(class_2960 base) {
        VariantEntry entry = this.variants.get(base.toString());
        if (entry != null) {
            return entry;
        }

        // Synthetic entries last until the next refresh. They carry a single variant numbered 1,
        // and the full path is used when no relative path exists.
        return this.syntheticEntries.computeIfAbsent(base, texture -> {
            String relative = VariantPaths.relativePath(texture);
            class_1299<?> type = relative == null ? null : MobNames.entityFor(texture.method_12836(), relative);
            return new VariantEntry(texture, relative == null ? texture.method_12832() : relative,
                List.of(new VariantEntry.Variant(1, texture, "")), type);
        });
    }

    @Override
    public List<class_2561> details(String key) {
        ConflictScanner.ConflictObject object = this.objects.get(key);
        if (object == null) {
            return List.of();
        }

        String pick = this.pending.conflicts.get(key);
        String pack = pick != null ? pick : object.defaultWinner();
        List<class_2561> lines = new ArrayList<>();
        lines.add(class_2561.method_43470(this.packTitle(pack)).method_27694(Theme.color(0xFFFFFF55)));
        if (this.locked(key)) {
            lines.add(class_2561.method_43471("texturemixer.conflict.locked_info").method_27694(Theme.color(0xFFFF7755)));
        }

        int looks = this.variantLooks(key).size();
        if (looks > 0) {
            lines.add(class_2561.method_43469("variantpicker.details.variants", looks).method_27694(Theme.color(0xFFFFFFFF)));
        }

        List<class_2960> files = object.files(pack);
        // For example, 15 files show 12 paths and then "... +3".
        for (int i = 0; i < files.size() && i < MobTab.MAX_DETAIL_FILES; i++) {
            lines.add(class_2561.method_43470(files.get(i).method_12832()).method_27694(Theme.color(0xFFA8A8A8)));
        }

        if (files.size() > MobTab.MAX_DETAIL_FILES) {
            lines.add(class_2561.method_43470("... +" + (files.size() - MobTab.MAX_DETAIL_FILES)).method_27694(Theme.color(0xFFA8A8A8)));
        }

        return lines;
    }

    @Override
    public void renderPreview(class_332 graphics, String key, PickerTab.Box box, int mouseX, int mouseY) {
        // Reset before any early return, so drags and clicks are not routed to a 3D preview that
        // was not drawn this frame.
        this.preview3dShown = false;
        ConflictScanner.ConflictObject object = this.objects.get(key);
        if (object == null) {
            return;
        }

        List<MobTab.Look> looks = this.displayLooks(key);
        if (looks.isEmpty()) {
            this.renderFiles(graphics, object, box);
            return;
        }

        int shown = this.lookShown(key);
        // Clamped because a pinned index from lookChosen counts variant looks and could exceed a
        // fallback list.
        MobTab.Look look = looks.get(Math.max(0, Math.min(shown, looks.size() - 1)));
        VariantEntry entry = this.entryFor(look.base());
        PackPreviewTextures.Preview texture = PackPreviewTextures.get(look.pack(), look.file());
        // Without an entity type the preview stays flat and preview3dShown stays false.
        if (entry.entityType() != null) {
            // A model look draws through a renderer baked over its own model;
            // other looks use the pick's models when they differ from the
            // saved ones.
            class_897<?, ?> renderer = look.model() > 0
                ? this.modelLookRenderer(object, entry.entityType(), look)
                : this.previewRenderer(object, entry.entityType(),
                    this.pending.conflicts.get(object.key()), this.pending.savedConflict(object.key()));
            this.preview3dShown = this.mobPreview.render(graphics, entry, look.baby(), renderer,
                look.pack() + "|" + look.file(),
                () -> texture == null ? Map.of() : this.remapFor(look, texture.texture()), box, mouseX, mouseY);
        }

        if (this.preview3dShown) {
            if (look.baby()) {
                class_2561 baby = class_2561.method_43471("variantpicker.preview.baby");
                graphics.method_51439(class_310.method_1551().field_1772, baby, box.x() + 5, box.y() + box.height() - 13, 0xFFFFFF55, true);
            }

            return;
        }

        if (texture != null) {
            // Animated sheets show their current frame.
            int frame = TextureAnimation.currentFrame(look.pack(), look.file(),
                texture.height() / texture.frameHeight());
            FlatPreview.draw(graphics, texture.texture(), texture.width(), texture.height(), frame, box);
        } else {
            FlatPreview.render(graphics, look.file(), box);
        }
    }

    /**
     * The renderer to draw {@code object} with: one baked from the model files
     * {@code pick} would serve, or null for the registry's own renderer when
     * models cannot differ, the pick equals the applied source, or no source
     * ships a model.
     *
     * @param object  the conflict object
     * @param spawned the entity to draw
     * @param pick    the source currently selected
     * @param applied the source that is saved
     * @return the replacement renderer, or null
     */
    private @Nullable class_897<?, ?> previewRenderer(ConflictScanner.ConflictObject object,
            class_1299<?> spawned, @Nullable String pick, @Nullable String applied) {
        if (!PreviewRenderers.modelsCanDiffer()) {
            return null;
        }

        // When the pick is the saved source, the live models already match, so the registry's own
        // renderer is used.
        if (Objects.equals(pick, applied)) {
            return null;
        }

        List<class_2960> modelFiles = new ArrayList<>();
        for (String source : object.sources()) {
            for (class_2960 file : object.files(source)) {
                // Collected in source order without duplicates. A file shipped by several sources
                // is listed once.
                if (EmfCompat.isModelFile(file.method_12832()) && !modelFiles.contains(file)) {
                    modelFiles.add(file);
                }
            }
        }

        // With no models anywhere there is nothing to bake.
        if (modelFiles.isEmpty()) {
            return null;
        }

        Map<String, byte[]> files = new LinkedHashMap<>();
        boolean pickHasModel = pick != null && DependencyResolver.hasOwnModel(object.files(pick));
        // The vanilla pick is handled before pickHasModel, so the vanilla source always gets
        // neutral models even if it lists model files of its own.
        if (MobTab.VANILLA.equals(pick)) {
            // Vanilla replaces every model file with a neutral one.
            for (class_2960 file : modelFiles) {
                byte[] neutral = MobTab.neutralModel(file);
                if (neutral != null) {
                    files.put(DependencyResolver.packPath(file), neutral);
                }
            }
        } else if (pickHasModel) {
            // The pick's own models, with other sources' .properties made
            // neutral where the pick does not ship them.
            files.putAll(MobTab.packModels(pick, object.files(pick)));
            for (String source : object.sources()) {
                for (class_2960 file : object.files(source)) {
                    if (EmfCompat.isModelFile(file.method_12832()) && file.method_12832().endsWith(".properties")
                        && !object.files(pick).contains(file)) {
                        // putIfAbsent only fills paths the pick's own models left empty. A
                        // properties file the pick does ship is never replaced by the neutral one.
                        files.putIfAbsent(DependencyResolver.packPath(file), DependencyResolver.NEUTRAL_PROPERTIES);
                    }
                }
            }
        } else {
            // Otherwise each model comes from the topmost source shipping it.
            for (class_2960 file : modelFiles) {
                String top = MobTab.topPack(object, file);
                byte[] bytes = top == null ? null : PackLookup.of(top).read(file);
                if (bytes != null) {
                    files.put(DependencyResolver.packPath(file), bytes);
                }
            }
        }

        // Keyed by object and pick, so every pick of the same mob bakes its own renderer.
        return PreviewRenderers.bake(spawned, object.key() + "|" + pick, files);
    }

    /**
     * The renderer for a model look: the look's pack's models, with the
     * look's own jem in place of the unnumbered model and neutral
     * properties beside it.
     *
     * @return the baked renderer, or null when the model cannot be applied
     */
    private @Nullable class_897<?, ?> modelLookRenderer(ConflictScanner.ConflictObject object,
            class_1299<?> spawned, MobTab.Look look) {
        if (!PreviewRenderers.modelsCanDiffer() || look.pack() == null) {
            return null;
        }

        PackLookup lookup = PackLookup.of(look.pack());
        Map<String, byte[]> files = new LinkedHashMap<>(MobTab.packModels(look.pack(), object.files(look.pack())));
        Matcher matcher = MobTab.MODEL_VARIANT.matcher(look.file().method_12832());
        String basePath = matcher.matches() ? matcher.group(1) + matcher.group(2) : null;
        byte[] variant = lookup.read(look.file());
        if (basePath == null || variant == null) {
            return null;
        }

        String ns = look.file().method_12836();
        // The look's own jem takes the unnumbered model's path, so the bake draws it in place of
        // the pack's base model.
        files.put(DependencyResolver.packPath(Ids.of(ns, basePath + ".jem")), variant);
        // Neutral properties keep the pack's rules from choosing another
        // model; the bake key includes the model number.
        files.put(DependencyResolver.packPath(Ids.of(ns, basePath + ".properties")), DependencyResolver.NEUTRAL_PROPERTIES);
        return PreviewRenderers.bake(spawned, object.key() + "|" + look.pack() + "|model" + look.model(), files);
    }

    /**
     * The pack's model files among {@code files}, declared parts included,
     * or an empty map when the pack is not loaded or ships none.
     */
    private static Map<String, byte[]> packModels(String packId, List<class_2960> files) {
        // Non-model files are filtered out first. The pack is matched by Packs.id among the
        // client's packs, and an unmatched pack yields no models.
        List<class_2960> models = files.stream().filter(file -> EmfCompat.isModelFile(file.method_12832())).toList();
        class_3262 pack = class_310.method_1551().method_1478().method_29213()
            .filter(p -> Packs.id(p).equals(packId))
            .findFirst().orElse(null);
        return pack == null || models.isEmpty() ? Map.of() : DependencyResolver.modelsWithParts(pack, models);
    }

    /**
     * The neutral replacement for a model file: a {@code .jem} becomes a
     * model with no parts, a {@code .properties} the neutral properties.
     *
     * @return the replacement bytes, or null to drop the file
     */
    static byte @Nullable [] neutralModel(class_2960 file) {
        String path = file.method_12832();
        if (path.endsWith(".jem")) {
            // A jem with an empty models list replaces the model with nothing. Files that are
            // neither jem nor properties return null and are dropped.
            return "{\"textureSize\":[64,32],\"models\":[]}".getBytes(StandardCharsets.UTF_8);
        }

        return path.endsWith(".properties") ? DependencyResolver.NEUTRAL_PROPERTIES : null;
    }

    /**
     * The texture remap for drawing {@code look} onto {@code target}, covering
     * variant numbers up to the largest of the minimum, the scanned variants
     * and the look's own; companions come from the look's pack.
     */
    private Map<class_2960, class_2960> remapFor(MobTab.Look look, class_2960 target) {
        int maxNumber = MIN_REMAP_VARIANTS;
        VariantEntry entry = this.variants.get(look.base().toString());
        if (entry != null) {
            // The last variant is taken as the highest number. For example, a minimum of 16, a
            // last scanned variant of 20 and look number 3 give 20.
            maxNumber = Math.max(maxNumber, entry.variants().get(entry.variants().size() - 1).number());
        }

        maxNumber = Math.max(maxNumber, look.number());
        return PreviewTextures.remap(look.base(), maxNumber, target,
            suffix -> {
                class_2960 companion = PreviewTextures.companion(look.file(), suffix);
                if (companion == null) {
                    return null;
                }

                // With no pack, the companion comes from the game's resources. Otherwise it must
                // be in that pack itself.
                boolean exists = look.pack() == null
                    ? Resources.get(class_310.method_1551().method_1478(), companion).isPresent()
                    : PackLookup.of(look.pack()).inPack(companion);
                PackPreviewTextures.Preview preview = exists ? PackPreviewTextures.get(look.pack(), companion) : null;
                return preview == null ? null : preview.texture();
            });
    }

    /**
     * Lists the files an object would use, for objects without a look to
     * preview.
     */
    private void renderFiles(class_332 graphics, ConflictScanner.ConflictObject object, PickerTab.Box box) {
        String pick = this.pending.conflicts.get(object.key());
        List<class_2960> files = object.files(pick != null ? pick : object.defaultWinner());
        graphics.method_25294(box.x(), box.y(), box.x() + box.width(), box.y() + box.height(), 0x99000000);
        Theme.outline(graphics, box.x(), box.y(), box.width(), box.height(), 0xFF555555);
        int y = box.y() + 18;
        class_327 font = class_310.method_1551().field_1772;
        for (class_2960 file : files) {
            // Stops while a line of room remains and marks the cut with "...".
            if (y > box.y() + box.height() - 14) {
                graphics.method_51433(font, "...", box.x() + 8, y, 0xFF6F6F6F, true);
                break;
            }

            String name = file.method_12832().substring(file.method_12832().lastIndexOf('/') + 1);
            graphics.method_51433(font, font.method_27523(name, box.width() - 16), box.x() + 8, y, 0xFFA8A8A8, true);
            y += 10;
        }
    }

    @Override
    public boolean draggable() {
        return this.preview3dShown;
    }

    @Override
    public void drag(double dx, double dy) {
        this.mobPreview.drag(dx, dy);
    }

    @Override
    public boolean previewClick(double x, double y) {
        return this.preview3dShown && this.mobPreview.click(x, y);
    }

    @Override
    public class_2561 emptyMessage(boolean filtered) {
        return class_2561.method_43471(filtered ? "texturemixer.empty_filtered" : "variantpicker.mobs.empty");
    }

    /** A warning when mob variants were found but Entity Texture Features is not loaded. */
    public @Nullable class_2561 warning() {
        // The warning shows only when variants were found and the Entity Texture Features mod is
        // not loaded.
        if (!this.variants.entries().isEmpty() && !Platform.isModLoaded("entity_texture_features")) {
            return class_2561.method_43471("variantpicker.etf_missing");
        }

        return null;
    }

    @Override
    public void close() {
        this.mobPreview.close();
        this.babyPreview.close();
        // These caches are shared beyond this tab, so closing the tab clears them.
        PreviewRenderers.clear();
        PackPreviewTextures.clear();
        TextureAnimation.clear();
    }
}
