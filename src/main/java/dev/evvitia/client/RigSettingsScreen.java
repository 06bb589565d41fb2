/*
 * Client screen that lets the player edit the tentacle rig in a given slot. The constructor copies
 * the rig's stored settings into integer tenths, along with its reach and whether actuators are
 * fitted; the window height depends on that last flag and is fixed before init runs. During init,
 * scroll widgets write back into those fields through callbacks. renderWindow draws the panel and
 * the current values from the same fields. When the screen is removed, settings() turns the tenths
 * back into floats and clamps them to reach; the result is written to the stack and sent to the
 * server.
 */
package dev.evvitia.client;

import com.simibubi.create.foundation.gui.AllGuiTextures;
import com.simibubi.create.foundation.gui.AllIcons;
import com.simibubi.create.foundation.gui.widget.IconButton;
import com.simibubi.create.foundation.gui.widget.ScrollInput;
import com.simibubi.create.foundation.gui.widget.SelectionScrollInput;

import dev.evvitia.network.RigSettingsPacket;
import dev.evvitia.registry.EvvitiaDataComponents;
import dev.evvitia.rig.Actuators;
import dev.evvitia.rig.RigEnchants;
import dev.evvitia.rig.RigSettings;
import dev.evvitia.rig.RigSlot;
import dev.evvitia.rig.TentacleRigItem;

import java.util.List;
import java.util.Locale;

import net.createmod.catnip.gui.AbstractSimiScreen;
import net.createmod.catnip.gui.ScreenOpener;
import net.createmod.catnip.gui.element.GuiGameElement;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The rig settings panel: a frame assembled from bands of the wand-of-symmetry texture, plus rows of
 * scroll widgets for standing height, speed, activation mode and (with actuators fitted) far use.
 *
 * <p>On close, the settings are written to the local stack and sent to the server as a
 * {@link RigSettingsPacket}.
 */
public class RigSettingsScreen extends AbstractSimiScreen {

	private static final AllGuiTextures PANEL = AllGuiTextures.WAND_OF_SYMMETRY;
	private static final int EXTRA = 56; // width of the stretched middle strip of the panel
	/**
	 * 22 + 144 + 56 + 22 = 244, which equals the 100 + 56 + 88 columns that band() draws.
	 */
	private static final int W = 22 + 144 + EXTRA + 22;
	// Window height without the optional far-use row.
	private static final int H3 = 22 + 22 + 63 + 20;
	private static final int ROW = 22;
	private static final int TITLE_COLOR = 0x592424;

	private final RigSlot slot;
	private final ItemStack rig;
	private final double reach;
	private int height, speed;
	private RigSettings.ActivationMode mode;
	private RigSettings.FarUseMode farUse;
	private final boolean fitted;
	private final int h;

	public RigSettingsScreen(RigSlot slot, ItemStack rig) {
		super(Component.translatable(key("title"), rig.getHoverName()));
		this.slot = slot;
		this.rig = rig;
		// A stack that is not a TentacleRigItem gets reach 0, which leaves the standing-height
		// range with only the value 0.
		this.reach = rig.getItem() instanceof TentacleRigItem i ? i.reach(rig) : 0;
		RigSettings s = RigSettings.of(rig);
		// Scroll inputs work in integers, so a height of 6.5 is held as 65; settings() divides by
		// 10 again.
		this.height = Math.round(s.standingHeight() * 10);
		this.speed = Math.round(s.speed() * 10);
		this.mode = s.activation();
		this.farUse = s.farUse();
		this.fitted = Actuators.fitted(rig);
		// When actuators are fitted, one extra 22-pixel row makes the window 149 tall instead of
		// 127.
		this.h = H3 + (fitted ? ROW : 0);
	}

	/** Opens the rig held in the given hand. */
	public static void openInHand(InteractionHand hand) {
		open(RigSlot.of(hand));
	}

	public static void open(RigSlot slot) {
		Minecraft mc = Minecraft.getInstance();
		if (mc.player == null || slot == null) return;
		ItemStack stack = slot.stack(mc.player);
		if (stack.getItem() instanceof TentacleRigItem)
			ScreenOpener.open(new RigSettingsScreen(slot, stack));
	}

	static String key(String name) {
		return "evvitia.gui.rig_settings." + name;
	}

	/** Format tenths ("65" -> "6.5"). */
	static String tenths(int v) { return String.format(Locale.ROOT, "%.1f", v / 10.0); }

	/** The speed row's value: the set speed scaled by the rig's Swift multiplier. */
	public Component speedValue() {
		// The stored speed is not changed here, only what is shown: speed 40 with a multiplier of
		// 1.5 rounds to 60 and reads "6.0".
		return Component.translatable(key("blocks_per_second"),
				tenths((int) Math.round(speed * RigEnchants.swift(rig))));
	}

	/** The reach and top-speed ceilings, formatted for display. */
	public Component limits() {
		// Reach is floored, not rounded, so the ceiling shown never exceeds the real one: 7.38
		// becomes 73 and then "7.3".
		return Component.translatable(key("limits"),
				tenths((int) Math.floor(reach * 10)),
				tenths((int) Math.round(TentacleRigItem.topSpeed(rig) * 10)));
	}

	public RigSettings settings() {
		// Clamping against reach happens only here, so values outside the allowed range in the
		// fields never reach the stack or packet unclamped.
		return new RigSettings(height / 10f, speed / 10f, mode, farUse).clamped(reach);
	}

	@Override
	protected void init() {
		// Size and offset are set before super.init(), which places the window; guiLeft and guiTop
		// are read only after that.
		setWindowSize(W, h);
		setWindowOffset(-20, 0);
		super.init();
		int x = guiLeft, y = guiTop;

		// The upper bound passed is one past the largest value, so floor(reach*10) itself can be
		// selected.
		addRenderableWidget(new ScrollInput(x + 43, y + 23, 167, 18)
				.withRange(0, (int) Math.floor(reach * 10) + 1)
				.withShiftStep(5)
				.titled(Component.translatable(key("standing_height")))
				.addHint(Component.translatable(key("standing_height.hint")))
				.calling(v -> height = v).setState(height));

		addRenderableWidget(new ScrollInput(x + 43, y + 23 + ROW, 167, 18)
				.withRange(Math.round(RigSettings.minSpeed() * 10), Math.round(RigSettings.maxSpeed() * 10) + 1)
				.withShiftStep(5)
				.titled(Component.translatable(key("speed")))
				.addHint(Component.translatable(key("speed.hint")))
				.calling(v -> speed = v).setState(speed));

		// The callback indexes values() and the initial state is mode.ordinal(), so the option
		// list must keep the enum's declaration order.
		addRenderableWidget(new SelectionScrollInput(x + 43, y + 23 + ROW * 2, 167, 18)
				.forOptions(List.of(modeName(RigSettings.ActivationMode.DOUBLE_JUMP),
						modeName(RigSettings.ActivationMode.KEY)))
				.titled(Component.translatable(key("activation")))
				.calling(v -> mode = RigSettings.ActivationMode.values()[v]).setState(mode.ordinal()));

		if (fitted) {
			// Same ordinal mapping as the activation row: the three options must follow
			// FarUseMode's declaration order.
			addRenderableWidget(new SelectionScrollInput(x + 43, y + 23 + ROW * 3, 167, 18)
					.forOptions(List.of(farUseName(RigSettings.FarUseMode.ALWAYS),
							farUseName(RigSettings.FarUseMode.RIG_OUT),
							farUseName(RigSettings.FarUseMode.OFF)))
					.titled(Component.translatable(key("far_use")))
					.calling(v -> farUse = RigSettings.FarUseMode.values()[v]).setState(farUse.ordinal()));
		}

		// Anchored to the bottom-right corner, so it moves down with the optional row. Closing
		// through onClose triggers removed().
		IconButton confirm = new IconButton(x + W - 33, y + h - 24, AllIcons.I_CONFIRM);
		confirm.withCallback(this::onClose);
		addRenderableWidget(confirm);
	}

	private static MutableComponent modeName(RigSettings.ActivationMode m) {
		return Component.translatable(key("activation." + m.getSerializedName()));
	}

	private static MutableComponent farUseName(RigSettings.FarUseMode m) {
		return Component.translatable(key("far_use." + m.getSerializedName()));
	}

	@Override
	protected void renderWindow(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
		int x = guiLeft, y = guiTop;

		// The panel is built from horizontal bands of the texture, one extra band per optional row.
		band(g, x, y, 0, 45, 0);
		// Rows 22 pixels tall are cut from source rows 23 to 45 and stacked at 45, 67 and, if
		// fitted, 89. The bottom band then starts at 89 or 111.
		band(g, x, y, 23, 45, 45);
		band(g, x, y, 23, 45, 67);
		int extra = fitted ? ROW : 0;
		if (fitted) band(g, x, y, 23, 45, 89);
		band(g, x, y, 63, 101, 89 + extra);

		g.drawString(font, title, x + (W - font.width(title)) / 2, y + 4, TITLE_COLOR, false);

		row(g, x, y, 0, AllIcons.I_TOOL_MOVE_Y, Component.translatable(key("standing_height")),
				Component.translatable(key("blocks"), tenths(height)));
		row(g, x, y, 1, AllIcons.I_PRIORITY_VERY_HIGH, Component.translatable(key("speed")),
				speedValue());
		row(g, x, y, 2, AllIcons.I_ACTIVE, Component.translatable(key("activation")), modeName(mode));
		if (fitted) row(g, x, y, 3, AllIcons.I_TARGET, Component.translatable(key("far_use")), farUseName(farUse));

		int hintColor = 0x575F7A;
		// Both hint lines move down by the optional row height so they stay inside the bottom
		// band.
		g.drawString(font, limits(), x + 8, y + 102 + extra, hintColor, false);
		// The second line explains how the rig is triggered: the toggle key's name (or a not-bound
		// notice) in KEY mode, otherwise the double-jump hint.
		Component second = mode == RigSettings.ActivationMode.KEY
				? (EvvitiaKeys.TOGGLE.isUnbound()
						? Component.translatable(key("toggle_unbound"))
						: Component.translatable(key("toggle_key"), EvvitiaKeys.TOGGLE.getTranslatedKeyMessage()))
				: Component.translatable(key("double_jump_hint"));
		g.drawString(font, second, x + 8, y + 113 + extra, hintColor, false);

		// The rig, drawn just right of the panel.
		GuiGameElement.of(rig).at(x + W + 6, y + h - 56, 100)
				.scale(5)
				.render(g);
	}

	/** One horizontal band, remapped: 100 px left, 56 px middle, 88 px right. */
	private void band(GuiGraphics g, int x, int y, int srcY0, int srcY1, int destY) {
		// This local h is the band height and hides the window-height field inside this method.
		int u = PANEL.getStartX(), v = PANEL.getStartY() + srcY0, h = srcY1 - srcY0;
		g.blit(PANEL.location, x, y + destY, u, v, 100, h);
		// The middle strip copies source columns 60 to 115, widening the texture's 188 source
		// columns to the 244-pixel window.
		g.blit(PANEL.location, x + 100, y + destY, u + 60, v, EXTRA, h);
		g.blit(PANEL.location, x + 100 + EXTRA, y + destY, u + 100, v, 88, h);
	}

	private void row(GuiGraphics g, int x, int y, int row, AllIcons icon, Component name, Component value) {
		int top = y + ROW * row;
		icon.render(g, x + 22, top + 24);
		g.drawString(font, name, x + 51, top + 28, 0xDDDDDD, true);
		// Values are right-aligned to end at x + 200, whatever the text width.
		g.drawString(font, value, x + 144 + EXTRA - font.width(value), top + 28, 0xFFFFFF, true);
	}

	@Override
	public void removed() {
		// Update the local stack right away; the packet applies the settings on the server.
		RigSettings s = settings();
		// removed() runs however the screen closes, so changes are always saved; writing to the
		// client's copy keeps it in step before the server answers.
		rig.set(EvvitiaDataComponents.RIG_SETTINGS.get(), s);
		PacketDistributor.sendToServer(new RigSettingsPacket(slot, s));
	}
}
