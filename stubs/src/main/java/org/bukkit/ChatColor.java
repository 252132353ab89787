// Stand-in for the Paper API (see README): only what the plug-in, its example and tests call.
package org.bukkit;

public enum ChatColor {
    DARK_BLUE('1'), DARK_GREEN('2'), DARK_AQUA('3'), DARK_RED('4'), DARK_PURPLE('5'), GOLD('6'), GRAY('7'),
    DARK_GRAY('8'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'), YELLOW('e'), WHITE('f');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "§" + code;
    }

    public static String stripColor(String input) {
        // Strips lowercase codes only; Bukkit also strips uppercase codes and x.
        return input == null ? null : input.replaceAll("§[0-9a-fk-or]", "");
    }
}
