/*
 * Drives the entity-look picker the way a player would. Helpers place a mob ahead of the player,
 * press B and tick, then click a labelled button and redraw while collecting the drawn strings.
 * The picker case goes from no mob, to a mob with no other looks, to a cat with several packs. It
 * then checks that Done stores the choice both in memory and in the per-world JSON config, and
 * that Normal clears it.
 */
package com.mg37.variantpicker.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.mg37.texturemixer.gui.FlatButton;
import com.mg37.variantpicker.Game;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EntityLookScreenTest {

    @TempDir
    Path dir;

    /** A mob of the type at eye height, {@code z} blocks ahead of the player. */
    static class_1309 mob(class_1299<?> type, double z) {
        class_1309 mob = class_310.method_1551().field_1687.add(new class_1309(type));
        mob.pos = new class_243(0, 1.2, z);
        return mob;
    }

    /** Presses B and ticks; gives the screen that opened, if any. */
    static EntityLookScreen pressB() {
        class_310 client = class_310.method_1551();
        client.press(66);
        client.method_1574();
        return client.field_1755 instanceof EntityLookScreen screen ? screen : null;
    }

    /** Clicks the screen where its {@code nth} button labelled so stands, and draws it. */
    static class_332 click(EntityLookScreen screen, String label, int nth) {
        FlatButton button = screen.method_25396().stream().filter(c -> c instanceof FlatButton b && b.label.getString().equals(label))
                .map(FlatButton.class::cast).skip(nth).findFirst().orElseThrow();
        // Clicks one pixel inside the button's corner, and the assertion requires the screen to
        // report the click as handled.
        assertTrue(screen.method_25402(button.x + 1, button.y + 1, 0));
        class_332 graphics = new class_332();
        screen.method_25394(graphics, 0, 0, 0);
        return graphics;
    }

    @Test
    void bOpensThePickerForTheMobInViewAndDoneSavesItsLook() throws Throwable {
        Game.put(Game.example(dir), "resourcepacks/Z More Cats/assets/minecraft/textures/entity/cat/tabby2.png", 1);
        Game.put(dir, "vanilla/assets/minecraft/textures/entity/allay/allay.png", 2);
        Game.run(dir, getClass(), "picker");
    }

    static void picker() throws Exception {
        class_310 client = class_310.method_1551();
        client.join("A", null);
        // With no mob in view, no screen opens and the overlay carries the key of the none
        // message.
        assertNull(pressB());
        assertEquals("variantpicker.entity.none", client.field_1705.overlay.text());
        class_1309 allay = mob(class_1299.ALLAY, 3);
        assertNull(pressB());
        assertEquals("No other looks for Allay in the loaded packs.", client.field_1705.overlay.getString());
        // Moving the allay 60 blocks ahead leaves the cat, at 5, as the mob that B picks.
        allay.pos = new class_243(0, 1.2, 60);
        class_1309 cat = mob(class_1299.CAT, 5);
        EntityLookScreen screen = pressB();
        class_332 graphics = click(screen, ">", 0);
        assertTrue(graphics.drawn.contains("Z More Cats"), "the topmost pack first");
        graphics = click(screen, ">", 0);
        assertTrue(graphics.drawn.containsAll(java.util.List.of("Fancy Cats", "Look 1 of 3")));
        // The second '>' button steps the look inside Fancy Cats, from look 1 to look 2 of 3.
        graphics = click(screen, ">", 1);
        assertTrue(graphics.drawn.contains("Look 2 of 3"));
        assertTrue(graphics.drawn.get(1).startsWith("variantpicker:entity_look/"), "the mob re-skins live: " + graphics.drawn);
        click(screen, "Done", 0);
        assertNull(client.field_1755);
        // Done closes the screen and stores the pack id, look number 2 and the mobs object key
        // under the cat's UUID.
        assertEquals(new EntityLooks.Choice("file/Fancy Cats", 2, "mobs/minecraft:cat"), EntityLooks.get(cat.method_5667()));
        // The saved file nests the choice under the world key world:A, and inside that under the
        // entity UUID.
        assertEquals(JsonParser.parseString("{\"world:A\":{\"" + cat.method_5667() + "\":{\"pack\":\"file/Fancy Cats\",\"look\":2,\"object\":\"mobs/minecraft:cat\"}}}"),
                JsonParser.parseString(Files.readString(client.game.resolve("config/variantpicker-entities.json"))));
        // Reopening with B and clicking Normal removes the stored choice.
        click(pressB(), "Normal", 0);
        assertNull(EntityLooks.get(cat.method_5667()));
    }
}
