// Example host for the Paper stand-in (see README): starts it with the plug-in and plays one player's part from stdin.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.data.Waterlogged;
import org.bukkit.block.data.type.Campfire;
import org.bukkit.block.data.type.Furnace;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.world.LootGenerateEvent;
import org.bukkit.event.world.TimeSkipEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.loot.LootContext;
import org.bukkit.potion.PotionType;

public final class ExampleServer {

    private final Server server = new Server();
    private final Player player;
    private int seenMessages;
    private int seenActionBars;
    private int seenSounds;
    private int seenParticles;
    private int seenConsole;

    private ExampleServer() throws Exception {
        World world = server.addWorld("world", World.Environment.NORMAL, Biome.PLAINS);
        server.addWorld("world_nether", World.Environment.NETHER, Biome.NETHER_WASTES);
        server.addWorld("world_the_end", World.Environment.THE_END, Biome.THE_END);
        server.loadPlugin(new File("target/example-server/plugins"));
        player = new Player("Steve", new Location(world, 0.5, 64, 0.5));
        server.join(player);
    }

    public static void main(String[] args) throws Exception {
        ExampleServer example = new ExampleServer();
        example.print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            if (line.isBlank()) continue;
            System.out.println("> " + line.trim());
            try {
                example.handle(line.trim().split(" +"));
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            example.print();
        }
        example.server.disablePlugins();
    }

    private void handle(String[] w) {
        String rest = String.join(" ", Arrays.copyOfRange(w, 1, w.length));
        World world = player.getWorld();
        if (w[0].startsWith("/")) {
            server.dispatchCommand(player, String.join(" ", w).substring(1));
            return;
        }
        switch (w[0]) {
            case "console" -> server.dispatchCommand(server.getConsoleSender(), rest);
            case "tab" -> System.out.println("completions: " + server.getPluginCommand(w[1]).tabComplete(player, w[1],
                    w.length > 2 ? Arrays.copyOfRange(w, 2, w.length) : new String[] {""}));
            case "tick" -> {
                for (int i = Integer.parseInt(w[1]); i > 0; i--) server.getScheduler().tick();
            }
            case "move" -> {
                Location to = at(world, w, 1);
                server.getPluginManager().callEvent(new PlayerMoveEvent(player, player.getLocation(), to));
                player.teleport(to);
            }
            case "tp" -> player.teleport(at(server.getWorld(w[1]), w, 2));
            case "biome" -> {
                Biome biome = Biome.valueOf(w[1].toUpperCase());
                if (w.length < 5) {
                    world.setBiome(biome);
                    return;
                }
                int x = Integer.parseInt(w[2]), z = Integer.parseInt(w[3]), r = Integer.parseInt(w[4]);
                for (int dx = -r; dx <= r; dx++) {
                    for (int dz = -r; dz <= r; dz++) world.setBiome(x + dx, 0, z + dz, biome);
                }
            }
            case "block" -> {
                Block block = world.getBlockAt(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
                Material type = material(w[4]);
                String flag = w.length > 5 ? w[5] : "";
                block.setType(type);
                if (flag.equals("waterlogged")) block.setBlockData((Waterlogged) () -> true);
                else if (type == Material.CAMPFIRE) block.setBlockData((Campfire) () -> flag.equals("lit"));
                else if (type.name().endsWith("FURNACE") || type == Material.SMOKER) block.setBlockData((Furnace) () -> flag.equals("lit"));
            }
            case "weather" -> {
                world.setThundering(w[1].equals("thunder"));
                world.setStorm(!w[1].equals("clear"));
            }
            case "time" -> world.skipTime(TimeSkipEvent.SkipReason.COMMAND, Long.parseLong(w[1]));
            case "armor" -> {
                PlayerInventory inventory = player.getInventory();
                ItemStack[] armor = inventory.getArmorContents();
                for (int i = 1; i < w.length; i++) {
                    String name = material(w[i]).name();
                    int slot = name.endsWith("BOOTS") ? 0 : name.endsWith("LEGGINGS") ? 1 : name.endsWith("CHESTPLATE") ? 2 : 3;
                    armor[slot] = take(material(w[i]));
                }
                inventory.setArmorContents(armor);
            }
            case "item" -> player.getInventory().addItem(item(w));
            case "eat" -> server.getPluginManager().callEvent(new PlayerItemConsumeEvent(player, item(w)));
            case "anvil" -> {
                AnvilInventory anvil = new AnvilInventory();
                anvil.setItem(0, new ItemStack(material(w[1])));
                anvil.setItem(1, take(Material.ENCHANTED_BOOK));
                PrepareAnvilEvent event = new PrepareAnvilEvent(anvil);
                server.getPluginManager().callEvent(event);
                System.out.println("anvil result: " + (event.getResult() == null ? "none" : describe(event.getResult())));
                if (event.getResult() != null) player.getInventory().addItem(event.getResult());
                else if (anvil.getSecondItem() != null) player.getInventory().addItem(anvil.getSecondItem());
            }
            case "loot" -> {
                LootGenerateEvent event = new LootGenerateEvent(new LootContext(player.getLocation()), List.of());
                server.getPluginManager().callEvent(event);
                System.out.println("loot: " + event.getLoot().stream().map(ExampleServer::describe).toList());
            }
            case "gamemode" -> player.setGameMode(GameMode.valueOf(w[1].toUpperCase()));
            case "perm", "unperm" -> player.setPermission(w[1], w[0].equals("perm"));
            case "join" -> {
                player.setPlayedBefore(!rest.equals("first"));
                server.join(player);
            }
            case "quit" -> server.quit(player);
            case "die" -> {
                PlayerDeathEvent event = new PlayerDeathEvent(player, player.getName() + " died");
                server.getPluginManager().callEvent(event);
                System.out.println("death message: " + ChatColor.stripColor(event.getDeathMessage()));
            }
            case "respawn" -> {
                player.setHealth(20);
                server.getPluginManager().callEvent(new PlayerRespawnEvent(player));
            }
            case "status" -> {
                Location loc = player.getLocation();
                System.out.println("place: " + loc + ", biome " + loc.getBlock().getBiome() + ", in water " + player.isInWater()
                        + ", game mode " + player.getGameMode());
                System.out.println("health " + player.getHealth() + ", effects " + player.getActivePotionEffects()
                        + ", freeze ticks " + player.getFreezeTicks() + ", fire ticks " + player.getFireTicks());
                System.out.println("inventory: " + Arrays.stream(player.getInventory().getContents())
                        .filter(Objects::nonNull).map(ExampleServer::describe).toList());
                System.out.println("armour: " + Arrays.stream(player.getInventory().getArmorContents())
                        .filter(Objects::nonNull).map(ExampleServer::describe).toList());
            }
            default -> System.out.println("? unknown line; see README");
        }
    }

    private static Material material(String name) {
        return Material.valueOf(name.toUpperCase());
    }

    private static Location at(World world, String[] w, int from) {
        return new Location(world, Double.parseDouble(w[from]), Double.parseDouble(w[from + 1]), Double.parseDouble(w[from + 2]));
    }

    private static ItemStack item(String[] w) {
        ItemStack item = new ItemStack(material(w[1]));
        if (w.length > 2) {
            PotionMeta meta = (PotionMeta) item.getItemMeta();
            meta.setBasePotionType(PotionType.valueOf(w[2].toUpperCase()));
            item.setItemMeta(meta);
        }
        return item;
    }

    /** The first item of that material from the inventory, or a new one. */
    private ItemStack take(Material type) {
        PlayerInventory inventory = player.getInventory();
        for (int i = 0; i < inventory.getContents().length; i++) {
            ItemStack item = inventory.getItem(i);
            if (item != null && item.getType() == type) {
                inventory.setItem(i, null);
                return item;
            }
        }
        return type == Material.ENCHANTED_BOOK ? null : new ItemStack(type);
    }

    private static String describe(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        String lore = meta.getLore() == null ? "" : " " + meta.getLore().stream().map(ChatColor::stripColor).toList();
        return item.getType() + (meta.getDisplayName() == null ? "" : " \"" + ChatColor.stripColor(meta.getDisplayName()) + "\"") + lore;
    }

    private void print() {
        List<String> messages = player.getMessages();
        messages.subList(seenMessages, messages.size()).forEach(m -> System.out.println("chat: " + ChatColor.stripColor(m)));
        seenMessages = messages.size();
        List<String> console = server.getConsoleSender().getMessages();
        console.subList(seenConsole, console.size()).forEach(m -> System.out.println("console: " + ChatColor.stripColor(m)));
        seenConsole = console.size();
        List<String> bars = player.getActionBars();
        if (bars.size() > seenActionBars) {
            System.out.println("action bar (" + (bars.size() - seenActionBars) + "x), last: " + ChatColor.stripColor(bars.get(bars.size() - 1)));
        }
        seenActionBars = bars.size();
        if (player.getSounds().size() > seenSounds) System.out.println("sounds: " + count(player.getSounds().subList(seenSounds, player.getSounds().size())));
        seenSounds = player.getSounds().size();
        if (player.getParticles().size() > seenParticles) System.out.println("particles: " + count(player.getParticles().subList(seenParticles, player.getParticles().size())));
        seenParticles = player.getParticles().size();
    }

    private static String count(List<?> sent) {
        return sent.stream().collect(Collectors.groupingBy(String::valueOf, TreeMap::new, Collectors.counting())).toString();
    }
}
