/*
 * Defines the single Forge SimpleChannel that carries all of this mod's traffic, registers every
 * message type on it during common setup, and offers static send helpers the server calls to push
 * state to clients. Each message is a record with encode, decode and handle functions, and decode
 * must read fields in exactly the order encode writes them. Server-bound handlers look up the
 * sending ServerPlayer and call into server power code. Client-bound handlers forward data through
 * DistExecutor to client-only state classes. SyncPacket is the full snapshot of a player's powers,
 * and ActionPacket handling ends, when the sender passes its checks, by sending one back to the
 * acting player.
 */
package dev.dorredex.network;

import dev.dorredex.ability.AbilityRegistry;
import dev.dorredex.ability.AbilitySlot;
import dev.dorredex.client.BlastSphere;
import dev.dorredex.client.ClientPowerState;
import dev.dorredex.client.FirePose;
import dev.dorredex.client.FrostFormState;
import dev.dorredex.client.FxClient;
import dev.dorredex.client.Hologram;
import dev.dorredex.client.LyingPose;
import dev.dorredex.client.MinigameScreen;
import dev.dorredex.client.PhaseState;
import dev.dorredex.client.SonicBoomFx;
import dev.dorredex.client.SpeedTrails;
import dev.dorredex.client.VibingFx;
import dev.dorredex.config.VVConfig;
import dev.dorredex.origin.AcceleratorControl;
import dev.dorredex.power.PlayerPower;
import dev.dorredex.power.PowerCapability;
import dev.dorredex.power.PowerType;
import dev.dorredex.power.TrailColor;
import dev.dorredex.server.FrostPowers;
import dev.dorredex.server.NegativePowers;
import dev.dorredex.server.Phasing;
import dev.dorredex.server.PyroPowers;
import dev.dorredex.server.SpeedForce;
import dev.dorredex.server.VibePowers;
import dev.dorredex.server.WeatherPowers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ModNetwork {
	/**
	 * Both peers must report this exact string, because the client and server acceptance
	 * predicates compare it with equals; raising it whenever a message layout changes keeps builds
	 * with different layouts from connecting.
	 */
	private static final String VERSION = "23";
	/**
	 * The channel is registered under the dorredex:main id. The supplier advertises VERSION, and
	 * both predicates refuse any other version, including an absent one, since
	 * VERSION.equals(null) is false.
	 */
	public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
			new ResourceLocation("dorredex", "main"),
			() -> VERSION,
			version -> VERSION.equals(version),
			version -> VERSION.equals(version));

	private ModNetwork() {}

	/**
	 * Registration is queued with enqueueWork so it runs on the main thread rather than during
	 * parallel mod setup. Each discriminator from 0 to 16 is used once, and the number, not the
	 * registration order, identifies a message; 3 is registered last and 15 before 14.
	 */
	public static void commonSetup(FMLCommonSetupEvent event) {
		event.enqueueWork(() -> {
			CHANNEL.messageBuilder(ActionPacket.class, 0, NetworkDirection.PLAY_TO_SERVER)
					.encoder(ActionPacket::encode)
					.decoder(ActionPacket::decode)
					.consumerMainThread(ActionPacket::handle)
					.add();

			CHANNEL.messageBuilder(SyncPacket.class, 1, NetworkDirection.PLAY_TO_CLIENT)
					.encoder(SyncPacket::encode)
					.decoder(SyncPacket::decode)
					.consumerMainThread(SyncPacket::handle)
					.add();

			CHANNEL.messageBuilder(RunStatePacket.class, 2, NetworkDirection.PLAY_TO_CLIENT)
					.encoder(RunStatePacket::encode)
					.decoder(RunStatePacket::decode)
					.consumerMainThread(RunStatePacket::handle)
					.add();

			CHANNEL.messageBuilder(HologramPacket.class, 4, NetworkDirection.PLAY_TO_CLIENT)
					.encoder(HologramPacket::encode)
					.decoder(HologramPacket::decode)
					.consumerMainThread(HologramPacket::handle)
					.add();

			CHANNEL.messageBuilder(KnockoutPacket.class, 5, NetworkDirection.PLAY_TO_CLIENT)
					.encoder(KnockoutPacket::encode)
					.decoder(KnockoutPacket::decode)
					.consumerMainThread(KnockoutPacket::handle)
					.add();

			CHANNEL.messageBuilder(BlastPacket.class, 6, NetworkDirection.PLAY_TO_CLIENT)
					.encoder(BlastPacket::encode)
					.decoder(BlastPacket::decode)
					.consumerMainThread(BlastPacket::handle)
					.add();

			CHANNEL.messageBuilder(OpenMinigamePacket.class, 7, NetworkDirection.PLAY_TO_CLIENT)
					.encoder(OpenMinigamePacket::encode)
					.decoder(OpenMinigamePacket::decode)
					.consumerMainThread(OpenMinigamePacket::handle)
					.add();

			CHANNEL.messageBuilder(MinigameResultPacket.class, 8, NetworkDirection.PLAY_TO_SERVER)
					.encoder(MinigameResultPacket::encode)
					.decoder(MinigameResultPacket::decode)
					.consumerMainThread(MinigameResultPacket::handle)
					.add();

			// The phase request carries one boolean, so it is written and read inline instead of
			// through static encode and decode methods.
			CHANNEL.messageBuilder(PhasePacket.class, 9, NetworkDirection.PLAY_TO_SERVER)
					.encoder((m, b) -> b.writeBoolean(m.want()))
					.decoder(b -> new PhasePacket(b.readBoolean()))
					.consumerMainThread(PhasePacket::handle)
					.add();

			// The index goes out as a single byte; the handler acts only on 1 and 2.
			CHANNEL.messageBuilder(AbilityTogglePacket.class, 10, NetworkDirection.PLAY_TO_SERVER)
					.encoder((m, b) -> b.writeByte(m.index()))
					.decoder(b -> new AbilityTogglePacket(b.readByte()))
					.consumerMainThread(AbilityTogglePacket::handle)
					.add();

			// The entity id is written first and the on flag second, and the decoder reads them
			// back in that order.
			CHANNEL.messageBuilder(FrostFormPacket.class, 11, NetworkDirection.PLAY_TO_CLIENT)
					.encoder((m, b) -> { b.m_130130_(m.entityId()); b.writeBoolean(m.on()); })
					.decoder(b -> new FrostFormPacket(b.m_130242_(), b.readBoolean()))
					.consumerMainThread(FrostFormPacket::handle)
					.add();

			CHANNEL.messageBuilder(BreachRequestPacket.class, 12, NetworkDirection.PLAY_TO_SERVER)
					.encoder((m, b) -> {
						// The same 128 limit is passed on the write and on the read side for the
						// dimension string, and the six values must be read in exactly this
						// sequence.
						b.writeByte(m.preset()); b.m_130072_(m.dimension(), 128);
						b.writeDouble(m.x()); b.writeDouble(m.y()); b.writeDouble(m.z()); b.writeBoolean(m.autoY());
					})
					.decoder(b -> new BreachRequestPacket(b.readByte(), b.m_130136_(128),
							b.readDouble(), b.readDouble(), b.readDouble(), b.readBoolean()))
					.consumerMainThread(BreachRequestPacket::handle)
					.add();

			CHANNEL.messageBuilder(VibingPacket.class, 13, NetworkDirection.PLAY_TO_CLIENT)
					.encoder(VibingPacket::encode)
					.decoder(VibingPacket::decode)
					.consumerMainThread(VibingPacket::handle)
					.add();

			// The colour is a TrailColor ordinal written as one byte, so it comes back signed on
			// decode; any ordinal up to 127 survives unchanged.
			CHANNEL.messageBuilder(PhaseFxPacket.class, 15, NetworkDirection.PLAY_TO_CLIENT)
					.encoder((m, b) -> { b.m_130130_(m.entityId()); b.writeBoolean(m.on()); b.writeByte(m.color()); })
					.decoder(b -> new PhaseFxPacket(b.m_130242_(), b.readBoolean(), b.readByte()))
					.consumerMainThread(PhaseFxPacket::handle)
					.add();

			CHANNEL.messageBuilder(FireFormPacket.class, 14, NetworkDirection.PLAY_TO_CLIENT)
					.encoder((m, b) -> { b.m_130130_(m.entityId()); b.writeBoolean(m.on()); })
					.decoder(b -> new FireFormPacket(b.m_130242_(), b.readBoolean()))
					.consumerMainThread(FireFormPacket::handle)
					.add();

			CHANNEL.messageBuilder(FxPacket.class, 16, NetworkDirection.PLAY_TO_CLIENT)
					.encoder(FxPacket::encode)
					.decoder(FxPacket::decode)
					.consumerMainThread(FxPacket::handle)
					.add();

			// SonicBoom has no fields, so the encoder writes nothing and the decoder builds an
			// empty record.
			CHANNEL.messageBuilder(SonicBoomPacket.class, 3, NetworkDirection.PLAY_TO_CLIENT)
					.encoder((m, b) -> {})
					.decoder(b -> new SonicBoomPacket())
					.consumerMainThread(SonicBoomPacket::handle)
					.add();
		});
	}

	/**
	 * Sends the full SyncPacket snapshot only to this player. The value read from the player's
	 * level is the gameTime that the SyncPacket constructor subtracts from stored cooldown end
	 * ticks.
	 */
	public static void sync(ServerPlayer player) {
		CHANNEL.sendTo(new SyncPacket(PowerCapability.get(player), player.m_9236_().m_46467_()), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
	}

	/**
	 * This reaches every client tracking the player plus the player's own client, so the runner
	 * also sees its own trail state.
	 */
	public static void sendRunState(ServerPlayer player, boolean running, int color, int setting, boolean wall) {
		CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
				new RunStatePacket(player.m_19879_(), running, color, setting, wall));
	}

	/** Sync a non-player's speed-run state to clients tracking it. */
	public static void sendEntityRunState(Entity entity, boolean running, int color, int setting) {
		// Uses TRACKING_ENTITY without self, because a non-player has no client of its own; wall
		// is always sent as false here.
		CHANNEL.send(PacketDistributor.TRACKING_ENTITY.with(() -> entity),
				new RunStatePacket(entity.m_19879_(), running, color, setting, false));
	}

	public static void sendSonicBoom(ServerPlayer player) {
		// Only the player who triggered the boom receives it, not nearby trackers.
		CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SonicBoomPacket());
	}

	/** Sends hologram block positions and their kinds to one player. */
	public static void sendHologram(ServerPlayer player, long[] positions, byte[] kinds) {
		CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
				new HologramPacket(positions, kinds));
	}

	/**
	 * positions and kinds are parallel arrays: entry i of kinds describes the block at entry i of
	 * positions.
	 */
	public record HologramPacket(long[] positions, byte[] kinds) {
		/**
		 * Writes the count, then one long and one byte per entry. kinds must be at least as long
		 * as positions, or the loop throws ArrayIndexOutOfBoundsException.
		 */
		static void encode(HologramPacket m, FriendlyByteBuf b) {
			b.m_130130_(m.positions.length);
			for (int i = 0; i < m.positions.length; i++) { b.writeLong(m.positions[i]); b.writeByte(m.kinds[i]); }
		}
		static HologramPacket decode(FriendlyByteBuf b) {
			// The count is capped at 4000, so a sent count of 5000 allocates and reads only 4000
			// pairs.
			int n = Math.min(b.m_130242_(), 4000);
			long[] pos = new long[n]; byte[] kinds = new byte[n];
			for (int i = 0; i < n; i++) { pos[i] = b.readLong(); kinds[i] = b.readByte(); }
			return new HologramPacket(pos, kinds);
		}
		/**
		 * The queued work reaches Hologram only on the client dist, which keeps that client class
		 * from being loaded on a dedicated server.
		 */
		static void handle(HologramPacket msg, Supplier<NetworkEvent.Context> supplier) {
			supplier.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
					() -> () -> Hologram.set(msg.positions(), msg.kinds())));
			// Marking the packet handled happens right away on the network thread, outside the
			// queued work.
			supplier.get().setPacketHandled(true);
		}
	}

	/** Sync a player's lying-on-the-ground pose to clients tracking them. */
	public static void sendKnockout(ServerPlayer player, boolean down, int ticks) {
		// The tick count travels alongside the down flag, and the player's own client is included
		// with the trackers.
		CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
				new KnockoutPacket(player.m_19879_(), down, ticks));
	}

	public record KnockoutPacket(int entityId, boolean down, int ticks) {
		/**
		 * The entity id, down flag and tick count are written in this order, and decode reads them
		 * back the same way.
		 */
		static void encode(KnockoutPacket m, FriendlyByteBuf b) { b.m_130130_(m.entityId); b.writeBoolean(m.down); b.m_130130_(m.ticks); }
		static KnockoutPacket decode(FriendlyByteBuf b) { return new KnockoutPacket(b.m_130242_(), b.readBoolean(), b.m_130242_()); }
		static void handle(KnockoutPacket msg, Supplier<NetworkEvent.Context> supplier) {
			supplier.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
					() -> () -> LyingPose.set(msg.entityId(), msg.down(), msg.ticks())));
			supplier.get().setPacketHandled(true);
		}
	}

	/** Shows a blast sphere at a position to one player. */
	public static void sendBlast(ServerPlayer player, double x, double y, double z, float radius) {
		CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new BlastPacket(x, y, z, radius));
	}

	public record BlastPacket(double x, double y, double z, float radius) {
		static void encode(BlastPacket m, FriendlyByteBuf b) {
			// The position goes as full doubles and the radius as a float; decode reads these four
			// values in the same order.
			b.writeDouble(m.x); b.writeDouble(m.y); b.writeDouble(m.z); b.writeFloat(m.radius);
		}
		static BlastPacket decode(FriendlyByteBuf b) {
			return new BlastPacket(b.readDouble(), b.readDouble(), b.readDouble(), b.readFloat());
		}
		static void handle(BlastPacket msg, Supplier<NetworkEvent.Context> supplier) {
			supplier.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
					() -> () -> BlastSphere.start(msg.x(), msg.y(), msg.z(), msg.radius())));
			supplier.get().setPacketHandled(true);
		}
	}

	public static void sendOpenMinigame(ServerPlayer player, BlockPos core) {
		// The core BlockPos is turned into a long for the wire, and the client handler turns it
		// back into a BlockPos before opening the screen.
		CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenMinigamePacket(core.m_121878_()));
	}

	public record OpenMinigamePacket(long core) {
		static void encode(OpenMinigamePacket m, FriendlyByteBuf b) { b.writeLong(m.core); }
		static OpenMinigamePacket decode(FriendlyByteBuf b) { return new OpenMinigamePacket(b.readLong()); }
		static void handle(OpenMinigamePacket msg, Supplier<NetworkEvent.Context> supplier) {
			supplier.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
					() -> () -> MinigameScreen.open(BlockPos.m_122022_(msg.core()))));
			supplier.get().setPacketHandled(true);
		}
	}

	/** The player's answer from the minigame screen. */
	public record MinigameResultPacket(long core, boolean success) {
		static void encode(MinigameResultPacket m, FriendlyByteBuf b) { b.writeLong(m.core); b.writeBoolean(m.success); }
		static MinigameResultPacket decode(FriendlyByteBuf b) { return new MinigameResultPacket(b.readLong(), b.readBoolean()); }
		static void handle(MinigameResultPacket msg, Supplier<NetworkEvent.Context> supplier) {
			// getSender is read on the network thread before queuing. It is null for a message
			// that did not come from a server player, and the queued work then does nothing.
			ServerPlayer sender = supplier.get().getSender();
			// Converts the core back to a BlockPos and hands it, with the success flag, to
			// AcceleratorControl.result on the main thread.
			supplier.get().enqueueWork(() -> { if (sender != null) AcceleratorControl.result(sender, BlockPos.m_122022_(msg.core()), msg.success()); });
			supplier.get().setPacketHandled(true);
		}
	}

	/** Phase toggle request; the server decides whether it is granted. */
	public record PhasePacket(boolean want) {
		static void handle(PhasePacket msg, Supplier<NetworkEvent.Context> supplier) {
			ServerPlayer sender = supplier.get().getSender();
			// The wanted state is passed through unchanged, and nothing happens without a sender.
			supplier.get().enqueueWork(() -> { if (sender != null) Phasing.request(sender, msg.want()); });
			supplier.get().setPacketHandled(true);
		}
	}

	/** Activates the player's toggle #1 or #2; each power handler decides whether it applies. */
	public record AbilityTogglePacket(int index) {
		static void handle(AbilityTogglePacket msg, Supplier<NetworkEvent.Context> supplier) {
			ServerPlayer sender = supplier.get().getSender();
			supplier.get().enqueueWork(() -> {
				// Indexes other than 1 and 2 are dropped here, so a byte such as 3 or -1 changes
				// nothing. Every accepted toggle goes to all three power handlers in this fixed
				// order: frost, vibe, then weather.
				if (sender != null && (msg.index == 1 || msg.index == 2)) {
					FrostPowers.toggle(sender, msg.index);
					VibePowers.toggle(sender, msg.index);
					WeatherPowers.toggle(sender, msg.index);
				}
			});
			supplier.get().setPacketHandled(true);
		}
	}

	public static void sendFrostForm(ServerPlayer player, boolean on) {
		// Every tracker and the player itself receive the new frost-form flag.
		CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player), new FrostFormPacket(player.m_19879_(), on));
	}

	/** Send a target player's frost-form state to one viewer. */
	public static void sendFrostFormTo(ServerPlayer viewer, ServerPlayer target, boolean on) {
		CHANNEL.send(PacketDistributor.PLAYER.with(() -> viewer), new FrostFormPacket(target.m_19879_(), on));
	}

	/** Phase FX state for a player, colored by their trail color. */
	public static void sendPhaseFx(ServerPlayer player, boolean on) {
		// The trail colour string is parsed to a TrailColor and sent by ordinal, so the third
		// constant of that enum travels as 2.
		int color = TrailColor.parse(PowerCapability.get(player).trailColor()).ordinal();
		CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
				new PhaseFxPacket(player.m_19879_(), on, color));
	}

	/** Send a target player's active phase FX to one viewer. */
	public static void sendPhaseFxTo(ServerPlayer viewer, ServerPlayer target) {
		int color = TrailColor.parse(PowerCapability.get(target).trailColor()).ordinal();
		// on is always true here, because this call delivers an already active effect. The colour
		// is derived the same way as in sendPhaseFx.
		CHANNEL.send(PacketDistributor.PLAYER.with(() -> viewer), new PhaseFxPacket(target.m_19879_(), true, color));
	}

	public record PhaseFxPacket(int entityId, boolean on, int color) {
		static void handle(PhaseFxPacket msg, Supplier<NetworkEvent.Context> supplier) {
			supplier.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
					() -> () -> PhaseState.set(msg.entityId(), msg.on(), msg.color())));
			supplier.get().setPacketHandled(true);
		}
	}

	/** Fire-form state ({@link FirePose}) for a player; {@code on=false} clears it. */
	public static void sendFireForm(ServerPlayer player, boolean on) {
		CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
				new FireFormPacket(player.m_19879_(), on));
	}

	/** Send a target player's fire-form state to one viewer. */
	public static void sendFireFormTo(ServerPlayer viewer, ServerPlayer target, boolean on) {
		CHANNEL.send(PacketDistributor.PLAYER.with(() -> viewer), new FireFormPacket(target.m_19879_(), on));
	}

	public record FireFormPacket(int entityId, boolean on) {
		static void handle(FireFormPacket msg, Supplier<NetworkEvent.Context> supplier) {
			supplier.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
					() -> () -> FirePose.set(msg.entityId(), msg.on())));
			supplier.get().setPacketHandled(true);
		}
	}

	/** Frost-form flag for a player. */
	public record FrostFormPacket(int entityId, boolean on) {
		static void handle(FrostFormPacket msg, Supplier<NetworkEvent.Context> supplier) {
			supplier.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
					() -> () -> FrostFormState.set(msg.entityId(), msg.on())));
			supplier.get().setPacketHandled(true);
		}
	}

	/** Breach target chosen by the player: preset, dimension and position. */
	public record BreachRequestPacket(int preset, String dimension, double x, double y, double z, boolean autoY) {
		static void handle(BreachRequestPacket msg, Supplier<NetworkEvent.Context> supplier) {
			ServerPlayer sender = supplier.get().getSender();
			supplier.get().enqueueWork(() -> {
				// The sender is resolved before queuing, and the request is dropped when it is
				// null. Otherwise the packet's fields are handed to VibePowers.requestBreach on
				// the main thread.
				if (sender != null) VibePowers.requestBreach(sender, msg.preset, msg.dimension, msg.x, msg.y, msg.autoY, msg.z);
			});
			supplier.get().setPacketHandled(true);
		}
	}

	/** A tracked entity: its category, size and keyframed track (tick, xyz position and yaw per keyframe). */
	public record TrackData(byte category, float width, float height, short[] ticks, float[] xyz, byte[] yaw) {}
	/** A changed block: its position, starting state id and keyframed state ids. */
	public record BlockData(long pos, int startState, short[] ticks, int[] states) {}

	/** Vibing: start (or stop) replaying the recorded region on the client. */
	public record VibingPacket(boolean start, int window, int hold,
							   double ax, double ay, double az,
							   List<TrackData> tracks, List<BlockData> blocks) {

		/**
		 * The layout is the start flag, window, hold and the ax, ay, az doubles, then each track
		 * with its keyframes, then each block with its keyframes. Every list is prefixed by its
		 * length. Each TrackData needs three xyz floats and one yaw byte per tick entry, and each
		 * BlockData needs one state per tick, or the index loops throw.
		 */
		static void encode(VibingPacket m, FriendlyByteBuf b) {
			b.writeBoolean(m.start); b.m_130130_(m.window); b.m_130130_(m.hold);
			b.writeDouble(m.ax); b.writeDouble(m.ay); b.writeDouble(m.az);
			b.m_130130_(m.tracks.size());
			for (TrackData t : m.tracks) {
				b.writeByte(t.category); b.writeFloat(t.width); b.writeFloat(t.height);
				b.m_130130_(t.ticks.length);
				for (int i = 0; i < t.ticks.length; i++) {
					b.writeShort(t.ticks[i]);
					// Keyframe i's position sits at xyz[i*3] through xyz[i*3+2], so keyframe 2
					// uses indexes 6, 7 and 8.
					b.writeFloat(t.xyz[i * 3]); b.writeFloat(t.xyz[i * 3 + 1]); b.writeFloat(t.xyz[i * 3 + 2]);
					b.writeByte(t.yaw[i]);
				}
			}
			b.m_130130_(m.blocks.size());
			for (BlockData d : m.blocks) {
				b.writeLong(d.pos); b.m_130130_(d.startState); b.m_130130_(d.ticks.length);
				// Each block keyframe is a short tick followed by the state id reached at that
				// tick.
				for (int i = 0; i < d.ticks.length; i++) { b.writeShort(d.ticks[i]); b.m_130130_(d.states[i]); }
			}
		}

		static VibingPacket decode(FriendlyByteBuf b) {
			boolean start = b.readBoolean();
			int window = b.m_130242_(), hold = b.m_130242_();
			double ax = b.readDouble(), ay = b.readDouble(), az = b.readDouble();
			// Caps bound allocation: at most 200 tracks, 1000 keyframes per track, 4000 blocks and
			// 200 keyframes per block. A sent count above a cap is cut to that cap, and only that
			// many entries are read.
			int nt = Math.min(b.m_130242_(), 200);
			List<TrackData> tracks = new ArrayList<>();
			for (int k = 0; k < nt; k++) {
				byte cat = b.readByte(); float w = b.readFloat(), h = b.readFloat();
				int n = Math.min(b.m_130242_(), 1000);
				// xyz is sized n*3 so it holds x, y and z for each keyframe, matching the
				// encoder's layout.
				short[] ticks = new short[n]; float[] xyz = new float[n * 3]; byte[] yaw = new byte[n];
				for (int i = 0; i < n; i++) {
					ticks[i] = b.readShort();
					xyz[i * 3] = b.readFloat(); xyz[i * 3 + 1] = b.readFloat(); xyz[i * 3 + 2] = b.readFloat();
					yaw[i] = b.readByte();
				}
				tracks.add(new TrackData(cat, w, h, ticks, xyz, yaw));
			}
			int nb = Math.min(b.m_130242_(), 4000);
			List<BlockData> blocks = new ArrayList<>();
			for (int k = 0; k < nb; k++) {
				long pos = b.readLong(); int startState = b.m_130242_();
				int n = Math.min(b.m_130242_(), 200);
				short[] ticks = new short[n]; int[] states = new int[n];
				for (int i = 0; i < n; i++) { ticks[i] = b.readShort(); states[i] = b.m_130242_(); }
				blocks.add(new BlockData(pos, startState, ticks, states));
			}
			return new VibingPacket(start, window, hold, ax, ay, az, tracks, blocks);
		}

		static void handle(VibingPacket msg, Supplier<NetworkEvent.Context> supplier) {
			// A start message passes the whole decoded packet to VibingFx.start, and any other
			// message only stops the replay. A stop packet still needs non-null track and block
			// lists, because encode calls size on them.
			supplier.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
					() -> () -> { if (msg.start()) VibingFx.start(msg); else VibingFx.stop(); }));
			supplier.get().setPacketHandled(true);
		}
	}

	public static void sendVibing(ServerPlayer player, VibingPacket packet) {
		// The caller builds the whole VibingPacket, and only this player receives it.
		CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
	}

	/** Runs the sonic-boom FX on the receiving client. */
	public record SonicBoomPacket() {
		static void handle(SonicBoomPacket msg, Supplier<NetworkEvent.Context> supplier) {
			// The method reference is the Runnable the supplier hands back, so trigger runs directly
			// on the client.
			supplier.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
					() -> SonicBoomFx::trigger));
			supplier.get().setPacketHandled(true);
		}
	}

	/** Server-sent cosmetic particle burst spawned client-side at a position. */
	public record FxPacket(byte kind, int rgb, float x, float y, float z, short count,
						   float dx, float dy, float dz, float speed, float size) {

		/**
		 * The eleven fields are written in a fixed order. count goes as a short, so a value of
		 * 40000 would decode as -25536.
		 */
		static void encode(FxPacket m, FriendlyByteBuf b) {
			b.writeByte(m.kind); b.writeInt(m.rgb);
			b.writeFloat(m.x); b.writeFloat(m.y); b.writeFloat(m.z); b.writeShort(m.count);
			b.writeFloat(m.dx); b.writeFloat(m.dy); b.writeFloat(m.dz);
			b.writeFloat(m.speed); b.writeFloat(m.size);
		}

		static FxPacket decode(FriendlyByteBuf b) {
			return new FxPacket(b.readByte(), b.readInt(),
					b.readFloat(), b.readFloat(), b.readFloat(), b.readShort(),
					b.readFloat(), b.readFloat(), b.readFloat(), b.readFloat(), b.readFloat());
		}

		static void handle(FxPacket msg, Supplier<NetworkEvent.Context> supplier) {
			// FxClient.spawn receives the full record, so kind, colour, spread, speed and size all
			// reach the client unchanged.
			supplier.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
					() -> () -> FxClient.spawn(msg)));
			supplier.get().setPacketHandled(true);
		}
	}

	public record RunStatePacket(int entityId, boolean running, int color, int setting, boolean wall) {
		static void encode(RunStatePacket m, FriendlyByteBuf b) {
			// color and setting travel as single bytes, and readByte returns them signed, so a
			// setting of 200 would arrive as -56.
			b.m_130130_(m.entityId); b.writeBoolean(m.running); b.writeByte(m.color); b.writeByte(m.setting); b.writeBoolean(m.wall);
		}
		static RunStatePacket decode(FriendlyByteBuf b) {
			return new RunStatePacket(b.m_130242_(), b.readBoolean(), b.readByte(), b.readByte(), b.readBoolean());
		}
		static void handle(RunStatePacket msg, Supplier<NetworkEvent.Context> supplier) {
			supplier.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
					() -> () -> SpeedTrails.update(msg)));
			supplier.get().setPacketHandled(true);
		}
	}

	public record ActionPacket(AbilitySlot slot) {
		static void encode(ActionPacket msg, FriendlyByteBuf buf) {
			buf.m_130068_(msg.slot);
		}

		static ActionPacket decode(FriendlyByteBuf buf) {
			return new ActionPacket(buf.m_130066_(AbilitySlot.class));
		}

		/**
		 * This handler is registered with consumerMainThread, so its body runs on the main thread
		 * without its own enqueueWork. The else-if chain is ordered and the first matching branch
		 * wins, so the speedster and form branches for a slot must stay above the generic
		 * activation branch at the bottom.
		 */
		static void handle(ActionPacket msg, Supplier<NetworkEvent.Context> supplier) {
			ServerPlayer player = supplier.get().getSender();
			// A null sender, or one failing the m_6084_ check, gets no action and no sync.
			if (player != null && player.m_6084_()) {
				PlayerPower data = PowerCapability.get(player);
				boolean speedster = data.power() == PowerType.SPEEDSTER;
				boolean frost = data.power() == PowerType.FROST;
				// Speedster toggle: running on/off.
				if (msg.slot == AbilitySlot.TOGGLE && speedster) {
					// Flips the running state: a speedster pressing TOGGLE while active becomes
					// inactive, and an inactive one starts running.
					data.setActive(!data.active());
				// Utility: negative speedsters outside the Speed Force (not sneaking) toggle the drain;
				// otherwise it enters or leaves the Speed Force.
				} else if (msg.slot == AbilitySlot.UTILITY && speedster && data.negative()
						&& !player.m_6144_() && !SpeedForce.inside(player)) {
					NegativePowers.toggleDrain(player);
				} else if (msg.slot == AbilitySlot.UTILITY && speedster) {
					SpeedForce.toggle(player, false);
				} else if (msg.slot == AbilitySlot.TOGGLE && frost) {
					FrostPowers.switchForm(player);
				} else if (msg.slot == AbilitySlot.TOGGLE && data.power() == PowerType.PYRO) {
					PyroPowers.switchForm(player);
				} else if (msg.slot == AbilitySlot.SPEED_UP && speedster) {
					// Each press moves the speed setting by one step; any limit is up to
					// PlayerPower.changeSpeedSetting.
					data.changeSpeedSetting(1);
				} else if (msg.slot == AbilitySlot.SPEED_DOWN && speedster) {
					data.changeSpeedSetting(-1);
				} else if (msg.slot != AbilitySlot.SPEED_UP && msg.slot != AbilitySlot.SPEED_DOWN) {
					// The slot name is stored lowercased, so SECONDARY becomes "secondary", which
					// selectedCooldown later uppercases back to the enum. The slot is recorded as
					// selected even when the registry has no action for this power.
					data.setSelectedAbility(msg.slot.name().toLowerCase(Locale.ROOT));
					AbilityRegistry.find(data.power(), msg.slot).ifPresent(action -> action.activate(player, data));
				}
				// Every accepted press ends with a fresh snapshot, so the client sees the changes
				// from whichever branch ran.
				sync(player);
			}
			supplier.get().setPacketHandled(true);
		}
	}

	/**
	 * This is the full client-side view of one player's PlayerPower. Its cooldown fields hold
	 * ticks remaining, not end ticks, and are computed against the gameTime given to the
	 * constructor.
	 */
	public record SyncPacket(String power, int level, int experience, int xpToNext, int wallCooldown, int phaseCooldown, boolean active, String selected, long cooldownLeft,
							 int speedSetting, int speedTier, int speedTotal, String color,
							 boolean waterRun, boolean wallRun, boolean phasePermit, boolean phasing,
							 float targetBps, float topBps, float airRetention, float momentum,
							 int stateFlags, int armorPercent,
							 int primaryCooldown, int secondaryCooldown, int utilityCooldown, int formLeft, int formCooldown, int tsunamiOrVibingCooldown) {
		/**
		 * Every field is built from data at gameTime. stateFlags packs seven booleans into bits:
		 * frostPath 1, frostArmor 2, frostForm 4, vibeSense 8, vibing 16, negative 32 and drain
		 * 64, so frostArmor, negative and drain together give 2 + 32 + 64 = 98. topBps is data.bps
		 * evaluated at the configured tier count, which is also sent as speedTotal.
		 */
		SyncPacket(PlayerPower data, long gameTime) {
			this(
					data.power().name(),
					data.level(),
					data.experience(),
					data.xpToNext(),
					data.wallCooldownLeft(gameTime),
					data.phaseCooldownLeft(gameTime),
					data.active(),
					data.selectedAbility(),
					selectedCooldown(data, gameTime),
					data.activeSetting(),
					data.speedTier(),
					VVConfig.SPEED_TIERS.get(),
					data.trailColor(),
					data.waterRunPermitted(),
					data.wallRunPermitted(gameTime),
					data.phasePermitted(gameTime),
					data.phasing(),
					(float) data.targetBps(),
					(float) data.bps(VVConfig.SPEED_TIERS.get()),
					data.airRetention(),
					data.momentumFactor(),
					(data.frostPath() ? 1 : 0) | (data.frostArmor() ? 2 : 0) | (data.frostForm() ? 4 : 0)
							| (data.vibeSense() ? 8 : 0) | (data.vibing() ? 16 : 0) | (data.negative() ? 32 : 0)
							| (data.drain() ? 64 : 0),
					data.armorPercent(),
					// Per-slot cooldown ticks left; no ability in the slot ⇒ 0.
					slotCooldown(data, gameTime, AbilitySlot.PRIMARY),
					slotCooldown(data, gameTime, AbilitySlot.SECONDARY),
					slotCooldown(data, gameTime, AbilitySlot.UTILITY),
					data.formTicksLeft(gameTime), data.formCooldownLeft(gameTime),
					// Tsunami cooldown for weather users, vibing cooldown for everyone else.
					(int) Math.max(0, data.cooldown((data.power() == PowerType.WEATHER
							? WeatherPowers.TSUNAMI_ID
							: VibePowers.VIBING_ID).toString()) - gameTime)
			);
		}

		/**
		 * Looks up the ability bound to the slot for the player's power and treats its stored
		 * cooldown as the end tick. The remaining time is floored at 0 and cast to int: an end
		 * tick of 1200 at gameTime 1000 gives 200, and at gameTime 1300 it gives 0.
		 */
		private static int slotCooldown(PlayerPower data, long gameTime, AbilitySlot slot) {
			return AbilityRegistry.find(data.power(), slot)
					.map(a -> (int) Math.max(0, data.cooldown(a.id().toString()) - gameTime)).orElse(0);
		}

		/**
		 * Uses the same end-tick arithmetic as slotCooldown but keeps the result as a long. The
		 * slot is the one named by selectedAbility, and a slot with no registered ability gives 0.
		 */
		private static long selectedCooldown(PlayerPower data, long gameTime) {
			AbilitySlot slot;
			try {
				// The stored name is uppercased to match the enum constants, so "utility" maps to
				// UTILITY.
				slot = AbilitySlot.valueOf(data.selectedAbility().toUpperCase(Locale.ROOT));
			} catch (IllegalArgumentException ex) {
				// Any name that is not an AbilitySlot constant falls back to PRIMARY instead of
				// aborting the whole sync.
				slot = AbilitySlot.PRIMARY;
			}
			return AbilityRegistry.find(data.power(), slot)
					.map(a -> Math.max(0L, data.cooldown(a.id().toString()) - gameTime)).orElse(0L);
		}

		/**
		 * Field order here is the wire format. decode reads the same 29 values in this order and
		 * passes them positionally, so the record's component order must match as well.
		 */
		static void encode(SyncPacket m, FriendlyByteBuf b) {
			b.m_130070_(m.power); b.m_130130_(m.level); b.m_130130_(m.experience); b.m_130130_(m.xpToNext);
			b.m_130130_(m.wallCooldown); b.m_130130_(m.phaseCooldown);
			b.writeBoolean(m.active);
			b.m_130070_(m.selected);
			// cooldownLeft is the only cooldown sent as a full long; all the others are ints.
			b.writeLong(m.cooldownLeft);
			b.m_130130_(m.speedSetting);
			b.m_130130_(m.speedTier); b.m_130130_(m.speedTotal);
			b.m_130070_(m.color);
			b.writeBoolean(m.waterRun); b.writeBoolean(m.wallRun); b.writeBoolean(m.phasePermit); b.writeBoolean(m.phasing);
			b.writeFloat(m.targetBps); b.writeFloat(m.topBps); b.writeFloat(m.airRetention); b.writeFloat(m.momentum);
			b.m_130130_(m.stateFlags); b.m_130130_(m.armorPercent);
			b.m_130130_(m.primaryCooldown); b.m_130130_(m.secondaryCooldown); b.m_130130_(m.utilityCooldown);
			b.m_130130_(m.formLeft); b.m_130130_(m.formCooldown);
			b.m_130130_(m.tsunamiOrVibingCooldown);
		}

		static SyncPacket decode(FriendlyByteBuf b) {
			return new SyncPacket(b.m_130277_(), b.m_130242_(), b.m_130242_(), b.m_130242_(), b.m_130242_(), b.m_130242_(), b.readBoolean(), b.m_130277_(), b.readLong(), b.m_130242_(), b.m_130242_(), b.m_130242_(), b.m_130277_(),
				b.readBoolean(), b.readBoolean(), b.readBoolean(), b.readBoolean(),
				b.readFloat(), b.readFloat(), b.readFloat(), b.readFloat(),
				b.m_130242_(), b.m_130242_(),
				b.m_130242_(), b.m_130242_(), b.m_130242_(), b.m_130242_(), b.m_130242_(), b.m_130242_());
		}

		static void handle(SyncPacket msg, Supplier<NetworkEvent.Context> supplier) {
			// ClientPowerState.update receives the decoded snapshot, and only on the client dist.
			supplier.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientPowerState.update(msg)));
			supplier.get().setPacketHandled(true);
		}
	}
}
