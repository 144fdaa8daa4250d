// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package software.bernie.geckolib.animatable;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

public interface GeoItem extends GeoAnimatable { }
