// Stand-in for Minecraft's KeyMapping: a named, bindable control.
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    private final int defaultKey;
    private final String category;

    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
        this.defaultKey = keyCode;
        this.category = category;
    }

    public String getName() {
        return name;
    }

    /**
     * Minecraft returns an InputConstants.Key here; this stub returns the raw code.
     */
    public int getDefaultKey() {
        return defaultKey;
    }
}
