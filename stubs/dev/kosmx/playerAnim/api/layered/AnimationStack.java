// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.core.util.Vec3f;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Layers by priority; active layers transform in ascending priority, so the highest has the last word. */
public class AnimationStack implements IAnimation {
    private record Layer(int priority, IAnimation animation) { }

    private final List<Layer> layers = new ArrayList<>();

    public void addAnimLayer(int priority, IAnimation animation) {
        layers.add(new Layer(priority, animation));
        layers.sort(Comparator.comparingInt(Layer::priority));
    }

    @Override
    public void tick() { for (Layer l : layers) l.animation.tick(); }

    @Override
    public boolean isActive() { return layers.stream().anyMatch(l -> l.animation.isActive()); }

    @Override
    public void setupAnim(float tickDelta) { for (Layer l : layers) if (l.animation.isActive()) l.animation.setupAnim(tickDelta); }

    @Override
    public Vec3f get3DTransform(String modelName, TransformType type, float tickDelta, Vec3f value) {
        for (Layer l : layers) if (l.animation.isActive()) value = l.animation.get3DTransform(modelName, type, tickDelta, value);
        return value;
    }
}
