package net.minecraft;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

/** Stand-in for Minecraft's Entity: type, uuid, custom name, position, look and size. */
public class class_1297 {

    private final class_1299<?> type;
    private final UUID uuid = UUID.randomUUID();
    public @Nullable class_2561 customName;
    public class_243 pos = new class_243(0, 0, 0);
    /** Degrees; yaw 0 and pitch 0 look towards +z. */
    public float yaw, pitch;

    public class_1297(class_1299<?> type) {
        this.type = type;
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_1299<?> method_5864() {
        return type;
    }

    public boolean method_16914() {
        return customName != null;
    }

    public @Nullable class_2561 method_5797() {
        return customName;
    }

    public float method_17682() {
        return type.height();
    }

    public float method_17681() {
        return type.width();
    }

    public boolean method_7325() {
        return false;
    }

    /**
     * Ignores tickDelta and puts the eye at 0.85 of the height above pos, where Minecraft
     * interpolates between ticks and takes each type's own eye height; method_5828 likewise
     * ignores tickDelta.
     */
    public class_243 method_5836(float tickDelta) {
        return pos.method_1019(new class_243(0, type.height() * 0.85, 0));
    }

    public class_243 method_5828(float tickDelta) {
        double pitchRad = Math.toRadians(pitch), yawRad = Math.toRadians(-yaw);
        return new class_243(Math.sin(yawRad) * Math.cos(pitchRad), -Math.sin(pitchRad), Math.cos(yawRad) * Math.cos(pitchRad));
    }

    /** The block ray cast: there are no blocks, so it always misses at its full length. */
    public class_239 method_5745(double range, float tickDelta, boolean fluids) {
        class_243 eye = method_5836(tickDelta);
        return new class_239(class_239.class_240.field_1333, eye.method_1019(method_5828(tickDelta).method_1021(range)));
    }

    public class_238 method_5829() {
        double half = type.width() / 2;
        return new class_238(pos.x() - half, pos.y(), pos.z() - half, pos.x() + half, pos.y() + type.height(), pos.z() + half);
    }
}
