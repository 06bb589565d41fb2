/*
 * Immutable per-rig handling settings: standing height, speed, how the tentacles come out and when
 * far use is allowed. CODEC stores them on the item leniently, falling back to defaults for bad or
 * missing fields. STREAM_CODEC sends the raw values over the network. Reads go through of, which
 * applies clamped, so callers get finite values rounded to tenths and kept within range.
 */
package dev.evvitia.rig;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.evvitia.config.EvvitiaConfig;
import dev.evvitia.registry.EvvitiaDataComponents;

import io.netty.buffer.ByteBuf;

import java.util.Locale;
import java.util.Optional;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.Mth;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.ItemStack;

/**
 * Player-tuned rig handling, stored on the item as a data component.
 */
public record RigSettings(float standingHeight, float speed, ActivationMode activation, FarUseMode farUse) {

	/** Default standing height. */
	public static final float DEFAULT_HEIGHT = 1.5F;

	/** Sentinel for unset speed — resolves to the configured top speed. */
	public static final float UNSET_SPEED = Float.NaN;

	/** Walking speed, the slider's floor. */
	public static final float WALK_SPEED = 4.3F;

	/** Default settings. */
	public static final RigSettings DEFAULT = new RigSettings(DEFAULT_HEIGHT, UNSET_SPEED,
		ActivationMode.DOUBLE_JUMP, FarUseMode.ALWAYS);

	/**
	 * Speed is written only when finite. An unset NaN speed is saved as an absent field and read
	 * back as NaN, so it keeps following the current configured top speed.
	 */
	public static final Codec<RigSettings> CODEC = RecordCodecBuilder.create(i -> i.group(
			Codec.FLOAT.lenientOptionalFieldOf("standing_height", DEFAULT_HEIGHT)
				.forGetter(RigSettings::standingHeight),
			Codec.FLOAT.lenientOptionalFieldOf("speed")
				.xmap(o -> o.orElse(UNSET_SPEED), f -> Float.isFinite(f) ? Optional.of(f) : Optional.empty())
				.forGetter(RigSettings::speed),
			ActivationMode.CODEC.lenientOptionalFieldOf("activation", ActivationMode.DOUBLE_JUMP)
				.forGetter(RigSettings::activation),
			FarUseMode.CODEC.lenientOptionalFieldOf("far_use", FarUseMode.ALWAYS)
				.forGetter(RigSettings::farUse))
		.apply(i, RigSettings::new));

	/**
	 * Floats cross the network as they are, NaN included; clamping happens only in of or clamped.
	 */
	public static final StreamCodec<ByteBuf, RigSettings> STREAM_CODEC = StreamCodec.composite(
		ByteBufCodecs.FLOAT, RigSettings::standingHeight,
		ByteBufCodecs.FLOAT, RigSettings::speed,
		ActivationMode.STREAM_CODEC, RigSettings::activation,
		FarUseMode.STREAM_CODEC, RigSettings::farUse,
		RigSettings::new);

	/**
	 * Keeps farUse at ALWAYS for callers that set only the first three fields.
	 */
	public RigSettings(float standingHeight, float speed, ActivationMode activation) {
		this(standingHeight, speed, activation, FarUseMode.ALWAYS);
	}

	/** How the tentacles come out once the rig is worn. */
	public enum ActivationMode implements StringRepresentable {
		DOUBLE_JUMP,
		KEY;

		public static final Codec<ActivationMode> CODEC = StringRepresentable.fromEnum(ActivationMode::values);
		public static final StreamCodec<ByteBuf, ActivationMode> STREAM_CODEC =
			ByteBufCodecs.STRING_UTF8.map(ActivationMode::byName, ActivationMode::getSerializedName);

		@Override
		public String getSerializedName() {
			return name().toLowerCase(Locale.ROOT);
		}

		static ActivationMode byName(String name) {
			for (ActivationMode m : values()) if (m.getSerializedName().equals(name)) return m;
			return DOUBLE_JUMP;
		}
	}

	/** When far use is allowed. */
	public enum FarUseMode implements StringRepresentable {
		ALWAYS,
		/** Only while the rig is out. */
		RIG_OUT,
		OFF;

		public static final Codec<FarUseMode> CODEC = StringRepresentable.fromEnum(FarUseMode::values);
		/**
		 * An unknown name decodes as ALWAYS.
		 */
		public static final StreamCodec<ByteBuf, FarUseMode> STREAM_CODEC =
			ByteBufCodecs.STRING_UTF8.map(FarUseMode::byName, FarUseMode::getSerializedName);

		@Override
		public String getSerializedName() {
			return name().toLowerCase(Locale.ROOT);
		}

		static FarUseMode byName(String name) {
			for (FarUseMode m : values()) if (m.getSerializedName().equals(name)) return m;
			return ALWAYS;
		}
	}

	/** The rig's settings, clamped to its own reach and to sane ranges. */
	public static RigSettings of(ItemStack rig) {
		RigSettings raw = rig.getOrDefault(EvvitiaDataComponents.RIG_SETTINGS.get(), DEFAULT);
		// A non-rig item uses 16 as the height ceiling.
		double reach = rig.getItem() instanceof TentacleRigItem item ? item.reach(rig) : TentacleRigItem.MAX_REACH;
		return raw.clamped(reach);
	}

	/** The configured top speed — the slider's ceiling. */
	public static float maxSpeed() {
		return (float) EvvitiaConfig.value(EvvitiaConfig.SPEED_MAX);
	}

	/** The slider's floor: walking speed, or the configured maximum if that is lower. */
	public static float minSpeed() {
		return Math.min(WALK_SPEED, maxSpeed());
	}

	public RigSettings clamped(double reach) {
		// Non-finite values are replaced before rounding: height by the default, and speed,
		// including the unset NaN, by the configured top speed.
		float h = Float.isFinite(standingHeight) ? standingHeight : DEFAULT_HEIGHT;
		float s = Float.isFinite(speed) ? speed : maxSpeed();
		// Height is capped by reach, and speed is held between minSpeed and maxSpeed, a range
		// minSpeed keeps valid. With a top speed of 10, speed 7.26 becomes 7.3, and speed 2 rises
		// to 4.3.
		return new RigSettings(Mth.clamp(tenths(h), 0, (float) reach),
			Mth.clamp(tenths(s), minSpeed(), maxSpeed()),
			activation == null ? ActivationMode.DOUBLE_JUMP : activation,
			farUse == null ? FarUseMode.ALWAYS : farUse);
	}

	/** Rounds to tenths. */
	private static float tenths(float v) {
		// Math.round on a float returns an int: 2.34 becomes 23, then 2.3.
		return Math.round(v * 10) / 10.0F;
	}
}
