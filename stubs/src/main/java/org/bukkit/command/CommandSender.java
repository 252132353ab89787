// Stand-in for the Paper API (see README): only what the plug-in, its example and tests call.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CommandSender {

    private final String name;
    private final boolean allPermissions;
    private final Set<String> permissions = new HashSet<>();
    private final List<String> messages = new ArrayList<>();

    /** Stand-in: the console holds every permission, a player only those set. */
    public CommandSender(String name, boolean allPermissions) {
        this.name = name;
        this.allPermissions = allPermissions;
    }

    public String getName() {
        return name;
    }

    public void sendMessage(String message) {
        messages.add(message);
    }

    /**
     * Ignores permission defaults, which Bukkit applies when none are set.
     */
    public boolean hasPermission(String permission) {
        return allPermissions || permissions.contains(permission);
    }

    /** Stand-in: grants or takes a permission. */
    public void setPermission(String permission, boolean value) {
        if (value) permissions.add(permission);
        else permissions.remove(permission);
    }

    /** Stand-in: every chat line this sender was sent. */
    public List<String> getMessages() {
        return messages;
    }
}
