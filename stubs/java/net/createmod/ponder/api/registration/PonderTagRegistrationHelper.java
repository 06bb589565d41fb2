/* Stand-in for Ponder's PonderTagRegistrationHelper: declares tags and puts components in them. */
package net.createmod.ponder.api.registration;

import java.util.function.Function;

import net.createmod.ponder.foundation.PonderIndex;
import net.createmod.ponder.foundation.PonderTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

public class PonderTagRegistrationHelper<T> {
    private final String namespace;
    private final Function<T, ResourceLocation> keyGen;

    public PonderTagRegistrationHelper(String namespace, Function<T, ResourceLocation> keyGen) {
        this.namespace = namespace;
        this.keyGen = keyGen;
    }

    public <S> PonderTagRegistrationHelper<S> withKeyFunction(Function<S, T> keyGen) {
        return new PonderTagRegistrationHelper<>(namespace, keyGen.andThen(this.keyGen));
    }

    public TagBuilder registerTag(ResourceLocation id) {
        return new TagBuilder(id);
    }

    public TagBuilder registerTag(String path) {
        return registerTag(ResourceLocation.fromNamespaceAndPath(namespace, path));
    }

    public TagMembers addToTag(ResourceLocation tag) {
        return new TagMembers(tag);
    }

    public class TagBuilder {
        private final ResourceLocation id;
        private String title = "";
        private String description = "";
        private Item icon;
        private Item mainItem;
        private boolean inIndex;

        TagBuilder(ResourceLocation id) {
            this.id = id;
        }

        public TagBuilder addToIndex() {
            inIndex = true;
            return this;
        }

        public TagBuilder item(ItemLike item, boolean useAsIcon, boolean useAsMainItem) {
            if (useAsIcon) icon = item.asItem();
            if (useAsMainItem) mainItem = item.asItem();
            return this;
        }

        public TagBuilder item(ItemLike item) {
            return item(item, true, true);
        }

        public TagBuilder title(String title) {
            this.title = title;
            return this;
        }

        public TagBuilder description(String description) {
            this.description = description;
            return this;
        }

        public PonderTag register() {
            PonderTag tag = new PonderTag(id, title, description, icon, mainItem, inIndex);
            PonderIndex.addTag(tag);
            return tag;
        }
    }

    public class TagMembers {
        private final ResourceLocation tag;

        TagMembers(ResourceLocation tag) {
            this.tag = tag;
        }

        public TagMembers add(T component) {
            PonderIndex.addToTag(tag, keyGen.apply(component));
            return this;
        }
    }
}
