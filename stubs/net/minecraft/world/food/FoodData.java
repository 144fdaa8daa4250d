// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;
    private float saturation = 5.0F;

    public int getFoodLevel() { return foodLevel; }
    public int m_38702_() { return foodLevel; }
    public float getSaturationLevel() { return saturation; }
    public boolean needsFood() { return foodLevel < 20; }
    public void m_38705_(int level) { foodLevel = level; }
    public void m_38717_(float s) { saturation = s; }

    public void eat(int nutrition, float saturationModifier) {
        foodLevel = Math.min(foodLevel + nutrition, 20);
        saturation = Math.min(saturation + nutrition * saturationModifier * 2.0F, foodLevel);
    }
}
