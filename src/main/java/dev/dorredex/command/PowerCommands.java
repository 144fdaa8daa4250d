/*
 * Registers the admin-only "dorredex" command tree and routes each subcommand to a static handler
 * that reads or changes a player's power data, starts origin events, or builds structures around
 * the calling player. Handlers that edit power data get the player's PlayerPower from
 * PowerCapability.get, change it, and most then call ModNetwork.sync so the player sees the new
 * state. Handlers that work at the caller's position get the player from the source and catch the
 * CommandSyntaxException thrown for non-player sources, answering with an error and 0. Each
 * handler returns 1 on success and 0 on a refused request.
 */
package dev.dorredex.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import dev.dorredex.config.VVConfig;
import dev.dorredex.content.ModContent;
import dev.dorredex.content.OriginMachineBlock;
import dev.dorredex.content.ZoomEntity;
import dev.dorredex.network.ModNetwork;
import dev.dorredex.origin.AcceleratorAftermath;
import dev.dorredex.origin.AcceleratorRitual;
import dev.dorredex.origin.CryoCave;
import dev.dorredex.origin.Injuries;
import dev.dorredex.origin.MutantZones;
import dev.dorredex.origin.OriginEventManager;
import dev.dorredex.power.PlayerPower;
import dev.dorredex.power.PowerCapability;
import dev.dorredex.power.PowerType;
import dev.dorredex.progression.AdvancementHooks;
import dev.dorredex.progression.PowerProgression;
import dev.dorredex.server.SpeedForce;
import dev.dorredex.server.WildBreaches;
import dev.dorredex.worldgen.ZoomLair;

import java.util.Arrays;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public final class PowerCommands {
    /**
     * Suggests every PowerType name in lower case except NONE; this only fills tab completion, so
     * any single word still reaches assign, which rejects it only when PowerType.parse yields
     * NONE.
     */
    private static final SuggestionProvider<CommandSourceStack> POWERS = (ctx, builder) -> SharedSuggestionProvider.m_82981_(
            Arrays.stream(PowerType.values()).filter(p -> p != PowerType.NONE).map(p -> p.name().toLowerCase()), builder);
    /**
     * Offers the two words trigger reacts to, but trigger checks only for "cryo"
     * (case-insensitive) and sends every other word, not just "accelerator", down the accelerator
     * path.
     */
    private static final SuggestionProvider<CommandSourceStack> ORIGINS = (ctx, builder) ->
            SharedSuggestionProvider.m_82967_(new String[]{"accelerator", "cryo"}, builder);

    /**
     * Builds a single literal root, and every subcommand carries the same requires predicate with
     * argument 2. Brigadier checks the integer bounds before a handler runs (addxp 1 to 100000,
     * setlevel 1 to 50), so the handlers do no range checks of their own.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("dorredex")
                .then(Commands.m_82127_("inspect").requires(s -> s.m_6761_(2))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(c -> inspect(c.getSource(), EntityArgument.m_91474_(c, "player")))))
                .then(Commands.m_82127_("assign").requires(s -> s.m_6761_(2))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .then(Commands.m_82129_("power", StringArgumentType.word()).suggests(POWERS)
                                        .executes(c -> assign(c.getSource(), EntityArgument.m_91474_(c, "player"),
                                                StringArgumentType.getString(c, "power"))))))
                .then(Commands.m_82127_("clear").requires(s -> s.m_6761_(2))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(c -> clear(c.getSource(), EntityArgument.m_91474_(c, "player")))))
                .then(Commands.m_82127_("addxp").requires(s -> s.m_6761_(2))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .then(Commands.m_82129_("amount", IntegerArgumentType.integer(1, 100000))
                                        .executes(c -> addXp(c.getSource(), EntityArgument.m_91474_(c, "player"),
                                                IntegerArgumentType.getInteger(c, "amount"))))))
                .then(Commands.m_82127_("setlevel").requires(s -> s.m_6761_(2))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .then(Commands.m_82129_("level", IntegerArgumentType.integer(1, 50))
                                        .executes(c -> setLevel(c.getSource(), EntityArgument.m_91474_(c, "player"),
                                                IntegerArgumentType.getInteger(c, "level"))))))
                .then(Commands.m_82127_("resetcooldowns").requires(s -> s.m_6761_(2))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(c -> reset(c.getSource(), EntityArgument.m_91474_(c, "player")))))
                .then(Commands.m_82127_("trigger").requires(s -> s.m_6761_(2))
                        .then(Commands.m_82129_("origin", StringArgumentType.word()).suggests(ORIGINS)
                                .executes(c -> trigger(c.getSource(),
                                        StringArgumentType.getString(c, "origin")))))
                .then(Commands.m_82127_("awaken").requires(s -> s.m_6761_(2))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(c -> awaken(c.getSource(), EntityArgument.m_91474_(c, "player")))))
                .then(Commands.m_82127_("build").requires(s -> s.m_6761_(2))
                        .then(Commands.m_82127_("accelerator")
                                .executes(c -> buildAccelerator(c.getSource())))
                        .then(Commands.m_82127_("vault")
                                .executes(c -> buildVault(c.getSource())))
                        .then(Commands.m_82127_("lair")
                                .executes(c -> buildLair(c.getSource()))))
                .then(Commands.m_82127_("zoom").requires(src -> src.m_6761_(2))
                        .executes(c -> summonZoom(c.getSource())))
                .then(Commands.m_82127_("negative").requires(s -> s.m_6761_(2))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .then(Commands.m_82129_("on", BoolArgumentType.bool())
                                        .executes(c -> negative(c.getSource(),
                                                EntityArgument.m_91474_(c, "player"),
                                                BoolArgumentType.getBool(c, "on"))))))
                .then(Commands.m_82127_("heal").requires(s -> s.m_6761_(2))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(c -> {
                                    // Clears the target's injuries through Injuries.heal, then
                                    // syncs; it sends no feedback and returns 1 whatever state the
                                    // player was in.
                                    ServerPlayer target = EntityArgument.m_91474_(c, "player");
                                    Injuries.heal(target, PowerCapability.get(target));
                                    ModNetwork.sync(target);
                                    return 1;
                                })))
                .then(Commands.m_82127_("speedforce").requires(s -> s.m_6761_(2))
                        .executes(c -> {
                            // Toggles the speed force for the calling player with the flag set to
                            // true; only the player lookup can throw here, which is why the catch
                            // below returns 0 silently.
                            try {
                                SpeedForce.toggle(c.getSource().m_81375_(), true);
                                return 1;
                            } catch (CommandSyntaxException e) {
                                // A non-player source returns 0 without sending a message.
                                return 0;
                            }
                        }))
                .then(Commands.m_82127_("aftermath").requires(s -> s.m_6761_(2))
                        .executes(c -> aftermath(c.getSource())))
                .then(Commands.m_82127_("wildbreach").requires(s -> s.m_6761_(2))
                        .executes(c -> wildBreach(c.getSource())))
                .then(Commands.m_82127_("config").requires(s -> s.m_6761_(2))
                        .executes(c -> {
                            // Only prints where the server config lives; it reads and changes
                            // nothing.
                            c.getSource().m_288197_(() -> Component.m_237113_(
                                    "Server config: config/dorredex-advanced.toml (Forge reloads it when changed)."), false);
                            return 1;
                        })));
    }

    /**
     * Builds the accelerator around the block the player stands in and then moves the player
     * beside the core: with the core at (100, 64, 200) the player lands at (101.5, 64, 200.5),
     * half a block into the block east of the core. The build must finish before the move, because
     * the core position is taken from where the player stood.
     */
    private static int buildAccelerator(CommandSourceStack s) {
        // Asking the source for a player throws when the command comes from the console or a
        // command block, and is reported with the player-required message. Other failures reach
        // the host, which reports and logs them.
        try {
            ServerPlayer p = s.m_81375_();
            BlockPos core = p.m_20183_();
            AcceleratorRitual.build(p.m_284548_(), core);
            p.m_6021_(core.m_123341_() + 1.5, core.m_123342_(), core.m_123343_() + 0.5);
            s.m_288197_(() -> Component.m_237113_("Built an accelerator (15x15, core at "
                    + core.m_123344_() + "). Fuel the core and right-click it again to start it."), true);
            return 1;
        } catch (CommandSyntaxException e) {
            s.m_81352_(Component.m_237113_("A player source is required."));
            return 0;
        }
    }

    /* Build Zoom's lair at the player's position, from the template if possible, and move the
       player to the entrance on the south side. */
    private static int buildLair(CommandSourceStack s) {
        try {
            ServerPlayer p = s.m_81375_();
            BlockPos here = p.m_20183_(); // where you stand must become hall floor
            // Tries to place the lair from the template first; place returns false when the
            // template cannot be used, and the last argument is passed as null.
            boolean fromTemplate = ZoomLair.place(
                    p.m_284548_(), ZoomLair.template(p.m_20194_()),
                    here, p.m_284548_().f_46441_, null);
            // Only when template placement fails is the lair built block by block, with the
            // player's own Y given as the floor height.
            if (!fromTemplate) {
                ZoomLair.build(
                        ZoomLair.of(p.m_284548_()), here, here.m_123342_());
            }
            // Runs for both paths; the predicate pos -> true accepts every position, and the last
            // flag is true only when the fallback build was used.
            ZoomLair.finish(p.m_284548_(), p.m_284548_().f_46441_, here, pos -> true, !fromTemplate);
            // Entrance is on the south side.
            p.m_6021_(here.m_123341_() + 0.5, here.m_123342_(),
                    here.m_123343_() + 24 + 3.5);
            s.m_288197_(() -> Component.m_237113_("Built Zoom's lair (hall floor at "
                    + here.m_123344_() + "). You are at the entrance, on the south side. Zoom is waiting."), true);
            return 1;
        } catch (CommandSyntaxException e) {
            s.m_81352_(Component.m_237113_("A player source is required."));
            return 0;
        }
    }

    /* Spawn Zoom six blocks in front of the player, facing them. */
    private static int summonZoom(CommandSourceStack s) {
        try {
            ServerPlayer p = s.m_81375_();
            // Drops the vertical part of the look vector, normalises the rest and scales it to 6,
            // so Zoom stays six blocks away horizontally whatever the pitch; a player at x = 10, z
            // = 10 looking along +Z puts Zoom at z = 16.
            Vec3 look = p.m_20154_().m_82542_(1, 0, 1).m_82541_().m_82490_(6.0);
            ZoomEntity zoom = ModContent.ZOOM.get()
                    .m_20615_(p.m_284548_());
            // Zoom takes the player's Y and the player's yaw plus 180 degrees, so it turns back
            // towards the player, with zero pitch.
            zoom.m_7678_(p.m_20185_() + look.f_82479_, p.m_20186_(), p.m_20189_() + look.f_82481_,
                    p.m_146908_() + 180.0f, 0.0f);
            // Sets the position before adding the entity to the level, so it appears at the spot
            // that was worked out.
            p.m_284548_().m_7967_(zoom);
            s.m_288197_(() -> Component.m_237113_("Zoom is here."), true);
            return 1;
        } catch (CommandSyntaxException e) {
            s.m_81352_(Component.m_237113_("A player source is required."));
            return 0;
        }
    }

    private static int buildVault(CommandSourceStack s) {
        try {
            ServerPlayer p = s.m_81375_();
            BlockPos here = p.m_20183_();
            // Chamber floor 32 blocks below the player, but at least 10 above the world bottom;
            // its centre lies 7 blocks west of the player.
            int floor = Math.max(p.m_284548_().m_141937_() + 10, here.m_123342_() - 32);
            BlockPos centre = new BlockPos(here.m_123341_() - CryoCave.SHAFT_DX, floor, here.m_123343_());
            // Gets the player's own Y as well as the chamber centre, which ties the pillar to the
            // surface the player stands on.
            CryoCave.buildVault(p.m_284548_(), centre, here.m_123342_());
            // Move the player a few blocks west, towards the chamber.
            p.m_6021_(here.m_123341_() - 3.5, here.m_123342_(), here.m_123343_() + 0.5);
            s.m_288197_(() -> Component.m_237113_("Built a cryo vault (pillar at "
                    + here.m_123344_() + ", chamber at " + centre.m_123344_()
                    + "). Mine into the pillar and break the blue ice floor to drop in."), true);
            return 1;
        } catch (CommandSyntaxException e) {
            s.m_81352_(Component.m_237113_("A player source is required."));
            return 0;
        }
    }

    /**
     * Turning the flag on for a player with no power first makes them a speedster with the "admin"
     * source. The speedster check comes after that, so it passes for them, while turning it off
     * for a powerless player, or any change for a player with another power, fails with a message
     * and changes nothing.
     */
    private static int negative(CommandSourceStack s, ServerPlayer p, boolean on) {
        PlayerPower data = PowerCapability.get(p);
        if (data.power() == PowerType.NONE && on) {
            data.assign(PowerType.SPEEDSTER, "admin", true);
        }
        if (data.power() != PowerType.SPEEDSTER) {
            s.m_81352_(Component.m_237113_(p.m_6302_() + " is not a speedster."));
            return 0;
        }
        // Only speedsters reach this line, so the negative flag is never set on any other power.
        data.setNegative(on);
        ModNetwork.sync(p);
        s.m_288197_(() -> Component.m_237113_(p.m_6302_() + (on ? " is now a negative speedster."
                : " is a normal speedster again.")), true);
        return 1;
    }

    private static int wildBreach(CommandSourceStack s) {
        try {
            ServerPlayer p = s.m_81375_();
            // trySpawn reports only success or failure, so the error below names both possible
            // reasons because the handler cannot tell which one applied.
            if (WildBreaches.trySpawn(p.m_284548_(), p)) {
                s.m_288197_(() -> Component.m_237113_(
                        "A wild breach tore open 24 to 44 blocks away. Right-click it."), true);
                return 1;
            }
            s.m_81352_(Component.m_237113_(
                    "No room for a wild breach nearby, or one is already within 96 blocks."));
            return 0;
        } catch (CommandSyntaxException e) {
            s.m_81352_(Component.m_237113_("A player source is required."));
            return 0;
        }
    }

    private static int aftermath(CommandSourceStack s) {
        try {
            ServerPlayer p = s.m_81375_();
            ServerLevel level = p.m_284548_();
            BlockPos at = p.m_20183_().m_7495_(); // the floor the player is standing on
            // Start the accelerator's aftermath burn here.
            AcceleratorRitual.aftermath(level, at);
            // Mutate hostile mobs in range and open a mutant zone.
            int mutated = MutantZones.mutateAround(level, at, VVConfig.ACCELERATOR_BLAST.get().intValue());
            s.m_288197_(() -> Component.m_237113_("Aftermath started here: the land burns over the next few seconds; "
                    + mutated + " nearby hostile mobs mutated; a mutant zone is open."), true);
            return 1;
        } catch (CommandSyntaxException e) {
            s.m_81352_(Component.m_237113_("A player source is required."));
            return 0;
        }
    }

    /**
     * Fails with a message when no power is pending. Otherwise it keeps the same pending power,
     * moves its deadline to tick 0 and calls the aftermath tick at once, so the power appears
     * without waiting for the player's next tick. There is no sync call here, and it returns 1
     * without checking what the tick did.
     */
    private static int awaken(CommandSourceStack s, ServerPlayer p) {
        PlayerPower data = PowerCapability.get(p);
        if (data.pendingPower() == PowerType.NONE) {
            s.m_81352_(Component.m_237113_(p.m_6302_() + " has no pending power."));
            return 0;
        }
        data.setPending(data.pendingPower(), 0L); // deadline in the past: manifests now
        AcceleratorAftermath.tick(p, data);       // apply it right away
        return 1;
    }

    /**
     * Reports the player's state only to the caller and changes nothing.
     */
    private static int inspect(CommandSourceStack s, ServerPlayer p) {
        PlayerPower data = PowerCapability.get(p);
        s.m_288197_(() -> Component.m_237113_(p.m_6302_()
                + ": power=" + data.power()
                + ", level=" + data.level()
                + ", xp=" + data.experience() + "/" + data.xpToNext()
                + ", setting=" + data.effectiveSpeedSetting()
                + ", color=" + data.trailColor()
                + ", boost=" + data.barrierBoost()
                + ", active=" + data.active()
                + ", origin=" + data.origin()
                + ", pending=" + data.pendingPower()
                + (data.pendingPower() == PowerType.NONE ? "" : " in "
                        + Math.max(0L, (data.pendingAt() - p.m_9236_().m_46467_()) / 20L) + "s")), false);
        return 1;
    }

    /**
     * Unknown words and the word for NONE are both refused, because parse maps them to the same
     * value. On success the power is assigned first, so the advancement hook and the sync both see
     * the new power.
     */
    private static int assign(CommandSourceStack s, ServerPlayer p, String name) {
        PowerType type = PowerType.parse(name);
        if (type == PowerType.NONE) {
            s.m_81352_(Component.m_237113_("Unknown power."));
            return 0;
        }
        PowerCapability.get(p).assign(type, "admin", true);
        AdvancementHooks.powerGained(p);
        ModNetwork.sync(p);
        s.m_288197_(() -> Component.m_237113_("Assigned " + type + " to " + p.m_6302_()), true);
        return 1;
    }

    /**
     * Wipes the power data and syncs so the player sees it at once; it succeeds even when the
     * player had no power.
     */
    private static int clear(CommandSourceStack s, ServerPlayer p) {
        PowerCapability.get(p).clear();
        ModNetwork.sync(p);
        s.m_288197_(() -> Component.m_237113_("Cleared " + p.m_6302_() + "'s power"), true);
        return 1;
    }

    /**
     * PowerProgression.award handles the experience and any levels it earns; this handler only
     * syncs afterwards and sends no feedback.
     */
    private static int addXp(CommandSourceStack s, ServerPlayer p, int amount) {
        PlayerPower data = PowerCapability.get(p);
        PowerProgression.award(p, data, amount);
        ModNetwork.sync(p);
        return 1;
    }

    /**
     * Compares the level read back after setLevel, not the argument, with the old one. Level-up
     * handling runs only when the level rose: going from 5 to 8 calls levelUp with old = 5, while
     * lowering the level or setting the same one just stores it and syncs.
     */
    private static int setLevel(CommandSourceStack s, ServerPlayer p, int level) {
        PlayerPower data = PowerCapability.get(p);
        int old = data.level();
        data.setLevel(level);
        if (data.level() > old) {
            PowerProgression.levelUp(p, data, old);
        }
        ModNetwork.sync(p);
        return 1;
    }

    /**
     * Clears every cooldown through the capability and syncs, with no feedback message.
     */
    private static int reset(CommandSourceStack s, ServerPlayer p) {
        PowerCapability.get(p).resetCooldowns();
        ModNetwork.sync(p);
        return 1;
    }

    /* Start an origin event: cryo at the player's feet, or the accelerator at the core of a
       complete hall within 12 blocks. */
    private static int trigger(CommandSourceStack s, String origin) {
        // "cryo" starts at the player's feet. Any other word searches for an accelerator core with
        // findCore, using 12, 4 and 4 as its search arguments. When OriginEventManager.start
        // returns false the handler returns 0 and sends no message of its own.
        try {
            ServerPlayer p = s.m_81375_();
            if (origin.equalsIgnoreCase("cryo")) {
                return OriginEventManager.start(
                        p.m_284548_(), p.m_20183_(), OriginMachineBlock.Kind.CRYO, p) ? 1 : 0;
            }
            BlockPos core = AcceleratorRitual.findCore(p.m_284548_(), p.m_20183_(), 12, 4, 4);
            if (core != null) {
                return OriginEventManager.start(
                        p.m_284548_(), core, OriginMachineBlock.Kind.ACCELERATOR, p) ? 1 : 0;
            }
            s.m_81352_(Component.m_237113_("No complete accelerator (15x15 hall: plating floor "
                    + "with a redstone block under the core, tinted glass room, plating walls "
                    + "and roof) within 12 blocks."));
            return 0;
        } catch (CommandSyntaxException e) {
            s.m_81352_(Component.m_237113_("A player source is required."));
            return 0;
        }
    }

    /**
     * The private constructor keeps the class from being created; everything is used through
     * register and the static handlers.
     */
    private PowerCommands() {
    }
}
