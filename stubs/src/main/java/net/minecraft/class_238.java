package net.minecraft;

import java.util.Optional;

/** Stand-in for Minecraft's Box. */
public record class_238(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {

    /** Stretched by a vector on the side it points to. */
    public class_238 method_18804(class_243 v) {
        return new class_238(minX + Math.min(0, v.x()), minY + Math.min(0, v.y()), minZ + Math.min(0, v.z()),
                maxX + Math.max(0, v.x()), maxY + Math.max(0, v.y()), maxZ + Math.max(0, v.z()));
    }

    public class_238 method_1014(double d) {
        return new class_238(minX - d, minY - d, minZ - d, maxX + d, maxY + d, maxZ + d);
    }

    /** Where the segment from {@code from} to {@code to} first enters the box, if it does. */
    public Optional<class_243> method_992(class_243 from, class_243 to) {
        double[] start = {from.x(), from.y(), from.z()};
        double[] delta = {to.x() - from.x(), to.y() - from.y(), to.z() - from.z()};
        double[] low = {minX, minY, minZ}, high = {maxX, maxY, maxZ};
        // A segment that starts inside the box gives its start point here, while Minecraft's
        // Box.raycast finds no entering side then and gives empty.
        double enter = 0, exit = 1;
        for (int i = 0; i < 3; i++) {
            if (delta[i] == 0) {
                if (start[i] < low[i] || start[i] > high[i]) return Optional.empty();
                continue;
            }
            double a = (low[i] - start[i]) / delta[i], b = (high[i] - start[i]) / delta[i];
            enter = Math.max(enter, Math.min(a, b));
            exit = Math.min(exit, Math.max(a, b));
        }
        return enter <= exit ? Optional.of(new class_243(start[0] + delta[0] * enter,
                start[1] + delta[1] * enter, start[2] + delta[2] * enter)) : Optional.empty();
    }
}
