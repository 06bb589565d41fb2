/*
 * Adds the mod's English text, key by key, through Evvitia.REGISTRATE.addRawLang, and init is the
 * single entry point that writes all of it. Private helpers build keys for shapes that repeat, so
 * related keys keep one pattern: item tooltips with numbered condition and behaviour pairs, a name
 * plus a .desc line for enchantments and advancements, and refusal sentences. refusalKey and the
 * two area constants are public, so code that shows a refusal can build the same key that init
 * registers here. Some keys come from constants or methods of other classes, ActuatorFurlPacket
 * and TentacleRigItem.octoKey, so their text follows whatever key those define.
 */
package dev.evvitia.registry;

import dev.evvitia.Evvitia;
import dev.evvitia.EvvitiaIds;
import dev.evvitia.network.ActuatorFurlPacket;
import dev.evvitia.rig.RigTier;
import dev.evvitia.rig.TentacleRigItem;

/**
 * All English language entries of the mod.
 */
public final class EvvitiaLang {

    /**
     * Every member is static and the class keeps no state, so no instance is needed; the private
     * constructor stops one from being made outside the class.
     */
    private EvvitiaLang() {
    }

    // The areas a refusal can come from; each refusal key is built from an area and a reason.
    public static final String FAR_USE = "far_use";
    public static final String GRAB = "grab";

    /**
     * Joins the fixed prefix, the area and the reason with dots and does no checks. For example,
     * refusalKey(GRAB, "too_far") gives evvitia.refusal.grab.too_far. By Java string concatenation
     * a null area or reason becomes the text null inside the key, not an exception.
     */
    public static String refusalKey(String area, String why) {
        return "evvitia.refusal." + area + "." + why;
    }

    /**
     * The structured tooltip of one item: one summary line, then condition and behaviour pairs,
     * numbered from 1 in the order they are given. A trailing condition without a behaviour is
     * ignored.
     */
    private static void tooltip(String id, String summary, String... conditionBehaviour) {
        // Every key of one tooltip shares this prefix. For an id foo, the summary goes under
        // item.evvitia.foo.tooltip.summary and the first pair under
        // item.evvitia.foo.tooltip.condition1 and .behaviour1.
        String base = "item.evvitia." + id + ".tooltip";
        Evvitia.REGISTRATE.addRawLang(base + ".summary", summary);
        // The test i + 1 < length admits a pair only when its behaviour string exists. With 4
        // strings, i takes the values 0 and 2 and writes pairs 1 and 2. With 3 strings the loop
        // stops at i = 2, because 3 < 3 is false, so the lone third string is dropped. With none,
        // as for the loose Tentacle, only the summary is written.
        for (int i = 0; i + 1 < conditionBehaviour.length; i += 2) {
            // i / 2 + 1 turns the even array index into a pair number that starts at 1: index 0
            // gives condition1 and index 4 gives condition3. The condition and the behaviour of
            // one pair always share that number.
            Evvitia.REGISTRATE.addRawLang(base + ".condition" + (i / 2 + 1), conditionBehaviour[i]);
            Evvitia.REGISTRATE.addRawLang(base + ".behaviour" + (i / 2 + 1), conditionBehaviour[i + 1]);
        }
    }

    // The tooltip of one Rig tier: the shared summary with the tier's line appended, and the
    // shared condition and behaviour pairs.
    private static void rigTooltip(String id, String tier) {
        // The tier line is appended after the closing space of the shared text. The Copper summary
        // therefore ends with "on its _Air_. Copper: _shorter Reach_." Both tiers pass the same
        // three condition and behaviour pairs, so they differ only in the summary.
        tooltip(id,
            "A _Backtank_ fitted with four _Tentacles_. Worn, it carries you over _floors, walls and "
                + "ceilings_ on its _Air_. " + tier,
            "When Worn",
            "_Double Jump_ to activate. Move where you look, _Space_ up, _Shift_ down. _Double Jump_ "
                + "again to be _Set Down_.",
            "Sneak + Use in the air",
            "Opens the _Rig Settings_: _Standing Height_, _Speed_ and _Activation Mode_.",
            "When Placed",
            "Refills under a spinning _shaft_ like any Backtank. Picked up again with its _Air_ and "
                + "settings.");
    }

    // One enchantment: its name and its description.
    private static void enchantment(String id, String name, String text) {
        // The name sits under the bare key and the description under the same key plus .desc. The
        // id foo gives enchantment.evvitia.foo and enchantment.evvitia.foo.desc.
        String key = "enchantment.evvitia." + id;
        Evvitia.REGISTRATE.addRawLang(key, name);
        Evvitia.REGISTRATE.addRawLang(key + ".desc", text);
    }

    // One advancement: its title and its description.
    private static void advancement(String id, String name, String text) {
        // Uses the same two-key shape as enchantment, under advancement.evvitia.<id>. The doc_rig
        // and fitted entries that init writes by hand follow this shape too.
        String key = "advancement.evvitia." + id;
        Evvitia.REGISTRATE.addRawLang(key, name);
        Evvitia.REGISTRATE.addRawLang(key + ".desc", text);
    }

    // One refusal: the sentence under the key refusalKey(family, reason).
    private static void refusal(String family, String reason, String text) {
        // Going through refusalKey keeps each registered key the same as the one built elsewhere
        // from the same area and reason.
        Evvitia.REGISTRATE.addRawLang(refusalKey(family, reason), text);
    }

    /**
     * Registers every lang entry.
     */
    public static void init() {
        // ---- Item group ----
        Evvitia.REGISTRATE.addRawLang("itemGroup.evvitia", "Octo Arms");

        // ---- Loose parts ----
        tooltip(EvvitiaIds.TENTACLE,
            "One pneumatic arm of a _Tentacle Rig_. Four of them, a _Backtank_ and a _Precision Mechanism_ "
                + "make a Rig on _Mechanical Crafters_.");

        // ---- Tentacle Rigs ----
        rigTooltip(EvvitiaIds.COPPER_TENTACLE_RIG, "Copper: _shorter Reach_.");
        // Registers the Netherite entry; only its tier line differs from the Copper one above.
        rigTooltip(EvvitiaIds.NETHERITE_TENTACLE_RIG, "Netherite: _longer Reach_, uses _half the Air_.");

        // ---- Actuators ----
        tooltip(EvvitiaIds.ACTUATOR,
            "A pneumatic arm that _acts_ instead of walking. Fit _two_ to a finished _Tentacle "
                + "Rig_ and it gains hands.",
            "When Fitted",
            "Put a Rig between two Actuators in one row of a _crafting table_. The Rig keeps its "
                + "_Air_, _enchantments_, _settings_ and _damage_.",
            "Each Actuator",
            "Does what its hand does, _farther_: mining, placing, hitting and using out to the "
                + "Rig's _Reach_. With a tool in each hand, both work at once.",
            "Grab key",
            "A _free_ Actuator takes a mob; a big one or a Ship needs _both_. Tap _Grab_ to set it "
                + "down where you look, hold it and scroll to move it, _Attack_ Throws it.");
        // Enchantment ids come from EvvitiaIds, so these keys change along with those constants.
        // Each text is split with + only for length and is stored as one entry.
        enchantment(EvvitiaIds.FAR_REACH, "Far Reach",
            "Longer Tentacles: more Reach per level, so the Rig grips, hangs and climbs from "
                + "farther away.");
        enchantment(EvvitiaIds.THRIFT, "Thrift",
            "The Rig uses less Air per level while holding, moving and climbing.");
        enchantment(EvvitiaIds.SWIFT, "Swift",
            "The Rig carries you faster: more Speed and a higher top Speed per level.");
        // Deft's description goes with the evvitia.rig.deft_idle message registered further down,
        // which covers a Rig with no Actuators fitted.
        enchantment(EvvitiaIds.DEFT, "Deft",
            "The Actuators use no Air.");
        enchantment(EvvitiaIds.SILENT_STEP, "Silent Step",
            "The Rig carries you in silence: no Rig sounds, and Sculk Sensors, Shriekers and "
                + "Wardens do not notice you while it is out.");
        // ---- Advancements ----
        Evvitia.REGISTRATE.addRawLang("advancement.evvitia.doc_rig", "Doc's Rig");
        // These entries are written by hand instead of through advancement(), but they use the
        // same key shape, so doc_rig and its .desc match what the helper would produce.
        Evvitia.REGISTRATE.addRawLang("advancement.evvitia.doc_rig.desc",
            "Get a Tentacle Rig: four Tentacles on a Backtank");
        // The two tier keys come from TentacleRigItem.octoKey, so this text follows whatever key
        // that method returns for each RigTier. No .desc entry is registered for either key here.
        Evvitia.REGISTRATE.addRawLang(TentacleRigItem.octoKey(RigTier.COPPER), "Copper Octo Rig");
        Evvitia.REGISTRATE.addRawLang(TentacleRigItem.octoKey(RigTier.NETHERITE), "Netherite Octo Rig");
        Evvitia.REGISTRATE.addRawLang("advancement.evvitia.fitted", "Fitted");
        Evvitia.REGISTRATE.addRawLang("advancement.evvitia.fitted.desc",
            "Fit two Actuators to a Rig: now it has hands");
        // Far Use refusals land under evvitia.refusal.far_use.<reason>. The reason no_sight is
        // also used for Grab, but the area part keeps the two keys apart, so each area has its own
        // wording.
        refusal(FAR_USE, "no_sight", "Out of sight: the Actuator does not reach through blocks");
        refusal(FAR_USE, "players", "Far Use does not reach players on this server");

        // These advancement ids are string literals, not EvvitiaIds constants, so any lookup of
        // these keys has to use the same spelling.
        advancement("hang_in_there", "Hang In There",
            "Hang under a ceiling for a whole minute without letting go");
        advancement("spider_man", "Spider, Man",
            "Kill a spider with the Rig out: eight legs lose to four Tentacles");
        advancement("power_of_the_sun", "The Power of the Sun",
            "Grab a Blaze and keep the sun at an Actuator's length");
        advancement("fridge_mover", "Fridge Mover",
            "Grab a Ship and set it down 50 blocks from where you took it");
        advancement("intelligence_is_a_privilege", "Intelligence Is a Privilege",
            "Put Far Reach, Thrift, Swift, Silent Step and Deft on one Rig");
        advancement("special_delivery", "Special Delivery",
            "Throw a mob so it lands 20 blocks or more from where you threw it");
        // Registers one Grab refusal per reason, each under evvitia.refusal.grab.<reason>. A
        // reason passed to refusalKey with an area of GRAB that is not listed here has no English
        // entry.
        refusal(GRAB, "no_air", "No Air: the Actuators hang limp");
        refusal(GRAB, "hands_full", "Hands full: empty a hand to Grab");
        refusal(GRAB, "two_hands", "Needs both Actuators: empty both hands");
        refusal(GRAB, "not_living", "Only living mobs can be Grabbed");
        refusal(GRAB, "player", "Players can't be Grabbed");
        refusal(GRAB, "boss", "Too mighty to Grab: a boss");
        refusal(GRAB, "denied", "This server doesn't let you Grab that");
        refusal(GRAB, "riding", "Can't Grab something riding or ridden");
        refusal(GRAB, "held", "Someone else already holds it");
        refusal(GRAB, "owned", "That's someone else's animal");
        refusal(GRAB, "too_far", "Out of Reach");
        refusal(GRAB, "no_sight", "Out of sight");
        refusal(GRAB, "claimed", "Protected: you can't Grab that here");
        refusal(GRAB, "ships_off", "Ship Grab is off on this server");
        refusal(GRAB, "scale", "Can't Grab a scaled Ship");
        refusal(GRAB, "own", "You stand on that Ship and nothing else holds you");
        refusal(GRAB, "mass", "Too heavy for this Rig");
        refusal(GRAB, "crewed", "Someone is on board");
        // The furled reason has its own refusal text, separate from the ActuatorFurlPacket
        // messages registered just below.
        refusal(GRAB, "furled", "Actuators Furled: unfurl them to Grab");

        // The keys come from ActuatorFurlPacket constants. The furled line has one %s placeholder
        // and the unfurled line has none, so only the furled message takes an argument.
        Evvitia.REGISTRATE.addRawLang(ActuatorFurlPacket.FURLED, "Actuators Furled: %s unfurls them");
        Evvitia.REGISTRATE.addRawLang(ActuatorFurlPacket.UNFURLED, "Actuators unfurled");
        Evvitia.REGISTRATE.addRawLang("evvitia.rig.deft_idle",
            "Deft does nothing until Actuators are fitted");

        // ---- Death messages ----
        Evvitia.REGISTRATE.addRawLang("death.attack.evvitia.impact",
            "%1$s was hit by an Impact from %2$s");
        // The three Impact death keys share one base. The base and the .player variant use two
        // positional arguments, and .item adds %3$s for a third. Positional %1$s and %2$s let the
        // words appear in a different order from the arguments.
        Evvitia.REGISTRATE.addRawLang("death.attack.evvitia.impact.player",
            "%1$s was hit by an Impact while fighting %2$s");
        Evvitia.REGISTRATE.addRawLang("death.attack.evvitia.impact.item",
            "%1$s was hit by an Impact from %2$s using %3$s");

        // ---- Rig messages ----
        Evvitia.REGISTRATE.addRawLang("evvitia.rig.worn_out",
            "Worn out: repair it with %s at an anvil, or by Mending");
        // worn_out takes one %s argument, and its .warning sibling takes none.
        Evvitia.REGISTRATE.addRawLang("evvitia.rig.worn_out.warning",
            "Tentacle Rig worn out: repair it");
        Evvitia.REGISTRATE.addRawLang("evvitia.rig.one_at_a_time",
            "One Rig at a time: take off the Rig you wear first");
        Evvitia.REGISTRATE.addRawLang("evvitia.rig.setting_down",
            "Setting Down: Double Jump again to stay up");
        // setting_down names Double Jump in its text. The .key variant leaves one %s for a key
        // name, so it needs an argument and the plain form does not.
        Evvitia.REGISTRATE.addRawLang("evvitia.rig.setting_down.key",
            "Setting Down: %s again to stay up");
        // Why the Rig was forced down or stowed
        Evvitia.REGISTRATE.addRawLang("evvitia.rig.forced.speed", "Falling: the Rig moved faster than its top Speed");
        // All five causes share the evvitia.rig.forced. prefix with one suffix each; three of them
        // read as Falling and two as Rig Stowed.
        Evvitia.REGISTRATE.addRawLang("evvitia.rig.forced.grips", "Falling: the server sees no Grips here");
        Evvitia.REGISTRATE.addRawLang("evvitia.rig.forced.crawl", "Falling: with no Air the Rig only Crawls down");
        Evvitia.REGISTRATE.addRawLang("evvitia.rig.forced.setting_down", "Rig Stowed: it rose while Setting Down");
        Evvitia.REGISTRATE.addRawLang("evvitia.rig.forced.ride", "Rig Stowed: a Ride carries alone");
        // ---- The Curios back slot: one line per state ----
        Evvitia.REGISTRATE.addRawLang("evvitia.rig.back.not_armor", "In the back slot: no armor, armor enchantments idle");
        Evvitia.REGISTRATE.addRawLang("evvitia.rig.back.idle_enchants", "Protection, Thorns and other armor enchantments do nothing in the back slot");
        Evvitia.REGISTRATE.addRawLang("evvitia.rig.back.inert", "In the back slot: does nothing while a Rig is in the chest slot");
        Evvitia.REGISTRATE.addRawLang("evvitia.rig.back.off", "In the back slot: disabled on this server");
        Evvitia.REGISTRATE.addRawLang("evvitia.rig.back.refused_off", "The back slot takes no Rig on this server");
        // This key is under evvitia.rig. and not under the back. prefix used above, although its
        // text names both slots.
        Evvitia.REGISTRATE.addRawLang("evvitia.rig.wears_any_slot", "Wears from hits in the chest slot and in the back slot");

        // ---- Key names ----
        Evvitia.REGISTRATE.addRawLang("key.categories.evvitia", "Octo Arms");
        // These are the key mapping names, grouped under key.categories.evvitia. The Furl key's
        // name is registered under ActuatorFurlPacket.KEY, so it follows that constant.
        Evvitia.REGISTRATE.addRawLang("key.evvitia.settings", "Rig Settings (worn Rig)");
        Evvitia.REGISTRATE.addRawLang("key.evvitia.toggle", "Toggle Tentacle Rig (key-only mode)");
        Evvitia.REGISTRATE.addRawLang("key.evvitia.grab", "Grab (Actuators)");
        Evvitia.REGISTRATE.addRawLang(ActuatorFurlPacket.KEY, "Furl Actuators (on/off)");

        // ---- Rig stats ----
        Evvitia.REGISTRATE.addRawLang("evvitia.stats.air", "Air:");
        // Each stat has a label key and a .value key that holds the formatted figure. air.value
        // takes two %s arguments, so 300 and 600 give "300 / 600".
        Evvitia.REGISTRATE.addRawLang("evvitia.stats.air.value", "%s / %s");
        Evvitia.REGISTRATE.addRawLang("evvitia.stats.reach", "Reach:");
        Evvitia.REGISTRATE.addRawLang("evvitia.stats.reach.value", "%s blocks");
        Evvitia.REGISTRATE.addRawLang("evvitia.stats.top_speed", "Top Speed:");
        Evvitia.REGISTRATE.addRawLang("evvitia.stats.top_speed.value", "%s b/s");
        Evvitia.REGISTRATE.addRawLang("evvitia.stats.air_use", "Air use:");
        // %% is the escaped percent sign in the format, so an argument of 50 renders as "50%".
        Evvitia.REGISTRATE.addRawLang("evvitia.stats.air_use.value", "%s%%");
        Evvitia.REGISTRATE.addRawLang("evvitia.stats.actuators", "Actuators fitted");
        Evvitia.REGISTRATE.addRawLang("evvitia.stats.actuators_furled", "Furled: off until unfurled");

        // ---- Goggles ----
        Evvitia.REGISTRATE.addRawLang("evvitia.goggles.rig_block", "Tentacle Rig");
        // The format puts the number and a literal percent sign in brackets, so 75 gives "(75%)".
        Evvitia.REGISTRATE.addRawLang("evvitia.goggles.percent", "(%s%%)");
        Evvitia.REGISTRATE.addRawLang("evvitia.goggles.full", "Full");
        Evvitia.REGISTRATE.addRawLang("evvitia.goggles.filling", "Filling: +%s Air/s");
        Evvitia.REGISTRATE.addRawLang("evvitia.goggles.no_shaft", "Not filling: needs a turning shaft above");

        // ---- Display source ----
        Evvitia.REGISTRATE.addRawLang("evvitia.display_source.rig_air", "Rig Air");
        // Registers the display source's name and four more entries under the same
        // evvitia.display_source.rig_air prefix.
        Evvitia.REGISTRATE.addRawLang("evvitia.display_source.rig_air.display", "Show");
        Evvitia.REGISTRATE.addRawLang("evvitia.display_source.rig_air.air", "Air");
        Evvitia.REGISTRATE.addRawLang("evvitia.display_source.rig_air.percent", "Percent");
        Evvitia.REGISTRATE.addRawLang("evvitia.display_source.rig_air.progress_bar", "Progress Bar");

        // ---- Rig Settings screen ----
        String gui = "evvitia.gui.rig_settings.";
        // gui ends with a dot, so gui + title gives evvitia.gui.rig_settings.title, and that title
        // takes one %s argument.
        Evvitia.REGISTRATE.addRawLang(gui + "title", "Rig Settings: %s");
        Evvitia.REGISTRATE.addRawLang(gui + "standing_height", "Standing Height");
        Evvitia.REGISTRATE.addRawLang(gui + "standing_height.hint",
            "How high the Rig lifts you above the floor on activation");
        Evvitia.REGISTRATE.addRawLang(gui + "speed", "Speed");
        Evvitia.REGISTRATE.addRawLang(gui + "speed.hint", "How fast the Rig carries you while Active");
        Evvitia.REGISTRATE.addRawLang(gui + "activation", "Activation");
        Evvitia.REGISTRATE.addRawLang(gui + "activation.double_jump", "Double Jump");
        Evvitia.REGISTRATE.addRawLang(gui + "activation.key", "Key only");
        Evvitia.REGISTRATE.addRawLang(gui + "blocks", "%s blocks");
        Evvitia.REGISTRATE.addRawLang(gui + "blocks_per_second", "%s b/s");
        // Takes two arguments in order: 12 and 9 give "Reach 12, top Speed 9 b/s".
        Evvitia.REGISTRATE.addRawLang(gui + "limits", "Reach %s, top Speed %s b/s");
        Evvitia.REGISTRATE.addRawLang(gui + "toggle_key", "Toggle key: %s");
        // The escaped quotes print quotation marks around the name that key.evvitia.toggle
        // registers above. That name is copied into this text, so renaming the toggle key's text
        // does not update this line.
        Evvitia.REGISTRATE.addRawLang(gui + "toggle_unbound", "Bind \"Toggle Tentacle Rig\" in Controls");
        Evvitia.REGISTRATE.addRawLang(gui + "double_jump_hint", "Double Jump: activate, Set Down, let go");
        // Registers the Far Use setting label under gui and the three choices under far_use. with
        // one suffix each.
        Evvitia.REGISTRATE.addRawLang(gui + "far_use", "Far Use");
        Evvitia.REGISTRATE.addRawLang(gui + "far_use.always", "Always");
        Evvitia.REGISTRATE.addRawLang(gui + "far_use.rig_out", "Rig out only");
        Evvitia.REGISTRATE.addRawLang(gui + "far_use.off", "Off");

        // ---- HUD ----
        String h = "evvitia.hud.";
        // h ends with a dot, so every HUD key is evvitia.hud.<name>. Only holding takes an
        // argument.
        Evvitia.REGISTRATE.addRawLang(h + "holding", "Holding %s");
        Evvitia.REGISTRATE.addRawLang(h + "ship", "Ship");
        Evvitia.REGISTRATE.addRawLang(h + "heavy", "heavy");
        Evvitia.REGISTRATE.addRawLang(h + "no_air", "No Air: Actuators limp");
        Evvitia.REGISTRATE.addRawLang(h + "set_down", "Set Down");
        Evvitia.REGISTRATE.addRawLang(h + "throw", "Throw");
        Evvitia.REGISTRATE.addRawLang(h + "distance", "Distance");
        Evvitia.REGISTRATE.addRawLang(h + "turn", "Turn");

        // ---- Config screen ----
        String cf = "evvitia.configuration.";
        // cf ends with a dot, so every config-screen key is evvitia.configuration.<path>. The two
        // section keys embed the config file names exactly as written.
        Evvitia.REGISTRATE.addRawLang(cf + "title", "Octo Arms: Config");
        Evvitia.REGISTRATE.addRawLang(cf + "section.evvitia.client.toml.title", "Client (this computer)");
        Evvitia.REGISTRATE.addRawLang(cf + "section.evvitia.server.toml.title", "Server (this world)");
        // Category headers and entry names
        Evvitia.REGISTRATE.addRawLang(cf + "animation", "Animation");
        // A category key is cf plus the category name, and an entry key adds the entry name after
        // another dot. For example, cf + movement.forward labels the forward entry of movement,
        // and .look and .flat under it label that entry's two choices.
        Evvitia.REGISTRATE.addRawLang(cf + "animation.walkWhileHeld", "Walk animation while carried");
        Evvitia.REGISTRATE.addRawLang(cf + "movement", "Movement");
        Evvitia.REGISTRATE.addRawLang(cf + "movement.forward", "W and S follow");
        Evvitia.REGISTRATE.addRawLang(cf + "movement.forward.look", "Look");
        Evvitia.REGISTRATE.addRawLang(cf + "movement.forward.flat", "Flat");
        Evvitia.REGISTRATE.addRawLang(cf + "firstPerson", "First person");
        Evvitia.REGISTRATE.addRawLang(cf + "firstPerson.limbOpacity", "Limb opacity");
        Evvitia.REGISTRATE.addRawLang(cf + "hud", "HUD");
        Evvitia.REGISTRATE.addRawLang(cf + "hud.crosshair", "Actuator crosshair marks");
        Evvitia.REGISTRATE.addRawLang(cf + "hud.hints", "Key hints");
        Evvitia.REGISTRATE.addRawLang(cf + "reach", "Reach");
        Evvitia.REGISTRATE.addRawLang(cf + "reach.copper", "Copper Reach");
        Evvitia.REGISTRATE.addRawLang(cf + "reach.netherite", "Netherite Reach");
        Evvitia.REGISTRATE.addRawLang(cf + "speed", "Speed");
        Evvitia.REGISTRATE.addRawLang(cf + "speed.max", "Top Speed");
        Evvitia.REGISTRATE.addRawLang(cf + "speed.check", "Speed check");
        Evvitia.REGISTRATE.addRawLang(cf + "air", "Air");
        Evvitia.REGISTRATE.addRawLang(cf + "air.idle", "Idle: ticks per Air");
        Evvitia.REGISTRATE.addRawLang(cf + "air.move", "Moving: ticks per Air");
        Evvitia.REGISTRATE.addRawLang(cf + "air.climb", "Climbing: ticks per Air");
        Evvitia.REGISTRATE.addRawLang(cf + "air.netheriteFactor", "Netherite Air factor");
        Evvitia.REGISTRATE.addRawLang(cf + "air.capacityFactor", "Rig Air capacity");
        Evvitia.REGISTRATE.addRawLang(cf + "air.farUse", "Far Use: Air per action");
        Evvitia.REGISTRATE.addRawLang(cf + "air.grab", "Grab: ticks per Air");
        Evvitia.REGISTRATE.addRawLang(cf + "air.throw", "Throw: Air per Throw");
        Evvitia.REGISTRATE.addRawLang(cf + "air.dualWield", "Dual Wield: Air per action");
        Evvitia.REGISTRATE.addRawLang(cf + "farUse", "Far Use");
        Evvitia.REGISTRATE.addRawLang(cf + "farUse.players", "Far Use on players");
        Evvitia.REGISTRATE.addRawLang(cf + "actuators", "Actuators");
        Evvitia.REGISTRATE.addRawLang(cf + "actuators.dualWield", "Dual Wield");
        Evvitia.REGISTRATE.addRawLang(cf + "grab", "Grab");
        Evvitia.REGISTRATE.addRawLang(cf + "grab.tamedOthers", "Grab others' animals");
        Evvitia.REGISTRATE.addRawLang(cf + "grab.ships", "Grab Ships");
        Evvitia.REGISTRATE.addRawLang(cf + "grab.denied", "Mobs never Grabbed");
        Evvitia.REGISTRATE.addRawLang(cf + "grab.maxHearts", "Most hearts to Grab");
        // massCap, throwSpeed and massFloor each have a header key with per-tier or per-kind keys
        // under it. massFloor has four: servo, walk, turn and throw.
        Evvitia.REGISTRATE.addRawLang(cf + "grab.massCap", "Ship mass cap");
        Evvitia.REGISTRATE.addRawLang(cf + "grab.massCap.copper", "Copper mass cap");
        Evvitia.REGISTRATE.addRawLang(cf + "grab.massCap.netherite", "Netherite mass cap");
        Evvitia.REGISTRATE.addRawLang(cf + "grab.throwSpeed", "Throw speed");
        Evvitia.REGISTRATE.addRawLang(cf + "grab.throwSpeed.copper", "Copper Throw speed");
        Evvitia.REGISTRATE.addRawLang(cf + "grab.throwSpeed.netherite", "Netherite Throw speed");
        Evvitia.REGISTRATE.addRawLang(cf + "grab.heavySpeedFactor", "Speed while holding heavy");
        Evvitia.REGISTRATE.addRawLang(cf + "grab.massKnee", "Ship mass knee");
        Evvitia.REGISTRATE.addRawLang(cf + "grab.massFloor", "Heavy Ship floors");
        Evvitia.REGISTRATE.addRawLang(cf + "grab.massFloor.servo", "Hold speed floor");
        Evvitia.REGISTRATE.addRawLang(cf + "grab.massFloor.walk", "Walking floor");
        Evvitia.REGISTRATE.addRawLang(cf + "grab.massFloor.turn", "Turn floor");
        Evvitia.REGISTRATE.addRawLang(cf + "grab.massFloor.throw", "Throw floor");
        Evvitia.REGISTRATE.addRawLang(cf + "impact", "Impact");
        Evvitia.REGISTRATE.addRawLang(cf + "impact.damagePerSpeed", "Damage per speed");
        Evvitia.REGISTRATE.addRawLang(cf + "impact.minSpeed", "Minimum speed");
        Evvitia.REGISTRATE.addRawLang(cf + "impact.cap", "Damage cap");
        Evvitia.REGISTRATE.addRawLang(cf + "crawl", "Crawl");
        Evvitia.REGISTRATE.addRawLang(cf + "crawl.speed", "Crawl speed");
        Evvitia.REGISTRATE.addRawLang(cf + "enchant", "Enchantments");
        Evvitia.REGISTRATE.addRawLang(cf + "enchant.farReachPerLevel", "Far Reach per level");
        Evvitia.REGISTRATE.addRawLang(cf + "enchant.thriftPerLevel", "Thrift per level");
        Evvitia.REGISTRATE.addRawLang(cf + "enchant.swiftPerLevel", "Swift per level");
        Evvitia.REGISTRATE.addRawLang(cf + "ships", "Ships");
        Evvitia.REGISTRATE.addRawLang(cf + "ships.grip", "Rigs grip Ships");
        Evvitia.REGISTRATE.addRawLang(cf + "curios", "Curios");
        Evvitia.REGISTRATE.addRawLang(cf + "curios.backSlot", "Rig in the back slot");
        // Config entry tooltips
        Evvitia.REGISTRATE.addRawLang(cf + "animation.walkWhileHeld.tooltip", "Vanilla walk animation (swinging arms and legs) while the Rig carries you or a Ship carries you with it. Off: the body hangs still");
        // Each tooltip key is its entry key with .tooltip appended, so renaming an entry means
        // renaming both keys. Every tooltip is a single unsplit entry, however long its text.
        Evvitia.REGISTRATE.addRawLang(cf + "movement.forward.tooltip", "What W and S follow while the Rig carries you. Look: the camera, look down and W takes you down. Flat: level only, like walking or creative flight; jump and sneak change the height");
        Evvitia.REGISTRATE.addRawLang(cf + "reach.copper.tooltip", "Grip Reach of a Copper Rig, blocks. Far Reach adds to it, up to 16 in total");
        Evvitia.REGISTRATE.addRawLang(cf + "reach.netherite.tooltip", "Grip Reach of a Netherite Rig, blocks. Far Reach adds to it, up to 16 in total");
        Evvitia.REGISTRATE.addRawLang(cf + "speed.max.tooltip", "Base top Rig speed, before Swift, in blocks per second: the highest Speed a player can set in Rig Settings. Swift multiplies it on its own Rig");
        Evvitia.REGISTRATE.addRawLang(cf + "speed.check.tooltip", "Stow a Rig that moves faster than its top Speed (anti-cheat). Off: the server trusts the wearer's speed, for servers that lag");
        Evvitia.REGISTRATE.addRawLang(cf + "air.idle.tooltip", "Copper Rig held still (Idle, Hang): ticks per 1 Air");
        Evvitia.REGISTRATE.addRawLang(cf + "air.move.tooltip", "Copper Rig moving level or down: ticks per 1 Air");
        Evvitia.REGISTRATE.addRawLang(cf + "air.climb.tooltip", "Copper Rig climbing (net upward): ticks per 1 Air");
        Evvitia.REGISTRATE.addRawLang(cf + "air.netheriteFactor.tooltip", "Air use of a Netherite Rig relative to Copper");
        Evvitia.REGISTRATE.addRawLang(cf + "air.capacityFactor.tooltip", "Max Air of a Rig relative to a Backtank of the same Capacity");
        Evvitia.REGISTRATE.addRawLang(cf + "air.farUse.tooltip", "Copper Rig: Air per Far Use (one block or mob action past arm's length)");
        Evvitia.REGISTRATE.addRawLang(cf + "air.grab.tooltip", "Copper Rig holding a Grab: ticks per 1 Air");
        Evvitia.REGISTRATE.addRawLang(cf + "air.throw.tooltip", "Copper Rig: Air per Throw");
        Evvitia.REGISTRATE.addRawLang(cf + "air.dualWield.tooltip", "Copper Rig: Air per Dual Wield action (a block broken or a hit the off-hand item helped with)");
        Evvitia.REGISTRATE.addRawLang(cf + "actuators.dualWield.tooltip", "Dual Wield: with both Actuators free, the off-hand item works along with the main-hand one (mining speed, melee damage)");
        Evvitia.REGISTRATE.addRawLang(cf + "farUse.players.tooltip", "Far Use may hit and use on players (the PvP rule still applies)");
        Evvitia.REGISTRATE.addRawLang(cf + "grab.tamedOthers.tooltip", "Grab may take another player's tamed, owned or leashed animal");
        Evvitia.REGISTRATE.addRawLang(cf + "grab.ships.tooltip", "Grab may take Sable Ships (also needs Rigs grip Ships). Ignored without Sable");
        Evvitia.REGISTRATE.addRawLang(cf + "grab.denied.tooltip", "Mobs that can never be Grabbed: entity ids (modid:entity) or every mob of a mod (modid:*). Ids of mods that are not installed are ignored");
        Evvitia.REGISTRATE.addRawLang(cf + "grab.maxHearts.tooltip", "Mobs with more max health than this many hearts cannot be Grabbed (1 heart = 2 health). 0: no limit");
        Evvitia.REGISTRATE.addRawLang(cf + "grab.massCap.copper.tooltip", "Heaviest Ship a Copper Rig can Grab, Sable mass");
        Evvitia.REGISTRATE.addRawLang(cf + "grab.massCap.netherite.tooltip", "Heaviest Ship a Netherite Rig can Grab, Sable mass");
        Evvitia.REGISTRATE.addRawLang(cf + "grab.throwSpeed.copper.tooltip", "Throw speed of a Copper Rig, blocks per tick");
        Evvitia.REGISTRATE.addRawLang(cf + "grab.throwSpeed.netherite.tooltip", "Throw speed of a Netherite Rig, blocks per tick");
        Evvitia.REGISTRATE.addRawLang(cf + "grab.heavySpeedFactor.tooltip", "Walking and Rig Speed while both Actuators hold a heavy target, relative to normal");
        Evvitia.REGISTRATE.addRawLang(cf + "grab.massKnee.tooltip", "Held Ship mass where the slow-down curve bends: lighter Ships are almost free, heavier ones near the mass cap run at the floors, Sable mass");
        Evvitia.REGISTRATE.addRawLang(cf + "grab.massFloor.servo.tooltip", "How fast the Actuators move a held Ship at the mass cap, relative to a light one");
        Evvitia.REGISTRATE.addRawLang(cf + "grab.massFloor.walk.tooltip", "Walking and Rig Speed holding a Ship at the mass cap, relative to holding a light one");
        Evvitia.REGISTRATE.addRawLang(cf + "grab.massFloor.turn.tooltip", "Turn rate of a held Ship at the mass cap, relative to a light one");
        Evvitia.REGISTRATE.addRawLang(cf + "grab.massFloor.throw.tooltip", "Throw speed of a Ship at the mass cap, relative to a light one");
        Evvitia.REGISTRATE.addRawLang(cf + "impact.damagePerSpeed.tooltip", "Impact damage per block per tick of speed above the minimum, dealt once per Throw");
        Evvitia.REGISTRATE.addRawLang(cf + "impact.minSpeed.tooltip", "Slowest Thrown speed that deals Impact damage, blocks per tick");
        Evvitia.REGISTRATE.addRawLang(cf + "impact.cap.tooltip", "Most Impact damage one Throw can deal");
        Evvitia.REGISTRATE.addRawLang(cf + "hud.crosshair.tooltip", "Marks around the crosshair: what the Actuators reach and hold, the Grab cue, Dual Wield");
        Evvitia.REGISTRATE.addRawLang(cf + "hud.hints.tooltip", "Key hints for the first two holds of a game session: the Grab key beside the crosshair and, after a Grab, the keys for Set Down, Throw and Distance above the hotbar");
        Evvitia.REGISTRATE.addRawLang(cf + "firstPerson.limbOpacity.tooltip", "Opacity of every Limb (Tentacles and Actuators) in first person: 1.0 solid, 0.1 faint");
        Evvitia.REGISTRATE.addRawLang(cf + "crawl.speed.tooltip", "Descent speed with no Air left (Crawl), blocks per second");
        Evvitia.REGISTRATE.addRawLang(cf + "enchant.farReachPerLevel.tooltip", "Far Reach: extra Reach per level, blocks");
        Evvitia.REGISTRATE.addRawLang(cf + "enchant.thriftPerLevel.tooltip", "Thrift: Air use cut per level (0.15 = -15 %). Level III stays above zero");
        Evvitia.REGISTRATE.addRawLang(cf + "enchant.swiftPerLevel.tooltip", "Swift: extra Speed per level (0.15 = +15 %)");
        Evvitia.REGISTRATE.addRawLang(cf + "ships.grip.tooltip", "Rigs grip Sable Ships like world blocks. Ignored without Sable");
        // Like every tooltip above, this one pairs with a name key registered earlier under the
        // same path, here curios.backSlot.
        Evvitia.REGISTRATE.addRawLang(cf + "curios.backSlot.tooltip", "A Rig in the Curios back slot works (Air, Reach, Rig Settings) but is not armor. Off: the back slot refuses Rigs and one already there does nothing. Ignored without Curios");
    }
}
