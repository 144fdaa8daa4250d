// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package com.mojang.serialization;

// Turns serialized data (here: an already-read object, e.g. structure settings) into a value.
@FunctionalInterface
public interface Codec<A> {
    A decode(Object input);
}
