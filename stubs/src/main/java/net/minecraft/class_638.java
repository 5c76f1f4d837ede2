package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's client world: the entities in it, and no blocks. */
public final class class_638 {

    public final List<class_1297> entities = new ArrayList<>();

    public <T extends class_1297> T add(T entity) {
        entities.add(entity);
        return entity;
    }
}
