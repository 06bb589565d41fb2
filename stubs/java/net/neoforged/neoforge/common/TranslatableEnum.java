/* Stand-in for NeoForge's TranslatableEnum: an enum constant that names itself for the config screen. */
package net.neoforged.neoforge.common;

import net.minecraft.network.chat.Component;

public interface TranslatableEnum {
    Component getTranslatedName();
}
