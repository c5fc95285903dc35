// Stand-in for Minecraft's FormattedText: text that reads as a string.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();

    static FormattedText of(String text) {
        return () -> text;
    }

    static FormattedText composite(FormattedText... parts) {
        return () -> {
            StringBuilder text = new StringBuilder();
            for (FormattedText part : parts) text.append(part.getString());
            return text.toString();
        };
    }
}
