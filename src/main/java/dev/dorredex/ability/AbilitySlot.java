package dev.dorredex.ability;

/**
 * Slots an ability can be bound to; the registry uses PRIMARY, SECONDARY and UTILITY.
 */
public enum AbilitySlot {
    TOGGLE,
    PRIMARY,
    SECONDARY,
    UTILITY,
    SPEED_UP,
    SPEED_DOWN
}
