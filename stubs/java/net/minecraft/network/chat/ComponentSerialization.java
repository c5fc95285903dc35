// Stand-in for Minecraft's ComponentSerialization: a string, {"text": ...} or
// {"translate": ..., "with": [...]}.
package net.minecraft.network.chat;

import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public final class ComponentSerialization {
    public static final Codec<Component> CODEC = Codec.of(ComponentSerialization::read, ComponentSerialization::write);

    /**
     * Sends the JSON text as a UTF-8 string, unlike Minecraft, which sends components as NBT.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> STREAM_CODEC = StreamCodec.of(
            (buffer, component) -> ByteBufCodecs.STRING_UTF8.encode(buffer, CODEC.encodeStart(JsonOps.INSTANCE, component).getOrThrow().toString()),
            buffer -> CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(ByteBufCodecs.STRING_UTF8.decode(buffer))).getOrThrow());

    private ComponentSerialization() {}

    private static Component read(Object in) {
        if (in instanceof String text) {
            return Component.literal(text);
        }
        if (in instanceof Map<?, ?> map) {
            if (map.get("text") instanceof String text) {
                return Component.literal(text);
            }
            if (map.get("translate") instanceof String key) {
                List<Object> args = new ArrayList<>();
                if (map.get("with") instanceof List<?> with) {
                    for (Object arg : with) args.add(arg instanceof Map ? read(arg) : arg);
                }
                return Component.translatable(key, args.toArray());
            }
        }
        throw new DataResult.Failure("Not a text component: " + in);
    }

    /**
     * Style and siblings are not written here, so a round trip loses them; Minecraft's codec
     * writes them as style fields and extra.
     */
    private static Object write(Component component) {
        MutableComponent text = (MutableComponent) component;
        if (text.literal != null) {
            return text.literal;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("translate", text.key);
        if (!text.args.isEmpty()) {
            List<Object> with = new ArrayList<>();
            for (Object arg : text.args) with.add(arg instanceof Component c ? write(c) : arg);
            map.put("with", with);
        }
        return map;
    }
}
